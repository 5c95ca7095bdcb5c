/*
 * Shows whether the wired and wireless connections are off, enabled or connected. Clicking a row,
 * or pressing D-pad right on it, opens the wired or wireless settings screen. initNetworkStatus
 * recomputes the status text on resume and on every connectivity broadcast while the screen is in
 * the foreground.
 */
package pritero.business.tv.ui.activity.setting.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;

/**
 * 网络设置：有线、wlan
 */
public class SettingNetworkActivity extends AppCompatActivity implements View.OnClickListener,View.OnKeyListener
{
    private WifiManager mWifiManager;
    /**
     * Obtained by the "ethernet" system service name; initNetworkStatus queries it with the
     * interface name in ETH.
     */
    private EthernetManager mEthManager;
    // 以太网接口（平台的 EthernetManager 按接口名取得与设置配置）
    private static final String ETH = "eth0";

    private RelativeLayout rlay_tvsetting_ethernet;//有线
    private TextView tv_tvsetting_ethernet;
    private RelativeLayout rlay_tvsetting_wifi;//无线网络
    private TextView tv_tvsetting_wifi;

    /**
     * Any connectivity broadcast triggers a full recompute of both rows; the intent's contents are
     * not read.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            initNetworkStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_network);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mEthManager = (EthernetManager) getSystemService("ethernet");
        rlay_tvsetting_ethernet= (RelativeLayout) findViewById(R.id.rlay_tvsetting_ethernet);
        rlay_tvsetting_wifi= (RelativeLayout) findViewById(R.id.rlay_tvsetting_wifi);
        tv_tvsetting_ethernet= (TextView) findViewById(R.id.tv_tvsetting_ethernet);
        tv_tvsetting_wifi= (TextView) findViewById(R.id.tv_tvsetting_wifi);
        rlay_tvsetting_ethernet.setOnClickListener(this);
        rlay_tvsetting_wifi.setOnClickListener(this);
        rlay_tvsetting_ethernet.setOnKeyListener(this);
        rlay_tvsetting_wifi.setOnKeyListener(this);
        //初始化标题栏
        TextView tv_setcommon_title= (TextView) findViewById(R.id.tv_setcommon_title);
        tv_setcommon_title.setText("网络设置");
        View iv_setcommon_back=findViewById(R.id.iv_setcommon_back);
        iv_setcommon_back.setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page timing starts here and is paired with onPageEnd in onPause.
        TCAgent.onPageStart(this, "网络设置页");
        // Status is filled in before registering, so the rows are correct even if no connectivity
        // broadcast arrives.
        initNetworkStatus();
        registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        TCAgent.onPageEnd(this, "网络设置页");
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Clicking a row and pressing D-pad right on it open the same screen.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlay_tvsetting_ethernet:
                startActivity(new Intent(this,SetNetEtherActivity.class));
                break;
            case R.id.rlay_tvsetting_wifi:
                startActivity(new Intent(this,SetNetWlanActivity.class));
                break;
        }
    }

    /**
     * Only the key-down of D-pad right opens a screen; returning false lets the key also go
     * through normal focus handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                switch (v.getId())
                {
                    case R.id.rlay_tvsetting_ethernet:
                        startActivity(new Intent(this,SetNetEtherActivity.class));
                        break;
                    case R.id.rlay_tvsetting_wifi:
                        startActivity(new Intent(this,SetNetWlanActivity.class));
                        break;
                }
            }
        }
        return false;
    }

    /**
     * The wired row shows connected only when Tool.getConnectNetType returns 9, and the wireless
     * row only when it returns 1. An available interface or an enabled radio with any other value
     * shows as enabled, and otherwise the row shows off. For example, with Wi-Fi on and a result
     * of 9, the wireless row reads enabled.
     */
    private void initNetworkStatus()
    {
        int connectType=Tool.getConnectNetType(this);
        //有线
        if(mEthManager.isAvailable(ETH))
        {
            if (connectType==9)
            {
                tv_tvsetting_ethernet.setText("已连接");
            }
            else
            {
                tv_tvsetting_ethernet.setText("已开启");
            }
        }
        else
        {
            tv_tvsetting_ethernet.setText("关闭");
        }

        //无线网络
        if (mWifiManager.isWifiEnabled())
        {
            if (connectType==1)
            {
                tv_tvsetting_wifi.setText("已连接");
            }
            else
            {
                tv_tvsetting_wifi.setText("已开启");
            }
        }
        else
        {
            tv_tvsetting_wifi.setText("关闭");
        }
    }
}
