/*
 * Shows the SSID and the DHCP-assigned address, netmask, gateway and first DNS server of a Wi-Fi
 * connection in a full-screen dialog that has a disconnect button. Builder.create inflates the
 * layout, binds the view fields and wires the button. upDate then fills the text views, so it
 * works only on a dialog built by create. Pressing the button dismisses the dialog and passes the
 * SSID currently shown to the registered OnWifiDisListener, if there is one.
 */
package pritero.business.tv.ui.activity.setting.network;

import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pritero.business.tv.R;

/**
 * Wifi信息显示
 */

public class DialogShowConnetInfo extends Dialog
{
    private Context mContext;

    private TextView tv_wifiinfo_ssid;
    private TextView tv_wifiinfo_ip;
    private TextView tv_wifiinfo_mask;
    private TextView tv_wifiinfo_way;
    private TextView tv_wifiinfo_dns;
    private Button btn_wifiinfo_disconnect;

    private OnWifiDisListener onWifiDisListener;

    /**
     * Receives the SSID text that is on screen when the disconnect button is pressed.
     */
    public interface OnWifiDisListener
    {
        void onClick(String conntiontedWifi);
    }

    public DialogShowConnetInfo(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
    }

    /**
     * Each DhcpInfo address int is turned into dotted text by intToIp. A dialog made through the
     * constructor alone, rather than Builder.create, still has null view fields here.
     */
    public void upDate(String conntionedWifi, DhcpInfo mDHCPInfo) {
        tv_wifiinfo_ssid.setText(conntionedWifi);
        tv_wifiinfo_ip.setText(intToIp(mDHCPInfo.ipAddress));
        tv_wifiinfo_mask.setText(intToIp(mDHCPInfo.netmask));
        tv_wifiinfo_way.setText(intToIp(mDHCPInfo.gateway));
        tv_wifiinfo_dns.setText(intToIp(mDHCPInfo.dns1));
    }

    /**
     * 整型IP转为字符串
     */
    private String intToIp(int i) {
        // DhcpInfo keeps the first octet in the low byte, so bytes are read from low to high:
        // 0x0100A8C0 gives 192.168.0.1. Shift binds tighter than &, and the final & 0xFF strips
        // the sign extension that >> adds when the high byte is 128 or more.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }


    /**
     * The listener is read only when the button is clicked, so it may be set before or after the
     * dialog is shown.
     */
    public void setOnWifiDisListener(OnWifiDisListener onWifiDisListener) {
        this.onWifiDisListener = onWifiDisListener;
    }

    public static class Builder
    {
        private DialogShowConnetInfo dialog;
        public DialogShowConnetInfo create(Context mContext)
        {
            dialog = new DialogShowConnetInfo(mContext, R.style.Dialog);
            dialog.setCancelable(true);


            Window window = dialog.getWindow();
            // 去掉默认背景的Padding值，使窗口可以全屏
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);

            window.setContentView(R.layout.dialog_wifi_info);

            // 设置窗口的大小
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            // The views are looked up on the decor view after setContentView above; a lookup made
            // before the layout is set would find nothing.
            dialog.tv_wifiinfo_ssid = (TextView) window.getDecorView().findViewById(R.id.tv_wifiinfo_ssid);
            dialog.tv_wifiinfo_ip = (TextView) window.getDecorView().findViewById(R.id.tv_wifiinfo_ip);
            dialog.tv_wifiinfo_mask = (TextView) window.getDecorView().findViewById(R.id.tv_wifiinfo_mask);
            dialog.tv_wifiinfo_way = (TextView) window.getDecorView().findViewById(R.id.tv_wifiinfo_way);
            dialog.tv_wifiinfo_dns = (TextView) window.getDecorView().findViewById(R.id.tv_wifiinfo_dns);
            dialog.btn_wifiinfo_disconnect = (Button) window.getDecorView().findViewById(R.id.btn_wifiinfo_disconnect);

            // 设置窗口的按钮点击事件
            dialog.btn_wifiinfo_disconnect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The SSID is read from the text view after dismissal, so the listener gets
                    // whatever upDate last wrote there.
                    dialog.dismiss();
                    if((dialog.onWifiDisListener != null) )
                    {
                        String connectedSsid = dialog.tv_wifiinfo_ssid.getText().toString();
                        dialog.onWifiDisListener.onClick(connectedSsid);
                    }
                }
            });
            return dialog;
        }
    }
}
