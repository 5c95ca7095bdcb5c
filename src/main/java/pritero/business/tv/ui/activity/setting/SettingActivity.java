/*
 * Shows the TV device's settings menu: user and company names, app version and live network
 * status, with rows that open sub-screens or force the IM service to reconnect. Each row reacts
 * the same way to a click and to a DPAD_RIGHT key press, because onClick and onKey both dispatch
 * on the view id. onResume fills the labels and registers a connectivity receiver, which onPause
 * removes again. A reconnect posts messages to myHandler, whose callback shows a progress dialog
 * and polls the connection once per second until it succeeds or gives up. A long press on the back
 * area, or an up-left-down key pattern, opens factory mode.
 */
package pritero.business.tv.ui.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.tv.R;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.ui.activity.setting.DeviceTest.DeviceTestingActivity;
import pritero.business.tv.ui.activity.setting.leaveCompany.LeaveCompanyActivity;
import pritero.business.tv.ui.activity.setting.network.SettingNetworkActivity;
import pritero.business.tv.ui.activity.setting.setApp.SettingAppActivity;

/**
 * 设置页面
 */
public class SettingActivity extends Activity implements View.OnKeyListener, View.OnClickListener {
    private Context mContext = this;
    private static final int SHOW_PROGRESS = 10000;
    private static final int HIDE_PROGRESS = 10001;
    private static final int HIDE_OUTTIME = 10002;
    /**
     * Counts reconnect polls for HIDE_OUTTIME. It is static, so every instance of this activity
     * shares it, and reConnectImServer resets it to zero before each new polling run.
     */
    private static int outtime = 0;
    private PrefManage prefManage;
    private TextView tv_tvsetting_name, tv_tvsetting_network, tv_setting_version, tv_tvsetting_mycompany;
    private RelativeLayout rlay_tvsetting_setapp, rlay_tvsetting_device, rlay_tvsetting_network, rlay_tvsetting_infoour;
    private RelativeLayout rlay_tvsetting_imreconnect, rlay_tvsetting_name, rlay_tvsetting_mycompany;
    /**
     * Built lazily by SHOW_PROGRESS and set back to null by HIDE_PROGRESS, so null means no dialog
     * is on screen and the next show builds a fresh one.
     */
    private MyProgressDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_setting);

        // A long press on the back area is a second way into factory mode, besides the key pattern
        // in onKey.
        findViewById(R.id.llay_setcommon_back).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(mContext, FactoryModeActivity.class));
                return true;
            }
        });

        prefManage = MyApplication.getInstance().getPrefManage();

        initView();
        //只有rk3288支持这两种操作
        if(!"pritero".contains("rk3288")){
            rlay_tvsetting_network.setVisibility(View.GONE);
            rlay_tvsetting_device.setVisibility(View.GONE);
        }

        TextView tv_setcommon_title = (TextView) findViewById(R.id.tv_setcommon_title);
        tv_setcommon_title.setText("设置");
        if("pritero".equals("whiteboard")){
            findViewById(R.id.llay_setcommon_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            findViewById(R.id.iv_setcommon_back).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "设置页");
        TCAgent.onEvent(mContext, "进入设置页");

        tv_setting_version.setText("版本号：" + Tool.getVersionName(MyApplication.getAppContext()));

        // With no local user, the name label keeps its layout text and only the company label is
        // set; an empty user name likewise leaves the name label untouched.
        LocalUser localUser = UserManage.getInstance().getLocalUser();
        if(localUser != null){
            String userName = localUser.getLoginResult().getName();
            if(!Tool.isEmpty(userName))
                tv_tvsetting_name.setText(userName);
            //设置所属公司
            tv_tvsetting_mycompany.setText(localUser.getCompanyInfo() == null ? "暂未加入公司" : localUser.getCompanyInfo().getName());
        }else {
            tv_tvsetting_mycompany.setText("暂未加入公司");
        }
        // The label is refreshed at once here because the receiver only updates it on broadcasts.
        // This registration and the unregister in onPause must stay paired, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        showNetworkStatus();
        registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "设置页");
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initView() {
        rlay_tvsetting_name = (RelativeLayout) findViewById(R.id.rlay_tvsetting_name);
        rlay_tvsetting_setapp = (RelativeLayout) findViewById(R.id.rlay_tvsetting_setapp);
        rlay_tvsetting_device = (RelativeLayout) findViewById(R.id.rlay_tvsetting_device);
        rlay_tvsetting_imreconnect = (RelativeLayout) findViewById(R.id.rlay_tvsetting_imreconnect);
        rlay_tvsetting_mycompany = (RelativeLayout) findViewById(R.id.rlay_tvsetting_mycompany);
        rlay_tvsetting_network = (RelativeLayout) findViewById(R.id.rlay_tvsetting_network);
        rlay_tvsetting_infoour = (RelativeLayout) findViewById(R.id.rlay_tvsetting_infoour);
        tv_tvsetting_name = (TextView) findViewById(R.id.tv_tvsetting_name);
        tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
        tv_tvsetting_mycompany = (TextView) findViewById(R.id.tv_tvsetting_mycompany);
        tv_tvsetting_network = (TextView) findViewById(R.id.tv_tvsetting_network);
        rlay_tvsetting_name.setOnKeyListener(this);
        rlay_tvsetting_setapp.setOnKeyListener(this);
        rlay_tvsetting_device.setOnKeyListener(this);
        rlay_tvsetting_imreconnect.setOnKeyListener(this);
        rlay_tvsetting_mycompany.setOnKeyListener(this);
        rlay_tvsetting_network.setOnKeyListener(this);
        rlay_tvsetting_infoour.setOnKeyListener(this);
        rlay_tvsetting_name.setOnClickListener(this);
        rlay_tvsetting_setapp.setOnClickListener(this);
        rlay_tvsetting_device.setOnClickListener(this);
        rlay_tvsetting_imreconnect.setOnClickListener(this);
        rlay_tvsetting_mycompany.setOnClickListener(this);
        rlay_tvsetting_network.setOnClickListener(this);
        rlay_tvsetting_infoour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_tvsetting_name:
                showTVName();
                break;
            case R.id.rlay_tvsetting_infoour:
                showInfoOur();
                break;
            case R.id.rlay_tvsetting_setapp:
                showSetApp();
                break;
            case R.id.rlay_tvsetting_device:
                deviceTesting();
                break;
            case R.id.rlay_tvsetting_network:
                TCAgent.onEvent(mContext, "点击网络设置");
                startActivity(new Intent(mContext, SettingNetworkActivity.class));
                break;
            case R.id.rlay_tvsetting_mycompany:
                TCAgent.onEvent(mContext, "点击进入公司页");
                LeaveCompanyActivity.jumpToMyCompanyActivity(this);
                break;
            case R.id.rlay_tvsetting_imreconnect:
                reConnectImServer();
                break;

        }
    }

    /**
     * Counts the correct keys seen so far in the factory-mode pattern up, left, down, repeated
     * three times. keyCount % 3 gives the key expected next (0 up, 1 left, 2 down), and reaching 9
     * completes it.
     */
    private int keyCount = 0;
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // DPAD_RIGHT on a focused row acts like a click and mirrors the switch in onClick, so a
        // new row needs a case in both places.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            switch (v.getId()) {
                case R.id.rlay_tvsetting_name:
                    showTVName();
                    break;
                case R.id.rlay_tvsetting_infoour:
                    showInfoOur();
                    break;
                case R.id.rlay_tvsetting_setapp:
                    showSetApp();
                    break;
                case R.id.rlay_tvsetting_device:
                    deviceTesting();
                    break;
                case R.id.rlay_tvsetting_network:
                    TCAgent.onEvent(mContext, "点击网络设置");
                    startActivity(new Intent(mContext, SettingNetworkActivity.class));
                    break;
                case R.id.rlay_tvsetting_mycompany:
                    TCAgent.onEvent(mContext, "点击进入公司页");
                    LeaveCompanyActivity.jumpToMyCompanyActivity(this);
                    break;
                case R.id.rlay_tvsetting_imreconnect:
                    reConnectImServer();
                    break;
            }
        }

        // Every key-down event, including a DPAD_RIGHT handled above, also feeds the pattern check
        // below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //按键序列(上、左、下 重复三次)进入工厂模式
            boolean rightFlag = false;
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    //取余3 ==0
                    if (keyCount % 3 == 0) {
                        rightFlag = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (keyCount % 3 == 2) {
                        rightFlag = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyCount % 3 == 1) {
                        rightFlag = true;
                    }
                    break;
            }
            // Example: up takes keyCount from 0 to 1, left to 2, down to 3, and so on; the ninth
            // correct key makes it 9, which resets it and opens FactoryModeActivity.
            if (rightFlag) {
                keyCount++;
                if (keyCount == 9) {
                    keyCount = 0;
                    startActivity(new Intent(mContext, FactoryModeActivity.class));
                }
            } else {
                // A wrong key restarts the pattern. A wrong UP counts as the first key of a new
                // try, so up, left, up leaves keyCount at 1 rather than 0; any other wrong key,
                // DPAD_RIGHT included, drops it to 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    keyCount = 1;
                else
                    keyCount = 0;
            }
        }
        // Returning false leaves the event unconsumed, so focus still moves between rows while the
        // pattern is typed.
        return false;
    }

    private void showTVName() {
        TCAgent.onEvent(mContext, "进入设备名称页");
        // TvNameActivity reads the local user without a null check, so it is only opened once a
        // local user exists.
        if (UserManage.getInstance().getLocalUser() == null) {
            Toast.makeText(MyApplication.getAppContext(), "无法访问网络,请检查网络!", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(new Intent(mContext, TvNameActivity.class));
    }

    private void showSetApp() {
        TCAgent.onEvent(mContext, "点击进入更多页");
        startActivity(new Intent(mContext, SettingAppActivity.class));
    }

    private void deviceTesting() {
        TCAgent.onEvent(mContext, "点击设备检测");
        startActivity(new Intent(mContext, DeviceTestingActivity.class));
    }

    private void reConnectImServer() {
        TCAgent.onEvent(mContext, "点击重连服务");
        // The IM binding is dropped and bound again; the result is not awaited here but polled
        // through HIDE_OUTTIME.
        ImAidlManage.getInstance().exit();
        ImAidlManage.getInstance().attemptToBindService();
        myHandler.obtainMessage(SHOW_PROGRESS, "重连服务中,请稍后...").sendToTarget();
        outtime = 0;
        // Clearing pending HIDE_OUTTIME and HIDE_PROGRESS messages first keeps a single polling
        // chain alive when the row is pressed again mid-reconnect, and stops an older
        // HIDE_PROGRESS from closing the new dialog.
        myHandler.removeMessages(HIDE_OUTTIME);
        myHandler.removeMessages(HIDE_PROGRESS);
        myHandler.sendEmptyMessageDelayed(HIDE_OUTTIME, 1000);
    }

    /**
     * Any connectivity broadcast simply recomputes the label; the intent's contents are not read.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetworkStatus();
        }
    };

    /**
     * Maps the active network to a label. Connected Wi-Fi and Ethernet each get their own text,
     * while no active network, a disconnected one, or another type such as mobile gets no label
     * from the branches and falls to the not-connected text.
     */
    private void showNetworkStatus() {
        String networkStr = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if(Tool.isEmpty(""))
                        networkStr = "无线已连接";
                    else
                        networkStr = "无线、有线已连接";
                }else if(networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                    if(Tool.isEmpty(""))
                        networkStr = "有线已连接";
                    else
                        networkStr = "无线、有线已连接";
                }
            }
        }
        if (Tool.isEmpty(networkStr))
            networkStr = "网络未连接";
        tv_tvsetting_network.setText(networkStr);
    }

    private void showInfoOur() {
        TCAgent.onEvent(mContext, "点击关于我们");
        if (UserManage.getInstance().getLocalUser() == null) {
            Toast.makeText(MyApplication.getAppContext(), "无法访问网络,请检查网络!", Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(mContext, InfoOurActivity.class));
        }
    }


    /**
     * Runs on the looper thread that myHandler was created on, which is the main thread here, so
     * dialog and toast calls happen there whichever thread posts a message.
     */
    private Handler.Callback myCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // The dialog is reused while it exists, and the text in msg.obj replaces its
                    // message only when non-empty. setCancelable(false) stops the user from
                    // closing it while a reconnect is pending.
                    if (proDialog == null) {
                        MyProgressDialog.Builder cusBuilder = new MyProgressDialog.Builder();
                        proDialog = cusBuilder.CreateDialog(mContext);
                        proDialog.setCancelable(false);
                    }
                    String progressMsg = (String) msg.obj;
                    if (!Tool.isEmpty(progressMsg))
                        proDialog.tv_mydialog_text.setText(progressMsg);
                    if (!proDialog.isShowing())
                        proDialog.show();
                    break;
                case HIDE_PROGRESS:
                    if (proDialog != null) {
                        proDialog.cleanAnim();
                        proDialog.dismiss();
                        proDialog = null;
                    }
                    break;
                // Polls once per second. The first check comes 1 s after reConnectImServer, and
                // each unconnected check with outtime below 10 reposts itself. With no connection,
                // the eleventh check, about 11 s in, finds outtime at 10 and reports failure.
                case HIDE_OUTTIME:
                    if (ImAidlManage.getInstance().isConnect()) {
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                        Toast.makeText(mContext, "重连成功!", Toast.LENGTH_LONG).show();
                    } else if (outtime < 10) {
                        // 每秒检查一次连接状态，最多等待10次
                        outtime++;
                        myHandler.sendEmptyMessageDelayed(HIDE_OUTTIME, 1000);
                    } else {
                        outtime = 0;
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                        Toast.makeText(mContext, "重连失败!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Must be declared after myCallback, because field initializers run in order and an earlier
     * declaration would pass a null callback.
     */
    private Handler myHandler = new Handler(myCallback);
}
