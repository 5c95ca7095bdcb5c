/*
 * Runs a TV-oriented group video meeting screen. AvcallPresenter holds the room and member state
 * and calls back through the AvcallView methods here to lay out per-user video tiles, refresh
 * status bars, dialogs and toasts, and draw the whiteboard. Each participant's tile is a UserState
 * view placed into a slot container of one inflated layout (waiting, large-plus-small, or a
 * 6/9/12/16 grid), and the slot it occupies is tracked in parentLayoutId. Remote-control keys and
 * touch swipes become page turns, menu and mini-video toggles, or whiteboard strokes that are
 * drawn locally and sent through the presenter. A single main-thread Handler, uiHandler, runs the
 * delayed UI work: call timer ticks, dialogs, toast fades and menu hiding.
 */
package pritero.business.avcall.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tendcloud.tenddata.TCAgent;

import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import pritero.business.avcall.agora.AgoraManage;
import pritero.business.avcall.control.DialogMemberControl;
import pritero.business.avcall.control.DialogMemberManager;
import pritero.business.avcall.control.DialogMemberManagerItem;
import pritero.business.avcall.manager.AvcallPref;
import pritero.business.avcall.openGL.CameraGlSurfaceView;
import pritero.business.avcall.widget.DialogTvFile;
import pritero.business.avcall.widget.WhiteboardMenuView;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.entities.ShowFileItem;
import pritero.business.base.httpApi.request.Draw;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.httpApi.response.MeetingWhitePaints;
import pritero.business.base.httpApi.response.MeetingWhiteboards;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.base.widget.DialogChoice;
import pritero.business.base.widget.PopupAVCallInviteFriend;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.avcall.UserState;

/**
 * Serves as the AvcallView the presenter drives and as the single click listener for every menu
 * button registered in initViews, so all clicks are routed through one switch on the view id.
 */
public class AVCallGroupActivity extends BaseActivity<AvcallPresenter,AvcallView> implements AvcallView, View.OnClickListener {

    /**
     * Message codes handled by uiHandler. Only their distinctness matters: handleMessage switches
     * on them, and removeMessages cancels pending work by code, as showAvcallTime does for the
     * timer and showMenuBar does for the delayed hide.
     */
    private static final int SHOW_VIDEO_TIME = 11000;
    private static final int JOIN_CHANGE_FAILD=11001;
    private static final int HIDE_MENU_BAR=11004;//延迟隐藏菜单栏
    private static final int SHOW_TV_FILE=11005;//显示选择文件框

    private static final int SHOW_MEMBER_MANAGER=11007;//显示人员管理对话框
    private static final int SHOW_MEMBER_ITEM=11008;//显示人员管理对话框

    private static final int SHOW_MEMBER_CONTROL=11009;//显示人员管理对话框内部的权限控制对话框
    private static final int INVISIABLE_MEMBER_TOAST=11010;//隐藏成员状态提示消息
    private static final int AUDIO_CLOSE_SPEAK_WINDOW=11011;//关闭观众发言弹框
    private static final int SHOW_HASMIC=11012;//是否有Mic
    private static final int SHOW_HASCARMERA=11013;//是否有摄像头

    /**
     * Built from the runtime class name, so a subclass would log under its own name rather than
     * this one.
     */
    private String TAG = getClass().getSimpleName();

    //================ view =====================
    private RelativeLayout rl_parentView;//顶层布局
    private RelativeLayout rlay_avcall_video;//视频

    private RelativeLayout rlay_avcall_menu;//菜单栏
    private ImageView iv_avcall_menu_memmber;// 人员管理
    private ImageView iv_avcall_menu_mic;    //麦克风
    private ImageView iv_avcall_menu_camera; //摄像头
    private ImageView iv_avcall_menu_file;   //分享文件
    private TextView tv_avcall_title;        //会议名称
    private TextView tv_avcall_onLineCount;        //在线人数
    private TextView tv_avcall_onLineContent;        //在线内容
    private LinearLayout ll_showMemberState;//成员状态
    private ImageView iv_avcall_menu_add;    //添加成员
    private RelativeLayout rl_netState;
    private TextView tv_avNetState;
    private ImageView img_single;
    private ImageView img_adu_applySpeak;//观众发言按钮

    private ObjectAnimator animMenuIn;   //动画 菜单进入
    private ObjectAnimator animMenuExit; //动画 菜单退出
    /**
     * Shared by both touch modes. In whiteboard mode startX/startY hold the last recorded stroke
     * point; otherwise they hold the ACTION_DOWN position that swipe offsets are measured from on
     * ACTION_UP.
     */
    private float startX;
    private float startY;
    private float offSetX;
    private float offSetY;
    private Date roomDate;

    private LinearLayout.LayoutParams params;
    private RelativeLayout rl_menuRoot ;
    private View  viewCameraLine,viewMicLine;//摄像头麦克风下面的线

    private DialogTvFile dialogTvFile;//选择文件对话框
    private DialogMemberManager dialogMemberManager;//成员管理对话框
    private DialogMemberManagerItem dialogMmagerItem;//成员管理对话框
    private DialogMemberControl dialogMemberControl;
    private Toast toast;
    private PopupAVCallInviteFriend popupAVCallInviteFriend;

    private LayoutInflater inflater;
    private LinearLayout ll_avcall_applySpeakState;
    private ImageView img_avApplySpeakState;
    private TextView tv_avApplySpeakPeople;

    private LinearLayout ll_audienceSpeakRootView;

    //发言弹框显示
    private TextView tv_StatePopAudSpeak;
    private TextView tv_btnPopAudSpeak;
    private ImageView img_popAudSpeak;

    /**
     * Pixel size of the shared page image as fitted by loadImg. Both are zero until an image has
     * loaded; while zero, initPaints creates no canvas and getTouchWhitePos returns the point
     * (0,0).
     */
    private int whiteWidth, whiteHeight;
    private WhiteboardMenuView wmv_avcall_paint;//白板菜单

    /**
     * Exactly one of these is used for the local preview: localRendView when
     * presenter.isAVCallCamera() is true, and the engine-supplied localSurfaceView otherwise. Each
     * is created once in getLocalView and reused on later calls.
     */
    private CameraGlSurfaceView localRendView;
    private SurfaceView localSurfaceView;

    @Override
    protected AvcallPresenter initPresenter() {
        return new AvcallPresenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_avcall_group;
    }

    @Override
    protected void initViews() {
        rl_parentView = (RelativeLayout) findViewById(R.id.rl_parentView);
        rlay_avcall_video = (RelativeLayout) findViewById(R.id.rlay_avcall_video);
        rlay_avcall_menu = (RelativeLayout) findViewById(R.id.rlay_avcall_menu);
        tv_avcall_title = (TextView) findViewById(R.id.tv_avcall_title);
        tv_time = (TextView) findViewById(R.id.tv_avcall_time);
        iv_avcall_menu_memmber = (ImageView) findViewById(R.id.iv_avcall_menu_memmber);
        iv_avcall_menu_mic = (ImageView) findViewById(R.id.iv_avcall_menu_mic);
        iv_avcall_menu_camera = (ImageView) findViewById(R.id.iv_avcall_menu_camera);
        iv_avcall_menu_file = (ImageView) findViewById(R.id.iv_avcall_menu_file);
        tv_avcall_onLineCount = (TextView) findViewById(R.id.tv_avcall_onLineCount);
        tv_avcall_onLineContent = (TextView) findViewById(R.id.tv_avcall_onLineContent);
        ll_showMemberState = (LinearLayout) findViewById(R.id.ll_showMemberState);
        iv_avcall_menu_add = (ImageView) findViewById(R.id.iv_avcall_menu_add);
        tv_avNetState = (TextView) findViewById(R.id.tv_avNetState);
        img_single = (ImageView) findViewById(R.id.img_single);
        img_adu_applySpeak= (ImageView) findViewById(R.id.img_adu_applySpeak);
        //menu根布局，为了便于整体移动
        rl_menuRoot= (RelativeLayout) findViewById(R.id.rl_menuRoot);
        viewCameraLine=findViewById(R.id.viewCameraLine);
        viewMicLine=findViewById(R.id.viewMicLine);
        rl_netState= (RelativeLayout) findViewById(R.id.rl_netState);

        ll_avcall_applySpeakState= (LinearLayout) findViewById(R.id.ll_avcall_applySpeakState);
        img_avApplySpeakState= (ImageView) findViewById(R.id.img_avApplySpeakState);
        tv_avApplySpeakPeople= (TextView) findViewById(R.id.tv_avApplySpeakPeople);

        tv_StatePopAudSpeak= (TextView) findViewById(R.id.tv_StatePopAudSpeak);
        tv_btnPopAudSpeak= (TextView) findViewById(R.id.tv_btnPopAudSpeak);
        img_popAudSpeak= (ImageView) findViewById(R.id.img_popAudSpeak);

        ll_audienceSpeakRootView= (LinearLayout) findViewById(R.id.ll_audienceSpeakRootView);

        wmv_avcall_paint= (WhiteboardMenuView) findViewById(R.id.wmv_avcall_paint);

        tv_btnPopAudSpeak.setOnClickListener(this);
        iv_avcall_menu_memmber.setOnClickListener(this);
        img_adu_applySpeak.setOnClickListener(this);

        iv_avcall_menu_mic.setOnClickListener(this);
        iv_avcall_menu_camera.setOnClickListener(this);
        iv_avcall_menu_file.setOnClickListener(this);
        iv_avcall_menu_add.setOnClickListener(this);

        // Both buttons start selected, meaning on. onClick toggles each one by passing the negated
        // isSelected state, and controlMic/controlCamera write the new state back, so the selected
        // flag is the source of truth for the next toggle.
        iv_avcall_menu_camera.setSelected(true);
        iv_avcall_menu_mic.setSelected(true);

        // Closes the invite popup as soon as D-pad focus leaves the add button, so navigating away
        // never leaves the popup floating over the video.
        iv_avcall_menu_add.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (popupAVCallInviteFriend != null && popupAVCallInviteFriend.isShowing()) {
                        popupAVCallInviteFriend.dismiss();
                    }
                }
            }
        });

        //Paint Listener
        wmv_avcall_paint.setClickPaintListener(new WhiteboardMenuView.OnClickPaintListener() {
            @Override
            public void onOpen(boolean isOpen) {
                // paintOpen switches dispatchTouchEvent from swipe handling to stroke capture.
                // Opening the whiteboard also slides away a visible mini video through
                // showMinVideo, which also tells the presenter to mute that stream.
                paintOpen = isOpen;
                if(isOpen){
                    View videoMin = rlay_avcall_video.findViewById(R.id.rlay_video_min);
                    if(videoMin!=null && videoMin.getVisibility()==View.VISIBLE)
                        showMinVideo(videoMin,false);
                }
            }

            @Override
            public void onClick(String type, String color) {
                // These set the tool for the next stroke. drawLocalPaint passes currentColor
                // straight to Color.parseColor, and a type of exactly "pencil" selects the pen
                // paint; any other type selects the eraser.
                currentType = type;
                currentColor = color;
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Records an analytics event and shows a loading dialog, which stays up until the
        // presenter responds; its cancel action ends the call through loadingCanelListener.
        TCAgent.onEvent(MyApplication.getAppContext(), "打开视频通话");
        showLoading("获取通话信息。。。", true);
        roomDate=new Date();

        //============= 方法实现 ============
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Media setup starts only after both camera and audio permissions are granted. The mic
        // flag is set to true and SHOW_HASMIC is posted so the mic icon is refreshed on the
        // handler, then presenter.initData loads the room from the launching intent. Camera
        // availability is reported later by the GL view's callback in getLocalView.
        requestRunTimePermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}
                , new PermissionListener() {
            @Override
            public void onGranted() {
                //权限获取
                presenter.isHasMic = true;
                uiHandler.obtainMessage(SHOW_HASMIC, presenter.isHasMic).sendToTarget();
                presenter.initData(getIntent());
            }

            @Override
            public void onDenied(List<String> deniedList) {
                //权限拒绝
                if(!deniedList.isEmpty()){
                    // Any denied permission shows an error dialog. If the denied list is empty
                    // nothing happens here, and the loading dialog from init stays up.
                    showErrorDialog("获取音视频权限失败!",true);
                }
            }

            @Override
            public void onGranted(List<String> grantedList) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are sent as a pair under the same page name, so a rename must be
        // made in both places.
        TCAgent.onPageStart(this, "视频会议界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "视频会议界面");
    }

    private String currentType;
    private String currentColor;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Whiteboard mode: touches become a stroke. ACTION_DOWN is not consumed and still reaches
        // the views below; MOVE is always consumed, and UP is consumed only when a stroke is
        // actually sent.
        if(paintOpen){//白板模式
            logUtil.d_2(TAG,"触摸监控:"+ev.getAction());
            // Each ACTION_DOWN starts a fresh stroke object. The canvas is created lazily from the
            // shared-content user (uid 0) here, but this only succeeds once loadImg has set a
            // non-zero page size.
            if(ev.getAction()==MotionEvent.ACTION_DOWN){
                startX =ev.getX();
                startY =ev.getY();
                mTouchSlop =ViewConfiguration.get(mContext).getScaledTouchSlop();
                whitePaints=new MeetingWhitePaints();
                if(whiteCanvas==null) {
                    initPaints(presenter.getUserState(0));
                }
            }else if(ev.getAction()==MotionEvent.ACTION_MOVE ) {
                // On the first MOVE of a stroke, the point list is seeded with the DOWN position
                // and the current color. Later MOVE events keep appending to the same list.
                List<MeetingWhitePaints.PointsBean> points = whitePaints.getPoints();
                if (points == null) {
                    points = new ArrayList<>();
                    whitePaints.setPoints(points);
                    whitePaints.setColor(currentColor);
                    points.add(getTouchWhitePos(startX, startY));
                }

                // A point is recorded only after the finger moves more than the system touch slop
                // on either axis from the last recorded point. For example, with a slop of 16, a
                // last point at x=100 and a new x of 110 on the same y, the event is ignored; at
                // x=120 the point is recorded and becomes the new reference. Each recorded point
                // redraws the tail of the stroke.
                if(Math.abs(ev.getX() - startX) > mTouchSlop || Math.abs(ev.getY() - startY) > mTouchSlop) {
                    startX = ev.getX();
                    startY = ev.getY();
                    points.add(getTouchWhitePos(startX, startY));

                    drawLocalPaint(whitePaints);
                }

                return true;
            }else if(ev.getAction()==MotionEvent.ACTION_UP) {
                // A tap or a tiny move leaves one point or none, so nothing is sent and the UP
                // falls through to super, where it can still act as a click. Otherwise the lift
                // point is appended and drawn before the stroke is sent.
                if(whitePaints.getPoints()!=null
                        && whitePaints.getPoints().size()>1) {
                    whitePaints.getPoints().add(getTouchWhitePos(ev.getX(), ev.getY()));
                    drawLocalPaint(whitePaints);

                    //发送绘制结束消息
                    Draw draw=new Draw();
                    draw.setData(MyApplication.getInstance().getmGson().toJson(whitePaints));
                    draw.setId(UUID.randomUUID().toString());
                    draw.setType(currentType);
                    draw.setParentId(presenter.getRoomStatus().getShare().getAttachId());
                    draw.setPage(presenter.getRoomStatus().getShare().getPage());

                    presenter.updataWhiteboard(draw);
                    return true;
                }
            }
        }else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The swipe counts as vertical when |dx| < |dy|, so equal offsets count as horizontal.
            // The threshold is 25 px either way. For example, dx=10 and dy=-60 is an upward
            // vertical swipe, which turns to the next page when the large layout is showing.
            offSetX = ev.getX() - startX;
            offSetY = ev.getY() - startY;
            if (Math.abs(offSetX) < Math.abs(offSetY)) {
                //上下滑动 PPT换页
                if (offSetY < -25) {
                    //往上 下一页
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null)
                        presenter.onFilePageNext(1);
                    // A swipe past the threshold is consumed even when no large layout exists. In
                    // that case the UP never reaches child views and the swipe does nothing.
                    return true;
                } else if(offSetY > 25)
                {
                    //往下 上一页
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null)
                        presenter.onFilePageNext(-1);
                    return true;
                }
            }else{
                // Horizontal swipes are split by where they started. In the left part, a swipe
                // left (dx < -25) hides a visible menu and a swipe right shows a hidden one. In
                // the right part, a swipe left reveals the mini video and a swipe right hides it,
                // both only when the large layout is inflated.
                if (startX < Tool.getDimenWidth(mContext,960)) {//左半部分
                    //菜单显示隐藏
                    if (offSetX < -25) {

                        if(rlay_avcall_menu.getVisibility()==View.VISIBLE)
                            showMenuBar(false);

                        return true;
                    } else if(offSetX > 25)
                    {
                        if(rlay_avcall_menu.getVisibility()==View.INVISIBLE)
                            showMenuBar(true);

                        return true;
                    }
                } else {//右半部分
                    //通过左右滑动 隐藏显示小视频
                    if (offSetX < -25) {

                        if(rlay_avcall_video.findViewById(R.id.rlay_videolarge_main)!=null) {

                            View videoMin = rlay_avcall_video.findViewById(R.id.rlay_video_min);
                            if(videoMin != null && videoMin.getVisibility()!=View.VISIBLE)
                                showMinVideo(videoMin,true);
                        }

                        return true;
                    } else if(offSetX > 25)
                    {

                        if(rlay_avcall_video.findViewById(R.id.rlay_videolarge_main)!=null) {

                            View videoMin = rlay_avcall_video.findViewById(R.id.rlay_video_min);
                            if(videoMin != null && videoMin.getVisibility()==View.VISIBLE)
                                showMinVideo(videoMin,false);
                        }

                        return true;
                    }
                }
            }
        }

        // Taps and short drags below the 25 px threshold, and all other actions, go through normal
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are acted on only for ACTION_DOWN. Every key event is still passed to super, so
        // focus navigation runs as well. Page turns require the menu to be hidden, which leaves
        // UP/DOWN free to move focus through the menu buttons while it is shown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // D-pad up requests the previous page (-1) and down the next page (+1). This is
                // the reverse of the touch mapping, where an upward swipe requests the next page.
                case KeyEvent.KEYCODE_DPAD_UP:

                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null
                            && rlay_avcall_menu.getVisibility()!=View.VISIBLE)
                        presenter.onFilePageNext(-1);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:

                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null
                            && rlay_avcall_menu.getVisibility()!=View.VISIBLE)
                        presenter.onFilePageNext(1);
                    break;
                // D-pad right toggles the mini video, but only with the menu hidden and the large
                // layout present; a missing mini-video slot is ignored.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (rlay_avcall_menu.getVisibility()!=View.VISIBLE
                            && rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null){

                        View videoMin = rlay_avcall_video.findViewById(R.id.rlay_video_min);
                        if(videoMin != null){
                            if(videoMin.getVisibility()==View.VISIBLE)
                                showMinVideo(videoMin,false);
                            else
                                showMinVideo(videoMin,true);
                        }

                    }
                    break;
                // The menu key toggles the menu bar. showMenuBar may still refuse to show it while
                // the audience speaking popup is open.
                case KeyEvent.KEYCODE_MENU:
                    if (rlay_avcall_menu.getVisibility() == View.VISIBLE)
                        showMenuBar(false);
                    else {
                        showMenuBar(true);

                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opening member management goes through uiHandler, which builds or refreshes the
            // dialog from the current room status.
            case R.id.iv_avcall_menu_memmber://成员管理
                TCAgent.onEvent(mContext, "会议中成员管理");
                uiHandler.sendEmptyMessage(SHOW_MEMBER_MANAGER);
                break;
            case R.id.img_adu_applySpeak://申请发言
                // Audience speaking works only when the room's audienceSpeak is "enable". The
                // visibility of the speaking popup serves as the toggle state: visible means a
                // request is active, so it is cancelled; hidden means a new request is sent. The
                // result comes back in refreshApplySpeak.
                if("enable".equals(presenter.getRoomStatus().getAudienceSpeak())){
                    if(ll_audienceSpeakRootView.getVisibility()==View.VISIBLE){
                        ll_audienceSpeakRootView.setVisibility(View.GONE);
                        //取消申请发言
                        presenter.cancelSpeak(presenter.getRoomStatus().getNo());
                    }else {
                        ll_audienceSpeakRootView.setVisibility(View.VISIBLE);
                        //申请发言
                        presenter.applySpeak(presenter.getRoomStatus().getNo());
                    }
                }else{
                    ll_audienceSpeakRootView.setVisibility(View.GONE);
                    showTopToast("主持人未开启\n观众发言功能");
                }
                break;
            case R.id.tv_btnPopAudSpeak://申请发言弹框操作
                // The action is chosen by the button's current label, which refreshApplySpeak
                // sets. The contains checks must match the texts set there, or neither branch
                // fires.
                String btnTxt=tv_btnPopAudSpeak.getText().toString().trim();
                if(btnTxt.contains("结束")){
                    presenter.cancelSpeak(presenter.getRoomStatus().getNo());
                }else if(btnTxt.contains("我知道了")){
                    uiHandler.sendEmptyMessage(AUDIO_CLOSE_SPEAK_WINDOW);
                }
                break;
            case R.id.iv_avcall_menu_mic://麦克风
                // Passing the negation of the selected state toggles. controlMic ignores a request
                // to turn on when the device has no mic, so the icon stays off.
                controlMic(!iv_avcall_menu_mic.isSelected());
                break;
            case R.id.iv_avcall_menu_camera://摄像头
                controlCamera(!iv_avcall_menu_camera.isSelected());
                break;
            case R.id.iv_avcall_menu_file://分享文件
                TCAgent.onEvent(mContext, "会议中点击分享文件");
                // Sharing is allowed when no one holds the room-wide focus (-1) or when the local
                // user holds it; otherwise an error is shown instead of the file picker.
                int focusUid = presenter.getFocusUid();
                if (focusUid == -1 ||
                        focusUid == presenter.localUserState.uid)
                    uiHandler.sendEmptyMessage(SHOW_TV_FILE);
                else
                    showErrorDialog("全员看他中，不能分享文件",false);
                break;
            case R.id.iv_avcall_menu_add://添加成员
                TCAgent.onEvent(mContext, "会议中邀请微信好友");
                // The invite popup is built once, from the room status at the first click, and
                // reused; later clicks toggle it between shown and dismissed.
                if(popupAVCallInviteFriend==null){
                    popupAVCallInviteFriend=new PopupAVCallInviteFriend(mContext);
                    popupAVCallInviteFriend.init(presenter.getRoomStatus());
                }
                if(popupAVCallInviteFriend.isShowing()){
                    popupAVCallInviteFriend.dismiss();
                }else {
                    popupAVCallInviteFriend.showAtLocation(rl_parentView, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    /**
     * 退出按钮 显示菜单,退出前台
     */
    @Override
    public void onBackPressed() {

        // The back key unwinds in order: open invite popup, visible menu, grid layout, local file
        // share (confirm stopping the share), and finally the exit dialog. Each press handles only
        // the first case that applies.
        if(popupAVCallInviteFriend!=null
                && popupAVCallInviteFriend.isShowing()){
            popupAVCallInviteFriend.dismiss();
            return;
        }

        //隐藏菜单
        if (rlay_avcall_menu.getVisibility() == View.VISIBLE) {
            showMenuBar(false);
        } else {
            // A non-null grid id list means a split layout is inflated, so back returns to the
            // large layout through the presenter instead of leaving.
            if (getSplitLayoutList() != null) {//退出分屏界面
                presenter.showSplitView(false);
            } else {
                if (presenter.isUserIdShare(presenter.localUserState.uid)) {//本地共享状态
                    showCloseShareDialog();
                }else{
                    showExitDialog();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logUtil.d_3(TAG, "onDestroy");
        hideLoading();
        // Drops every pending message and posted runnable, including timer ticks, toast fades and
        // the delayed finish from finishAvcall, so none of them touch views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        if (localRendView != null)
            localRendView.releaseCamera();
        MyApplication.getInstance().exit();
    }

    @Override
    public void refreshUserViews(UserState userState, boolean isFile) {

        // The video container is visible only when the user's video flag is on. INVISIBLE keeps
        // its space so the tile layout does not shift.
        if (userState != null)
            if (userState.view != null) {
                //配置信息
                if (userState.uid != 0) {
                    userState.view.findViewById(R.id.rlay_avcall_item_file).setVisibility(View.GONE);//文件区域

                    //设置是否可见
                    if (userState.video)
                        userState.view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.VISIBLE);
                    else
                        userState.view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.INVISIBLE);

                } else {
                    //文件分享视图
                    userState.view.findViewById(R.id.iv_avcall_local_audio_quality).setVisibility(View.INVISIBLE);
                    userState.view.findViewById(R.id.img_avLocalNetInfo).setVisibility(View.INVISIBLE);

                    userState.view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.GONE);
                    userState.view.findViewById(R.id.iv_avcall_item_audio_quality).setVisibility(View.INVISIBLE);
                    userState.view.findViewById(R.id.img_avOtherNetInfo).setVisibility(View.INVISIBLE);
                    userState.view.findViewById(R.id.rlay_avcall_item_file).setVisibility(View.VISIBLE);
                }

                //设置分享状态
                if (isFile)
                    userState.view.findViewById(R.id.tv_avcall_item_filestatus).setVisibility(View.VISIBLE);
                else
                    userState.view.findViewById(R.id.tv_avcall_item_filestatus).setVisibility(View.GONE);
            }
    }

    @Override
    public void setLargeMode(UserState userState, boolean large) {
        logUtil.d_2(TAG,"设置显示模式:"+userState.uid+" --> "+large);
        // For SurfaceView tiles, small tiles are put on top and above media so they render over
        // the large video, and the large tile is pushed back. The info overlay is then raised
        // above the surface.
        if(userState.surface!=null) {
            userState.surface.setZOrderOnTop(!large);
            userState.surface.setZOrderMediaOverlay(!large);
            userState.view.findViewById(R.id.rlay_avcall_item_info).bringToFront();
        }
        // The clickable flag doubles as the mode marker: clickable means small. The guard makes
        // repeated calls with the same mode no-ops; for example, calling setLargeMode(user, true)
        // twice changes the view only once.
        if (large && userState.view.isClickable()) {
            userState.view.setFocusable(false);
            userState.view.setClickable(false);
            userState.view.findViewById(R.id.ll_avItemInfo).setVisibility(View.GONE);
            userState.view.findViewById(R.id.ll_local_itemView).setVisibility(View.VISIBLE);

            // For remote users the mode is also sent to AgoraManage. For senders whose device is
            // "ios" or "android" and that use a texture view (surface is null), large mode narrows
            // the video container to a centred 618-unit width at full height, and small mode
            // restores full size. This requires a member status entry for that uid.
            if(userState.uid!=0) {
                AgoraManage.getInstance().setRemotedLargeMode(userState.uid, large);

                String device = presenter.getOneMemberStatus(String.valueOf(userState.uid)).getDevice();
                if ("ios".equals(device) || "android".equals(device)) {

                    if (userState.surface == null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (Tool.getDimenWidth(mContext, 618)), RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        View viewById = userState.view.findViewById(R.id.flay_avcall_item_video);
                        viewById.setLayoutParams(layoutParams);
                    }
                }
            }
        } else if (!large && !userState.view.isClickable()) {
            userState.view.setFocusable(true);
            userState.view.setClickable(true);
            userState.view.findViewById(R.id.ll_avItemInfo).setVisibility(View.VISIBLE);
            userState.view.findViewById(R.id.ll_local_itemView).setVisibility(View.GONE);

            if(userState.uid!=0) {
                AgoraManage.getInstance().setRemotedLargeMode(userState.uid, large);

                String device = presenter.getOneMemberStatus(String.valueOf(userState.uid)).getDevice();
                if ("ios".equals(device) || "android".equals(device)) {
                    if (userState.surface == null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        View viewById = userState.view.findViewById(R.id.flay_avcall_item_video);
                        viewById.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    @Override
    public void changeAllVideoLayout(VideoViewState videoViewState, List<UserState> userStateList) {

        logUtil.d_2(TAG, "changeAllVideoLayout:::" + videoViewState.isVideoSpilt + "-" + videoViewState.showMaxUid + "-" + videoViewState.showMinUid+"-"+userStateList.size());
        //白板分享
        if("pritero".equals("whiteboard")) {
            if (!videoViewState.isVideoSpilt && videoViewState.showMaxUid == 0)
                wmv_avcall_paint.setVisibility(View.VISIBLE);
            else
                wmv_avcall_paint.setVisibility(View.GONE);
        }
        // No participants: the placeholder layout replaces everything. Views are not detached
        // through removeUserLayoutId in this branch.
        if (userStateList.size() == 0) {
            //无会议
            rlay_avcall_video.removeAllViews();
            inflater.inflate(R.layout.avcall_video_null, rlay_avcall_video, true);

        } else if (userStateList.size() == 1 && userStateList.get(0).uid == presenter.localUserState.uid) {
            //本地待机
            if (rlay_avcall_video.findViewById(R.id.llay_videowaite_main) == null) {
                for (UserState user : userStateList)
                    removeUserLayoutId(user);
                //移除视图
                rlay_avcall_video.removeAllViews();
                //填充待机布局
                inflater.inflate(R.layout.avcall_video_waite, rlay_avcall_video, true);
                showWaiteInfo(rlay_avcall_video);
            }
            // Placing the local tile into the waiting slot is a no-op when it is already there,
            // because setVideoParentLayout skips a matching, attached slot.
            setVideoParentLayout(layout1IdList[0], presenter.localUserState);

        } else if (videoViewState.isVideoSpilt) {
            //分屏
            //获取屏幕布局
            int[] splitLayoutList = getSplitLayoutList();
            //创建布局
            splitLayoutList = getNewSplitLayout(splitLayoutList, userStateList);
            //栓布局
            for (UserState user : userStateList) {
                // The shared-content tile (uid 0) is never placed in a grid, and users already
                // holding a slot keep it, so existing tiles do not move when someone else joins.
                if (user.uid == 0 || user.parentLayoutId != 0) continue;

                setVideoParentLayout(getEmptyLayoutId(user.uid, splitLayoutList, userStateList), user);
                setLargeMode(user, false);
            }

            boolean onMic = false;
            //配置本地视频显示
            if (splitLayoutList.length == 6) {
                //检查本地用户是否在显示布局中
                onMic = userStateList.contains(presenter.localUserState);
                if (!onMic) {
                    presenter.localUserState.parentLayoutId = -1;
                    setVideoParentLayout(splitLayoutList[0], presenter.localUserState);
                    setLargeMode(presenter.localUserState, false);
                }
            }

            // With the menu hidden, focus starts on the first listed tile, so the D-pad begins
            // inside the grid.
            if(rlay_avcall_menu.getVisibility()!=View.VISIBLE)
                userStateList.get(0).view.requestFocus();

            // A warning bar appears when the split-control preference is off and the room has
            // either a focused member or an active share.
            if (!AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallSplitControl) &&
                    (!Tool.isEmpty(presenter.getRoomStatus().getFocus())
                    || !Tool.isEmpty(presenter.getRoomStatus().getShare().getFrom())))
                showTopWarn(true,null);

        } else {
            //大分屏
            if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) == null) {
                for (UserState user : userStateList)
                    removeUserLayoutId(user);

                rlay_avcall_video.removeAllViews();
                //填充大屏布局
                View viewById = inflater.inflate(R.layout.avcall_video_large, null);
                rlay_avcall_video.addView(viewById);
                viewById.findViewById(R.id.rlay_videolarge_split).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.showSplitView(true);
                    }
                });
            }

            // The presenter names the large-slot and small-slot users by uid. A uid with no
            // UserState leaves that slot as it was.
            UserState maxUser = presenter.getUserState(videoViewState.showMaxUid);
            if (maxUser != null) {
                setVideoParentLayout(layout2IdList[0], maxUser);
                setLargeMode(maxUser, true);
            }

            UserState minUser = presenter.getUserState(videoViewState.showMinUid);
            if (minUser != null) {
                setVideoParentLayout(layout2IdList[1], minUser);
                setLargeMode(minUser, false);
            }

            View viewById = rlay_avcall_video.findViewById(R.id.rlay_videolarge_split);
            // The split button is hidden while the large slot shows shared content (uid 0) and
            // shown otherwise. The lookup relies on the large layout inflated above.
            if (maxUser != null && maxUser.uid == 0) {
                viewById.setVisibility(View.GONE);
            } else if (viewById.getVisibility() != View.VISIBLE)
                viewById.setVisibility(View.VISIBLE);


            //默认获取焦点
           if(rlay_avcall_menu.getVisibility()!=View.VISIBLE) {
               if (minUser != null && minUser.view != null)
                   minUser.view.requestFocus();
               else if (viewById.getVisibility() == View.VISIBLE)
                   viewById.requestFocus();
           }

           showTopWarn(false,null);
        }
    }

    @Override
    public void refreAudienceSpeakers(MeetingRoomStatus status) {

        // Membership is tested on comma-wrapped strings so partial ids do not match. For example,
        // speakers "12,34" become ",12,34,", and local uid 3 looks for ",3,", which is absent,
        // while uid 34 matches.
        if("enable".equals(status.getAudienceSpeak()) && !Tool.isEmpty(status.getAudienceSpeakers())){
            if((","+status.getAudienceSpeakers()+",").contains(","+presenter.localUserState.uid+",")) {
                ll_audienceSpeakRootView.setVisibility(View.VISIBLE);
            }else {
                ll_audienceSpeakRootView.setVisibility(View.GONE);
                //停止动画
                stopSpeakAnmi();
            }

            // The title bar shows at most the first two speakers. For "12,34" the first setText is
            // skipped because split2 is still empty; split2 then gets the name for 34, and the
            // text becomes "name12,name34". A single id shows just that name, and a third id is
            // never displayed.
            ll_avcall_applySpeakState.setVisibility(View.VISIBLE);
            String audioceSpeakers=status.getAudienceSpeakers();
            String[] split1=new String[]{""};
            String[] split2=new String[]{""};

            tv_avApplySpeakPeople.setText("");

            if(audioceSpeakers.contains(",")){
                String[] split = audioceSpeakers.split(",");
                split1[0] =presenter.getOneMemberStatus(split[0]).getName();
                if(!"".equals(split2[0]))
                    tv_avApplySpeakPeople.setText(split1[0]+","+split2[0]);

                split2[0] =presenter.getOneMemberStatus(split[1]).getName();
                if(!"".equals(split1[0]))
                    tv_avApplySpeakPeople.setText(split1[0]+","+split2[0]);
            }else{
                tv_avApplySpeakPeople.setText(presenter.getOneMemberStatus(audioceSpeakers).getName());
            }
        }else {
            //标题栏发言状态隐藏
            ll_avcall_applySpeakState.setVisibility(View.GONE);
            ll_audienceSpeakRootView.setVisibility(View.GONE);
            stopSpeakAnmi();
        }
    }

    @Override
    public void showAvcallTime(int currentTime) {
        //刷新通话时间
        uiHandler.removeMessages(SHOW_VIDEO_TIME);
        uiHandler.obtainMessage(SHOW_VIDEO_TIME, currentTime).sendToTarget();
        Message uiMsg=new Message();
        uiMsg.what=SHOW_VIDEO_TIME;
        uiMsg.obj=currentTime+1;
        uiHandler.sendMessageDelayed(uiMsg, 1000);
    }

    @Override
    public void refreshDialogPwd(String roomNo, String pwd) {
        // The password is pushed only into a manager dialog that is currently showing; a closed
        // dialog picks up the room state through updata when reopened.
        if(dialogMemberManager!=null && dialogMemberManager.isShowing())
            dialogMemberManager.refreshPwd(roomNo, pwd);
    }

    @Override
    public void refreshRoomStatus(MeetingRoomStatus status) {
        //刷新界面信息
        if(status.getMemberstatus()!=null) {
            String uid = String.valueOf(presenter.localUserState.uid);
            tv_avcall_title.setText(status.getName()+":"+status.getNo());
            tv_avcall_onLineCount.setText(status.getMemberstatus().getList().size()+"");

            if(!uid.equals(status.getHost())){
                for(MeetingRoomStatus.Memberstatus.Status memberStatus :status.getMemberstatus().getList()) {
                    if (memberStatus.getUid().equals(uid)) {
                        if("broadcaster".equals(memberStatus.getStatus()))
                            tv_avcall_onLineContent.setText("人在线（我是主讲）");
                        else if("audience".equals(memberStatus.getStatus()))
                            tv_avcall_onLineContent.setText("人在线（我是观众）");
                    }
                }

            }else//自己是主持人
                tv_avcall_onLineContent.setText("人在线（我是主持）");

        }
    }

    @Override
    public void refreshMemberDialog(MeetingRoomStatus status) {
        //刷新成员管理界面状态
        if(dialogMemberManager!=null && dialogMemberManager.isShowing()){
            dialogMemberManager.updata(status);
        }

        if(dialogMmagerItem!=null && dialogMmagerItem.isShowing()) {
            for (MeetingRoomStatus.Memberstatus.Status s : status.getMemberstatus().getList()) {
                if (s.getUid().equals(dialogMmagerItem.status.getUid())) {
                    dialogMmagerItem.updata(s, presenter.getUserState(Integer.valueOf(s.getUid())), presenter.getRoomStatus().getHost(), presenter.localUserState.uid);
                    break;
                }
            }
        }
    }

    @Override
    public void refreshDialogMembers(List<MeetingRoomStatus.Memberstatus.Status> memberList) {
        if(dialogMemberManager!=null && dialogMemberManager.isShowing())
            dialogMemberManager.refeshMembers(memberList);

        if(dialogMmagerItem!=null && dialogMmagerItem.isShowing()) {
            for (MeetingRoomStatus.Memberstatus.Status s : memberList) {
                if (s.getUid().equals(dialogMmagerItem.status.getUid())) {
                    dialogMmagerItem.updata(s, presenter.getUserState(Integer.valueOf(s.getUid())), presenter.getRoomStatus().getHost(), presenter.localUserState.uid);
                    break;
                }
            }
        }
    }

    @Override
    public void refreshDialogFocusWho(MeetingRoomStatus status) {
        // Both dialogs are refreshed only while showing; the manager gets the member status for
        // the current focus uid.
        if(dialogMemberControl!=null && dialogMemberControl.isShowing())
            dialogMemberControl.updata(status, DialogMemberControl.DialogType.ShowSetFocus.name(), presenter.localUserState.uid);

        if(dialogMemberManager!=null && dialogMemberManager.isShowing()){
            dialogMemberManager.refreshFocusName(presenter.getOneMemberStatus(status.getFocus()));
        }
    }

    @Override
    public void refreshDialogHost(MeetingRoomStatus.Memberstatus.Status hostStatus,String localUid) {
        // The item dialog is re-rendered with the new host uid so that its host-only controls
        // follow the change of host.
        if(dialogMemberManager!=null && dialogMemberManager.isShowing())
            dialogMemberManager.refreshHostView(hostStatus,localUid);

        if(dialogMmagerItem!=null && dialogMmagerItem.isShowing())
            dialogMmagerItem.updata(dialogMmagerItem.status,presenter.getUserState(Integer.valueOf(dialogMmagerItem.status.getUid())),hostStatus.getUid(),presenter.localUserState.uid);
    }

    @Override
    public void changeRole(String role,UserState userState) {
        //权限改变 配置菜单项
        if (role.equals("audience")) {
            iv_avcall_menu_mic.setVisibility(View.GONE);
            viewMicLine.setVisibility(View.GONE);

            iv_avcall_menu_camera.setVisibility(View.GONE);
            viewCameraLine.setVisibility(View.GONE);

            iv_avcall_menu_file.setVisibility(View.GONE);
            rl_netState.setVisibility(View.GONE);
            img_adu_applySpeak.setVisibility(View.VISIBLE);
            // The D-pad down target of the member button is moved to whichever button below it is
            // visible, so focus never lands on a hidden view.
            iv_avcall_menu_memmber.setNextFocusDownId(R.id.img_adu_applySpeak);

            //关闭麦克风 摄像头
            controlCamera(false);
            controlMic(false);

        } else if (role.equals("broadcaster")) {
            iv_avcall_menu_mic.setVisibility(View.VISIBLE);
            viewMicLine.setVisibility(View.VISIBLE);

            iv_avcall_menu_camera.setVisibility(View.VISIBLE);
            viewCameraLine.setVisibility(View.VISIBLE);

            iv_avcall_menu_file.setVisibility(View.VISIBLE);
            rl_netState.setVisibility(View.VISIBLE);
            img_adu_applySpeak.setVisibility(View.GONE);
            iv_avcall_menu_memmber.setNextFocusDownId(R.id.iv_avcall_menu_mic);

            //开启摄像头 麦克风
            controlCamera(true);
            controlMic(true);
        }
    }

    @Override
    public void controlMic(boolean isActive) {
        // Turning off always passes the guard; turning on needs presenter.isHasMic. Analytics, the
        // selected icon, the engine mute flag and the local audio flag are updated together.
        if(presenter.isHasMic || !isActive) {//有Mic或想关闭Mic
            if(isActive)
                TCAgent.onEvent(mContext, "会议中开启麦克风");
            else
                TCAgent.onEvent(mContext, "会议中关闭麦克风");

            iv_avcall_menu_mic.setSelected(isActive);
            // The engine takes a mute flag, so it is the inverse of isActive: isActive true means
            // mute false.
            AgoraManage.getInstance().muteAudioStream(presenter.localUserState.uid, !isActive);

            presenter.localUserState.audio = isActive;

            // The volume icon is set through runOnUiThread: -1 shows the muted icon and 0 the
            // lowest level, following the mapping in refreshAudioGualityViews.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isActive)
                        refreshAudioGualityViews(presenter.localUserState,0);
                    else
                        refreshAudioGualityViews(presenter.localUserState,-1);
                }
            });
        }
    }

    @Override
    public void controlCamera(boolean isActive) {
        // Mirrors controlMic: turning off always applies, turning on needs presenter.isHasCamera.
        // refreshUserViews then shows or hides the local video container.
        if(presenter.isHasCamera || !isActive) {//有摄像头 或者想关闭摄像头
            iv_avcall_menu_camera.setSelected(isActive);
            AgoraManage.getInstance().muteVideoStream(presenter.localUserState.uid, !isActive);
            presenter.localUserState.video = isActive;
            refreshUserViews(presenter.localUserState, false);

            if (isActive) {
                TCAgent.onEvent(mContext, "会议中开启摄像头");

                // The preview is routed to the GL camera view when it exists (camera mode), and to
                // the engine's own preview otherwise.
                if (localRendView != null)
                    localRendView.startPreview();
                else
                    AgoraManage.getInstance().controlPreview(true);
            } else {
                TCAgent.onEvent(mContext, "会议中关闭摄像头");

                if (localRendView != null)
                    localRendView.stopPreview();
                else
                    AgoraManage.getInstance().controlPreview(false);
            }
        }
    }

    @Override
    public void finishAvcall(boolean isBlock) {

        // The non-blocking exit shows progress, leaves the channel and tells the presenter to end
        // the meeting, then finishes the activity 3000 ms later whether or not those steps
        // completed. onDestroy clears the handler, so a destroyed activity never runs the delayed
        // finish.
        if (!isBlock) {//非阻塞式退出
            showLoading("正在退出会议", false);
            AgoraManage.getInstance().leaveChannel();
            presenter.endMeeting();

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //阻塞式退出
                    finishAvcall(true);
                }
            }, 3000);
        } else {
            finish();
        }
    }

    @Override
    public void loadImg(UserState paintUserState, String imgUrl) {
        // Called with the URL of the page to show; the loading dialog is dismissed first even when
        // no image is loaded.
        hideLoading();

        if(paintUserState!=null){
            if(paintUserState.view!=null){
                // The size and canvas are reset so strokes meant for the old page are never drawn
                // onto a bitmap of the old size. The next initPaints call or touch rebuilds the
                // canvas once the new size is known, and the stroke overlay is cleared right away.
                whiteHeight = 0;
                whiteWidth = 0;
                whiteCanvas = null;

                View flay_avcall_item_paint = paintUserState.view.findViewById(R.id.iv_avcall_item_paint);
                ((ImageView)flay_avcall_item_paint).setImageBitmap(null);

                View flay_avcall_item_file = paintUserState.view.findViewById(R.id.iv_avcall_item_file);
                logUtil.d_3(TAG, " 加载 url;"+imgUrl);
                if(!Tool.isEmpty(imgUrl))
                    if (flay_avcall_item_file != null) {
                        // The page image skips both the disk and memory caches, so a reshared URL
                        // is always fetched again. The same loading image is shown as placeholder
                        // and on error.
                        Glide.with(mContext)
                                .load(imgUrl)
                                .asBitmap()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.mipmap.slideloading)
                                .error(R.mipmap.slideloading)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        ImageView imageView1 = (ImageView) flay_avcall_item_file;
                                        imageView1.setImageBitmap(resource);

                                        // Fits the image into the 1912x1072 box while keeping its
                                        // aspect ratio. For example, a 1024x768 image (ratio
                                        // 1.333) in a box of ratio 1.784 is limited by height:
                                        // 1429x1072. A 2000x800 image (ratio 2.5) is limited by
                                        // width: 1912x764.
                                        float aFloat = resource.getWidth() *1.0f/ (resource.getHeight() *1.0f);
                                        int dimenWidth = Tool.getDimenWidth(mContext, 1912);
                                        int dimenhight = Tool.getDimenhight(mContext, 1072);
                                        if((dimenWidth*1.0f/dimenhight*1.0f)>aFloat){
                                            whiteWidth=(int)(dimenhight*aFloat);
                                            whiteHeight=dimenhight;
                                        }else{
                                            whiteWidth=dimenWidth;
                                            whiteHeight=(int)(dimenWidth/aFloat);
                                        }

                                        // Whiteboard sync is requested only after the drawing size
                                        // is known, so strokes can be scaled to the fitted page.
                                        if(presenter!=null)
                                            presenter.syncWhiteboard();
                                    }
                                });

                    }
            }
        }
    }

    //触摸 dispatch 坐标
    private int mTouchSlop;
    /**
     * True while the whiteboard menu is open; set by WhiteboardMenuView's open callback.
     */
    private boolean paintOpen;
    private MeetingWhitePaints whitePaints;

    /**
     * The canvas draws into the bitmap shown by the shared tile's paint ImageView. It is null
     * until initPaints runs and is reset by loadImg; while null, no strokes are drawn, local or
     * remote.
     */
    private Canvas whiteCanvas;
    @Override
    public void initPaints(UserState paintUserState) {

        // Does nothing until the shared tile exists and loadImg has set a non-zero size. The
        // bitmap matches the fitted page size, so normalized stroke points map onto it directly.
        if(paintUserState!=null && whiteWidth!=0 && whiteHeight!=0){
            Bitmap whiteBitmap= Bitmap.createBitmap(whiteWidth, whiteHeight, Bitmap.Config.ARGB_4444);
            ImageView paintPix=(ImageView)paintUserState.view.findViewById(R.id.iv_avcall_item_paint);
            paintPix.setImageBitmap(whiteBitmap);
            // lastMts is reset so the next drawPaints call redraws every stroke onto the fresh
            // bitmap instead of skipping old ones.
            lastMts=0L;

            whiteCanvas = new Canvas(whiteBitmap);
            // The bitmap is cleared to transparent so the page image beneath shows through.
            // ARGB_4444 keeps an alpha channel at half the memory of ARGB_8888.
            whiteCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Update time of the last entry drawn by drawPaints; entries with an update time at or below
     * it are skipped on later calls.
     */
    private Long lastMts=0L;
    /**
     * Member-state toast items in the order they were added. It is kept in step with
     * ll_showMemberState's children so the oldest one can be removed.
     */
    private List<View> toastViews=new ArrayList<>();

    @Override
    public void drawPaints(List<MeetingWhiteboards.ListBean> list) {
        // Remote strokes are drawn only once a canvas exists; calls before that are dropped and
        // lastMts stays unchanged.
        if(whiteCanvas!=null){
            for(MeetingWhiteboards.ListBean curPaint:list){
                if(curPaint.getUpdateTime()>lastMts){

                    MeetingWhitePaints wp = MyApplication.getInstance().getmGson().fromJson(curPaint.getData(), MeetingWhitePaints.class);
                    // The stroke width comes from the page diagonal, but the cached Paint keeps
                    // the width of its first use. For example, for 1429x1072 the diagonal is about
                    // 1786, giving a pen width of about 8.9 and an eraser width of about 44.7.
                    Paint whitePaint = getWhitePaint(Math.sqrt(whiteWidth *whiteWidth+ whiteHeight *whiteHeight), curPaint.getType().equals("pencil"));

                    // Colors are accepted with or without a leading '#'; "ff0000" becomes
                    // "#ff0000" before parsing. An empty color keeps whatever color the cached
                    // Paint last had.
                    if(!Tool.isEmpty(wp.getColor())) {
                        if(wp.getColor().startsWith("#"))
                            whitePaint.setColor(Color.parseColor(wp.getColor()));
                        else
                            whitePaint.setColor(Color.parseColor("#"+wp.getColor()));
                    }
                    Path path = new Path();
                    // Normalized points are scaled to bitmap pixels. For example, (0.5, 0.25) on
                    // 1429x1072 becomes (714.5, 268). Each segment is a quadratic curve ending at
                    // the current point, with its control point at the midpoint of the previous
                    // and current points.
                    for (int i = 0; i < wp.getPoints().size(); i++) {
                        if (i == 0) {
                            path.moveTo(wp.getPoints().get(i).getX() * whiteWidth, wp.getPoints().get(i).getY() *whiteHeight);
                        } else {
                            float x1 = (wp.getPoints().get(i - 1).getX() *whiteWidth + wp.getPoints().get(i).getX() * whiteWidth) / 2;
                            float y1 = (wp.getPoints().get(i - 1).getY() *whiteHeight + wp.getPoints().get(i).getY() *whiteHeight) / 2;
                            path.quadTo(x1, y1, wp.getPoints().get(i).getX() * whiteWidth, wp.getPoints().get(i).getY() * whiteHeight);
                        }
                    }
                    whiteCanvas.drawPath(path, whitePaint);
                }
            }
            // lastMts becomes the update time of the list's final entry, not the largest time in
            // the list. An empty list leaves it unchanged.
            if(!list.isEmpty())
                lastMts=list.get(list.size()-1).getUpdateTime();

            // The bitmap was modified in place, so the ImageView showing it has to be invalidated
            // to repaint.
            UserState paintState = presenter.getUserState(0);
            if(paintState!=null)
                paintState.view.findViewById(R.id.iv_avcall_item_paint).invalidate();
        }
    }

    @Override
    public void showTopWarn(boolean visible, String content) {
        // The visible argument does not always hide the bar: with visible false and non-empty
        // content, only the text is changed and the bar keeps its current visibility. Only empty
        // or null content hides it.
        if(visible) {
            findViewById(R.id.rlay_avcall_topwarn).setVisibility(View.VISIBLE);
            if(content!=null)
                ((TextView)findViewById(R.id.tv_avcall_toptext)).setText(content);
        }else {
            if(!Tool.isEmpty(content))
                ((TextView)findViewById(R.id.tv_avcall_toptext)).setText(content);
            else
                findViewById(R.id.rlay_avcall_topwarn).setVisibility(View.GONE);
        }
    }

    @Override
    public void showLocalFile() {
        // Forwards to the file dialog only while it is showing.
        if(dialogTvFile !=null && dialogTvFile.isShowing())
            dialogTvFile.showLocal();
    }

    @Override
    public void showAvToast(String toastString) {
        showTopToast(toastString);
    }

    @Override
    public void showShareView(boolean shared, boolean needStop) {

        // needStop true slides the mini video out and false slides it in; the shared argument does
        // not affect the result.
        if (needStop)
            showMinVideo(rlay_avcall_video.findViewById(R.id.rlay_video_min),false);
        else
            showMinVideo(rlay_avcall_video.findViewById(R.id.rlay_video_min),true);
    }

    /**
     * 获取屏障/适配 远程用户视图
     *
     * @param videoView  放在视频容器中的视图
     * @return
     */
    private View getUserShowView(View videoView) {

        // Each tile wraps its video view in the remote-user viewlet, filling the video container.
        // A click on the tile is forwarded to the presenter with the clicked view.
        View viewletRemoteUser = getLayoutInflater().inflate(R.layout.viewlet_remote_user, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout)viewletRemoteUser.findViewById(R.id.flay_avcall_item_video)).addView(videoView, params);
        viewletRemoteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.onClickRemoteVideo(v);
            }
        });
        return viewletRemoteUser;
    }

    //========================== 分屏/远程视图适配 ===============================

    /**
     * 磨人布局
     */
    private int[] layout1IdList = {
            R.id.rlay_videowaite_video,
    };
    private int[] layout2IdList = {
            R.id.rlay_video_large,
            R.id.rlay_video_local,
    };
    private int[] layout6IdList = {
            R.id.rlay_videosplit6_1,
            R.id.rlay_videosplit6_2,
            R.id.rlay_videosplit6_3,
            R.id.rlay_videosplit6_4,
            R.id.rlay_videosplit6_5,
            R.id.rlay_videosplit6_6,
    };
    private int[] layout9IdList = {
            R.id.rlay_videosplit9_1,
            R.id.rlay_videosplit9_2,
            R.id.rlay_videosplit9_3,
            R.id.rlay_videosplit9_4,
            R.id.rlay_videosplit9_5,
            R.id.rlay_videosplit9_6,
            R.id.rlay_videosplit9_7,
            R.id.rlay_videosplit9_8,
            R.id.rlay_videosplit9_9,
    };
    private int[] layout12IdList = {
            R.id.rlay_videosplit12_1,
            R.id.rlay_videosplit12_2,
            R.id.rlay_videosplit12_3,
            R.id.rlay_videosplit12_4,
            R.id.rlay_videosplit12_5,
            R.id.rlay_videosplit12_6,
            R.id.rlay_videosplit12_7,
            R.id.rlay_videosplit12_8,
            R.id.rlay_videosplit12_9,
            R.id.rlay_videosplit12_10,
            R.id.rlay_videosplit12_11,
            R.id.rlay_videosplit12_12,
    };
    private int[] layout16IdList = {
            R.id.rlay_videosplit16_1,
            R.id.rlay_videosplit16_2,
            R.id.rlay_videosplit16_3,
            R.id.rlay_videosplit16_4,
            R.id.rlay_videosplit16_5,
            R.id.rlay_videosplit16_6,
            R.id.rlay_videosplit16_7,
            R.id.rlay_videosplit16_8,
            R.id.rlay_videosplit16_9,
            R.id.rlay_videosplit16_10,
            R.id.rlay_videosplit16_11,
            R.id.rlay_videosplit16_12,
            R.id.rlay_videosplit16_13,
            R.id.rlay_videosplit16_14,
            R.id.rlay_videosplit16_15,
            R.id.rlay_videosplit16_16,
    };


    /**
     * 获取新的分屏布局
     *
     * @param userList
     * @return
     */
    private int[] getNewSplitLayout(int[] oldSplitLayoutList, List<UserState> userList) {

        // i counts users other than shared content (uid 0); j also excludes the local user. For
        // example, the local user plus 6 remotes gives i=7 and j=6.
        boolean isBuild = false;
        int i = userList.size();
        int j = i;
        for (UserState user : userList) {
            if (user.uid == 0)
                i--;

            if (user.uid == 0 || user.uid == presenter.localUserState.uid)
                j--;
        }

        // A rebuild happens only when no grid exists or the current one is too small: six-slot
        // with more than 5 remotes, nine with more than 9 users, twelve with more than 12. The
        // sixteen-slot grid is never rebuilt, and fewer users keep the current grid.
        if(oldSplitLayoutList==null)
            isBuild=true;
        else if(oldSplitLayoutList.length == layout6IdList.length && 5 < j)
            isBuild=true;
        else if(oldSplitLayoutList.length == layout9IdList.length && layout9IdList.length < i)
            isBuild=true;
        else if(oldSplitLayoutList.length == layout12IdList.length && layout12IdList.length < i)
            isBuild=true;


        // Before a rebuild every tile is detached so parentLayoutId is reset, then the smallest
        // grid that fits is inflated. The six-slot grid is counted by j because slot 0 is kept for
        // the local user. For example, i=7 and j=6 picks the nine-slot grid.
        if (isBuild) {
            //清理视图集合
            for (UserState user : userList)
                removeUserLayoutId(user);

            //重新创建布局
            rlay_avcall_video.removeAllViews();
            if (j < 6) {
                oldSplitLayoutList = layout6IdList;
                inflater.inflate(R.layout.avcall_video_split6, rlay_avcall_video, true);
            } else if (i <= 9) {
                oldSplitLayoutList = layout9IdList;
                inflater.inflate(R.layout.avcall_video_split9, rlay_avcall_video, true);
            } else if (i <= 12) {
                oldSplitLayoutList = layout12IdList;
                inflater.inflate(R.layout.avcall_video_split12, rlay_avcall_video, true);
            } else {
                oldSplitLayoutList = layout16IdList;
                inflater.inflate(R.layout.avcall_video_split16, rlay_avcall_video, true);
            }
        }

        return oldSplitLayoutList;
    }

    /**
     * Created lazily and reused for every stroke, so the stroke width is fixed by the page size at
     * first use.
     */
    private Paint pencilPaint=null;
    private Paint eraserPaint=null;

    private Paint getWhitePaint(double ratio, boolean isPainPen) {

        if (isPainPen) {//画笔
            if (pencilPaint == null) {
                pencilPaint = new Paint();
                pencilPaint.setDither(true);
                pencilPaint.setAntiAlias(true);
                pencilPaint.setStyle(Paint.Style.STROKE);
                pencilPaint.setStrokeJoin(Paint.Join.ROUND);
                pencilPaint.setStrokeCap(Paint.Cap.ROUND);
                // The pen width is 1/200 of the page diagonal, with round joins and caps for
                // smooth lines.
                pencilPaint.setStrokeWidth((float) (ratio / 200));
            }

            return pencilPaint;
        } else {//橡皮

            if (eraserPaint == null) {
                eraserPaint = new Paint();
                eraserPaint.setAlpha(0);
                // The eraser uses CLEAR transfer mode, so it resets pixels to transparent whatever
                // color is set on it later. Its width is 1/40 of the diagonal, five times the pen.
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                eraserPaint.setAntiAlias(true);
                eraserPaint.setDither(true);
                eraserPaint.setStyle(Paint.Style.STROKE);
                eraserPaint.setStrokeJoin(Paint.Join.ROUND);
                eraserPaint.setStrokeWidth((float) (ratio / 40));
            }

            return eraserPaint;
        }
    }

    private void drawLocalPaint(MeetingWhitePaints paints){

        // Nothing is drawn until the canvas exists. Only the last three points are redrawn,
        // because each call follows one new point; for 10 points, indices 7 to 9 are drawn,
        // overlapping the previous segment so the stroke stays joined. With three or fewer points
        // the whole stroke is drawn.
        if(whiteCanvas!=null){
            logUtil.d_2(TAG,"触摸绘制,点总数:"+paints.getPoints().size());
            Paint whitePaint = getWhitePaint(Math.sqrt(whiteWidth *whiteWidth+ whiteHeight *whiteHeight), currentType.equals("pencil"));
            whitePaint.setColor(Color.parseColor(currentColor));

            Path path = new Path();
            int minSize = 0;
            if(paints.getPoints().size()>3)
                minSize=paints.getPoints().size()-3;

            for (int i = minSize; i < paints.getPoints().size(); i++) {

                if (i == minSize) {
                    path.moveTo(paints.getPoints().get(i).getX() * whiteWidth, paints.getPoints().get(i).getY() *whiteHeight);
                } else {
                    float x1 = (paints.getPoints().get(i - 1).getX() *whiteWidth + paints.getPoints().get(i).getX() * whiteWidth) / 2;
                    float y1 = (paints.getPoints().get(i - 1).getY() *whiteHeight + paints.getPoints().get(i).getY() *whiteHeight) / 2;
                    path.quadTo(x1, y1, paints.getPoints().get(i).getX() * whiteWidth, paints.getPoints().get(i).getY() * whiteHeight);
                }
            }
            whiteCanvas.drawPath(path, whitePaint);

            // The shared tile's paint ImageView is invalidated because its bitmap was drawn in
            // place.
            UserState paintState = presenter.getUserState(0);
            if(paintState!=null)
                paintState.view.findViewById(R.id.iv_avcall_item_paint).invalidate();

            logUtil.d_2(TAG,"触摸绘制结束,点总数:"+paints.getPoints().size());
        }
    }

    private MeetingWhitePaints.PointsBean getTouchWhitePos(float touchX,float touchY){

        MeetingWhitePaints.PointsBean data=new MeetingWhitePaints.PointsBean();

        // Converts a screen touch to a 0..1 position on the fitted page. For a height-limited
        // page, the x offset is half the unused width and y has a 4-unit border. For example, a
        // page 1429 px wide on 1920 px gives an offset of 245.5, so touchX 960 gives (960 - 245.5)
        // / 1429 = 0.5.
        int dimenWidth = Tool.getDimenWidth(mContext, 1912);
        int dimenhight = Tool.getDimenhight(mContext, 1072);
        float realY=0f,realX=0f;
        if(whiteWidth!=0 && whiteHeight!=0){
            if (whiteHeight == dimenhight){
                realX = (touchX - (Tool.getDimenWidth(mContext, 1920) - whiteWidth)/2f) / whiteWidth;
                realY = (touchY - Tool.getDimenhight(mContext,4)) / whiteHeight;
            } else if(whiteWidth == dimenWidth){
                realX = (touchX - Tool.getDimenWidth(mContext,4)) / whiteWidth;
                realY = (touchY - (Tool.getDimenhight(mContext, 1080) - whiteHeight)/2f) / whiteHeight;
            }

            // Touches outside the page are clamped to its edge. If neither fitted dimension
            // matches the box, both values stay 0 and the point is (0,0).
            if (realX < 0) {
                realX = 0;
            } else if (realX > 1) {
                realX = 1;
            }

            if (realY < 0) {
                realY = 0;
            } else if (realY > 1) {
                realY = 1;
            }
        }

        data.setX(realX);
        data.setY(realY);

        return data;
    }


    /**
     * 移除layout id
     *
     * @param userState
     */
    public void removeUserLayoutId(final UserState userState) {

        // Detaching clears the whole old slot, which holds only this tile. When called from a
        // background thread, the reset of parentLayoutId happens later than the mute call below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = userState.view.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                userState.parentLayoutId = 0;
            }
        });


        // A remote user's video is muted in AgoraManage while the tile is unplaced;
        // setVideoParentLayout unmutes it when the tile gets a slot again.
        if (userState.uid != presenter.localUserState.uid)
            AgoraManage.getInstance().muteVideoStream(userState.uid, true);
    }

    /**
     * 显示待机界面的会议号和二维码
     *
     * @param waiteView
     */
    private void showWaiteInfo(View waiteView) {
        // The waiting screen shows the room number and a QR code built from the room number and
        // password.
        TextView tv_videowaite_text1 = (TextView) waiteView.findViewById(R.id.tv_videowaite_text1);
        if (tv_videowaite_text1 != null)
            tv_videowaite_text1.setText("会议室号码:" + presenter.getRoomStatus().getNo() + ",请通知对方加入");

        final ImageView iv_videowaite_qrcode = (ImageView) waiteView.findViewById(R.id.iv_videowaite_qrcode);
        if (iv_videowaite_qrcode != null) {
            String qrContent = "https://meeting.example/#/enterConference/?conferenceNo=" + presenter.getRoomStatus().getNo()
                    + "&pwd=" + presenter.getRoomStatus().getPassword();
            // The cache file is named by the MD5 of the QR content, so a change of number or
            // password gives a new file. An existing file at that path is loaded instead of
            // generating again.
            String qrPath = Tool.getSavePath("businessTV/Cache") + "/" + Tool.getMd5InUrl(qrContent);
            if (new File(qrPath).exists()) {
                //已缓存的二维码
                Glide.with(MyApplication.getAppContext()).load(qrPath).into(iv_videowaite_qrcode);
            } else {
                // The QR code is generated on the shared thread pool with a logo overlay. Both
                // callbacks switch to the UI thread before touching the ImageView; on failure an
                // error image is shown.
                CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(qrContent, null, new CreateQRcodeAysncTask.OnCreateListener() {
                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_videowaite_qrcode.setImageResource(R.mipmap.slideloaderror);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_videowaite_qrcode.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
                task.setLogoId(R.mipmap.logo_wx);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * 设置视频位置
     *
     * @param parentLayoutId
     * @param userState
     */
    private void setVideoParentLayout(int parentLayoutId, UserState userState) {
        // 0 means no slot and -1 means getEmptyLayoutId found none free; either leaves the tile
        // where it is. A tile already attached in the requested slot is left untouched.
        if (parentLayoutId == 0 || parentLayoutId == -1) return;

        if(userState.parentLayoutId == parentLayoutId && userState.view.getParent()!=null)
            return;

        // Slots hold exactly one tile, so clearing the old parent detaches this view.
        ViewParent parent = userState.view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }

        ViewGroup layout6 = (ViewGroup) rlay_avcall_video.findViewById(parentLayoutId);
        // The target slot is emptied before the tile is added. parentLayoutId is updated only when
        // the slot exists in the current layout, and a remote user's video is unmuted once the
        // tile is placed.
        if (layout6 != null) {

            layout6.removeAllViews();

            layout6.addView(userState.view);
            userState.parentLayoutId = parentLayoutId;

            if (userState.uid != presenter.localUserState.uid) {
                AgoraManage.getInstance().muteVideoStream(userState.uid, false);
            }

        }

        //配置头像大小
        View iv_avcall_item_head = userState.view.findViewById(R.id.iv_avcall_item_head);
        // The avatar is sized by slot, even if the slot was not found: 200 units in the large slot
        // or six-grid slot 0, 100 in the small local slot, and 140 elsewhere.
        if (iv_avcall_item_head != null) {

           ViewGroup.LayoutParams layoutParams = iv_avcall_item_head.getLayoutParams();
            if (parentLayoutId == layout2IdList[0] || parentLayoutId == layout6IdList[0]) {//头像
                layoutParams.width = Tool.getDimenhight(mContext, 200);
                layoutParams.height = Tool.getDimenhight(mContext, 200);
            } else {
                if (parentLayoutId == layout2IdList[1]) {//本地
                    layoutParams.width =Tool.getDimenhight(mContext,100);
                    layoutParams.height = Tool.getDimenhight(mContext, 100);
                } else {//普通
                    layoutParams.width =Tool.getDimenhight(mContext, 140);
                    layoutParams.height = Tool.getDimenhight(mContext, 140);
                }
            }

            iv_avcall_item_head.setLayoutParams(layoutParams);
        }
    }


    /**
     * 返回当前分屏样式
     *
     * @return
     */
    private int[] getSplitLayoutList() {
        // The inflated grid is identified by probing for each layout's root id. null means the
        // large or waiting layout is showing.
        if (rlay_avcall_video.findViewById(R.id.llay_videosplit6_main) != null) {
            return layout6IdList;
        } else if (rlay_avcall_video.findViewById(R.id.llay_videosplit9_main) != null) {
            return layout9IdList;
        } else if (rlay_avcall_video.findViewById(R.id.llay_videosplit12_main) != null) {
            return layout12IdList;
        } else if (rlay_avcall_video.findViewById(R.id.llay_videosplit16_main) != null) {
            return layout16IdList;
        } else
            return null;
    }

    /**
     * 返回空的布局id
     *
     * @return
     */
    private int getEmptyLayoutId(int uid, int[] splitLayoutList, List<UserState> userStateList) {

        // In the six-slot grid the local user always gets slot 0, and others search from slot 1.
        // In larger grids the search starts at slot 0. A slot is free when no user in the list
        // records it; for example, with slots 0 to 2 taken, a new remote gets slot 3. Returns -1
        // when the grid is full.
        if (splitLayoutList.length == layout6IdList.length)
            if (uid == presenter.localUserState.uid)
                return splitLayoutList[0];

        int flagId = 0;
        if (splitLayoutList.length == layout6IdList.length)
            flagId = 1;

        for (int i = flagId; i < splitLayoutList.length; i++) {
            boolean isEmpty = true;
            for (UserState user : userStateList) {
                if (user.parentLayoutId == splitLayoutList[i]) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty)
                return splitLayoutList[i];
        }

        return -1;
    }

    /**
     * @param minVideoView
     * @param isShow
     */
    private void showMinVideo(final View minVideoView, boolean isShow) {

        if (minVideoView != null) {
            // The presenter is told first whether to mute the mini video, even though the slide
            // animation takes 300 ms.
            presenter.muteMinVideo(!isShow);

            ObjectAnimator anim;
            // Hiding slides the view right by its width plus a 24 px margin and marks it INVISIBLE
            // only when the animation ends. Showing makes it VISIBLE first, then slides it from
            // that offset back to 0.
            if (!isShow) {
                anim = ObjectAnimator.ofFloat(minVideoView, "translationX", 0f,
                        minVideoView.getWidth() + getResources().getDimension(R.dimen.dp_1080p_24px));
                anim.setDuration(300);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (minVideoView != null)//重新打开窗口 对象未初始化
                            minVideoView.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                anim = ObjectAnimator.ofFloat(minVideoView, "translationX", minVideoView.getWidth() + getResources().getDimension(R.dimen.dp_1080p_24px), 0);
                anim.setDuration(300);
                minVideoView.setVisibility(View.VISIBLE);
            }
            anim.start();
        }
    }


    /**
     * 菜单栏进入推出动画
     *
     * @param isShow
     */
    private synchronized void showMenuBar(boolean isShow) {

        // While the speaking popup is open and the menu is hidden, the menu cannot be shown, so it
        // cannot cover the popup's button.
        if((ll_audienceSpeakRootView!=null && ll_audienceSpeakRootView.getVisibility()==View.VISIBLE)
                && rlay_avcall_menu.getVisibility()==View.INVISIBLE)
                return;


        //取消延迟隐藏菜单
        uiHandler.removeMessages(HIDE_MENU_BAR);

        if (!isShow) {
            // Both animators are created once, using the menu width measured at first use. They
            // move rl_menuRoot, and the exit animator marks the menu INVISIBLE only when it ends.
            if(animMenuExit==null) {
                int width = rlay_avcall_menu.getWidth();
                animMenuExit = ObjectAnimator.ofFloat(rl_menuRoot, "translationX", 0f, -(width + getResources().getDimension(R.dimen.dp_1080p_24px)));
                animMenuExit.setDuration(300);
                animMenuExit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        rlay_avcall_menu.setVisibility(View.INVISIBLE);
                    }
                });
            }
            ObjectAnimator anim = animMenuExit;
            // Before hiding, focus moves to the split button of the large layout, so focus does
            // not stay on a menu button that is sliding away.
            if(rlay_avcall_video.findViewById(R.id.rlay_videolarge_main)!=null)
                rlay_avcall_video.findViewById(R.id.rlay_videolarge_split).requestFocus();

            anim.start();

        } else {

            if(animMenuIn==null) {
                int width = rlay_avcall_menu.getWidth();
                animMenuIn = ObjectAnimator.ofFloat(rl_menuRoot, "translationX", -(width + getResources().getDimension(R.dimen.dp_1080p_24px)), 0f);
                animMenuIn.setDuration(300);
            }
            ObjectAnimator anim = animMenuIn;
            // The menu becomes VISIBLE before sliding in so it can take focus; focus goes to the
            // add button.
            rlay_avcall_menu.setVisibility(View.VISIBLE);

            iv_avcall_menu_add.requestFocus();

            anim.start();
        }
    }

    private View view;

    private void showTopToast(String toastString) {

        // One Toast and one custom view are reused, so a new message replaces the text of the
        // current toast.
        if(toast==null) toast=new Toast(this);
        if(view==null)
            view =LayoutInflater.from(mContext).inflate(R.layout.avcall_toast_layout,null);

        TextView textView = (TextView) view.findViewById(R.id.tv_avCallToast);
        textView.setText(toastString);

        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) getResources().getDimension(R.dimen.dp_1080p_20px));//设置Toast显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);//设置Toast显示的时长

        toast.setView(view);

        // Reflection sets a custom window animation on the platform Toast's private window params.
        // If those fields are missing, the error is printed and the toast shows with the default
        // animation.
        try {
            Field mTN;
            Object mTNObj;
            mTN = toast.getClass().getDeclaredField("mTN");
            mTN.setAccessible(true);
            mTNObj = mTN.get(toast);
            Field params = mTNObj.getClass().getDeclaredField("mParams");
            params.setAccessible(true);
            WindowManager.LayoutParams paramsObj = ( WindowManager.LayoutParams)params.get(mTNObj);
            paramsObj.windowAnimations = R.style.MyToast;

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        toast.show();
    }

    public void showMemberOutInState(String action, String status, final MeetingRoomStatus.Memberstatus.Status memberStatus) {

        // Calls arriving without a context are ignored.
        if (mContext == null) return;

        if(memberStatus!=null)
            logUtil.d_2(TAG,"左下角提示界面头像:"+memberStatus.getAvatarUrl());

        String showMessage="";
        // The message depends on the action and the status argument; unknown actions leave it
        // empty, but an item is still shown.
        if("join".equals(action)){
            if(Integer.valueOf(memberStatus.getUid()).intValue()==presenter.localUserState.uid){
                if(presenter.isRoomHost())
                    showMessage="欢迎您加入,您是主持";
                else{
                        if("broadcaster".equals(status))
                            showMessage="欢迎您加入,您是主讲";
                        else
                            showMessage="欢迎您加入,您是观众";
                }
            }else
                showMessage=memberStatus.getName()+"加入会议";
        }else if("leave".equals(action)){
            showMessage=memberStatus.getName()+"离开了会议";
        }else if ("startshare".equals(action)){
            showMessage=memberStatus.getName()+"正在分享文件";
        }else if("stopshare".equals(action)){
            showMessage=memberStatus.getName()+"取消分享文件";
        }else if("changerole".equals(action)){
            if("broadcaster".equals(status))
                showMessage=memberStatus.getName()+"已变成主讲";
            else
                showMessage=memberStatus.getName()+"已变成观众";
        }else if("contronRole".equals(action)){
            if("broadcaster".equals(status))
                showMessage="将"+memberStatus.getName()+"变成观众";
            else
                showMessage="将"+memberStatus.getName()+"变成主讲";
        }else if("changHost".equals(action)){
            showMessage=memberStatus.getName()+"成为了主持人";
        }else if ("roomMute".equals(action)){
            if(status.equals("mute"))
                showMessage="主持人开启了全员静音";
            else
                showMessage="主持人关闭了全员静音,可自由发言";
        }

        logUtil.d_2(TAG, "showMemberOutInState count=" + ll_showMemberState.getChildCount());

        final String finalShowMessage = showMessage.toString();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //检查内部View
                if (ll_showMemberState.getChildCount() < 3) {//直接添加
                    logUtil.d_2(TAG, "showMemberOutInState---add");
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_avcall_meber_state, null);

                    ImageView imageView = (ImageView) itemView.findViewById(R.id.img_avMemberState);
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_avMemberStateMsg);

                    if(memberStatus!=null)
                        Glide.with(mContext)
                            .load(Tool.getYun2winImg(memberStatus.getAvatarUrl()))
                            .transform(new GlideCircleTransform(mContext, true))
                            .placeholder(R.mipmap.default_contact)
                            .into(imageView);

                    textView.setText(finalShowMessage);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-2,-2);
                    params.topMargin=(int)getResources().getDimension(R.dimen.dp_1080p_6px);
                    params.bottomMargin=(int)getResources().getDimension(R.dimen.dp_1080p_6px);
                    itemView.setLayoutParams(params);

                    ll_showMemberState.addView(itemView);
                    toastViews.add(itemView);

                    // Each item begins a 2 s fade 3 s after it is added. The faded item stays in
                    // the layout, counts toward the three, and is removed only when a later
                    // message pushes it out.
                    Message uiMsg = Message.obtain();
                    uiMsg.what = INVISIABLE_MEMBER_TOAST;
                    uiMsg.obj=itemView;
                    uiHandler.sendMessageDelayed(uiMsg,3000);
                } else {//移除在添加
                    logUtil.d_2(TAG, "showMemberOutInState---remove--add");
                    ll_showMemberState.removeView(toastViews.get(0));
                    toastViews.remove(0);

                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_avcall_meber_state, null);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.img_avMemberState);
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_avMemberStateMsg);

                    if(memberStatus!=null)
                        Glide.with(mContext)
                            .load(Tool.getYun2winImg(memberStatus.getAvatarUrl()))
                            .transform(new GlideCircleTransform(mContext,true))
                            .placeholder(R.mipmap.default_contact)
                            .into(imageView);

                    textView.setText(finalShowMessage);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-2,-2);
                    params.topMargin=(int)getResources().getDimension(R.dimen.dp_1080p_6px);
                    params.bottomMargin=(int)getResources().getDimension(R.dimen.dp_1080p_6px);
                    itemView.setLayoutParams(params);

                    ll_showMemberState.addView(itemView);
                    toastViews.add(itemView);

                    Message uiMsg = Message.obtain();
                    uiMsg.what = INVISIABLE_MEMBER_TOAST;
                    uiMsg.obj=itemView;

                    uiHandler.sendMessageDelayed(uiMsg,3000);
                }
            }
        });
    }

    /**
     * 刷新申请发言界面,用于发言人看
     */
    @Override
    public void refreshApplySpeak(ApplySpeakResponse applySpeakResponse,boolean isOn) {

        // A result with isOn true hides the menu and focuses the popup button. Success starts the
        // voice animation with an end-speaking label; an "excess" error or any other failure shows
        // a notice and closes the popup after 5 s. The labels set here drive the popup button's
        // branch in onClick.
        if(isOn){//开启
            showMenuBar(false);

            //发出语音指令
            tv_btnPopAudSpeak.requestFocus();
                if("success".equals(applySpeakResponse.getInfo())) {
                    tv_StatePopAudSpeak.setText("连接成功，请发言...");
                    tv_btnPopAudSpeak.setText("结束发言");

                    //语音移动动画
                    startSpeakAnmi();
                }
                else if("excess".equals(applySpeakResponse.getError())){
                    tv_StatePopAudSpeak.setText("发言人数超出");
                    tv_btnPopAudSpeak.setText("我知道了");

                    //延迟5s 关闭弹出框
                    uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW,5000);
                }
                else {
                    tv_StatePopAudSpeak.setText("申请发言失败");
                    tv_btnPopAudSpeak.setText("我知道了");
                    //延迟5s关闭弹框
                    uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW,5000);
                }
        }else{//关闭
            // When speaking is turned off, the popup closes right away, which also tries to show
            // the menu again through AUDIO_CLOSE_SPEAK_WINDOW.
            uiHandler.sendEmptyMessage(AUDIO_CLOSE_SPEAK_WINDOW);
            stopSpeakAnmi();
        }
    }
    private void startSpeakAnmi() {

        // The frame animation is set again before starting, so the cast to AnimationDrawable holds
        // even if another image was shown.
        img_popAudSpeak.setImageResource(R.drawable.frame_voice_anmi);
        AnimationDrawable audioSpeakAnmi = (AnimationDrawable) img_popAudSpeak.getDrawable();
        audioSpeakAnmi.setOneShot(false);
        audioSpeakAnmi.start();
    }
    private void stopSpeakAnmi() {

        // Setting the drawable again before stopping leaves the image on the animation's first
        // frame.
        img_popAudSpeak.setImageResource(R.drawable.frame_voice_anmi);
        AnimationDrawable audioSpeakAnmi = (AnimationDrawable) img_popAudSpeak.getDrawable();
        audioSpeakAnmi.stop();

        img_popAudSpeak.clearAnimation();
    }

    /**
     * 获取用户名提示
     * @param userState
     * @param memberStatus
     */
    @Override
    public void showUserInfo(final UserState userState, MeetingRoomStatus.Memberstatus.Status memberStatus) {
        //配置用户信息
        if(userState!=null) {

            logUtil.d_2(TAG,"设置用户信息："+MyApplication.getInstance().getmGson().toJson(memberStatus));

            final View user_view = userState.view;
            final boolean isSelf = userState.uid == presenter.localUserState.uid;
            if(user_view!=null){

                // TV and box members have no personal avatar: they show their member number and a
                // TV icon. Other devices show their name and avatar, with a default image when no
                // URL is set. The local user gets a suffix marking the tile as their own.
                if (memberStatus.getDevice().equals("tv") || memberStatus.getDevice().equals("box")) {
                    ((TextView) user_view.findViewById(R.id.tv_avcall_item_name)).setText(isSelf ? memberStatus.getNo() + "（我）" : memberStatus.getNo());

                    ((TextView) user_view.findViewById(R.id.tv_avcall_local_name)).setText(isSelf ? memberStatus.getNo() + "（我）" : memberStatus.getNo());

                    ((ImageView) user_view.findViewById(R.id.iv_avcall_item_head)).setImageResource(R.mipmap.cantact_tv_max);
                }
                        else {
                            ((TextView) user_view.findViewById(R.id.tv_avcall_item_name)).setText(isSelf ? memberStatus.getName() + "（我）" : memberStatus.getName());

                            ((TextView) user_view.findViewById(R.id.tv_avcall_local_name)).setText(isSelf ? memberStatus.getName() + "（我）" : memberStatus.getName());

                            final String url = memberStatus.getAvatarUrl();
                            if (!Tool.isEmpty(url)) {

                                Glide.with(MyApplication.getAppContext())
                                        .load(Tool.getYun2winImg(url))
                                        .placeholder(R.mipmap.avcall_default_person)
                                        .transform(new GlideCircleTransform(mContext, true))
                                        .into((ImageView) user_view.findViewById(R.id.iv_avcall_item_head));
                            } else
                                ((ImageView) user_view.findViewById(R.id.iv_avcall_item_head)).setImageResource(R.mipmap.avcall_default_person);
                        }
            }
        }
    }

    @Override
    public void getLocalView(UserState local_userState) {

        // In camera mode the GL view is created and registered once; its callback stores whether a
        // camera exists and posts SHOW_HASCARMERA so the icon is updated and the camera turned off
        // when none exists. The local tile wraps that view only once.
        if(presenter.isAVCallCamera()){

            if(localRendView==null) {
                localRendView = new CameraGlSurfaceView(mContext);
                localRendView.setOnCaremaInitListener(new CameraGlSurfaceView.onCaremaInitListener() {
                    @Override
                    public void initCarema(boolean isHasCarema) {
                        if(presenter!=null){
                            presenter.isHasCamera=isHasCarema;
                            uiHandler.obtainMessage(SHOW_HASCARMERA, presenter.isHasCamera).sendToTarget();
                        }
                    }
                });
                AgoraManage.getInstance().setVideoSurface(local_userState.uid,localRendView);
            }
            if(local_userState.view==null) {
                local_userState.surface = localRendView;
                local_userState.view = getUserShowView(localRendView);
            }

            localRendView.startPreview();

        }else {
            // Otherwise the engine supplies a SurfaceView that is placed on top and registered
            // once, then the engine preview is started.
            if (localSurfaceView==null) {
                localSurfaceView = AgoraManage.getInstance().getVideoSurface();
                localSurfaceView.setZOrderOnTop(true);
                localSurfaceView.setZOrderMediaOverlay(true);
                AgoraManage.getInstance().setVideoSurface(local_userState.uid, localSurfaceView);
            }

            if (local_userState.view==null) {
                local_userState.surface = localSurfaceView;
                local_userState.view = getUserShowView(localSurfaceView);
            }

            AgoraManage.getInstance().controlPreview(true);
        }

        // Member info is requested so showUserInfo can fill the name and avatar.
        presenter.getUserInfo(local_userState.uid);
    }

    @Override
    public void getRemoteView(final UserState userState) {

    // Tiles are built only once per user. uid 0 gets an empty placeholder for shared content.
    // Above API 21, a texture view receiving I420 byte buffers is registered, leaving surface null
    // so setLargeMode's resizing applies. Otherwise a SurfaceView is placed on top and stored as
    // surface.
    if(userState!=null && userState.view==null){
        if(userState.uid==0) {
            //白板分享
             userState.view = getUserShowView(new View(mContext));
        }else if("pritero".contains("whiteboard") || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            AgoraTextureView texture = new AgoraTextureView(mContext);
            userState.view = getUserShowView(texture);

            texture.init(null);
            texture.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            texture.setPixelFormat(MediaIO.PixelFormat.I420);

            //设置驱动回调
            AgoraManage.getInstance().setVideoSurface(userState.uid, texture);
        }else {

            SurfaceView remoteSurface = AgoraManage.getInstance().getVideoSurface();
            remoteSurface.setZOrderOnTop(true);
            remoteSurface.setZOrderMediaOverlay(true);
            userState.view = getUserShowView(remoteSurface);
            userState.surface = remoteSurface;
            AgoraManage.getInstance().setVideoSurface(userState.uid, remoteSurface);
        }

        presenter.getUserInfo(userState.uid);
    }
}
    /**
     * 刷新音量状态
     *
     * @param viewUserState
     * @param volume
     */
    @Override
    public void refreshAudioGualityViews(UserState viewUserState, int volume) {

        // A tile missing either audio icon is left unchanged. Both icons are raised above the
        // video.
        if(viewUserState!=null) {
            View viewlet = viewUserState.view;

            if(viewlet!=null) {
                ImageView imageView = (ImageView) viewlet.findViewById(R.id.iv_avcall_item_audio_quality);
                ImageView localAudio = (ImageView) viewlet.findViewById(R.id.iv_avcall_local_audio_quality);

                if(imageView==null || localAudio==null)
                    return;

                imageView.bringToFront();
                localAudio.bringToFront();

                // Volume -1 maps to the muted icon and 0 to 5 to six level icons; any other value
                // changes nothing.
                int resId = -1;
                switch (volume) {
                    case -1:
                        resId = R.mipmap.icon_speake_no;
                        break;
                    case 0:
                        resId = R.mipmap.icon_speake_1;
                        break;
                    case 1:
                        resId = R.mipmap.icon_speake_2;
                        break;
                    case 2:
                        resId = R.mipmap.icon_speake_3;
                        break;
                    case 3:
                        resId = R.mipmap.icon_speake_4;
                        break;
                    case 4:
                        resId = R.mipmap.icon_speake_5;
                        break;
                    case 5:
                        resId = R.mipmap.icon_speake_6;
                        break;
                    default:
                        resId = -1;
                        break;
                }

                if (resId != -1) {
                    // Pending Glide loads on both icons are cleared before loading the new
                    // resource, so an older load cannot overwrite the new level.
                    Glide.clear(imageView);
                    Glide.clear(localAudio);
                    Glide.with(mContext)
                            .load(resId)
                            .into(imageView);
                    Glide.with(mContext)
                            .load(resId)
                            .into(localAudio);
                }
            }
        }
    }

    @Override
    public void loadingCanelListener() {
        // Cancelling the loading dialog and pressing the error dialog button both use the
        // non-blocking exit.
        finishAvcall(false);
    }

    @Override
    public void errorBtnListener() {
        finishAvcall(false);
    }

    @Override
    public void showNetworkGualityView(UserState currentLook,int localQuality, int otherQuality) {

        // Quality 1-2 shows the very-good icon, 3 good, 4-5 bad, and 6 down; any other value
        // changes nothing. Only tile icons that are currently visible are updated.
        if(currentLook!=null && currentLook.view!=null) {
            View viewById = currentLook.view;
            ImageView imageView = (ImageView) viewById.findViewById(R.id.img_avOtherNetInfo);
            ImageView localImage = (ImageView) viewById.findViewById(R.id.img_avLocalNetInfo);

            int resId = R.mipmap.icon_singnal_down;
            switch (otherQuality) {
                case 1:
                case 2:
                    resId = R.mipmap.icon_signal_verygood;
                    break;
                case 3:
                    resId = R.mipmap.icon_singnal_good;
                    break;
                case 4:
                case 5:
                    resId = R.mipmap.icon_singnal_bad;
                    break;
                case 6:
                    resId = R.mipmap.icon_singnal_down;
                    break;
                default:
                    logUtil.d_2(TAG, "otherQuality");
                    resId = -1;
                    break;
            }

            if (resId != -1) {
                if(imageView.getVisibility()==View.VISIBLE)
                    imageView.setImageResource(resId);
                if(localImage.getVisibility()==View.VISIBLE)
                    localImage.setImageResource(resId);
            }

            // For the local tile the top bar also changes. "-1" marks the best quality, which
            // hides the text. Values outside 1-6 set resId to 0 and an empty string, leaving both
            // icon and text unchanged.
            if(currentLook.uid==presenter.localUserState.uid){
                String netStateStr="";
                switch (localQuality) {
                    case 1:
                    case 2:
                        resId = R.mipmap.icon_signal_verygood;
                        netStateStr="-1";
                        break;
                    case 3:
                        resId = R.mipmap.icon_singnal_good;
                        netStateStr="网络状态良好";
                        break;
                    case 4:
                    case 5:
                        resId = R.mipmap.icon_singnal_bad;
                        netStateStr="网络状态不佳";
                        break;
                    case 6:
                        resId = R.mipmap.icon_singnal_down;
                        netStateStr="网络中断";
                        break;
                    default:
                        logUtil.d_2(TAG, "otherLocalQuality");
                        resId = 0;
                        break;
                }
                if(resId!=0)
                    Glide.with(this).load(resId).into(img_single);

                if("-1".equals(netStateStr)){
                    rl_netState.setSelected(false);
                    tv_avNetState.setVisibility(View.GONE);
                }else if(!"".equals(netStateStr)) {
                    rl_netState.setSelected(true);
                    tv_avNetState.setText(netStateStr);
                    tv_avNetState.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //================ 时间处理方法 =====================
    private TextView tv_time;
    private String stringForTimeAuto(int time) {
        // Under an hour the format is minutes:seconds, despite the variable name h; for example
        // 125 gives "02:05" and 45 gives "00:45". From an hour up, 3725 gives h=1, c=62-60=2 and
        // r=125-120=5, so "01:02:05".
        if (time < 60)//1分钟
        {
            return "00:"+((time<10)?("0"+time):(time+""));
        } else if (time < 3600) //一小时
        {
            int r;
            int h = time / 60;
            r = time - h * 60;
            return (h < 10 ? "0" + h : h + "") + ":" + (r < 10 ? "0" + r : r + "");
        } else {
            int h = time / 3600;
            int c = time / 60 - h * 60;
            int r = time % 3600 - c * 60;

            return (h < 10 ? "0" + h : h + "") + ":" + (c < 10 ? "0" + c : c + "") + ":" + (r < 10 ? "0" + r : r + "");
        }
    }

    private void showExitDialog() {

        TCAgent.onEvent(mContext, "退出会议弹窗");
        // The host gets an end-meeting dialog warning that everyone leaves, and other members a
        // plain leave dialog. Both confirm through the non-blocking exit.
        if(presenter.isRoomHost()){
            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
            builder.setTitle("结束会议");
            builder.setMessage("所有人将退出会议");
            builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TCAgent.onEvent(mContext, "成功退出会议");
                    finishAvcall(false);
                }
            });
            DialogChoice create = builder.create();
            create.show();
        }else{
            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
            builder.setTitle("退出会议");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TCAgent.onEvent(mContext, "成功退出会议");
                    finishAvcall(false);
                }
            });
            DialogChoice create = builder.create();
            create.show();
        }
    }

    /**
     * 关闭成员管理界面
     */
    @Override
    public void closeManagerDialog() {
        // The child dialogs are dismissed before the manager dialog they were opened from.
        if(dialogMmagerItem!=null && dialogMmagerItem.isShowing())
            dialogMmagerItem.dismiss();

        if(dialogMemberControl!=null && dialogMemberControl.isShowing())
            dialogMemberControl.dismiss();

        if(dialogMemberManager!=null && dialogMemberManager.isShowing())
            dialogMemberManager.dismiss();
    }

    private void showCloseShareDialog() {

        DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
        builder.setMessage("结束文件分享");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming asks the presenter to stop the local user's share.
                presenter.closeShare( presenter.localUserState.uid);
            }
        });
        DialogChoice create = builder.create();
        create.show();
    }

    /**
     * Created with the activity on the main thread, so every case runs on the UI thread. Returning
     * false also lets the Handler's own handleMessage run.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case SHOW_VIDEO_TIME:
                    int currentTime = (Integer) message.obj;
                    // Each tick only displays the number it carries; showAvcallTime decides the
                    // next value.
                    tv_time.setText(stringForTimeAuto(currentTime));
                    break;
                case JOIN_CHANGE_FAILD:
                    showErrorDialog("加入会议失败！",true);
                    break;
                case HIDE_MENU_BAR://隐藏菜单
                    showMenuBar(false);
                    break;
                 /*
                * 点击显示文件选择对话框
                 */
                case SHOW_TV_FILE:
                    // The file picker is built once. Picking a file closes it, passes the file to
                    // the presenter and hides the menu.
                    if (dialogTvFile == null) {
                        dialogTvFile= new DialogTvFile.Builder().create(mContext);
                        dialogTvFile.setOnBtnListener(new DialogTvFile.OnBtnListener() {
                            @Override
                            public void onClick(ShowFileItem showFilePath) {
                                dialogTvFile.dismiss();
                                presenter.addFile(showFilePath);

                                showMenuBar(false);
                            }

                            @Override
                            public void onNofile() {

                            }
                        });
                    }

                    if(!dialogTvFile.isShowing())
                        dialogTvFile.show();
                    break;
                case AUDIO_CLOSE_SPEAK_WINDOW:
                        // Closing the speaking popup also slides the menu back in, so the
                        // apply-to-speak button is reachable again.
                        if(ll_audienceSpeakRootView!=null){
                            ll_audienceSpeakRootView.setVisibility(View.GONE);
                            //显示发言按钮
                            showMenuBar(true);
                        }
                    break;
                case SHOW_MEMBER_MANAGER:
                    // The manager dialog is built once, refreshed with the current room status,
                    // and its listener reset each time it opens.
                    if(dialogMemberManager==null)
                        dialogMemberManager = new DialogMemberManager.Builder().create(mContext, presenter.localUserState.uid);

                    dialogMemberManager.updata(presenter.getRoomStatus());
                    dialogMemberManager.setOnBtnListener(new DialogMemberManager.OnBtnListener() {
                        @Override
                        public void onMemberClick(MeetingRoomStatus.Memberstatus.Status status) {
                            TCAgent.onEvent(mContext, "点击其他用户");
                            uiHandler.obtainMessage(SHOW_MEMBER_ITEM,status).sendToTarget();
                        }

                        @Override
                        public void onBtnClick(DialogMemberManager.BtnType btnType,String data) {
                            // The toggle buttons send their new state as a string, parsed with
                            // Boolean.valueOf, so anything other than "true" counts as false.
                            // Taking over as host asks for confirmation first.
                            if(btnType.equals(DialogMemberManager.BtnType.ApplyHopst)){
                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                builder.setTitle("换我主持");
                                builder.setMessage("您将代替他主持会议");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.controlFunction.onSetHost(presenter.localUserState.uid+"");
                                    }
                                });
                                DialogChoice create = builder.create();
                                create.show();
                            }
                            else if(btnType.equals(DialogMemberManager.BtnType.Mute))
                                presenter.controlFunction.onRoomMute(Boolean.valueOf(data));
                            else if(btnType.equals(DialogMemberManager.BtnType.AudSpeak))
                                presenter.controlFunction.allowAudienceSpeak(Boolean.valueOf(data));
                            else if (btnType.equals(DialogMemberManager.BtnType.Password))
                                presenter.controlFunction.setRoomPassword(data);
                            else if (btnType.equals(DialogMemberManager.BtnType.splitControl))
                                presenter.controlFunction.onSplitControl(Boolean.valueOf(data));
                        }

                        @Override
                        public void onChooseBtnClick(DialogMemberControl.DialogType dialogType) {
                            uiHandler.obtainMessage(SHOW_MEMBER_CONTROL,dialogType.name()).sendToTarget();
                        }
                    });

                    if(!dialogMemberManager.isShowing())
                        dialogMemberManager.show();
                    break;
                case SHOW_MEMBER_ITEM:
                    MeetingRoomStatus.Memberstatus.Status status = (MeetingRoomStatus.Memberstatus.Status)message.obj;
                    // The item dialog is built once and updated for each member clicked. Role
                    // changes and kicks are confirmed, and closing the item dialog comes before
                    // the command is sent.
                    UserState userState = presenter.getUserState(Integer.valueOf(status.getUid()));
                    if(dialogMmagerItem==null)
                        dialogMmagerItem = new DialogMemberManagerItem.Builder().create(mContext,status,userState,presenter.getRoomStatus().getHost(),presenter.localUserState.uid);
                    else
                        dialogMmagerItem.updata(status,userState,presenter.getRoomStatus().getHost(),presenter.localUserState.uid);
                    dialogMmagerItem.setOnBtnListener(new DialogMemberManagerItem.OnBtnListener() {
                        @Override
                        public void onMicClick(String uid,boolean open) {
                            presenter.controlFunction.onSendControlMic(uid,open);
                        }

                        @Override
                        public void onCameraClick(String uid,boolean open) {
                            presenter.controlFunction.onSendControlCamera(uid,open);
                        }

                        @Override
                        public void onChangeBroad(String uid,boolean isChange) {

                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                            builder.setTitle(isChange?"设为主讲":"取消主讲");
                            builder.setMessage(isChange?"主讲可以音视频互动，分享内容":"将只能旁观会议，没有音视频互动");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogMmagerItem.dismiss();
                                    presenter.controlFunction.onSendControlRole(uid,isChange);
                                }
                            });
                            DialogChoice create = builder.create();
                            create.show();
                        }

                        @Override
                        public void onKick(String uid) {
                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                            builder.setTitle("移出会议");
                            builder.setMessage("他将收不到任何会议消息");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogMmagerItem.dismiss();
                                    presenter.controlFunction.onKick(uid);
                                }
                            });
                            DialogChoice create = builder.create();
                            create.show();
                        }
                    });

                    dialogMmagerItem.show();
                    break;

                case SHOW_MEMBER_CONTROL:
                    // The control dialog receives the dialog type by name, since it travels in
                    // Message.obj. In focus mode, confirming on the member who already has focus
                    // sends an empty uid, which clears it.
                    String dialogType = (String)message.obj;
                    if(dialogMemberControl==null)
                        dialogMemberControl = new DialogMemberControl.Builder().create(mContext);
                    dialogMemberControl.updata(presenter.getRoomStatus(),dialogType,presenter.localUserState.uid);
                    dialogMemberControl.setOnDialogMemberControlListener(new DialogMemberControl.onDialogMemberControlListener() {
                        @Override
                        public void onItemClick(final MeetingRoomStatus.Memberstatus.Status status, DialogMemberControl.DialogType dialogType) {
                            //弹窗
                            if(dialogType.equals(DialogMemberControl.DialogType.ShowSetHost)){

                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                builder.setTitle("移交主持");
                                builder.setMessage("他将代替你主持会议");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.controlFunction.onSetHost(status.getUid());
                                    }
                                });
                                DialogChoice create = builder.create();
                                create.show();
                            }else if(dialogType.equals(DialogMemberControl.DialogType.ShowSetFocus)){
                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                if(status.getUid().equals(presenter.getRoomStatus().getFocus())){
                                    builder.setTitle("取消全员看他");
                                }else {
                                    builder.setTitle("全员看他");
                                }
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(status.getUid().equals(presenter.getRoomStatus().getFocus()))
                                            presenter.controlFunction.allFocusWho("");
                                        else
                                            presenter.controlFunction.allFocusWho(status.getUid());
                                    }
                                });
                                DialogChoice create = builder.create();
                                create.show();
                            }
                        }
                    });

                    if(!dialogMemberControl.isShowing()) {
                        dialogMemberControl.show();
                    }
                    break;

                case INVISIABLE_MEMBER_TOAST://隐藏成员状态提示信息
                    //动画效果 隐藏
                    View itemView= (View)message.obj;
                    // Only the fade starts here; the faded view stays in place until
                    // showMemberOutInState removes it.
                    if(itemView!=null){
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 1f, 0f);
                        objectAnimator.setDuration(2000);//设置动画的时长
                        objectAnimator.start();//启动动画

                    }
                    break;
                case SHOW_HASMIC:
                    // Without a mic, the mic is turned off before the no-mic icon is set.
                    // controlMic(false) always applies, so the engine and icon end up muted.
                    boolean isVisabled=(boolean)message.obj;
                    if(isVisabled){
                        iv_avcall_menu_mic.setImageResource(R.drawable.avcall_menu_mic_selector);
                    }else {
                        controlMic(false);
                        iv_avcall_menu_mic.setImageResource(R.drawable.avcall_menu_nomic_selector);
                    }
                    break;
                case SHOW_HASCARMERA:
                    // Same pattern for the camera: when the GL view reports no camera, the camera
                    // is turned off and the no-camera icon is shown.
                    boolean isCarmeraho=(boolean)message.obj;
                    if(isCarmeraho)
                        iv_avcall_menu_camera.setImageResource(R.drawable.avcall_menu_camera_selector);
                    else {
                        controlCamera(false);
                        iv_avcall_menu_camera.setImageResource(R.drawable.avcall_menu_nocamera_selector);
                    }
                    break;
            }

            return false;
        }
    });


}
