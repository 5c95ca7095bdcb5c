/*
 * Lists nearby Wi-Fi networks on a TV settings screen and lets the user switch Wi-Fi on or off and
 * join networks with the remote. Pressing left or right on the switch row toggles the radio and
 * calls refreshShow, which either clears the list or rebuilds it through refreshWifiList from the
 * deduplicated scan results of getWifiList. Clicking a row does one of four things: it posts a
 * message to myHandler to open the connection-info dialog or the password dialog, reconnects a
 * saved network, or builds a new configuration in creatConfig, which connectWifi then enables.
 * While the screen is resumed, WifiReceiver rebuilds the list on scan and network-state broadcasts
 * and writes connection progress onto the top row, where the connected network is kept.
 */
package pritero.business.tv.ui.activity.setting.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.DialogInput;

public class SetNetWlanActivity extends AppCompatActivity
{
    private Context mContext;
    private LayoutInflater inflater;
    private RelativeLayout rlay_setnetwlan_switch;//wifi的开关
    private TextView tv_setnetwlan_switch;
    private LinearLayout llay_setnetwlan_config;//wifi列表、wifi配置信息
    private LinearLayout llay_setnetwlan_wifi;//wifi列表

    private WifiManager wifiManager;
    private WifiReceiver wifiReceiver;
    /**
     * Message codes for myHandler; each message carries the SSID as its obj.
     */
    private final int SHOW_CONNECT_INFO=10001;
    private final int SHOW_CONNECT_INPUT=10002;
    /**
     * Row clicks post here instead of opening dialogs directly, so pending requests can be dropped
     * by refreshShow(false) and onDestroy. A dialog queued before Wi-Fi was switched off or the
     * screen closed therefore never opens. Returning false lets Handler.handleMessage also run
     * after this callback.
     */
    private Handler myHandler=new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_CONNECT_INFO:
                {
                    String ssid= (String) msg.obj;
                    // DHCP details are read when the message is handled, so the dialog shows the
                    // addresses current at display time.
                    DhcpInfo dhcpInfo=wifiManager.getDhcpInfo();
                    DialogShowConnetInfo(ssid, dhcpInfo);
                }
                break;
                case SHOW_CONNECT_INPUT:
                {
                    String ssid= (String) msg.obj;
                    DialogShowInputPwd(ssid);
                }
                break;
            }
            return false;
        }
    });
    // 显示当前wifi连接信息的对话框
    private DialogShowConnetInfo dialogShowConnetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_net_wlan);
        mContext=this;
        wifiReceiver=new WifiReceiver();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rlay_setnetwlan_switch= (RelativeLayout) findViewById(R.id.rlay_setnetwlan_switch);
        llay_setnetwlan_config= (LinearLayout) findViewById(R.id.llay_setnetwlan_config);
        llay_setnetwlan_wifi= (LinearLayout) findViewById(R.id.llay_setnetwlan_wifi);
        tv_setnetwlan_switch= (TextView) findViewById(R.id.tv_setnetwlan_switch);
        // Left or right on the switch row flips the radio. The view is redrawn from the requested
        // state right away instead of waiting for a state broadcast, and nothing changes on screen
        // if setWifiEnabled reports failure.
        rlay_setnetwlan_switch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction()==KeyEvent.ACTION_DOWN)
                {
                    if((keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)||(keyCode==KeyEvent.KEYCODE_DPAD_LEFT))
                    {
                        boolean isEnabled=wifiManager.isWifiEnabled();
                        boolean b=isEnabled?wifiManager.setWifiEnabled(false):wifiManager.setWifiEnabled(true);
                        if(b)
                        {
                            refreshShow(!isEnabled);
                        }
                        else
                        {
                            Toast.makeText(mContext, "切换失败!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Returning false leaves the key to normal handling, so default focus movement
                // still runs.
                return false;
            }
        });
        // The initial view matches the radio's state when the screen opens; if Wi-Fi is on, this
        // call also builds the first list.
        refreshShow(wifiManager.isWifiEnabled());
        //初始化标题栏
        TextView tv_setcommon_title= (TextView) findViewById(R.id.tv_setcommon_title);
        tv_setcommon_title.setText("无线网络");
        View iv_setcommon_back=findViewById(R.id.iv_setcommon_back);
        iv_setcommon_back.setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The receiver is registered on resume and removed on pause, so broadcasts update the list
        // and status text only while this screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops queued dialog requests so none runs against a destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * bool_wifi is the state to show, not necessarily the radio's confirmed state. Turning off
     * hides the list area, cancels queued dialog messages and removes all rows. Turning on makes
     * the area visible first, which refreshWifiList needs because it returns early while the area
     * is hidden.
     */
    private void refreshShow(boolean bool_wifi)
    {
        if(!bool_wifi)
        {
            tv_setnetwlan_switch.setText("关闭");
            llay_setnetwlan_config.setVisibility(View.GONE);
            myHandler.removeCallbacksAndMessages(null);
            llay_setnetwlan_wifi.removeAllViews();
        }
        else
        {
            tv_setnetwlan_switch.setText("开启");
            llay_setnetwlan_config.setVisibility(View.VISIBLE);
            refreshWifiList();
        }
    }

    //重建wifi列表，并保持之前获得焦点的位置
    private void refreshWifiList()
    {
        if(llay_setnetwlan_config.getVisibility()!=View.VISIBLE)
            return;
        // Index of the row holding focus, so focus can be restored after the rows are replaced; -1
        // means no row had focus.
        int selectIndex=-1;
        for(int i=0;i<llay_setnetwlan_wifi.getChildCount();i++)
        {
            if(llay_setnetwlan_wifi.getChildAt(i).findFocus()!=null)
            {
                selectIndex=i;
                break;
            }
        }
        // Every rebuild discards all rows and inflates new ones. The click listeners close over
        // this snapshot of info and each scanResult, so a click compares against the connection as
        // it was at the last rebuild.
        llay_setnetwlan_wifi.removeAllViews();
        final WifiInfo info=wifiManager.getConnectionInfo();
        List<ScanResult> wifiList=getWifiList();
        for(int i=0;i<wifiList.size();i++)
        {
            final ScanResult scanResult=wifiList.get(i);
            View viewItem=inflater.inflate(R.layout.wlan_wifi_item,null);
            llay_setnetwlan_wifi.addView(viewItem);
            viewItem.findViewById(R.id.rlay_setnetwlan_wifi).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getSSID returns an ordinary name inside double quotes, so the scan SSID is
                    // wrapped the same way before comparing.
                    if(info!=null&&("\""+scanResult.SSID+"\"").equals(info.getSSID()))
                    {
                        // Clicking the connected network opens its info dialog instead of
                        // reconnecting.
                        myHandler.obtainMessage(SHOW_CONNECT_INFO,scanResult.SSID).sendToTarget();
                    }
                    else//选择非当前连接的wifi
                    {
                        // A saved configuration is reused by its network id; only unsaved networks
                        // reach the open-or-secured decision.
                        WifiConfiguration wifiConfig=isWifiSave(scanResult.SSID);
                        if(wifiConfig!=null)//已保存过wifi信息
                        {
                            connectWifi(wifiConfig.networkId);
                        }
                        else//未保存过wifi信息
                        {
                            // An unsaved open network is joined without a prompt, but only when
                            // connection info exists. Otherwise, and for any secured label, the
                            // password dialog is queued.
                            if((info!=null)&&(getWifiPwdType(scanResult.capabilities)).contains("开放"))//要连接的是开放wifi
                            {
                                creatConfig(scanResult.SSID,null);//自动连接
                            }
                            else
                            {
                                myHandler.obtainMessage(SHOW_CONNECT_INPUT,scanResult.SSID).sendToTarget();
                            }
                        }
                    }
                }
            });
            TextView tv_setnetwlan_wifiname= (TextView) viewItem.findViewById(R.id.tv_setnetwlan_wifiname);
            tv_setnetwlan_wifiname.setText(scanResult.SSID);
            ImageView iv_setnetwlan_wifiStrong= (ImageView) viewItem.findViewById(R.id.iv_setnetwlan_wifiStrong);
            ImageView iv_setnetwlan_wifi_pwdflag= (ImageView) viewItem.findViewById(R.id.iv_setnetwlan_wifi_pwdflag);
            TextView tv_setnetwlan_wifi= (TextView) viewItem.findViewById(R.id.tv_setnetwlan_wifi);
            // The connected row shows a check icon and connected text in place of its security
            // label, lock and strength icon.
            if(info!=null&&("\""+scanResult.SSID+"\"").equals(info.getSSID()))
            {
                iv_setnetwlan_wifiStrong.setImageResource(R.mipmap.wifi_hook);
                iv_setnetwlan_wifi_pwdflag.setVisibility(View.GONE);
                tv_setnetwlan_wifi.setText("已连接");
            }
            else
            {
                String pwdtype=getWifiPwdType(scanResult.capabilities);
                tv_setnetwlan_wifi.setText(pwdtype);
                // getWifiPwdType returns a label containing "开放" only when no security token
                // matched, so the lock icon is hidden only for those networks.
                if(pwdtype.contains("开放"))
                {
                    iv_setnetwlan_wifi_pwdflag.setVisibility(View.GONE);
                }
                else
                {
                    iv_setnetwlan_wifi_pwdflag.setVisibility(View.VISIBLE);
                }
                // calculateSignalLevel with 4 levels maps the RSSI to 0..3, which picks one of
                // four strength icons. For example, a strong signal of -50 dBm gives 3 and the
                // fourth icon.
                switch (WifiManager.calculateSignalLevel(scanResult.level,4))
                {
                    case 0://[0,1)
                    {
                        iv_setnetwlan_wifiStrong.setImageResource(R.mipmap.wifi_strong_1);
                    }
                    break;
                    case 1://[1,2)
                    {
                        iv_setnetwlan_wifiStrong.setImageResource(R.mipmap.wifi_strong_2);
                    }
                    break;
                    case 2://[2,3)
                    {
                        iv_setnetwlan_wifiStrong.setImageResource(R.mipmap.wifi_strong_3);
                    }
                    break;
                    case 3://[3,4)
                    {
                        iv_setnetwlan_wifiStrong.setImageResource(R.mipmap.wifi_strong_4);
                    }
                    break;
                }
            }
        }
        // Focus is restored only if the same position still exists. For example, if focus was on
        // the fourth row (index 3) and only two networks remain after the rescan, no row is
        // focused.
        if((selectIndex!=-1)&&(selectIndex<llay_setnetwlan_wifi.getChildCount()))
        {
            llay_setnetwlan_wifi.getChildAt(selectIndex).findViewById(R.id.rlay_setnetwlan_wifi).requestFocus();
        }
    }

    /**
     * startScan only requests a new scan; this call reads the results WifiManager already holds,
     * and fresh ones arrive later as SCAN_RESULTS_AVAILABLE_ACTION, which the receiver answers by
     * rebuilding the list. Entries with an empty SSID are skipped, and rows are unique per SSID
     * plus capabilities string. Two access points named "Home" with the same capabilities give one
     * row, while "Home" as WPA2 and as open give two. The connected network is inserted at index
     * 0, which connectWifi and onNetWorkStateChanged rely on.
     */
    public List<ScanResult> getWifiList()//经过filter过滤的可用的wifi;若没有wifi，返回为空的list
    {
        wifiManager.startScan();
        WifiInfo info=wifiManager.getConnectionInfo();
        List<ScanResult> scanResults=wifiManager.getScanResults();//0~N
        List<ScanResult> resultList=new ArrayList<ScanResult>();
        if(scanResults!=null&&scanResults.size()>0)
        {
            //Hashmap去除重复项 ： key-ssid+" "+capabilities  value-index
            HashMap<String,Integer> filterHashMap=new HashMap<>();
            //过滤
            for(int i=0;i<scanResults.size();i++)
            {
                ScanResult scanResult=scanResults.get(i);
                if(scanResult.SSID.isEmpty())
                {
                    continue;
                }
                String key=scanResult.SSID+" "+scanResult.capabilities;
                if(!filterHashMap.containsKey(key))//未出现过的wifi,过滤
                {
                    filterHashMap.put(key, i);
                    // If the connected SSID appears under two capability strings, each match is
                    // inserted at the front, so the later one ends up first.
                    if(("\""+scanResult.SSID+"\"").equals(info.getSSID()))//把当前连接的wifi放在顶部
                    {
                        resultList.add(0,scanResult);
                    }
                    else
                    {
                        resultList.add(scanResult);
                    }
                }
            }
        }
        return resultList;
    }

    //获取wifi的加密方式
    private String getWifiPwdType(String wifiCapabilities)
    {
        // Builds a slash-separated label from substrings of the capabilities string, in the fixed
        // order WPA, WPA2-PSK, WEP, EAP, SAE, then strips the leading slash. For example,
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]" collects "/WPA/WPA2-PSK", becomes
        // "WPA/WPA2-PSK" and then gets "(可用WPS)" appended. "[ESS]" matches nothing and yields
        // "开放". Callers test the label with contains, so the suffix does not hide the open marker.
        String type="";
        if(wifiCapabilities.contains("WPA-PSK"))
        {
            type+="/WPA";
        }
        if(wifiCapabilities.contains("WPA2-PSK"))
        {
            type+="/WPA2-PSK";
        }
        if(wifiCapabilities.contains("WEP"))
        {
            type+="/WEP";
        }
        if(wifiCapabilities.contains("EAP"))
        {
            type+="/EAP";
        }
        if(wifiCapabilities.contains("SAE"))
        {
            type+="/SAE";
        }
        if(Tool.isEmpty(type))
        {
            type="开放";
        }
        else
        {
            type=type.replaceFirst("/","");
        }
        // WPS is appended after the open-or-secured decision, so it never counts as a security
        // token.
        if(wifiCapabilities.contains("WPS"))
        {
            type+="(可用WPS)";
        }
        return type;
    }

    /**
     * 显示wifi的连接信息
     */
    public void DialogShowConnetInfo(final String ssid, final DhcpInfo dhcpInfo)
    {
        // The dialog is built once and reused. The disconnect listener is attached only at
        // creation, and later calls just update the dialog's content.
        if(dialogShowConnetInfo==null)
        {
            DialogShowConnetInfo.Builder builder = new DialogShowConnetInfo.Builder();
            dialogShowConnetInfo=builder.create(mContext);
            dialogShowConnetInfo.setOnWifiDisListener(new DialogShowConnetInfo.OnWifiDisListener()
            {
                @Override
                public void onClick(String ssid)
                {
                    // Removing and saving the stored configuration before disconnecting means a
                    // later click on this network goes through the open-network or password path
                    // again instead of the saved-network path.
                    WifiConfiguration w=isWifiSave(ssid);
                    if(w!=null)
                    {
                        wifiManager.removeNetwork(w.networkId);
                        wifiManager.saveConfiguration();
                    }
                    wifiManager.disconnect();
                }
            });
        }
        dialogShowConnetInfo.upDate(ssid,dhcpInfo);
        if(!dialogShowConnetInfo.isShowing())
        {
            dialogShowConnetInfo.show();
        }
    }

    /**
     * 显示密码输入的页面
     */
    private void DialogShowInputPwd(final String ssid)
    {
        // A new input dialog is created for each request. Its button passes the typed text, which
        // may be empty, to creatConfig and then closes the dialog.
        DialogInput.Builder builder=new DialogInput.Builder();
        final DialogInput dialogInput=builder.CreateDialog(this);
        dialogInput.getTilteView().setText("请输入"+ssid+"的密码");
        dialogInput.getBtnView().setText("连接");
        dialogInput.getBtnView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String pwd=dialogInput.getInputView().getText().toString();
                creatConfig(ssid, pwd);
                dialogInput.dismiss();
            }
        });
        dialogInput.show();
    }

    //按加密类型创建wifi配置并连接
    public void creatConfig(String ssid, String pwd)
    {
        // creatConfig receives only the SSID, so it reads the scan list again to find the security
        // label. If several rows share the SSID, the last one wins. If none matches, Type stays
        // empty and no branch below sets any security.
        ScanResult scanResult=null;//获取该ssid的加密类型
        List<ScanResult> wifiList=getWifiList();
        for(ScanResult result:wifiList)
        {
            if(result.SSID.equals(ssid))
                scanResult=result;
        }
        String Type="";
        if(scanResult!=null)
        {
            Type=getWifiPwdType(scanResult.capabilities);
        }

        // 分为三种情况：开放1 /wep2 / wpa/wpa2(psk)3
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Clearing every bit set starts from an empty configuration, so only the chosen branch
        // decides what is allowed.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\"" + ssid + "\"";//SSID需加引号
        // Branch order matters: labels are tested for open, then WEP, then WPA. So "WPA/SAE" is
        // configured as WPA-PSK, and only labels without WEP or WPA reach the EAP/SAE rejection.
        if (Type.contains("开放"))//这是openwifi
        {
            wifiConfig.allowedKeyManagement.set(0);
        }
        else if (Type.contains("WEP"))//wep加密
        {
            wifiConfig.hiddenSSID = true;
            // WEP and WPA keys are wrapped in quotes, the form WifiConfiguration uses for an ASCII
            // passphrase.
            wifiConfig.wepKeys[0] = "\"" + pwd + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        else if (Type.contains("WPA"))//wpa加密
        {
            wifiConfig.preSharedKey = "\"" + pwd + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        else if (Type.contains("EAP")||Type.contains("SAE"))
        {
            Toast.makeText(mContext, "不支持该加密方式!", Toast.LENGTH_LONG).show();
            return;
        }
        // addNetwork returns -1 when the platform rejects the configuration; otherwise the new id
        // is enabled the same way as a saved network.
        int wifiConfigId=wifiManager.addNetwork(wifiConfig);
        if(wifiConfigId==-1)
        {
            Toast.makeText(mContext, "连接失败!", Toast.LENGTH_LONG).show();
            return;
        }
        connectWifi(wifiConfigId);
    }

    private void connectWifi(int wifiConfigId)
    {
        // Passing true asks the platform to disable other networks so this one is attempted.
        // Progress and failures come back later through the state and supplicant broadcasts.
        wifiManager.enableNetwork(wifiConfigId, true);
        //焦点移到列表顶部
        ((NestedScrollView)findViewById(R.id.scrl_setnetwlan_wifi)).smoothScrollTo(0, 0);
        // Focus goes to the first row because the connected network is placed there on the next
        // rebuild.
        if(llay_setnetwlan_wifi.getChildCount()>0)
        {
            llay_setnetwlan_wifi.getChildAt(0).findViewById(R.id.rlay_setnetwlan_wifi).requestFocus();
        }
    }

    /**
     * 判断指定wifi是不是存在，不是打开着的，而是之前已配置的wifi
     */
    public WifiConfiguration isWifiSave(String ssid)
    {
        // A null list from getConfiguredNetworks is treated as nothing saved. Otherwise the first
        // configuration whose SSID equals the quoted name is returned.
        List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
        if(mWifiConfiguration!=null)
        {
            for (WifiConfiguration ex : mWifiConfiguration)
            {
                if (ex.SSID.equals("\"" + ssid + "\""))
                {
                    return ex;
                }
            }
        }
        return null;
    }

    /**
     * Broadcasts arrive on the main thread, so the receiver can rebuild views directly. Because
     * refreshWifiList returns early while the list is hidden, broadcasts change nothing while
     * Wi-Fi is shown as off.
     */
    class WifiReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))//如果有新的wifi列表，刷新列表显示的wifi信息
            {
                refreshWifiList();
            }
            else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))// 网络状态改变事件
            {
                // The list is rebuilt before the state text is written, so the text lands on the
                // fresh top row rather than on a row about to be removed.
                refreshWifiList();//刷新下当前显示的wifi列表
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                onNetWorkStateChanged(state);
            }
            else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))//认证状态改变
            {
                // Only ERROR_AUTHENTICATING is acted on; any other value, including the default 0
                // when the extra is absent, shows nothing.
                int supp_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);// 获取认证错误码
                if (supp_error == WifiManager.ERROR_AUTHENTICATING)
                {
                    Toast.makeText(mContext, "密码错误!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Maps four detailed states to status text; any other state leaves the row unchanged. The text
     * is written only to the first row, and only if that row's quoted name equals the current
     * connection's SSID, which holds when getWifiList placed the connected network first.
     */
    public void onNetWorkStateChanged(NetworkInfo.DetailedState state)
    {
        String str_state="";
        if (state == NetworkInfo.DetailedState.CONNECTING)
        {
            str_state="正在连接";
        }
        else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR)
        {
            str_state="获取IP地址";
        }
        else if (state == NetworkInfo.DetailedState.CONNECTED)
        {
            str_state="已连接";
        }
        else if (state == NetworkInfo.DetailedState.FAILED)
        {
            str_state="连接失败";
        }
        if(!Tool.isEmpty(str_state))
        {
            if(llay_setnetwlan_wifi.getChildCount()>0)
            {
                TextView tv=(TextView)llay_setnetwlan_wifi.getChildAt(0).findViewById(R.id.tv_setnetwlan_wifiname);
                String ssid=tv.getText().toString();
                if (("\""+ssid+"\"").equals(wifiManager.getConnectionInfo().getSSID()))
                {
                    ((TextView) (llay_setnetwlan_wifi.getChildAt(0).findViewById(R.id.tv_setnetwlan_wifi)))
                            .setText(str_state);
                }
            }
        }
    }
}
