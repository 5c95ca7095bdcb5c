/*
 * Full-screen dialog that shows the connected Wi-Fi name and DHCP addresses, with a disconnect
 * button. The Builder inflates the layout, binds the text views and wires the button; upDate then
 * writes the name and converts the DHCP integers to dotted text. On disconnect the dialog closes
 * and hands the listener the name currently shown, so upDate has to run before the button is used.
 */
package pritero.business.tv.ui.activity.setting_rk3288.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting_rk3288.ButtonBreath;

/**
 * 已连接WiFi的信息（名称、IP、掩码、网关、DNS），可断开
 */
public class DialogRK3288WlanInfo extends Dialog {
    private TextView tv_rk3288wlaninfo_ssid;
    private TextView tv_rk3288wlaninfo_ip;
    private TextView tv_rk3288wlaninfo_mask;
    private TextView tv_rk3288wlaninfo_way;
    private TextView tv_rk3288wlaninfo_dns;
    private OnWifiDisListener onWifiDisListener;

    public interface OnWifiDisListener {
        void onClick(String ssid);
    }

    public DialogRK3288WlanInfo(Context context, int theme) {
        super(context, theme);
    }

    public void setOnWifiDisListener(OnWifiDisListener listener) {
        onWifiDisListener = listener;
    }

    /**
     * dhcpInfo has to be non-null, and only the first DNS server is shown.
     */
    public void upDate(String wifiName, DhcpInfo dhcpInfo) {
        tv_rk3288wlaninfo_ssid.setText(wifiName);
        tv_rk3288wlaninfo_ip.setText(intToIp(dhcpInfo.ipAddress));
        tv_rk3288wlaninfo_mask.setText(intToIp(dhcpInfo.netmask));
        tv_rk3288wlaninfo_way.setText(intToIp(dhcpInfo.gateway));
        tv_rk3288wlaninfo_dns.setText(intToIp(dhcpInfo.dns1));
    }

    /**
     * 整型IP（低字节在前）转为字符串
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static class Builder {
        public DialogRK3288WlanInfo create(Context context) {
            final DialogRK3288WlanInfo dialog = new DialogRK3288WlanInfo(context, R.style.Dialog);
            // The back key can close the dialog without calling the listener.
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setContentView(R.layout.dialog_rk3288_wlaninfo);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            View root = window.getDecorView();
            dialog.tv_rk3288wlaninfo_ssid = (TextView) root.findViewById(R.id.tv_rk3288wlaninfo_ssid);
            dialog.tv_rk3288wlaninfo_ip = (TextView) root.findViewById(R.id.tv_rk3288wlaninfo_ip);
            dialog.tv_rk3288wlaninfo_mask = (TextView) root.findViewById(R.id.tv_rk3288wlaninfo_mask);
            dialog.tv_rk3288wlaninfo_way = (TextView) root.findViewById(R.id.tv_rk3288wlaninfo_way);
            dialog.tv_rk3288wlaninfo_dns = (TextView) root.findViewById(R.id.tv_rk3288wlaninfo_dns);
            ((ButtonBreath) root.findViewById(R.id.btn_rk3288wlaninfo_disconnect)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (dialog.onWifiDisListener != null) {
                        // The SSID comes from the text view, so it is whatever upDate last set.
                        dialog.onWifiDisListener.onClick(dialog.tv_rk3288wlaninfo_ssid.getText().toString());
                    }
                }
            });
            return dialog;
        }
    }
}
