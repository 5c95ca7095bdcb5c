/*
 * Settings screen that toggles the video player mode, opens the screen-scale screen, runs a
 * factory reset and checks for app updates. Each row reacts to clicks and to D-pad right, and
 * D-pad left also toggles the player row. The player mode is stored in PrefManage under
 * isIjkPlayHard and mirrored in the row's text, which onResume refreshes along with an update
 * check. Long steps post SHOW_PROGRESS and HIDE_PROGRESS to myHandler, which owns one lazily built
 * progress dialog shared by the reset and update flows. Page views and clicks are reported through
 * TCAgent.
 */
package pritero.business.tv.ui.activity.setting.setApp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.service.persistentdata.PersistentDataBlockManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.manage.PdfManage;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UpdateManager;
import pritero.business.base.widget.DialogChoice;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.DialogUpdataApp;

public class SettingAppActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private RelativeLayout rlay_setapp_ijk, rlay_setapp_screenscale, rlay_setapp_recovery, rlay_setapp_updata;
    private TextView tv_setapp_ijk,tv_setapp_updata;
    private DecimalFormat df;

    /**
     * These are the message codes for myHandler; SHOW_PROGRESS carries the dialog text in msg.obj.
     */
    private static final int SHOW_PROGRESS = 10006;
    private static final int HIDE_PROGRESS = 10007;
    /**
     * The first SHOW_PROGRESS creates this dialog and HIDE_PROGRESS sets it back to null, so each
     * show after a hide builds a new dialog.
     */
    private MyProgressDialog proDialog;

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_app);
        mContext = this;

        df = new DecimalFormat("00.00%");

        rlay_setapp_ijk = (RelativeLayout) findViewById(R.id.rlay_setapp_ijk);
        rlay_setapp_screenscale = (RelativeLayout) findViewById(R.id.rlay_setapp_screenscale);
        rlay_setapp_recovery = (RelativeLayout) findViewById(R.id.rlay_setapp_recovery);
        rlay_setapp_updata = (RelativeLayout) findViewById(R.id.rlay_setapp_updata);

        tv_setapp_ijk = (TextView) findViewById(R.id.tv_setapp_ijk);
        tv_setapp_updata = (TextView) findViewById(R.id.tv_setapp_updata);

        // The click listener is on the player text view while the key listener is on its row, so
        // clicks reach the toggle through the text and D-pad keys reach it through the row.
        tv_setapp_ijk.setOnClickListener(this);
        rlay_setapp_screenscale.setOnClickListener(this);
        rlay_setapp_recovery.setOnClickListener(this);
        rlay_setapp_updata.setOnClickListener(this);

        rlay_setapp_ijk.setOnKeyListener(this);
        rlay_setapp_screenscale.setOnKeyListener(this);
        rlay_setapp_recovery.setOnKeyListener(this);
        rlay_setapp_updata.setOnKeyListener(this);


        // This compares fixed literals, and "pritero" never contains "rk3288", so the scale and
        // recovery rows are always hidden.
        if (!"pritero".contains("rk3288")) {
            rlay_setapp_screenscale.setVisibility(View.GONE);
            rlay_setapp_recovery.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_setcommon_title)).setText("更多");
        // "pritero" never equals "whiteboard", so the else branch always runs and the back icon is
        // hidden instead of wired to finish.
        if ("pritero".equals("whiteboard")) {
            findViewById(R.id.llay_setcommon_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.iv_setcommon_back).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket the time spent on this screen
        // for TCAgent. The update check below runs on every resume, so the label is refreshed each
        // time the screen returns.
        TCAgent.onPageStart(this, "更多页");

        // True maps to 效率高 and false to 兼容强. changIjkPlayer later reads this text back to decide
        // which way to toggle, so the text must hold the enum name.
        boolean isIjkHard = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard);
        tv_setapp_ijk.setText((isIjkHard ? IjkPlayerMode.效率高 : IjkPlayerMode.兼容强).name());

        //检测更新
        UpdateManager.getInstance().getUpdateAppInfo(new UpdateManager.OnUpdateInfoListener() {
            @Override
            public void onSuccess(final UpdateManager.UpdateInfo updateInfo) {
                // The label change is posted with runOnUiThread, and a null updateInfo is taken to
                // mean there is no newer version.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (updateInfo != null) {
                            //有新版本可更新
                            tv_setapp_updata.setText("发现新版本");
                        } else {
                            //已是最新版本
                            tv_setapp_updata.setText("已是最新版本");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "更多页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setapp_ijk:
                changIjkPlayer();
                break;
            case R.id.rlay_setapp_screenscale:
                Intent intent = new Intent(this, SetScreenScaleActivity.class);
                startActivity(intent);
                break;
            case R.id.rlay_setapp_recovery:
                showRecoveryDialog();
                break;
            case R.id.rlay_setapp_updata:
                showUpdataDialog();
                break;
        }
    }

    /**
     * Only ACTION_DOWN is acted on, so a key release does nothing here. Right runs the row's
     * action, while left only toggles the player row. Returning false lets the view's own key
     * handling still run.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            switch (v.getId()) {
                case R.id.rlay_setapp_ijk:
                    changIjkPlayer();
                    break;
                case R.id.rlay_setapp_screenscale:
                    Intent intent = new Intent(this, SetScreenScaleActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rlay_setapp_recovery:
                    showRecoveryDialog();
                    break;
                case R.id.rlay_setapp_updata:
                    showUpdataDialog();
                    break;
            }
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            switch (v.getId()) {
                case R.id.rlay_setapp_ijk:
                    changIjkPlayer();
                    break;
            }
        }
        return false;
    }

    //切换播放器
    private void changIjkPlayer() {
        //统计
        TCAgent.onEvent(mContext, "点击切换视频播放器");

        // The direction comes from the displayed text, not the preference. If the text shows 效率高,
        // it switches to 兼容强 and stores false; otherwise it switches to 效率高 and stores true, which
        // keeps the text and the preference in step.
        if (tv_setapp_ijk.getText().toString().contains(IjkPlayerMode.效率高.name())) {
            tv_setapp_ijk.setText(IjkPlayerMode.兼容强.name());
            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, false);
        } else {
            tv_setapp_ijk.setText(IjkPlayerMode.效率高.name());
            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, true);
        }
    }

    //视频播放器提示模式
    public enum IjkPlayerMode {
        兼容强, 效率高
    }

    //系统恢复出厂设置
    private void showRecoveryDialog() {
        //统计
        TCAgent.onEvent(mContext, "点击恢复出厂设置");

        DialogChoice.Builder choeseDialog = new DialogChoice.Builder(mContext);
        // This is a one-element array so the anonymous click listener can set it and the dismiss
        // listener can read it. It makes a dismissal log the cancel event only when 确定 was not
        // pressed.
        final boolean[] recoveryConfirmed = {false};
        choeseDialog.setMessage("此操作会清除内部存储的所有数据,\n恢复到出厂状态,且不可恢复");
        choeseDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //统计
                        TCAgent.onEvent(mContext, "成功恢复出厂设置");
                        recoveryConfirmed[0] = true;

                        // Under the monkey test tool, confirming only logs the event and returns
                        // before any wipe or broadcast.
                        if (ActivityManager.isUserAMonkey()) {
                            return;
                        }
                        final PersistentDataBlockManager pdbManager = (PersistentDataBlockManager)
                                mContext.getSystemService(Context.PERSISTENT_DATA_BLOCK_SERVICE);
                        // The persistent data block is wiped first only when the service exists,
                        // OEM unlock is off and the device is provisioned. Otherwise the reset
                        // broadcast is sent straight away.
                        if (pdbManager != null && !pdbManager.getOemUnlockEnabled()
                                && Settings.Global.getInt(mContext.getContentResolver(),
                                Settings.Global.DEVICE_PROVISIONED, 0) != 0) {
                            myHandler.obtainMessage(SHOW_PROGRESS, "正在清除...").sendToTarget();
                            // The current orientation is saved and the screen is locked for the
                            // length of the wipe. onPostExecute hides the progress dialog,
                            // restores the saved orientation and then sends the reset broadcast.
                            final int oldOrientation = ((SettingAppActivity) mContext).getRequestedOrientation();
                            ((SettingAppActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // This runs on the AsyncTask background thread, and
                                    // onPostExecute runs on the UI thread after it returns.
                                    pdbManager.wipe();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    proDialog.dismiss();
                                    ((SettingAppActivity) mContext).setRequestedOrientation(oldOrientation);
                                    doMasterClear();
                                }
                            }.execute();
                        } else {
                            doMasterClear();
                        }
                    }
                });

        DialogChoice dialog=choeseDialog.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //统计
                if (!recoveryConfirmed[0]) {
                    TCAgent.onEvent(mContext, "取消恢复出厂设置");
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the system for a factory reset by broadcasting the master-clear action with the
     * foreground-receiver flag and a reason extra.
     */
    private void doMasterClear() {
        Intent resetIntent = new Intent("android.intent.action.MASTER_CLEAR");
        resetIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        resetIntent.putExtra("android.intent.extra.REASON", "MasterClearConfirm");
        mContext.sendBroadcast(resetIntent);
    }

    //应用程序升级
    private void showUpdataDialog() {
        //统计
        TCAgent.onEvent(mContext, "点击版本更新");

        //检测更新
        myHandler.obtainMessage(SHOW_PROGRESS, "获取更新中...").sendToTarget();
        // Progress is shown before the query and hidden on the UI thread when the answer arrives.
        // A non-null info opens DialogUpdataApp with its version name and update log; null logs an
        // event and shows a toast.
        UpdateManager.getInstance().getUpdateAppInfo(new UpdateManager.OnUpdateInfoListener() {
            @Override
            public void onSuccess(final UpdateManager.UpdateInfo updateInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                        if (updateInfo != null) {
                            //有新版本可更新
                            DialogUpdataApp dialogUpdataApp = new DialogUpdataApp.Builder().create(mContext);
                            dialogUpdataApp.upDate(updateInfo.versionName, updateInfo.updateLog);
                            dialogUpdataApp.show();
                        } else {
                            //统计
                            TCAgent.onEvent(mContext, "提示已是最新版本");
                            //已是最新版本
                            Toast.makeText(mContext, "已是最新版本!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * The handler uses the looper of the thread that constructs the activity, and all
     * progress-dialog work runs there.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (proDialog == null) {
                        MyProgressDialog.Builder builder = new MyProgressDialog.Builder();
                        proDialog = builder.CreateDialog(mContext);
                        proDialog.setCancelable(false);
                        proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                PdfManage.getInstance().canelAll();
                            }
                        });
                    }
                    String text = (String) msg.obj;
                    // Null or empty text leaves the dialog showing its previous text.
                    if (!Tool.isEmpty(text)) {
                        proDialog.tv_mydialog_text.setText(text);
                    }

                    if (!proDialog.isShowing()) {
                        proDialog.show();
                    }
                    // Drops any SHOW_PROGRESS still queued, so several quick posts end up as one
                    // show using the text of the message being handled.
                    myHandler.removeMessages(SHOW_PROGRESS);
                    break;
                case HIDE_PROGRESS:
                    if (proDialog != null) {
                        // Stops the dialog's animation before dismissing it. Clearing the
                        // reference makes the next SHOW_PROGRESS build a fresh dialog, and a
                        // HIDE_PROGRESS with no dialog does nothing.
                        proDialog.cleanAnim();
                        proDialog.dismiss();
                        proDialog = null;
                    }
                    break;
            }
            return false;
        }
    });

}
