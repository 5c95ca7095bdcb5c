/*
 * Shows a Wi-Fi settings screen with an on/off switch row and a list of nearby networks, and lets
 * the user connect to a network, forget it or enter its password. The switch, the Wi-Fi broadcasts
 * and the row click handlers all end in refreshShow or refreshWifiList, which rebuild the network
 * rows from getWifiList. The rows are stacked in flay_settingrk3288_list by addMenuView, and
 * focusPos carries the focused row across each rebuild. Row clicks post messages to myHandler,
 * which opens the info dialog or the password dialog. creatConfig then builds and enables a
 * WifiConfiguration for the chosen network.
 */
package pritero.business.tv.ui.activity.setting_rk3288.network;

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
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogRK3288Input;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogRK3288WlanInfo;

public class Rk3288WlanActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private LayoutInflater inflater;
    private RelativeLayout rlay_rk3288wlan_switch;
    private RelativeLayout flay_settingrk3288_list;  // 所有的Menu 根布局
    private ScrollView scr_rk3288wlan_list;
    private TextView tv_rk3288wlan_info;
    private Context mContext;
    private DialogRK3288WlanInfo dialogShowConnetInfo;
    private WifiManager wifiManager;
    private WifiReceiver wifiReceiver;

    /**
     * Message codes for myHandler. SHOW_CONNECT_INFO carries the connected SSID, and
     * SHOW_CONNECT_INPUT carries the SSID that needs a password.
     */
    private final int SHOW_CONNECT_INFO = 10001;
    private final int SHOW_CONNECT_INPUT = 10002;
    /**
     * Index of the focused row in the list from getWifiList, or -1 when no row had focus.
     * refreshWifiList reads it to put focus back after it removes and recreates every row.
     */
    private int focusPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk3288_wlan);
        mContext = this;
        wifiReceiver = new WifiReceiver();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rlay_rk3288wlan_switch = (RelativeLayout) findViewById(R.id.rlay_rk3288wlan_switch);
        flay_settingrk3288_list = (RelativeLayout) findViewById(R.id.flay_settingrk3288_list);
        scr_rk3288wlan_list = (ScrollView) findViewById(R.id.scr_rk3288wlan_list);
        tv_rk3288wlan_info = (TextView) findViewById(R.id.tv_rk3288wlan_info);
        addSwitchView();         // 创建Wifi 开关
        refreshShow(wifiManager.isWifiEnabled());  // 刷新显示
    }

    /**
     * The receiver is registered here and unregistered in onPause, so broadcasts only reach the
     * list while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);    // wifi已成功扫描到可用wifi
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);     // 网络状态改变
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);        // wifi网卡状态改变
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);  // 网络连接状态改变
        registerReceiver(wifiReceiver, mFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued dialog messages so no dialog is opened for an activity that has already
        // been destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * isEnable is the Wi-Fi state to show. When it is false, the label is set to off, the info
     * text is hidden and the rows are removed. When it is true, the info text is shown first,
     * because refreshWifiList only rebuilds while that text is visible.
     */
    private void refreshShow(boolean isEnable) {
        if (!isEnable) {
            TextView tv_rk3288item_switch = (TextView) rlay_rk3288wlan_switch.findViewById(R.id.tv_settingrk3288item_switch);
            tv_rk3288item_switch.setText("关闭");
            tv_rk3288wlan_info.setVisibility(View.GONE);
            // Pending dialog messages belong to rows that are about to be removed, so they are
            // dropped as well.
            myHandler.removeCallbacksAndMessages(null);
            flay_settingrk3288_list.removeAllViews();
        } else {
            TextView tv_rk3288item_switch = (TextView) rlay_rk3288wlan_switch.findViewById(R.id.tv_settingrk3288item_switch);
            tv_rk3288item_switch.setText("开启");
            tv_rk3288wlan_info.setVisibility(View.VISIBLE);
            refreshWifiList();
        }
    }

    /**
     * Handler built during field initialisation on the main thread, so both dialogs are created
     * and shown on that thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_CONNECT_INFO:  // 显示连接的wifi 信息
                    String wifiName = (String) msg.obj;
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    DialogShowConnetInfo(wifiName, dhcpInfo);
                    break;
                case SHOW_CONNECT_INPUT: // 显示输入密码
                    String _wifiName = (String) msg.obj;
                    DialogShowInputPwd(_wifiName);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Rebuilds every network row and does nothing while the info text is hidden, that is, while
     * Wi-Fi is shown as off. It first records which SSID has focus, then removes all rows and
     * inflates one row per scan result, setting its icon and label and its click and focus
     * handlers.
     */
    private void refreshWifiList() {
        if (tv_rk3288wlan_info.getVisibility() == View.VISIBLE) {
            final WifiInfo info = wifiManager.getConnectionInfo();
            final List<ScanResult> scanResultList = getWifiList();

            // 确定focus 的位置
            View view = flay_settingrk3288_list.findFocus();
            // The focused row's SSID text is matched against the new list. If that SSID is gone,
            // focusPos keeps its previous value, and the clamp at the end of the loop may move
            // focus to the last row.
            if(view != null){
                TextView _name = (TextView) view.findViewById(R.id.tv_rk3288wlanitem_wifiname);
                String name = _name.getText().toString();
                for (int i = 0; i < scanResultList.size(); i++) {
                    if(name.equals(scanResultList.get(i).SSID)){
                        focusPos = i;
                        break;
                    }
                }
            }else{
                focusPos = -1;
            }

            // All rows are removed before adding, because addMenuView places each row by the
            // current child count.
            flay_settingrk3288_list.removeAllViews();
            for (int i = 0; i < scanResultList.size(); i++) {
                final int finalI = i;
                final ScanResult scanResult = scanResultList.get(i);
                View view2 = inflater.inflate(R.layout.rk3288_wlan_item, null);
                TextView tv_rk3288wlanitem_wifiname = (TextView) view2.findViewById(R.id.tv_rk3288wlanitem_wifiname); // wifi名称
                tv_rk3288wlanitem_wifiname.setText(scanResult.SSID);
                ImageView iv_rk3288wlanitem_wifiStrong = (ImageView) view2.findViewById(R.id.iv_rk3288wlanitem_wifiStrong);  // 强度图标
                ImageView iv_rk3288wlanitem_wifi_pwdflag = (ImageView) view2.findViewById(R.id.iv_rk3288wlanitem_wifi_pwdflag); // 密码图标
                TextView tv_rk3288wlanitem_wifi = (TextView) view2.findViewById(R.id.tv_rk3288wlanitem_wifi);      // wifi类型
                // getSSID on the connection returns the name in double quotes, so the scan SSID is
                // quoted before it is compared. A row matching the current connection gets the
                // check icon and the connected label in place of the lock icon and strength.
                if (info != null && ("\"" + scanResult.SSID + "\"").equals(info.getSSID())) {
                    iv_rk3288wlanitem_wifiStrong.setImageResource(R.mipmap.wifi_hook);
                    iv_rk3288wlanitem_wifi_pwdflag.setVisibility(View.GONE);
                    tv_rk3288wlanitem_wifi.setText("已连接");
                } else {
                    String pawType = getWifiPwdType(scanResult.capabilities);  // 密码类型
                    tv_rk3288wlanitem_wifi.setText(pawType);
                    if (pawType.contains("开放")) {
                        iv_rk3288wlanitem_wifi_pwdflag.setVisibility(View.GONE);
                    } else {
                        iv_rk3288wlanitem_wifi_pwdflag.setVisibility(View.VISIBLE);
                    }
                    // The RSSI is mapped to four buckets, 0 to 3, and each bucket picks one of the
                    // four strength icons.
                    int level = WifiManager.calculateSignalLevel(scanResult.level, 4);
                    switch (level) {
                        case 0:
                            iv_rk3288wlanitem_wifiStrong.setImageResource(R.mipmap.wifi_strong_1);
                            break;
                        case 1:
                            iv_rk3288wlanitem_wifiStrong.setImageResource(R.mipmap.wifi_strong_2);
                            break;
                        case 2:
                            iv_rk3288wlanitem_wifiStrong.setImageResource(R.mipmap.wifi_strong_3);
                            break;
                        case 3:
                            iv_rk3288wlanitem_wifiStrong.setImageResource(R.mipmap.wifi_strong_4);
                            break;
                    }
                }
                Rk3288LayoutFocusView layoutFocusView = addMenuView(flay_settingrk3288_list, view2);
                layoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
                    @Override
                    public void onDown(boolean isDown) {
                        // Click on a row: the connected network opens the info dialog. A saved
                        // network is re-enabled with its stored configuration. An open network is
                        // joined without a password, but only when the connection info is not
                        // null. Any other network asks for a password.
                        if (info != null && ("\"" + scanResult.SSID + "\"").equals(info.getSSID())) {
                            // 当前已连接
                            myHandler.obtainMessage(SHOW_CONNECT_INFO, scanResult.SSID).sendToTarget();
                        } else {
                            WifiConfiguration configuration = isWifiSave(scanResult.SSID);
                            if (configuration != null) {
                                wifiManager.enableNetwork(configuration.networkId, true);
                            } else if (info != null && getWifiPwdType(scanResult.capabilities).contains("开放")) {
                                creatConfig(scanResult.SSID, null);
                            } else {
                                myHandler.obtainMessage(SHOW_CONNECT_INPUT, scanResult.SSID).sendToTarget();
                            }
                        }
                    }
                });
                layoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
                    @Override
                    public void onFocused(boolean isFocus) {
                        // 滚动
                        if (isFocus) {
                            // Scrolls so the focused row sits two rows below the top. For example,
                            // row 5 scrolls to 3 × the 95-unit row height, and rows 0 and 1 give
                            // an offset of zero or less.
                            scr_rk3288wlan_list.scrollTo(0, (finalI - 2) * Tool.getDimenhight(mContext, 95));
                            focusPos = finalI;
                        }
                    }
                });
                // Gives focus back to the remembered row. If focusPos is past the end of the
                // shorter new list, the last row takes focus; for example, with focusPos 5 and 4
                // rows, row 3 is focused.
                if(focusPos == i){
                    layoutFocusView.requestFocus();
                }else if((scanResultList.size()) == (i + 1) && focusPos > i){
                    layoutFocusView.requestFocus();
                }
            }
            logUtil.d_2(TAG,"focusPos = "+focusPos+":::size = "+scanResultList.size());
        }
    }

    /**
     * Returns the cached scan results, keeping one entry per SSID and capabilities pair, in scan
     * order, with the connected network moved to the front. The list is empty when there are no
     * results.
     */
    public List<ScanResult> getWifiList() {
        // The scan runs asynchronously, and getScanResults below returns the previous results. The
        // finished scan comes back as SCAN_RESULTS_AVAILABLE_ACTION, which calls refreshWifiList
        // and so calls this method again and starts another scan.
        wifiManager.startScan();
        final WifiInfo info = wifiManager.getConnectionInfo();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        List<ScanResult> _scanResultList = new ArrayList<>();  // 去重处理
        if (scanResultList != null && scanResultList.size() > 0) {
            HashMap<String, Integer> signalStrength = new HashMap<>();
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult scanResult = scanResultList.get(i);
                // Results with an empty SSID are skipped, so they never get a row.
                if (!scanResult.SSID.isEmpty()) {
                    // The key joins the SSID and capabilities, so two access points named "Home"
                    // with the same capabilities give one row. The same name with different
                    // security gives two rows. The stored index is never read; only the key is
                    // used.
                    String key = scanResult.SSID + " " + scanResult.capabilities;
                    if (!signalStrength.containsKey(key)) {
                        signalStrength.put(key, i);
                        // The connected network is inserted at index 0. onNetWorkStateChanged
                        // depends on this, because it only updates the first row.
                        if (("\"" + scanResult.SSID + "\"").equals(info.getSSID())) {
                            _scanResultList.add(0, scanResult);
                        } else {
                            _scanResultList.add(scanResult);
                        }
                    }
                }
            }
        }
        return _scanResultList;
    }

    /**
     * Builds a label from the capabilities string. For example,
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]" collects "/WPA/WPA2-PSK", drops the first slash to
     * give "WPA/WPA2-PSK", then appends the WPS note.
     */
    private String getWifiPwdType(String capabilities) {
        String flag = "";
        if (capabilities.contains("WPA-PSK")) {
            flag += "/WPA";
        }
        if (capabilities.contains("WPA2-PSK")) {
            flag += "/WPA2-PSK";
        }
        if (capabilities.contains("WEP")) {
            flag += "/WEP";
        }
        // When no PSK or WEP token is found, the label is the open text. Callers test for that
        // text with contains to treat a network as passwordless.
        String type = Tool.isEmpty(flag) ? "开放" : flag.replaceFirst("/", "");
        type = capabilities.contains("WPS") ? type + "(可用WPS)" : type;
        return type;
    }

    /**
     * The info dialog is created once and then reused. Each call updates its name and DHCP data
     * and only calls show when it is not already showing.
     */
    public void DialogShowConnetInfo(String wifiName, DhcpInfo dhcpInfo) {
        if (dialogShowConnetInfo == null) {
            dialogShowConnetInfo = new DialogRK3288WlanInfo.Builder().create(mContext);
            // Disconnecting from the dialog first removes the saved configuration, so the next
            // click on that row asks for a password again instead of reconnecting.
            dialogShowConnetInfo.setOnWifiDisListener(new DialogRK3288WlanInfo.OnWifiDisListener() {
                @Override
                public void onClick(String ssid) {
                    WifiConfiguration configuration = isWifiSave(ssid);
                    if (configuration != null) {
                        wifiManager.removeNetwork(configuration.networkId);  // 删除保存的WiFi 记录
                        wifiManager.saveConfiguration();
                    }
                    wifiManager.disconnect();
                }
            });
        }
        dialogShowConnetInfo.upDate(wifiName, dhcpInfo);
        if (!dialogShowConnetInfo.isShowing()) {
            dialogShowConnetInfo.show();
        }
    }

    /**
     * A new input dialog is built on every call. An empty password is ignored, so no configuration
     * is created.
     */
    private void DialogShowInputPwd(final String ssid) {
        DialogRK3288Input dialogRK3288Input = new DialogRK3288Input.Builder().CreateDialog(mContext);
        dialogRK3288Input.setTitle("请输入" + ssid + "的密码");
        dialogRK3288Input.setClikListener(new DialogRK3288Input.OnClikListener() {
            @Override
            public void onClick(String editVal) {
                if (!Tool.isEmpty(editVal)) {
                    creatConfig(ssid, editVal);
                }
            }
        });
        dialogRK3288Input.show();
    }

    /**
     * Runs a new getWifiList to find the capabilities of ssid. In this loop the last match wins
     * when the same SSID appears with different capabilities. pwd is null for open networks.
     */
    public void creatConfig(String ssid, String pwd) {
        List<ScanResult> results = getWifiList();
        ScanResult scanResult = null;
        for (ScanResult res : results) {
            if (res.SSID.equals(ssid)) {
                scanResult = res;
            }
        }
        // If the SSID is not in the current results, capabilities stays empty. Then none of the
        // open, WEP or WPA branches apply, and the configuration is added with only its SSID set.
        String capabilities = "";
        if (scanResult != null) {
            capabilities = getWifiPwdType(scanResult.capabilities);
        }
        // All the BitSets are cleared before use, so only the flags set by the chosen branch are
        // in the configuration.
        WifiConfiguration wifiCong = new WifiConfiguration();
        wifiCong.allowedAuthAlgorithms.clear();
        wifiCong.allowedGroupCiphers.clear();
        wifiCong.allowedKeyManagement.clear();
        wifiCong.allowedPairwiseCiphers.clear();
        wifiCong.allowedProtocols.clear();
        wifiCong.SSID = "\"" + ssid + "\"";//\"转义字符，代表"
        if (capabilities.contains("开放")) {
            wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // WEP is tested before WPA, so a label with both tokens builds a WEP configuration.
            // The WEP key is quoted, which marks it as an ASCII key, and goes in slot 0.
            if (capabilities.contains("WEP")) {
                wifiCong.hiddenSSID = true;
                wifiCong.wepKeys[0] = "\"" + pwd + "\"";
                wifiCong.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiCong.wepTxKeyIndex = 0;
            } else if (capabilities.contains("WPA")) {
                // The WPA passphrase is stored in double quotes, which marks it as an ASCII
                // passphrase and not a hex key.
                wifiCong.preSharedKey = "\"" + pwd + "\"";
                wifiCong.hiddenSSID = true;
                wifiCong.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK); // 设置加密方式
                wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP); // 设置WPA
                wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiCong.status = WifiConfiguration.Status.ENABLED;
            }
        }
        // addNetwork returns the new network ID. Passing true to enableNetwork disables the other
        // configured networks while this one tries to connect.
        int netWorkId = wifiManager.addNetwork(wifiCong);
        wifiManager.enableNetwork(netWorkId, true);
    }

    /**
     * 判断该网络是否保存过
     *
     * @param ssid
     * @return null: 未保存过， 非null: 保存的网络配置
     */
    public WifiConfiguration isWifiSave(String ssid) {
        // Compares against quoted SSIDs, because configured networks store the name in quotes. It
        // returns the first match and returns null when the system gives no list.
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration wifiConfiguration : wifiManager.getConfiguredNetworks()) {
                if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                    return wifiConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * Maps four detailed states to labels, and any other state leaves the label empty and changes
     * nothing. Only row 0 is checked, since getWifiList puts the connected network first, and the
     * label is written only when that row's SSID is the current connection.
     */
    public void onNetWorkStateChanged(NetworkInfo.DetailedState mtype) {
        String state = "";
        if (mtype == NetworkInfo.DetailedState.CONNECTING) {
            state = "正在连接";
        } else if (mtype == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            state = "获取IP地址";
        } else if (mtype == NetworkInfo.DetailedState.CONNECTED) {
            state = "已连接";
        } else if (mtype == NetworkInfo.DetailedState.FAILED) {
            state = "连接失败";
        }
        if (!Tool.isEmpty(state) && flay_settingrk3288_list.getChildCount() > 0) {
            View view = flay_settingrk3288_list.getChildAt(0);
            TextView tv_wifiname = (TextView) view.findViewById(R.id.tv_rk3288wlanitem_wifiname);
            String name = tv_wifiname.getText().toString();
            if (("\"" + name + "\"").equals(wifiManager.getConnectionInfo().getSSID())) {
                // 当前是已连接
                TextView tv_wifi = (TextView) view.findViewById(R.id.tv_rk3288wlanitem_wifi);  // 可用状态
                tv_wifi.setText(state);
            }
        }

    }

    /*******************************   创建View    *******************************************/
    private Rk3288LayoutFocusView addMenuView(RelativeLayout layMenu, View view) {
        // Wraps the content view in a focus frame sized 1042 by 180 design units and centred
        // horizontally.
        Rk3288LayoutFocusView layoutFocusView = new Rk3288LayoutFocusView(mContext);
        layoutFocusView.addShowView(view);           // 显示内容View
        // --- 设置动画边框 ---- 放大动画， 边框大小， View 位置
        layoutFocusView.setAnimMax(false);
        int _w = Tool.getDimenWidth(mContext, 1042);
        int _h = Tool.getDimenhight(mContext, 180);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(_w, _h);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Rows are stacked by their index. For example, the third row, at position 2, gets a top
        // margin of 2 × the 95-unit height. The list must therefore be emptied before it is
        // filled.
        int position = layMenu.getChildCount();
        p.topMargin = Tool.getDimenhight(mContext, 95) * position;
        layMenu.addView(layoutFocusView, position, p);
        return layoutFocusView;
    }

    /**
     * Creates the single switch row. A toggle asks WifiManager for the opposite of its current
     * state.
     */
    private void addSwitchView() {
        View view = inflater.inflate(R.layout.rk3288_wlan_switch, null);
        TextView tv_settingrk3288item_name = (TextView) view.findViewById(R.id.tv_settingrk3288item_name);
        tv_settingrk3288item_name.setText("WIFI开关");
        Rk3288LayoutFocusView layoutFocusView = addMenuView(rlay_rk3288wlan_switch, view);
        layoutFocusView.setSwitchListener(new Rk3288LayoutFocusView.OnSwithListener() {
            @Override
            public void onSwith() {
                boolean isOpen = wifiManager.isWifiEnabled();
                // setWifiEnabled returns false when the request is refused, and then a toast is
                // shown and the screen is left as it is. On success the screen shows the requested
                // state right away; WIFI_STATE_CHANGED_ACTION calls refreshShow again when the
                // radio actually changes.
                boolean isSuccess = isOpen ? wifiManager.setWifiEnabled(false) :
                        wifiManager.setWifiEnabled(true);
                // 失败
                if (!isSuccess) {
                    Toast.makeText(mContext, "切换失败!", Toast.LENGTH_LONG).show();
                } else {
                    // 成功
                    refreshShow(!isOpen);
                }
            }
        });
    }

    /********************************  WiFi 广播接受   ************************************/
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                refreshWifiList();
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // Only the final ENABLED and DISABLED states refresh the screen. The ENABLING,
                // DISABLING and UNKNOWN states are ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    refreshShow(true);
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    refreshShow(false);
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // The list is rebuilt before the state label is written, so onNetWorkStateChanged
                // updates a row that has just been created.
                refreshWifiList();
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState detailedState = netInfo.getDetailedState();
                onNetWorkStateChanged(detailedState);
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // 密码错误
                int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                // The extra defaults to 0 when it is missing. Only an authentication failure, such
                // as a wrong password, shows the toast.
                if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                    Toast.makeText(mContext, "密码错误!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
