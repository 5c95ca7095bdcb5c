/*
 * Builds a D-pad driven settings screen as a vertical stack of focusable menu entries, with one
 * shared detail area that is rewritten whenever an entry gains focus. onCreate registers myHandler
 * with HandlerManage and then adds entries in a fixed order through addMenuView. Each addView_
 * method attaches an enter action (open a dialog or activity, or start a task) and a focus
 * listener that records focusType and calls showDetail. dispatchKeyEvent reads focusType to scroll
 * the list in step with focus moves, and it also tracks a hidden key sequence that opens the
 * factory mode screen. Slow actions show and hide one progress dialog by posting SHOW_PROGRESS and
 * HIDE_PROGRESS to myHandler.
 */
package pritero.business.tv.ui.activity.setting_rk3288;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.manage.UpdateManager;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.tv.R;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.setting.FactoryModeActivity;
import pritero.business.tv.ui.activity.setting.InfoOurActivity;
import pritero.business.tv.ui.activity.setting.setApp.SetScreenScaleActivity;
import pritero.business.tv.ui.activity.setting_rk3288.device.DeviceActivity;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogCompany;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogModifyName;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogPlayer;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogRecovery;
import pritero.business.tv.ui.activity.setting_rk3288.network.Rk3288NetworkActivity;
import pritero.business.tv.ui.widget.DialogUpdataApp;

/**
 * RK3288版设备的设置页面
 */
public class Rk3288SettingActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Message codes handled by myHandler. HIDE_OUTTIME drives the one-second polling loop used
     * while the service reconnects.
     */
    private static final int SHOW_PROGRESS = 10000;
    private static final int HIDE_PROGRESS = 10001;
    private static final int HIDE_OUTTIME = 10002;

    private Context mContext;
    /**
     * Container for the menu entries. addMenuView places each entry by its top margin, so the
     * order in which children are added fixes their vertical positions.
     */
    private RelativeLayout flay_settingrk3288_menu;
    private ImageView iv_settingrk3288_detailimg;
    private TextView tv_settingrk3288_detailname, tv_settingrk3288_detailinfo;
    /**
     * Scrolled by hand in dispatchKeyEvent, one 120-unit step per focus move, to match the spacing
     * addMenuView uses.
     */
    private ScrollView scr_settingrk3288_menu;
    private LayoutInflater inflater;

    /**
     * Scroll thresholds in dispatchKeyEvent depend on these ordinals, so reordering the constants
     * changes which entries scroll the list.
     */
    private enum MenuType {
        name, company, network, device, reconnect, player, screen, update, recovery, infoour
    }

    /**
     * Entry that most recently gained focus, or null before any has. dispatchKeyEvent and message
     * 20045 read it.
     */
    private MenuType focusType;

    /**
     * Progress through the hidden key sequence, from 0 to 8. It returns to 0 when the sequence
     * completes or is broken.
     */
    private int keyCount;

    /**
     * Dialogs are built on first use and then reused by later presses of the same entry.
     */
    private DialogModifyName dialogModifyName;
    private DialogCompany dialogCompany;
    private DialogPlayer dialogPlayer;
    private DialogRecovery dialogRecovery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_rk3288);
        mContext = this;

        // Registered before any entry is built so other components can post to myHandler, for
        // example message 20045, while the screen is alive. It is removed again in onDestroy.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.RK3288SettingActivity, myHandler);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        flay_settingrk3288_menu = (RelativeLayout) findViewById(R.id.flay_settingrk3288_menu);
        iv_settingrk3288_detailimg = (ImageView) findViewById(R.id.iv_settingrk3288_detailimg);
        tv_settingrk3288_detailname = (TextView) findViewById(R.id.tv_settingrk3288_detailname);
        tv_settingrk3288_detailinfo = (TextView) findViewById(R.id.tv_settingrk3288_detailinfo);
        scr_settingrk3288_menu = (ScrollView) findViewById(R.id.scr_settingrk3288_menu);

        // Sends message 20075 to the handler registered under folatSystemService, if there is one.
        // onDestroy sends 20076 to the same handler.
        Handler h = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if (h != null)
            h.sendEmptyMessage(20075);

        // Each call appends one entry below the previous one, so this call order is also the
        // on-screen order.
        addView_name();
        addView_company();
        if ("pritero".equals("rk3288")) {
            addView_network();
            addView_device();
        }
        addView_reconnect();
        addView_player();
        if ("pritero".equals("rk3288")) {
            addView_screenscale();
        }
        addView_update();
        if ("pritero".equals("rk3288")) {
            addView_recovery();
        }
        addView_infoour();
    }

    /**
     * Runs before normal focus handling. focusType therefore still names the entry that was
     * focused before the key moves focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events count, so holding or releasing a key does not advance the sequence.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean flag = false;
            // The expected key repeats UP, LEFT, DOWN: UP is accepted when keyCount % 3 is 0, LEFT
            // when it is 1, and DOWN when it is 2. Any other key leaves flag false.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyCount % 3 == 0) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (keyCount % 3 == 2) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyCount % 3 == 1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
            }
            // Nine correct presses (UP LEFT DOWN three times) take keyCount from 0 to 9. The ninth
            // press opens FactoryModeActivity and resets the count.
            if (flag) {
                keyCount++;
                if (keyCount == 9) {
                    keyCount = 0;
                    Intent intent = new Intent(mContext, FactoryModeActivity.class);
                    startActivity(intent);
                }
            } else {
                // A wrong UP is kept as the first step of a new attempt. For example, UP at
                // keyCount 4 gives 4 % 3 = 1, which is not accepted, so keyCount becomes 1 instead
                // of 0.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                    keyCount = 1;
                else
                    keyCount = 0;

            }

            // Scrolling is independent of the key sequence above and happens on every matching
            // press.
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                if (focusType != null) {
                    // With ten constants the limit is 10 - 3 = 7, so UP scrolls only from ordinals
                    // 0 to 6; update, recovery and infoour do not scroll the list up.
                    if (focusType.ordinal() < MenuType.values().length - 3) {
                        scr_settingrk3288_menu.smoothScrollBy(0, -Tool.getDimenhight(mContext, 120));
                    }
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                if (focusType != null) {
                    // DOWN scrolls only when the focused entry's ordinal is above 1, so leaving
                    // name or company keeps the top of the list in view.
                    if (focusType.ordinal() > 1) {
                        scr_settingrk3288_menu.smoothScrollBy(0, Tool.getDimenhight(mContext, 120));
                    }
                }
            }
        }
        // The event always continues to the default dispatch, so focus still moves normally after
        // counting and scrolling.
        return super.dispatchKeyEvent(event);
    }


    /**
     * Undoes onCreate's registration so HandlerManage stops handing out this handler. It also
     * dismisses any open progress dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.RK3288SettingActivity);
        // cleanAnim runs before dismiss, matching the HIDE_PROGRESS branch. Clearing the field
        // makes the next SHOW_PROGRESS build a fresh dialog.
        if (proDialog != null) {
            proDialog.cleanAnim();
            proDialog.dismiss();
            proDialog = null;
        }

        Handler h = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if (h != null)
            h.sendEmptyMessage(20076);
    }

    /**
     * Inflates one entry showing the given label, wraps it in a Rk3288LayoutFocusView and appends
     * it to the menu container. The wrapper is returned so the caller can attach its enter and
     * focus listeners.
     */
    private Rk3288LayoutFocusView addMenuView(String name) {
        View view = inflater.inflate(R.layout.rk3288_setting_item, null);
        TextView tv_settingrk3288item_name = (TextView) view.findViewById(R.id.tv_settingrk3288item_name);
        tv_settingrk3288item_name.setText(name);

        Rk3288LayoutFocusView rk3288LayoutFocusView = new Rk3288LayoutFocusView(mContext);
        rk3288LayoutFocusView.addShowView(view);

        int width = Tool.getDimenWidth(mContext, 610);
        int height = Tool.getDimenhight(mContext, 205);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Entries are 205 units tall but spaced 120 units apart, so neighbours overlap. For
        // example, the third entry added (childCount 2) gets a top margin of 2 * 120 = 240 units.
        int margintop = Tool.getDimenhight(mContext, 120) * flay_settingrk3288_menu.getChildCount();
        layoutParams.topMargin = margintop;

        // Inserting at childCount appends at the end, keeping child indexes in the same order as
        // the margins computed above.
        flay_settingrk3288_menu.addView(rk3288LayoutFocusView, flay_settingrk3288_menu.getChildCount(), layoutParams);

        return rk3288LayoutFocusView;
    }

    /**
     * Fills the shared detail area with an image, a title line and an info line. Every focus
     * handler and message 20045 call it.
     */
    private void showDetail(int resId, String name, String info) {
        iv_settingrk3288_detailimg.setImageResource(resId);
        tv_settingrk3288_detailname.setText(name);
        tv_settingrk3288_detailinfo.setText(info);
    }

    /**
     * The enter action opens the rename dialog. Focus shows the current login name, or "not logged
     * in" text when no local user exists.
     */
    private void addView_name() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("设备名称");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                if (dialogModifyName == null) {
                    DialogModifyName.Builder builder = new DialogModifyName.Builder();
                    dialogModifyName = builder.create(mContext);
                }
                // The dismiss listener is set again on every press, replacing the previous one.
                // When the dialog closes it reshows the name entry's details, so a changed name
                // appears at once.
                dialogModifyName.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        focusType = MenuType.name;

                        String name = "未登录!";
                        // The fallback text stays in place when there is no local user. The name
                        // is then read from getLoginResult().
                        if (UserManage.getInstance().getLocalUser() != null) {
                            name = UserManage.getInstance().getLocalUser().getLoginResult().getName();
                        }
                        showDetail(R.mipmap.settingrk3288_detail_name, name, "编辑设备名称，便于记忆");
                    }
                });
                dialogModifyName.show();
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.name;

                    String name = "未登录!";
                    if (UserManage.getInstance().getLocalUser() != null) {
                        name = UserManage.getInstance().getLocalUser().getLoginResult().getName();
                    }
                    showDetail(R.mipmap.settingrk3288_detail_name, name, "编辑设备名称，便于记忆");
                }
            }
        });
    }

    /**
     * The enter action opens the company dialog. The focus text is the joined company's name.
     */
    private void addView_company() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("我的公司");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                if (dialogCompany == null) {
                    DialogCompany.Builder builder = new DialogCompany.Builder();
                    dialogCompany = builder.create(mContext);
                }
                dialogCompany.show();
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.company;

                    String name = "未加入公司!";
                    // Both the user and its company info are checked, so the "not in a company"
                    // fallback covers a logged-out device as well as a user without a company.
                    if (UserManage.getInstance().getLocalUser() != null && UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                        name = UserManage.getInstance().getLocalUser().getCompanyInfo().getName();
                    }
                    showDetail(R.mipmap.settingrk3288_detail_company, name, "加入公司，可同步文件和会议室");
                }
            }
        });
    }

    /**
     * The enter action restarts the IM service binding and then polls its connection state once
     * per second through HIDE_OUTTIME.
     */
    private void addView_reconnect() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("重连服务");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                // exit runs first so the rebind starts from a disconnected state. isConnect can
                // then only turn true once the new binding succeeds.
                ImAidlManage.getInstance().exit();
                ImAidlManage.getInstance().attemptToBindService();

                myHandler.obtainMessage(SHOW_PROGRESS, "重连服务中,请稍后...").sendToTarget();

                // Resetting the counter and removing pending HIDE_OUTTIME and HIDE_PROGRESS
                // messages means a second press starts one new polling loop. Without this, a loop
                // left over from an earlier press could close the dialog early.
                outtime = 0;
                myHandler.removeMessages(HIDE_OUTTIME);
                myHandler.removeMessages(HIDE_PROGRESS);
                // The first check runs after one second. Later checks are scheduled by the
                // HIDE_OUTTIME branch of myHandler.
                myHandler.sendEmptyMessageDelayed(HIDE_OUTTIME, 1000);

            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.reconnect;
                    showDetail(R.mipmap.settingrk3288_detail_reconnect, "点击可重连启动服务", "修复部分异常");
                }
            }
        });
    }

    /**
     * The enter action opens the player choice dialog. Focus shows fixed text.
     */
    private void addView_player() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("视频播放器");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                if (dialogPlayer == null) {
                    DialogPlayer.Builder builder = new DialogPlayer.Builder();
                    dialogPlayer = builder.create(mContext);
                }
                dialogPlayer.show();
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.player;
                    showDetail(R.mipmap.settingrk3288_detail_player, "兼容性优先", "可选择合适的播放器使用");
                }
            }
        });
    }

    /**
     * Pressing the entry runs an update check behind the progress dialog. Focusing it runs a
     * separate check that only updates the detail text.
     */
    private void addView_update() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("版本更新");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                myHandler.obtainMessage(SHOW_PROGRESS, "获取更新中...").sendToTarget();

                // Only the success callback is handled. The result decides between the update
                // dialog and a "latest version" toast.
                UpdateManager.getInstance().getUpdateAppInfo(new UpdateManager.OnUpdateInfoListener() {
                    @Override
                    public void onSuccess(final UpdateManager.UpdateInfo updateInfo) {
                        // The views are touched inside runOnUiThread, whatever thread the listener
                        // is called on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myHandler.sendEmptyMessage(HIDE_PROGRESS);
                                // A null updateInfo means no newer version. That path logs an
                                // event through TCAgent and shows a toast instead of the dialog.
                                if (updateInfo != null) {
                                    DialogUpdataApp.Builder bd = new DialogUpdataApp.Builder();
                                    DialogUpdataApp dialogUpdataApp = bd.create(mContext);
                                    dialogUpdataApp.upDate(updateInfo.versionName, updateInfo.updateLog);
                                    dialogUpdataApp.show();
                                } else {

                                    TCAgent.onEvent(mContext, "提示已是最新版本");
                                    Toast.makeText(mContext, "已是最新版本!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });


            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.update;

                    // A new request is made on every focus. The title always shows the installed
                    // version name, and the info line says whether a newer one was found.
                    UpdateManager.getInstance().getUpdateAppInfo(new UpdateManager.OnUpdateInfoListener() {
                        @Override
                        public void onSuccess(final UpdateManager.UpdateInfo updateInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String name = "当前版本 V" +
                                            Tool.getVersionName(MyApplication.getAppContext());
                                    if (updateInfo != null) {
                                        showDetail(R.mipmap.settingrk3288_detail_update, name, "发现可更新版本");
                                    } else {
                                        showDetail(R.mipmap.settingrk3288_detail_update, name, "当前已是最新版本");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens InfoOurActivity only while a local user exists. Otherwise a network warning toast is
     * shown.
     */
    private void addView_infoour() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("关于我们");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                if (UserManage.getInstance().getLocalUser() != null) {
                    startActivity(new Intent(mContext, InfoOurActivity.class));
                } else {
                    Toast.makeText(MyApplication.getAppContext(), "无法访问网络,请检查网络!", Toast.LENGTH_LONG).show();
                }
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.infoour;
                    showDetail(R.mipmap.settingrk3288_detail_infoour, "关于我们", "可查看关于我们的信息");
                }
            }
        });
    }

    /**
     * RK3288版
     */
    private void addView_network() {
        // Opens the network settings screen. Focus shows the current connection type as the info
        // line.
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("网络设置");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                startActivity(new Intent(mContext, Rk3288NetworkActivity.class));
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.network;
                    String name = "网络未连接!";
                    // Only Wi-Fi and Ethernet types get their own text. Any other value returned
                    // by Tool.getConnectNetType keeps the "not connected" text.
                    int type = Tool.getConnectNetType(mContext);
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        name = "无线网络已连接";
                    } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                        name = "有线网络已连接";
                    }
                    showDetail(R.mipmap.settingrk3288_detail_network, "点击可选择网络", name);
                }
            }
        });
    }

    /**
     * Opens DeviceActivity. The detail info line is left empty.
     */
    private void addView_device() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("设备检测");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                startActivity(new Intent(mContext, DeviceActivity.class));
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.device;
                    showDetail(R.mipmap.settingrk3288_detail_device, "点击可进行设备检测", "");
                }
            }
        });
    }

    /**
     * Opens SetScreenScaleActivity. The detail info line is left empty.
     */
    private void addView_screenscale() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("屏幕缩放");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                startActivity(new Intent(mContext, SetScreenScaleActivity.class));
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.screen;
                    showDetail(R.mipmap.settingrk3288_detail_screenscale, "点击进行屏幕缩放", "");
                }
            }
        });
    }

    /**
     * Opens the recovery dialog, created on first use. The detail info line is left empty.
     */
    private void addView_recovery() {
        Rk3288LayoutFocusView rk3288LayoutFocusView = addMenuView("恢复出厂设置");
        rk3288LayoutFocusView.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isFocused) {
                if (dialogRecovery == null) {
                    DialogRecovery.Builder builder = new DialogRecovery.Builder();
                    dialogRecovery = builder.create(mContext);
                }
                dialogRecovery.show();
            }
        });
        rk3288LayoutFocusView.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFocused) {
                if (isFocused) {
                    focusType = MenuType.recovery;
                    showDetail(R.mipmap.settingrk3288_detail_recovery, "点击恢复出厂设置", "");
                }
            }
        });
    }

    /**
     * Number of failed connection checks in the current reconnect loop. It is static, so it is
     * shared by every instance of this activity.
     */
    private static int outtime;
    /**
     * Built on the first SHOW_PROGRESS and set back to null on each HIDE_PROGRESS, so at most one
     * progress dialog exists at a time.
     */
    private MyProgressDialog proDialog;


    /**
     * Created with the no-Looper Handler constructor while the activity is being constructed, so
     * it uses that thread's Looper. Messages from other classes arrive through the HandlerManage
     * registration made in onCreate.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 20045 refreshes the company details, but only while the company entry
                // holds focus. Otherwise the detail area already belongs to another entry.
                case 20045:
                    if(focusType == MenuType.company){
                        String name = "未加入公司!";
                        if (UserManage.getInstance().getLocalUser() != null && UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                            name = UserManage.getInstance().getLocalUser().getCompanyInfo().getName();
                        }
                        showDetail(R.mipmap.settingrk3288_detail_company, name, "加入公司，可同步文件和会议室");
                    }
                    break;
                // One reconnect poll. Success ends the loop; a failure reschedules the poll until
                // outtime reaches 10. Tracing from outtime 0, checks run at about 1 to 11 seconds,
                // and the eleventh failed check reports "reconnect failed".
                case HIDE_OUTTIME:
                    if (ImAidlManage.getInstance().isConnect()) {
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                        Toast.makeText(mContext, "重连成功!", Toast.LENGTH_LONG).show();
                    } else {
                        if (outtime < 10) {
                            outtime += 1;
                            myHandler.sendEmptyMessageDelayed(HIDE_OUTTIME, 1000);
                        } else {
                            outtime = 0;
                            myHandler.sendEmptyMessage(HIDE_PROGRESS);
                            Toast.makeText(mContext, "重连失败!", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // The dialog is non-cancelable, so the user cannot close it with BACK. It is
                // closed only by a HIDE_PROGRESS message or in onDestroy.
                case SHOW_PROGRESS:
                    if (proDialog == null) {
                        MyProgressDialog.Builder mb = new MyProgressDialog.Builder();
                        proDialog = mb.CreateDialog(mContext);
                        proDialog.setCancelable(false);
                    }
                    // msg.obj must be a String or null. Empty text keeps the previous label, and
                    // show runs only if the dialog is not already visible.
                    String obj = (String) msg.obj;
                    if (!Tool.isEmpty(obj))
                        proDialog.tv_mydialog_text.setText(obj);
                    if (!proDialog.isShowing())
                        proDialog.show();
                    break;
                // Safe to receive when no dialog exists. Both the reconnect loop and the update
                // check send it.
                case HIDE_PROGRESS:
                    if (proDialog != null) {
                        proDialog.cleanAnim();
                        proDialog.dismiss();
                        proDialog = null;
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
}
