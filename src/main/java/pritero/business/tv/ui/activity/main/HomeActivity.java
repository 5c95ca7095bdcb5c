/*
 * Home screen view driven by HomePresenter: it wires the menu tiles to onClick, and the presenter
 * pushes clock text, the QR code, bound-user details, banner messages, background video and update
 * prompts back through the IHomeView callbacks. Startup first asks for the storage permissions,
 * and only the no-argument grant callback lets presenter.initData run. onResume starts the clock,
 * the video and the QR refresh, and onPause stops the clock and the video, so these run only while
 * the screen is visible. Most menu entries open their screen only when UserManage holds a local
 * user.
 */
package pritero.business.tv.ui.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.DialogChoice;
import pritero.business.tv.R;
import pritero.business.tv.aidl.BrowserCallbackManager;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.ui.activity.ShareFileActivity;
import pritero.business.tv.ui.activity.companyClub.ClubHomeActivity;
import pritero.business.tv.ui.activity.companyEvent.ClubEventActivity;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceActivity;
import pritero.business.tv.ui.activity.contact.ContactActivity;
import pritero.business.tv.ui.activity.file.FileActivity;
import pritero.business.tv.ui.activity.setting.SettingActivity;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288SettingActivity;
import pritero.business.tv.ui.widget.DialogUpdataApp;
import pritero.business.tv.ui.widget.HomeBgView;
import pritero.business.tv.ui.widget.HomeDisplayView;

/**
 * 首页
 */

public class HomeActivity extends BaseActivity<HomePresenter,IHomeView> implements IHomeView, View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    public static String actionOpenRoom = "openRoom";
    public static String actionCall = "call";
    private TextView tv_home_time;              //时间
    private TextView tv_home_day;               //日期
    private TextView tv_home_companename;       //公司名
    private HomeBgView elive_home_bg;           //视频组件
    private RelativeLayout rlay_home_qrcode;    //二维码
    private RelativeLayout rlay_home_user;      //用户
    private HomeDisplayView display_home_clubmsg;//club message

    @Override
    protected HomePresenter initPresenter() {
        // The presenter gets this activity as its view, so each of its updates comes back through
        // the IHomeView methods below.
        return new HomePresenter(this);
    }

    @Override
    protected void initViews() {
        // Views are cached in fields here; showBindView, showClubMsg, playVideoBg and onPause use
        // these fields without null checks, so they rely on this lookup having run first.
        tv_home_time = (TextView) findViewById(R.id.tv_home_time);
        tv_home_day = (TextView) findViewById(R.id.tv_home_day);
        tv_home_companename = (TextView) findViewById(R.id.tv_home_companename);
        rlay_home_qrcode = (RelativeLayout) findViewById(R.id.rlay_home_qrcode);
        rlay_home_user = (RelativeLayout) findViewById(R.id.rlay_home_user);
        elive_home_bg = (HomeBgView) findViewById(R.id.elive_home_bg);
        display_home_clubmsg = (HomeDisplayView) findViewById(R.id.display_home_clubmsg);

        //按钮设置监听
        findViewById(R.id.home_menu_conference).setOnClickListener(this);
        findViewById(R.id.home_menu_contact).setOnClickListener(this);
        findViewById(R.id.home_menu_file).setOnClickListener(this);
        findViewById(R.id.home_menu_sharefile).setOnClickListener(this);
        findViewById(R.id.home_menu_company_service).setOnClickListener(this);
        findViewById(R.id.home_menu_club_message).setOnClickListener(this);
        findViewById(R.id.home_menu_more).setOnClickListener(this);
        findViewById(R.id.btn_home_exitbind).setOnClickListener(this); //unbind
        findViewById(R.id.rlay_homedisplay_show).setOnClickListener(this); //companyevent
        findViewById(R.id.home_menu_exit).setOnClickListener(this); //exit

        //设置公司名称
        showCompaneName();


        //埋点值监听
        //会议
        findViewById(R.id.home_menu_conference).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a key press is counted, so one press records one
                // analytics event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    TCAgent.onEvent(mContext, "选中会议时按左键");
                }
                // Returning false leaves the key unconsumed, so the normal D-pad focus movement
                // still happens after the event is recorded.
                return false;
            }
        });
        //banner
        findViewById(R.id.rlay_homedisplay_show).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same pattern as the conference tile: only key-down counts, and false is returned
                // so focus still moves.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    TCAgent.onEvent(mContext, "选中banner时按右键");
                }
                return false;
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both read and write storage are requested in one call; the outcome picks which listener
        // method runs.
        requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                // Data loading starts only from this callback, so nothing from the presenter
                // appears until the permissions are granted.
                presenter.initData();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
                exit();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                exit();
            }
        });
    }

    /**
     * Shows the reason as a toast, then ends the whole application through MyApplication rather
     * than only finishing this activity.
     */
    private void exit() {
        showMsgToast("获取必要的权限失败，退出应用");
        MyApplication.getInstance().exit();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logUtil.d_2(TAG,"onResume");
        TCAgent.onPageStart(this,"主页");
        TCAgent.onEvent(mContext,"进入主页");
        // Starts the clock updates that arrive through refreshTime and setDayTime; onPause passes
        // false to stop them, so the clock ticks only while visible.
        presenter.showTime(true);
        // The background video is started again on each resume because onPause stops playback.
        presenter.loadVideoAndPlay();
        presenter.refreshQrcode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logUtil.d_2(TAG,"onPause");
        TCAgent.onPageEnd(this,"主页");
        // The clock is stopped here, matching the true passed in onResume.
        presenter.showTime(false);
        //视频停止
        elive_home_bg.stopPlayback();
    }

    @Override
    public void refreshTime(String time) {
        tv_home_time.setText(time);
    }

    @Override
    public void setDayTime(String day) {
        tv_home_day.setText(day);
    }

    @Override
    public void showCompaneName() {
        // Both the local user and its company info must be present; if either is null the
        // placeholder text is shown instead of a name.
        if (UserManage.getInstance().getLocalUser() != null && UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
            tv_home_companename.setText(UserManage.getInstance().getLocalUser().getCompanyInfo().getName());
        }else {
            tv_home_companename.setText("未注册公司或未加入已注册公司");
        }
    }

    @Override
    public void errorBtnListener() {
    }

    @Override
    public void loadingCanelListener() {
    }

    @Override
    public void loadingQRcode(final String path) {
        // The update is posted to the UI thread, so this callback can be invoked from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView iv_home_qrcode = (ImageView) findViewById(R.id.iv_home_qrcode);
                // If the current layout has no QR view, the load is skipped instead of failing.
                if (iv_home_qrcode != null){
                    // With the disk and memory caches disabled, a new QR image written to the same
                    // path is reloaded rather than served from a cache.
                    Glide.with((Context) mContext).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(iv_home_qrcode);
                }
            }
        });
    }

    @Override
    public void showTvUserInfo(final String number, final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView iv_home_tvnumber = (TextView) findViewById(R.id.iv_home_tvnumber); //tvnumber
                if (iv_home_tvnumber != null){
                    // The number is shown after a fixed label; the name goes into its own view
                    // below without a label.
                    iv_home_tvnumber.setText("谈吧号 : " + number);
                }

                TextView iv_home_tvname = (TextView) findViewById(R.id.iv_home_tvname); //tvname
                if (iv_home_tvname != null){
                    iv_home_tvname.setText(name);
                }
            }
        });
    }

    @Override
    public void showBindView(boolean isbind) {
        // The two panels swap: a bound user shows the user panel and hides the QR code, and no
        // binding does the reverse.
        if (isbind) {
            rlay_home_user.setVisibility(View.VISIBLE);
            rlay_home_qrcode.setVisibility(View.GONE);
        }else {
            rlay_home_user.setVisibility(View.GONE);
            rlay_home_qrcode.setVisibility(View.VISIBLE);

            //头像
            ImageView imageView = (ImageView) findViewById(R.id.iv_home_head);
            // When the binding is dropped, the avatar is reset to the default image, so the
            // previous user's picture does not stay behind the QR panel.
            imageView.setImageResource(R.mipmap.head_default);
        }
    }

    @Override
    public void loadBindUserInfo(final String showName, final String imgUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tempView = (TextView) findViewById(R.id.tv_home_name); //name
                if (tempView != null){
                    tempView.setText(showName);
                }

                ImageView imageView = (ImageView) findViewById(R.id.iv_home_head); //head
                if (imageView != null){
                    // An empty URL goes straight to the default avatar without a network load.
                    if (Tool.isEmpty(imgUrl)){
                        imageView.setImageResource(R.mipmap.head_default);
                    }else {
                        // A 240P thumbnail of the URL is loaded and cropped to a circle, with the
                        // default avatar shown while loading and if the load fails.
                        Glide.with((Context) mContext)
                                .load(ImageHandler.getThumbnail240P(imgUrl))
                                .dontAnimate()
                                .placeholder(R.mipmap.head_default)
                                .error(R.mipmap.head_default)
                                .transform(new GlideCircleTransform(mContext, false))
                                .into(imageView);
                    }
                    logUtil.d_3(TAG,"头像的src = " + imgUrl);
                }
            }
        });
    }

    /**
     * Each call shows the message in the banner and counts one banner switch for analytics.
     */
    @Override
    public void showClubMsg(String showmsg, List<String> alldata) {
        display_home_clubmsg.setShowContent(showmsg, alldata);
        //切换次数
        TCAgent.onEvent(mContext, "banner切换次数");
    }

    @Override
    public void playVideoBg() {
        elive_home_bg.startPlay();
    }

    @Override
    public void showDialogUpdata(final String version, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built with this activity's context and filled with the version and
                // message before it is shown.
                DialogUpdataApp.Builder builder = new DialogUpdataApp.Builder();
                DialogUpdataApp dialog = builder.create(mContext);
                dialog.upDate(version,msg);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int restId = v.getId();
        // Each case matches a view id registered in initViews; an id with no case does nothing.
        switch (restId){
            case R.id.home_menu_conference: //会议
                // A missing local user is reported as a network problem and the conference screen
                // is not opened; the same check guards contacts, files, club messages, file
                // sharing and club events.
                if (UserManage.getInstance().getLocalUser() != null){
                    showActivity(ConferenceActivity.class);
                }else {
                    showErrorDialog("无法访问网络,请检查网络!",false);
                }
                break;
            case R.id.home_menu_contact: //通讯录
                if (UserManage.getInstance().getLocalUser() != null){
                    showActivity(ContactActivity.class);
                }else {
                    showErrorDialog("无法访问网络,请检查网络!",false);
                }
                break;
            case R.id.home_menu_file: //文件
                if (UserManage.getInstance().getLocalUser() != null){
                    showActivity(FileActivity.class);
                }else {
                    showErrorDialog("无法访问网络,请检查网络!",false);
                }
                break;
            case R.id.home_menu_company_service: //公司服务
                // This entry opens no screen; it only shows a coming-soon dialog.
                showErrorDialog("敬请期待!",false);
                break;
            case R.id.home_menu_club_message: //公会消息
                if (UserManage.getInstance().getLocalUser() != null){
                    TCAgent.onEvent(mContext, "点击banner查看详情");
                    showActivity(ClubHomeActivity.class);
                }else {
                    showErrorDialog("无法访问网络,请检查网络!",false);
                }
                break;
            case R.id.home_menu_sharefile: //文件共享
                if (UserManage.getInstance().getLocalUser() != null){
                    showActivity(ShareFileActivity.class);
                }else {
                    showErrorDialog("无法访问网络,请检查网络!",false);
                }
                break;
            case R.id.btn_home_exitbind: //exit bind
                // Unbinding is done locally: the bound user is cleared in UserManage and the view
                // switches back to the QR panel.
                TCAgent.onEvent(mContext, "解除连接");
                showMsgToast("用户退出成功,电视可换人使用");
                UserManage.getInstance().setBindUser(null);
                showBindView(false);
                break;
            case R.id.home_menu_more: //设置
                if ("pritero".contains("whiteboard")){
                    startActivity(new Intent(this, SettingActivity.class));
                }else {
                    startActivity(new Intent(this, Rk3288SettingActivity.class));
                }
                break;
            case R.id.home_menu_exit: //退出
                // The exit menu entry leads to the same confirmation dialog as the back key.
                showExitDialog();
                break;
            case R.id.rlay_homedisplay_show: //公会动态
                if (UserManage.getInstance().getLocalUser() != null){
                    showActivity(ClubEventActivity.class);
                }else {
                    showErrorDialog("无法访问网络,请检查网络!",false);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!"pritero".contains("rk3288")){
            showExitDialog();
        }
    }

    /**
     * Confirming leaving closes the browser callback link, then the IM AIDL link, then the
     * application; the stay button gets no listener.
     */
    private void showExitDialog(){
        DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
        builder.setTitle("即将退出谈吧");
        builder.setPositiveButton("残忍离开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BrowserCallbackManager.getInstance().exit();
                ImAidlManage.getInstance().exit();
                MyApplication.getInstance().exit();
            }
        });
        builder.setNegativeButton("留下看看", null);
        DialogChoice dialog = builder.create();
        dialog.show();
        dialog.setNegaBtnFocus(false);
    }
}
