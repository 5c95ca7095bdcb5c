/*
 * Network settings screen that shows the wired and wireless connection status and opens the
 * matching settings screen on confirm. The status is recomputed in onResume and on each
 * connectivity broadcast while the screen is resumed. The receiver is registered in onResume and
 * unregistered in onPause; the two have to stay paired, or unregisterReceiver throws.
 */
package pritero.business.tv.ui.activity.setting_rk3288.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting.network.SetNetEtherActivity;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;

/**
 * 网络设置：有线网络与无线网络及其连接状态，进入各自的设置
 */
public class Rk3288NetworkActivity extends AppCompatActivity {
    private TextView tv_rk3288network_wired;
    private TextView tv_rk3288network_wlan;

    /**
     * Every connectivity change re-reads the whole status; the intent's extras are not used.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initNetworkStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk3288_network);
        tv_rk3288network_wired = (TextView) findViewById(R.id.tv_rk3288network_wired);
        tv_rk3288network_wlan = (TextView) findViewById(R.id.tv_rk3288network_wlan);
        ((Rk3288LayoutFocusView) findViewById(R.id.focv_rk3288network_wired)).setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFormKey) {
                startActivity(new Intent(Rk3288NetworkActivity.this, SetNetEtherActivity.class));
            }
        });
        ((Rk3288LayoutFocusView) findViewById(R.id.focv_rk3288network_wlan)).setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFormKey) {
                startActivity(new Intent(Rk3288NetworkActivity.this, Rk3288WlanActivity.class));
            }
        });
    }

    /**
     * 当前连接的网络显示"已连接"，无线网络未连接时显示是否打开
     */
    private void initNetworkStatus() {
        // Only one active type is reported, so with Wi-Fi active the wired label reads 未连接.
        int type = Tool.getConnectNetType(this);
        tv_rk3288network_wired.setText(type == ConnectivityManager.TYPE_ETHERNET ? "已连接" : "未连接");
        // Uses the application context for the Wi-Fi service so the service does not hold on to
        // the activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (type == ConnectivityManager.TYPE_WIFI) {
            tv_rk3288network_wlan.setText("已连接");
        } else {
            // Wi-Fi that is not active but enabled reads 未连接; Wi-Fi that is disabled, or a missing
            // Wi-Fi service, reads 已关闭.
            tv_rk3288network_wlan.setText(wifiManager != null && wifiManager.isWifiEnabled() ? "未连接" : "已关闭");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "网络设置页");
        initNetworkStatus();
        // This action is sticky, so registering delivers it at once and initNetworkStatus runs a
        // second time on resume.
        registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "网络设置页");
        unregisterReceiver(mBroadcastReceiver);
    }
}
