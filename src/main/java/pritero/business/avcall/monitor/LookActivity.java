/*
 * Runs the TV-side meeting screen for a video call. It builds the side menu, the video grids and
 * the member dialogs, and draws whatever the presenter reports through the LookView callbacks.
 * Touch swipes, remote-control keys and menu clicks become presenter or AgoraManage calls, and
 * presenter callbacks rearrange video tiles, refresh dialogs, update quality icons and draw the
 * shared whiteboard. A single main-thread Handler carries the call timer, menu hiding, dialog
 * opening and fading member notices. The whiteboard canvas, its fitted size and the last applied
 * timestamp are shared by image loading, local touch drawing and remote stroke replay.
 */
package pritero.business.avcall.monitor;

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

import io.agora.rtc.Constants;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.UUID;

import pritero.business.tv.ui.activity.avcall.UserState;
import pritero.business.avcall.activity.VideoViewState;
import pritero.business.avcall.agora.AgoraManage;
import pritero.business.avcall.control.DialogMemberControl;
import pritero.business.avcall.control.DialogMemberManager;
import pritero.business.avcall.control.DialogMemberManagerItem;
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

public class LookActivity extends BaseActivity<LookPresenter, LookView> implements LookView, View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Message codes handled by uiHandler. SHOW_VIDEO_TIME carries the elapsed second count in arg1
     * and is posted again every second by showAvcallTime.
     */
    private static final int SHOW_VIDEO_TIME = 11000;//会议总时长
    private static final int JOIN_CHANGE_FAILD = 11001;
    private static final int HIDE_MENU_BAR = 11004;
    private static final int SHOW_TV_FILE = 11005;
    private static final int SHOW_MEMBER_MANAGER = 11007;
    private static final int SHOW_MEMBER_ITEM = 11008;
    private static final int SHOW_MEMBER_CONTROL = 11009;
    private static final int INVISIABLE_MEMBER_TOAST = 11010;
    private static final int AUDIO_CLOSE_SPEAK_WINDOW = 11011;//关闭发言弹框
    private static final int SHOW_HASMIC = 11012;//已连接麦克风
    private static final int SHOW_HASCARMERA = 11013;//连接摄像头

    private LayoutInflater inflater;
    private LinearLayout.LayoutParams params;
    /**
     * One Toast instance, created on first use by showTopToast and reused for every later top
     * message.
     */
    private Toast toast;

    private RelativeLayout rl_parentView;
    private RelativeLayout rlay_avcall_video, rlay_avcall_menu;
    private TextView tv_time, tv_avcall_title;
    private ImageView iv_avcall_menu_memmber, iv_avcall_menu_add;
    private ImageView iv_avcall_menu_mic, iv_avcall_menu_camera;
    private ImageView iv_avcall_menu_file;
    /**
     * Holds the bottom-left member notices; showMemberOutInState keeps at most three entries in
     * it.
     */
    private LinearLayout ll_showMemberState;//成员状态提示
    private TextView tv_avcall_onLineCount;//在线个数
    private TextView tv_avcall_onLineContent;//在线状态

    /**
     * getLocalView fills localSurfaceView when the presenter does not supply the camera, and
     * localRendView when presenter.isAVCallCamera() is true; controlCamera checks localRendView to
     * pick the preview call.
     */
    private SurfaceView localSurfaceView;
    private CameraGlSurfaceView localRendView;
    private RelativeLayout rl_menuRoot;

    private TextView tv_avNetState;// 网络信息
    private RelativeLayout rl_netState;
    private ImageView img_single;//信号
    private ImageView img_adu_applySpeak;//申请发言

    /**
     * Slot container ids of each grid layout, in slot order. getSplitLayoutList returns one of
     * these arrays based on which grid root is inflated, and getEmptyLayoutId hands out slots from
     * it. In the six-slot grid, index 0 is kept for the local user.
     */
    private int[] layout1IdList = {R.id.rlay_videowaite_video};
    private int[] layout2IdList = {R.id.rlay_video_large, R.id.rlay_video_local};
    private int[] layout6IdList = {R.id.rlay_videosplit6_1, R.id.rlay_videosplit6_2, R.id.rlay_videosplit6_3, R.id.rlay_videosplit6_4, R.id.rlay_videosplit6_5, R.id.rlay_videosplit6_6};
    private int[] layout9IdList = {R.id.rlay_videosplit9_1, R.id.rlay_videosplit9_2, R.id.rlay_videosplit9_3, R.id.rlay_videosplit9_4, R.id.rlay_videosplit9_5, R.id.rlay_videosplit9_6, R.id.rlay_videosplit9_7, R.id.rlay_videosplit9_8, R.id.rlay_videosplit9_9};
    private int[] layout12IdList = {R.id.rlay_videosplit12_1, R.id.rlay_videosplit12_2, R.id.rlay_videosplit12_3, R.id.rlay_videosplit12_4, R.id.rlay_videosplit12_5, R.id.rlay_videosplit12_6, R.id.rlay_videosplit12_7, R.id.rlay_videosplit12_8, R.id.rlay_videosplit12_9, R.id.rlay_videosplit12_10, R.id.rlay_videosplit12_11, R.id.rlay_videosplit12_12};
    private int[] layout16IdList = {R.id.rlay_videosplit16_1, R.id.rlay_videosplit16_2, R.id.rlay_videosplit16_3, R.id.rlay_videosplit16_4, R.id.rlay_videosplit16_5, R.id.rlay_videosplit16_6, R.id.rlay_videosplit16_7, R.id.rlay_videosplit16_8, R.id.rlay_videosplit16_9, R.id.rlay_videosplit16_10, R.id.rlay_videosplit16_11, R.id.rlay_videosplit16_12, R.id.rlay_videosplit16_13, R.id.rlay_videosplit16_14, R.id.rlay_videosplit16_15, R.id.rlay_videosplit16_16};
    /**
     * Main-thread handler created without a Looper argument, so it binds to the looper of the
     * thread that builds the activity. Returning false lets Handler.handleMessage run afterwards,
     * and that method does nothing here.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is the elapsed second count. Pre-incrementing it means each tick adds one
                // second, because showAvcallTime posts the next tick with the value it received.
                case SHOW_VIDEO_TIME:
                    showAvcallTime(++msg.arg1);
                    break;
                case JOIN_CHANGE_FAILD:
                    showErrorDialog("加入会议失败！", true);
                    break;
                case HIDE_MENU_BAR:
                    showMenuBar(false);
                    break;
                // The file picker is built once and reused. Picking a file closes the dialog,
                // hands the file to the presenter and slides the menu away; onNofile does nothing.
                case SHOW_TV_FILE:
                    if (dialogTvFile == null) {
                        dialogTvFile = new DialogTvFile.Builder().create(mContext);
                        dialogTvFile.setOnBtnListener(new DialogTvFile.OnBtnListener() {
                            @Override
                            public void onClick(ShowFileItem tvFile) {
                                dialogTvFile.dismiss();
                                presenter.addFile(tvFile);
                                showMenuBar(false);
                            }

                            @Override
                            public void onNofile() {

                            }
                        });
                    }
                    if (!dialogTvFile.isShowing())
                        dialogTvFile.show();
                    break;
                case SHOW_MEMBER_MANAGER:
                    // The member manager is created once with the local uid and refreshed with the
                    // latest room status on every open. It gets a fresh listener each time, which
                    // replaces the previous one.
                    if (dialogMemberManager == null)
                        dialogMemberManager = new DialogMemberManager.Builder().create(mContext, presenter.localUserState.uid);
                    dialogMemberManager.updata(presenter.getRoomStatus());
                    dialogMemberManager.setOnBtnListener(new DialogMemberManager.OnBtnListener() {
                        @Override
                        public void onMemberClick(MeetingRoomStatus.Memberstatus.Status status) {//进入成员
                            // Opening a member's detail dialog goes through SHOW_MEMBER_ITEM, with
                            // the member status as msg.obj.
                            uiHandler.obtainMessage(SHOW_MEMBER_ITEM, status).sendToTarget();
                        }

                        @Override
                        public void onBtnClick(DialogMemberManager.BtnType btnType, String status) {
                            // status is the dialog's value as text. For Mute and AudSpeak it is
                            // read with Boolean.valueOf, so only "true" (any letter case) enables
                            // and any other text disables. For Password it is sent as the new room
                            // password. ApplyHopst asks for confirmation first.
                            if (btnType.equals(DialogMemberManager.BtnType.ApplyHopst)) {
                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                builder.setTitle("换我主持");
                                builder.setMessage("您将代替他主持会议");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Taking over as host sends the local uid as text.
                                        presenter.controlFunction.onSetHost(presenter.localUserState.uid + "");
                                    }
                                });
                                builder.create().show();
                            } else if (btnType.equals(DialogMemberManager.BtnType.Mute)) {
                                presenter.controlFunction.onRoomMute(Boolean.valueOf(status));
                            } else if (btnType.equals(DialogMemberManager.BtnType.AudSpeak)) {
                                presenter.controlFunction.allowAudienceSpeak(Boolean.valueOf(status));
                            } else if (btnType.equals(DialogMemberManager.BtnType.Password)) {
                                presenter.controlFunction.setRoomPassword(status);
                            }
                        }

                        @Override
                        public void onChooseBtnClick(DialogMemberControl.DialogType btnType) {
                            // Sends the DialogType enum name as msg.obj, so SHOW_MEMBER_CONTROL
                            // can pass it on to the control dialog as a string.
                            uiHandler.obtainMessage(SHOW_MEMBER_CONTROL, btnType.name()).sendToTarget();
                        }
                    });
                    if (!dialogMemberManager.isShowing())
                        dialogMemberManager.show();
                    break;
                case SHOW_MEMBER_ITEM:
                    // msg.obj is the member clicked in the manager. Its uid must be a numeric
                    // string, because Integer.valueOf parses it to find the matching UserState;
                    // other text throws NumberFormatException.
                    MeetingRoomStatus.Memberstatus.Status status = (MeetingRoomStatus.Memberstatus.Status) msg.obj;
                    UserState userState = presenter.getUserState(Integer.valueOf(status.getUid()));
                    // The per-member dialog is reused. It is created on the first open and
                    // otherwise refreshed with the member, their stream state, the current host
                    // and the local uid.
                    if (dialogMmagerItem == null)
                        dialogMmagerItem = new DialogMemberManagerItem.Builder().create(mContext, status, userState,    //进入管理
                                presenter.getRoomStatus().getHost(), presenter.localUserState.uid);
                    else
                        dialogMmagerItem.updata(status, userState, presenter.getRoomStatus().getHost(), presenter.localUserState.uid);
                    dialogMmagerItem.setOnBtnListener(new DialogMemberManagerItem.OnBtnListener() {
                        @Override
                        public void onMicClick(String uid, boolean open) {//取消或允许发言
                            // open is the state requested for that member's microphone; the
                            // request goes out through the presenter's control function.
                            presenter.controlFunction.onSendControlMic(uid, open);
                        }

                        @Override
                        public void onCameraClick(String uid, boolean open) {//取消或允许视屏
                            presenter.controlFunction.onSendControlCamera(uid, open);
                        }

                        @Override
                        public void onChangeBroad(final String uid, final boolean audiance) {//主讲与否
                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                            builder.setTitle(audiance ? "设为主讲" : "取消主讲");
                            builder.setMessage(audiance ? "主讲可以音视频互动，分享内容" : "将只能旁观会议，没有音视频互动");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogMmagerItem.dismiss();
                                    presenter.controlFunction.onSendControlRole(uid, audiance);
                                }
                            });
                            builder.create().show();
                        }

                        @Override
                        public void onKick(final String uid) {//移出会议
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
                            builder.create().show();
                        }
                    });
                    dialogMmagerItem.show();
                    break;
                case SHOW_MEMBER_CONTROL:
                    // msg.obj is the DialogType name from onChooseBtnClick. The control dialog
                    // rebuilds its contents from the room status for that type and the local uid.
                    if (dialogMemberControl == null)
                        dialogMemberControl = new DialogMemberControl.Builder().create(mContext);
                    dialogMemberControl.updata(presenter.getRoomStatus(), (String) msg.obj, presenter.localUserState.uid);
                    dialogMemberControl.setOnDialogMemberControlListener(new DialogMemberControl.onDialogMemberControlListener() {
                        @Override
                        public void onItemClick(final MeetingRoomStatus.Memberstatus.Status status, DialogMemberControl.DialogType type) {
                            // Handing over host needs confirmation and sends the chosen member's
                            // uid.
                            if (type.equals(DialogMemberControl.DialogType.ShowSetHost)) {//切换主持人
                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                builder.setTitle("移交主持");
                                builder.setMessage("他将代替你主持会议");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.controlFunction.onSetHost(status.getUid());
                                    }
                                });
                                builder.create().show();
                            } else if (type.equals(DialogMemberControl.DialogType.ShowSetFocus)) {
                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                if (status.getUid().equals(presenter.getRoomStatus().getFocus()))
                                    builder.setTitle("取消全员看他");
                                else builder.setTitle("全员看他");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (status.getUid().equals(presenter.getRoomStatus().getFocus())) {
                                            presenter.controlFunction.allFocusWho("");
                                        } else
                                            presenter.controlFunction.allFocusWho(status.getUid());
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                    if (!dialogMemberControl.isShowing())
                        dialogMemberControl.show();
                    break;
                case INVISIABLE_MEMBER_TOAST:
                    // Fades a member notice to transparent over two seconds. The view stays
                    // attached, so showMemberOutInState still counts it among its three entries
                    // until it is pushed out.
                    View view = (View) msg.obj;
                    if (view != null) {
                        Animator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(2000);
                        animator.start();
                    }
                    break;
                case AUDIO_CLOSE_SPEAK_WINDOW:
                    // Hides the audience speak popup and then shows the menu. The order matters:
                    // showMenuBar does nothing while the popup is visible and the menu invisible.
                    if (ll_audienceSpeakRootView != null) {
                        ll_audienceSpeakRootView.setVisibility(View.GONE);
                        showMenuBar(true);
                    }
                    break;
                case SHOW_HASMIC:
                    // msg.obj is a Boolean. true shows the normal mic icon; false first forces the
                    // mic off through controlMic, then shows the no-mic icon.
                    if ((boolean) msg.obj) {
                        iv_avcall_menu_mic.setImageResource(R.drawable.avcall_menu_mic_selector);
                    } else {
                        controlMic(false);
                        iv_avcall_menu_mic.setImageResource(R.drawable.avcall_menu_nomic_selector);
                    }
                    break;
                case SHOW_HASCARMERA:
                    // Same pattern for the camera. false turns the camera off through
                    // controlCamera before showing the no-camera icon.
                    if ((boolean) msg.obj) {
                        iv_avcall_menu_camera.setImageResource(R.drawable.avcall_menu_camera_selector);
                    } else {
                        controlCamera(false);
                        iv_avcall_menu_camera.setImageResource(R.drawable.avcall_menu_nocamera_selector);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Invite popup, created on the first add click with the room status of that moment.
     */
    private PopupAVCallInviteFriend popupAVCallInviteFriend;
    /**
     * Update time of the newest whiteboard batch already drawn. drawPaints skips entries that are
     * not newer, and initPaints resets it to zero so a new canvas gets every stroke replayed.
     */
    private Long lastMts = 0l;
    private View viewCameraLine;//设置摄像头横线
    private View viewMicLine;
    /**
     * Member notices in the order they were added. It mirrors ll_showMemberState's children, so
     * index 0 is always the oldest entry to remove.
     */
    private List<View> toastViews = new ArrayList<>();

    //观众
    private ImageView img_avApplySpeakState;
    private TextView tv_StatePopAudSpeak;
    private TextView tv_avApplySpeakPeople;//申请发言人数
    private LinearLayout ll_avcall_applySpeakState;
    private LinearLayout ll_audienceSpeakRootView;
    private ImageView img_popAudSpeak;
    private TextView tv_btnPopAudSpeak;

    //白板数据
    private Canvas whiteCanvas;//用于本地白板绘图
    /**
     * Fitted on-screen size of the shared file image, in pixels. Both are zero until a file image
     * has loaded; while zero, initPaints does nothing and touches map to (0,0).
     */
    private int whiteWidth, whiteHeight;//白板的大小
    /**
     * Stroke currently being drawn by the local user; replaced on every touch-down in paint mode.
     */
    private MeetingWhitePaints whitePaints;//存储绘图点
    private int mTouchSlop;//触摸灵敏阈值
    /**
     * Touch origin for swipe detection. In paint mode it becomes the last recorded stroke point.
     */
    private float startX, startY;
    private boolean paintOpen;//是否打开画笔
    /**
     * currentType and currentColor are set by the paint menu. drawLocalPaint and the Draw upload
     * read them, so the menu must report a choice before the first stroke.
     */
    private String currentType;//画笔类型
    private String currentColor;//画笔颜色
    private WhiteboardMenuView wmv_avcall_paint;
    /**
     * The pencil and eraser paints are built once by getWhitePaint; their stroke widths come from
     * the board diagonal given on that first call.
     */
    private Paint pencilPaint = null;//创建一个画笔
    private Paint eraserPaint = null;//创建一个画笔
    /**
     * Menu slide animators, built on first use from the menu width at that moment and then reused.
     */
    private ObjectAnimator animMenuExit, animMenuIn;//菜单进退动画
    /**
     * Swipe travel between touch-down and lift, used to choose paging, menu or small-window
     * actions.
     */
    private float offSetX, offSetY;//移动距离
    private DialogMemberControl dialogMemberControl;
    private DialogTvFile dialogTvFile;//远程文件
    private DialogMemberManager dialogMemberManager;
    private DialogMemberManagerItem dialogMmagerItem;

    @Override
    protected LookPresenter initPresenter() {
        // Supplies the presenter to BaseActivity; the activity passes itself in as the LookView.
        return new LookPresenter(this);
    }

    @Override
    protected void initViews() {
        // All views are looked up from the activity_avcall_group layout returned by setLayoutId.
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
        img_adu_applySpeak = (ImageView) findViewById(R.id.img_adu_applySpeak);
        rl_menuRoot = (RelativeLayout) findViewById(R.id.rl_menuRoot);
        viewCameraLine = findViewById(R.id.viewCameraLine);
        viewMicLine = findViewById(R.id.viewMicLine);
        rl_netState = (RelativeLayout) findViewById(R.id.rl_netState);
        ll_avcall_applySpeakState = (LinearLayout) findViewById(R.id.ll_avcall_applySpeakState);
        img_avApplySpeakState = (ImageView) findViewById(R.id.img_avApplySpeakState);
        tv_avApplySpeakPeople = (TextView) findViewById(R.id.tv_avApplySpeakPeople);
        tv_StatePopAudSpeak = (TextView) findViewById(R.id.tv_StatePopAudSpeak);
        tv_btnPopAudSpeak = (TextView) findViewById(R.id.tv_btnPopAudSpeak);
        img_popAudSpeak = (ImageView) findViewById(R.id.img_popAudSpeak);
        ll_audienceSpeakRootView = (LinearLayout) findViewById(R.id.ll_audienceSpeakRootView);
        wmv_avcall_paint = (WhiteboardMenuView) findViewById(R.id.wmv_avcall_paint);

        //监听点击
        tv_btnPopAudSpeak.setOnClickListener(this);
        iv_avcall_menu_memmber.setOnClickListener(this);
        img_adu_applySpeak.setOnClickListener(this);
        iv_avcall_menu_mic.setOnClickListener(this);
        iv_avcall_menu_camera.setOnClickListener(this);
        iv_avcall_menu_file.setOnClickListener(this);
        iv_avcall_menu_add.setOnClickListener(this);
        // Both toggles start selected, which means on. onClick inverts the current selection to
        // decide whether to open or close.
        iv_avcall_menu_camera.setSelected(true);
        iv_avcall_menu_mic.setSelected(true);

        // When the add button loses focus, the invite popup is closed, so it does not stay open
        // while the remote control moves elsewhere.
        iv_avcall_menu_add.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    if (popupAVCallInviteFriend != null && popupAVCallInviteFriend.isShowing()) {
                        popupAVCallInviteFriend.dismiss();
                    }
                }
            }
        });

        //画笔菜单回调
        wmv_avcall_paint.setClickPaintListener(new WhiteboardMenuView.OnClickPaintListener() {
            @Override
            public void onOpen(boolean open) {
                // paintOpen switches dispatchTouchEvent into drawing mode. Opening the pen also
                // calls showMinVideo with false on the small video window while it is visible.
                paintOpen = open;
                if (open) {
                    View videoParent = rlay_avcall_video.findViewById(R.id.rlay_video_min); //小视界
                    if (videoParent != null && videoParent.getVisibility() == View.VISIBLE) {//打开绘画功能，隐藏小视窗
                        showMinVideo(videoParent, false);
                    }
                }
            }

            @Override
            public void onClick(String type, String color) {
                // Remembers the chosen pen type and colour for later strokes and uploads.
                currentType = type;
                currentColor = color;
            }
        });


    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Counts an analytics event and shows a loading message while the call data is fetched.
        TCAgent.onEvent(MyApplication.getAppContext(), "打开视频通话");
        showLoading("获取通话信息。。。", true);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Camera and microphone permissions gate the whole call. Only after they are granted is
        // the mic flag set, the mic icon refreshed through SHOW_HASMIC, and the presenter told to
        // load the call from the launching intent.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        requestRunTimePermission(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                presenter.isHasMic = true;
                uiHandler.obtainMessage(SHOW_HASMIC, presenter.isHasMic).sendToTarget();
                presenter.initData(getIntent());
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // A denial with an empty list is ignored; otherwise an error dialog is shown,
                // which per errorBtnListener hangs up.
                if (!deniedPermission.isEmpty())
                    showErrorDialog("获取音视频权限失败!", true);
            }

            @Override
            public void onGranted(List<String> grantedPermissions) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {//画笔绘制或滑动切换菜单、文件页、小视窗
        // In paint mode, a touch-down starts a new stroke and creates the canvas if needed. Each
        // move adds a normalised point once the finger has travelled beyond the touch slop on
        // either axis. Lifting the finger uploads the stroke if it has at least two points.
        // Touch-down is still passed on to the views.
        if (paintOpen) {//处于画笔状态
            logUtil.d_2(TAG, "触摸监控:" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
                mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop(); //触摸灵敏阈值
                whitePaints = new MeetingWhitePaints();
                // The canvas is created on the first stroke if still missing. initPaints does
                // nothing while the image size is zero, so drawing has no visible effect until a
                // file has loaded.
                if (whiteCanvas == null)
                    initPaints(presenter.getUserState(0));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                List<MeetingWhitePaints.PointsBean> pointsBeans = whitePaints.getPoints();
                // The touch-down position becomes the first point, added on the first move. A
                // plain tap therefore never creates a point list.
                if (pointsBeans == null) {
                    pointsBeans = new ArrayList<>();
                    whitePaints.setPoints(pointsBeans);
                    whitePaints.setColor(currentColor);
                    pointsBeans.add(getTouchWhitePos(startX, startY));
                }
                //判断滑动距离
                if (Math.abs(event.getX() - startX) > mTouchSlop || Math.abs(event.getY() - startY) > mTouchSlop) {
                    startX = event.getX();
                    startY = event.getY();
                    pointsBeans.add(getTouchWhitePos(startX, startY));
                    drawLocalPaint(whitePaints);
                }
                // Moves are consumed while drawing, so views underneath do not react.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only strokes with at least two points are finished; a tap falls through to
                // normal dispatch.
                if (whitePaints.getPoints() != null && whitePaints.getPoints().size() > 1) {//防止点击无绘图
                    // The lift position is added and the tail redrawn. The whole stroke is then
                    // serialised to JSON and sent as a Draw with a random id, the pen type, and
                    // the share's attachment id and page, tying it to the page on screen.
                    whitePaints.getPoints().add(getTouchWhitePos(event.getX(), event.getY()));
                    drawLocalPaint(whitePaints);//补充全部绘图
                    Draw draw = new Draw();
                    draw.setData(MyApplication.getInstance().getmGson().toJson(whitePaints));
                    draw.setId(UUID.randomUUID().toString());
                    draw.setType(currentType);
                    draw.setParentId(presenter.getRoomStatus().getShare().getAttachId());
                    draw.setPage(presenter.getRoomStatus().getShare().getPage());
                    presenter.updataWhiteboard(draw);
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            offSetX = event.getX() - startX;
            offSetY = event.getY() - startY;
            //上下 offSetY    左右 offSetX
            if (Math.abs(offSetX) < Math.abs(offSetY)) {
                if (offSetY < -25) {//文件下一页
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null)//大图模式
                        presenter.onFilePageNext(1);
                    return true;
                } else if (offSetY > 25) {//文件上一页
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null)//大图模式
                        presenter.onFilePageNext(-1);
                    return true;
                }
            } else {
                // Swipes starting left of the scaled 960 mark drive the menu; later starts drive
                // the small video window. The visibility checks stop an open or close from being
                // repeated.
                if (startX < Tool.getDimenWidth(mContext, 960)) {//菜单切换
                    if (offSetX < -25) {//关闭菜单
                        if (rlay_avcall_menu.getVisibility() == View.VISIBLE) {
                            showMenuBar(false);
                        }
                        return true;
                    } else if (offSetX > 25) {//显示菜单
                        if (rlay_avcall_menu.getVisibility() == View.INVISIBLE) {
                            showMenuBar(true);
                        }
                        return true;
                    }
                } else {//小视窗切换
                    if (offSetX < -25) {
                        if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null) {//大图模式
                            View videoParent = rlay_avcall_video.findViewById(R.id.rlay_video_min);
                            if (videoParent != null && videoParent.getVisibility() != View.VISIBLE) {//打开小视窗
                                showMinVideo(videoParent, true);
                            }
                        }
                        return true;
                    } else if (offSetX > 25) {
                        if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null) {//大图模式
                            View videoParent = rlay_avcall_video.findViewById(R.id.rlay_video_min);
                            if (videoParent != null && videoParent.getVisibility() == View.VISIBLE) {//关闭小视窗
                                showMinVideo(videoParent, false);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {//TV端遥控器按键处理
        // MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN are both 0, so this reacts to key
        // presses, not releases. Every key is still passed to super afterwards, so focus
        // navigation keeps working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right toggles the small video window, and down and up page the shared file.
                    // They act only in the large layout with the menu closed, so the arrows move
                    // through the menu while it is open.
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null) {//大图模式
                        if (rlay_avcall_menu.getVisibility() != View.VISIBLE) {//菜单已关闭
                            View videoParent = rlay_avcall_video.findViewById(R.id.rlay_video_min); //小视窗
                            if (videoParent != null) {
                                if (videoParent.getVisibility() == View.VISIBLE)//关闭小视窗
                                    showMinVideo(videoParent, false);
                                else
                                    showMinVideo(videoParent, true);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null) {//大图模式
                        if (rlay_avcall_menu.getVisibility() != View.VISIBLE) {//菜单已关闭
                            presenter.onFilePageNext(1);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null) {//大图模式
                        if (rlay_avcall_menu.getVisibility() != View.VISIBLE) {//菜单已关闭
                            presenter.onFilePageNext(-1);
                        }
                    }
                    break;
                // The menu key toggles the side menu.
                case KeyEvent.KEYCODE_MENU:
                    if (rlay_avcall_menu.getVisibility() == View.VISIBLE) {
                        showMenuBar(false);
                    } else {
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
            case R.id.iv_avcall_menu_memmber:
                // The member manager is opened through the handler, where it is created or
                // refreshed.
                uiHandler.sendEmptyMessage(SHOW_MEMBER_MANAGER);
                break;
            case R.id.iv_avcall_menu_camera://摄像头开闭
                // The button's selected state mirrors whether the stream is on, so a click
                // requests the opposite. controlCamera ignores an open request when no camera was
                // detected; the mic works the same way.
                controlCamera(!iv_avcall_menu_camera.isSelected());
                break;
            case R.id.iv_avcall_menu_mic:
                controlMic(!iv_avcall_menu_mic.isSelected());
                break;
            case R.id.iv_avcall_menu_file://文件
                // getFocusUid returns -1 when nobody holds the room focus. Sharing is refused only
                // while another member holds it.
                int focus = presenter.getFocusUid();
                if (focus != -1 && focus != presenter.localUserState.uid) {//焦点存在且该用户不拥有焦点
                    showErrorDialog("全员看他中，不能分享文件", false);
                } else {
                    uiHandler.sendEmptyMessage(SHOW_TV_FILE);
                }
                break;
            case R.id.iv_avcall_menu_add://添加
                // The popup is built once with the room status at first use; later clicks just
                // toggle it at screen centre.
                if (popupAVCallInviteFriend == null) {
                    popupAVCallInviteFriend = new PopupAVCallInviteFriend(mContext);
                    popupAVCallInviteFriend.init(presenter.getRoomStatus());
                }
                if (popupAVCallInviteFriend.isShowing()) {
                    popupAVCallInviteFriend.dismiss();
                } else {
                    popupAVCallInviteFriend.showAtLocation(rl_parentView, Gravity.CENTER, 0, 0);
                }
                break;
            //申请发言
            case R.id.img_adu_applySpeak:
                // A visible speak popup means a request is already on screen, so repeated clicks
                // are ignored. The popup is shown before the request is sent, so refreshApplySpeak
                // can fill it in.
                if (ll_audienceSpeakRootView.getVisibility() == View.VISIBLE)
                    return;
                if ("enable".equals(presenter.getRoomStatus().getAudienceSpeak())) {//观众发言
                    ll_audienceSpeakRootView.setVisibility(View.VISIBLE);
                    presenter.applySpeak(presenter.getRoomStatus().getNo());
                } else {
                    ll_audienceSpeakRootView.setVisibility(View.GONE);
                    showTopToast("主持人未开启\n观众发言功能");
                }
                break;
            case R.id.tv_btnPopAudSpeak://结束发言
                // The button text decides the action. refreshApplySpeak sets it to either the
                // end-speaking label, which cancels speaking for this room, or the acknowledge
                // label, which only closes the popup.
                String s = tv_btnPopAudSpeak.getText().toString().trim();
                if (s.contains("结束"))
                    presenter.cancelSpeak(presenter.getRoomStatus().getNo());
                else if (s.contains("我知道了"))
                    uiHandler.sendEmptyMessage(AUDIO_CLOSE_SPEAK_WINDOW);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the invite popup, then leaves a split grid through the presenter. Only
        // from the large or waiting layout does it ask about leaving the meeting.
        if (popupAVCallInviteFriend != null && popupAVCallInviteFriend.isShowing()) {
            popupAVCallInviteFriend.dismiss();
        } else {
            if (getSplitLayoutList() != null) {
                presenter.showSplitView(false);
            } else
                showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending handler message stops the call timer, the delayed finish, menu
        // hiding and notice fades once the activity is gone. The GL view's camera is released only
        // when that camera path was used.
        super.onDestroy();
        logUtil.d_3(TAG, "onDestroy");
        hideLoading();
        uiHandler.removeCallbacksAndMessages(null);
        if (localRendView != null)
            localRendView.releaseCamera();
        MyApplication.getInstance().exit();
    }

    @Override
    protected int setLayoutId() {
        // Layout inflated by BaseActivity before initViews looks up its views.
        return R.layout.activity_avcall_group;
    }

    //界面刷新
    @Override
    public void refreshUserViews(UserState userState, boolean isShareModel) {
        // For a remote uid, the tile shows either the video frame or the avatar, following
        // userState.video. For uid 0, every quality and network icon, the video and the avatar are
        // hidden and the file container is shown instead. The file status label follows
        // isShareModel in both cases.
        if (userState != null && userState.view != null) {
            View view = userState.view;
            if (userState.uid != 0) {//远程
                view.findViewById(R.id.rlay_avcall_item_file).setVisibility(View.GONE);
                ImageView iv_avcall_item_head = (ImageView) view.findViewById(R.id.iv_avcall_item_head);
                if (userState.video) {
                    view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.VISIBLE);
                    iv_avcall_item_head.setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.INVISIBLE);
                    iv_avcall_item_head.setVisibility(View.VISIBLE);
                }
            } else {//本地隐藏所有显示，显示文件头像
                view.findViewById(R.id.iv_avcall_local_audio_quality).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.img_avLocalNetInfo).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.GONE);
                view.findViewById(R.id.iv_avcall_item_head).setVisibility(View.GONE);
                view.findViewById(R.id.iv_avcall_item_audio_quality).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.img_avOtherNetInfo).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.rlay_avcall_item_file).setVisibility(View.VISIBLE);
            }
            if (isShareModel) {//分享
                view.findViewById(R.id.tv_avcall_item_filestatus).setVisibility(View.VISIBLE);
            } else
                view.findViewById(R.id.tv_avcall_item_filestatus).setVisibility(View.GONE);
        }
    }

    @Override
    public void setLargeMode(UserState userState, boolean isLarge) {//设置界面
        // Large tiles sit beneath others. A SurfaceView is placed on top of the window only when
        // small, so it is not covered by the large one, and the info overlay is brought forward
        // either way. Large mode also swaps the small name bar for the full local-item overlay.
        logUtil.d_2(TAG, "设置显示模式:" + userState.uid + " --> " + isLarge);
        if (userState.surface != null) {//SurfaceView显示
            userState.surface.setZOrderOnTop(!isLarge);
            userState.surface.setZOrderMediaOverlay(!isLarge);
            userState.view.findViewById(R.id.rlay_avcall_item_info).bringToFront();
        }
        if (isLarge) {
            userState.view.findViewById(R.id.ll_avItemInfo).setVisibility(View.GONE);
            userState.view.findViewById(R.id.ll_local_itemView).setVisibility(View.VISIBLE);
            // A remote phone (device "ios" or "android") drawn through a texture gets a centred
            // box scaled from 618 by 1080, a portrait frame, in large mode. In small mode it fills
            // the tile again. A member status must exist for that uid, because getDevice is called
            // on it.
            if (userState.uid != 0) {
                String device = presenter.getOneMemberStatus(String.valueOf(userState.uid)).getDevice();
                if (userState.surface == null && ("ios".equals(device) || "android".equals(device))) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tool.getDimenWidth(mContext, 618), Tool.getDimenhight(mContext, 1080));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    userState.view.findViewById(R.id.flay_avcall_item_video).setLayoutParams(params);
                }
            }
        } else if (!isLarge) {
            userState.view.findViewById(R.id.ll_avItemInfo).setVisibility(View.VISIBLE);
            userState.view.findViewById(R.id.ll_local_itemView).setVisibility(View.GONE);
            if (userState.uid != 0) {
                String device = presenter.getOneMemberStatus(String.valueOf(userState.uid)).getDevice();
                if (userState.surface == null && ("ios".equals(device) || "android".equals(device))) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    userState.view.findViewById(R.id.flay_avcall_item_video).setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void changeAllVideoLayout(VideoViewState videoViewState, List<UserState> videoObjList) {
        // Picks one of four layouts from the users with video: an empty placeholder, a waiting
        // screen when only the local user is present, a split grid, or the large layout with an
        // optional local inset. A layout is inflated again only when its root is missing, and old
        // placements are cleared first so no tile stays attached to a discarded container.
        logUtil.d_2(TAG, "changeAllVideoLayout:::" + videoViewState.isVideoSpilt + "-" + videoViewState.showMaxUid + "-" + videoViewState.showMinUid + "-" + videoObjList.size());
        //进退画笔,看他看后
        if ("pritero".equals("whiteboard")) {
            if (!videoViewState.isVideoSpilt && videoViewState.showMaxUid == 0) {//大图且是本地视屏
                wmv_avcall_paint.setVisibility(View.VISIBLE);
            } else
                wmv_avcall_paint.setVisibility(View.GONE);
        }

        // With no users, the placeholder layout replaces everything.
        if (videoObjList.size() == 0) {//空
            rlay_avcall_video.removeAllViews();
            inflater.inflate(R.layout.avcall_video_null, rlay_avcall_video, true);
        } else if (videoObjList.size() == 1 && videoObjList.get(0).uid == presenter.localUserState.uid) {//等待进入
            if (rlay_avcall_video.findViewById(R.id.llay_videowaite_main) == null) {
                for (UserState userState : videoObjList)
                    removeUserLayoutId(userState);
                rlay_avcall_video.removeAllViews();
                inflater.inflate(R.layout.avcall_video_waite, rlay_avcall_video, true);
                showWaiteInfo(rlay_avcall_video);
            }
            setVideoParentLayout(layout1IdList[0], presenter.localUserState);
        } else if (videoViewState.isVideoSpilt) {//分屏模式
            // getNewSplitLayout may inflate a larger grid. Only users without a slot
            // (parentLayoutId 0) and with a uid other than 0 are placed, so tiles already in the
            // grid stay where they are.
            int[] layouts = getNewSplitLayout(getSplitLayoutList(), videoObjList);
            for (UserState userState : videoObjList) {
                if (userState.uid != 0 && userState.parentLayoutId == 0) {//放入全部窗口
                    int layoutId = getEmptyLayoutId(userState.uid, layouts, videoObjList);
                    setVideoParentLayout(layoutId, userState);
                    setLargeMode(userState, false);
                }
            }
            // In the six-slot grid, slot 0 belongs to the local user. If the list does not contain
            // the local user, it is still placed there in large mode. Setting parentLayoutId to -1
            // first makes setVideoParentLayout treat it as moved and attach it again.
            if (layouts.length == 6 && !videoObjList.contains(presenter.localUserState)) {//有布局但是没找到本地布局
                presenter.localUserState.parentLayoutId = -1;
                setVideoParentLayout(layouts[0], presenter.localUserState);
                setLargeMode(presenter.localUserState, true);
            }
            // With the menu closed, focus goes to the first tile so the remote control has a
            // target.
            if (rlay_avcall_menu.getVisibility() != View.VISIBLE)
                videoObjList.get(0).view.requestFocus();
        } else {
            // The large layout is built once. Its split button opens the grid through the
            // presenter and starts hidden.
            if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) == null) {
                for (UserState userState : videoObjList)
                    removeUserLayoutId(userState);
                rlay_avcall_video.removeAllViews();
                View largeView = inflater.inflate(R.layout.avcall_video_large, null);
                rlay_avcall_video.addView(largeView);
                largeView.findViewById(R.id.rlay_videolarge_split).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.showSplitView(true);
                    }
                });
                largeView.findViewById(R.id.rlay_videolarge_split).setVisibility(View.GONE);
            }
            // The big slot shows the user named by showMaxUid, if the presenter knows it. The
            // local inset is shown only when showMinUid is the local uid, and hidden otherwise.
            UserState maxUserState = presenter.getUserState(videoViewState.showMaxUid);
            if (maxUserState != null) {//大窗口
                setVideoParentLayout(layout2IdList[0], maxUserState);
                setLargeMode(maxUserState, true);
            }
            if (videoViewState.showMinUid == presenter.localUserState.uid) {//本地窗口
                rlay_avcall_video.findViewById(R.id.rlay_video_local).setVisibility(View.VISIBLE);
                setVideoParentLayout(layout2IdList[1], presenter.localUserState);
                setLargeMode(presenter.localUserState, false);
            } else
                rlay_avcall_video.findViewById(R.id.rlay_video_local).setVisibility(View.GONE);
        }
    }

    @Override
    public void refreAudienceSpeakers(MeetingRoomStatus roomStatus) {
        // audienceSpeakers is a comma-separated uid list. Wrapping both sides in commas makes the
        // membership test exact: for "12,345" the text ",12,345," contains ",345," but not ",34,".
        // If the local uid is absent, the speak popup is removed and its animation stopped.
        if ("enable".equals(roomStatus.getAudienceSpeak()) && !Tool.isEmpty(roomStatus.getAudienceSpeakers())) {//观众是否互动
            if (("," + roomStatus.getAudienceSpeakers() + ",").contains("," + presenter.localUserState.uid + ",")) {//申请成功
                ll_audienceSpeakRootView.setVisibility(View.VISIBLE);
            } else {//本人不在发言者中
                ll_audienceSpeakRootView.setVisibility(View.GONE);//去除观众申请弹框
                stopSpeakAnmi();
            }
            ll_avcall_applySpeakState.setVisibility(View.VISIBLE);//申请状态可见
            // The label shows the single speaker's name, or, for several uids, the first two names
            // joined by a comma. For example, "7,9,11" shows the names for 7 and 9. Every shown
            // uid must resolve to a member status, because getName is called on it.
            String uids = roomStatus.getAudienceSpeakers();
            String[] s1 = {""};
            String[] s2 = {""};
            tv_avApplySpeakPeople.setText("");
            if (uids.contains(",")) {//多成员
                String[] uidss = uids.split(",");
                String uid = presenter.getOneMemberStatus(uidss[0]).getName();
                s1[0] = uid;
                if (!"".equals(s2[0]))
                    tv_avApplySpeakPeople.setText(uid + "," + s2[0]);
                uid = presenter.getOneMemberStatus(uidss[1]).getName();
                s2[0] = uid;
                if (!"".equals(s1[0]))
                    tv_avApplySpeakPeople.setText(s1[0] + "," + uid);
            } else {//单个成员
                String s = presenter.getOneMemberStatus(uids).getName();
                tv_avApplySpeakPeople.setText(s);
            }
        } else {
            // Audience speaking is off or nobody is speaking: hide both the status strip and the
            // speak popup.
            ll_avcall_applySpeakState.setVisibility(View.GONE);//申请状态不可见
            ll_audienceSpeakRootView.setVisibility(View.GONE);//去除观众申请弹框
            stopSpeakAnmi();
        }
    }

    @Override
    public void showUserInfo(UserState userState, MeetingRoomStatus.Memberstatus.Status status) {
        // TV and box devices are labelled with the member number and a fixed TV icon. Other
        // devices get the member name and their avatar, loaded through Glide with a placeholder,
        // or the default person icon when no URL is set. The local user's label gets the "me"
        // suffix. status must be non-null and must carry a device value.
        if (userState != null) {
            logUtil.d_2(TAG, "设置用户信息：" + MyApplication.getInstance().getmGson().toJson(status));
            View view = userState.view;
            boolean isMe = userState.uid == presenter.localUserState.uid;
            if (view != null) {
                if (status.getDevice().equals("tv") || status.getDevice().equals("box")) {//设备类型：tv/ios/android/pc
                    ((TextView) view.findViewById(R.id.tv_avcall_item_name)).setText(isMe ? status.getNo() + "（我）" : status.getNo());
                    ((TextView) view.findViewById(R.id.tv_avcall_local_name)).setText(isMe ? status.getNo() + "（我）" : status.getNo());
                    ((ImageView) view.findViewById(R.id.iv_avcall_item_head)).setImageResource(R.mipmap.cantact_tv_max);
                } else {//加载头像
                    ((TextView) view.findViewById(R.id.tv_avcall_item_name)).setText(isMe ? status.getName() + "（我）" : status.getName());
                    ((TextView) view.findViewById(R.id.tv_avcall_local_name)).setText(isMe ? status.getName() + "（我）" : status.getName());
                    String headUrl = status.getAvatarUrl();
                    if (!Tool.isEmpty(headUrl)) {
                        Glide.with(MyApplication.getAppContext())
                                .load(Tool.getYun2winImg(headUrl)).placeholder(R.mipmap.avcall_default_person)
                                .into((ImageView) view.findViewById(R.id.iv_avcall_item_head));
                    } else
                        ((ImageView) view.findViewById(R.id.iv_avcall_item_head)).setImageResource(R.mipmap.avcall_default_person);
                }
            }
        }
    }

    @Override
    public void getRemoteView(UserState userState) {
        // Builds each user's tile only while userState.view is null. uid 0 gets an empty
        // placeholder view in the tile. Remote users get an AgoraTextureView bound to their uid
        // when the condition below holds, otherwise a SurfaceView from AgoraManage drawn on top
        // and kept in userState.surface. Either way, the member's details are then requested.
        if (userState != null && userState.view == null) {
            if (userState.uid == 0) {//本地视频
                userState.view = getUserShowView(new View(mContext));
            } else if ("pritero".contains("whiteboard") || Build.VERSION.SDK_INT > 21) {//TextureView
                AgoraTextureView surfaceView = new AgoraTextureView(mContext);
                userState.view = getUserShowView(surfaceView);
                surfaceView.init(null);//设置为空,不进行渲染
                // The texture view takes frames as I420 byte arrays, then is registered with
                // AgoraManage for this uid.
                surfaceView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
                surfaceView.setPixelFormat(MediaIO.PixelFormat.I420);
                AgoraManage.getInstance().setVideoSurface(userState.uid, surfaceView);
            } else {//SurfaceView
                SurfaceView surfaceView = AgoraManage.getInstance().getVideoSurface();
                surfaceView.setZOrderOnTop(true);
                surfaceView.setZOrderMediaOverlay(true);
                userState.view = getUserShowView(surfaceView);
                userState.surface = surfaceView;
                AgoraManage.getInstance().setVideoSurface(userState.uid, surfaceView);
            }
            presenter.getUserInfo(userState.uid);
        }
    }

    @Override
    public void loadImg(final UserState userState, String url) {
        // Loading a file image resets the whiteboard. Size and canvas are cleared and the ink
        // layer emptied, so earlier strokes vanish and touches map to (0,0) until the new size is
        // known. Glide skips memory and disk caching, so each image is fetched fresh.
        hideLoading();
        if (userState != null) {
            if (userState.view != null) {
                whiteHeight = whiteWidth = 0;
                whiteCanvas = null;
                ImageView view = (ImageView) userState.view.findViewById(R.id.iv_avcall_item_paint);
                view.setImageBitmap(null);
                final ImageView fileView = (ImageView) userState.view.findViewById(R.id.iv_avcall_item_file);
                logUtil.d_3(TAG, " 加载 url;" + url);
                if (!Tool.isEmpty(url) && fileView != null) {
                    Glide.with(mContext).load(url).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.mipmap.slideloading).error(R.mipmap.slideloading).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            fileView.setImageBitmap(resource);
                            // The image is fitted inside the scaled 1912×1072 area while keeping
                            // its ratio. Example, with the dimension helpers returning their
                            // argument: a 1000×1000 image (ratio 1 < 1.78) fits full height,
                            // giving 1072×1072; a 1600×800 image (ratio 2 > 1.78) fits full width,
                            // giving 1912×956.
                            float rw = resource.getWidth() * 1f / (resource.getHeight() * 1f);
                            int dwidth = Tool.getDimenWidth(mContext, 1912);
                            int dheight = Tool.getDimenhight(mContext, 1072);
                            if ((dwidth * 1f / dheight) > rw) {//求出文件缩放后的真实宽度(有绘图位置标准)
                                whiteWidth = (int) (dheight * rw);
                                whiteHeight = dheight;
                            } else {//高度不可超限
                                whiteWidth = dwidth;
                                whiteHeight = (int) (dwidth / rw);
                            }
                            // The presenter is asked to sync the whiteboard only after the fitted
                            // size is known, so a canvas of the right size can be created.
                            if (presenter != null) {//初始化画布,数据同步
                                presenter.syncWhiteboard();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showShareView(boolean isShareModel, boolean isNoFile) {
        // isNoFile picks the argument passed to showMinVideo for the small video window.
        if (isNoFile) {
            View videoParent = rlay_avcall_video.findViewById(R.id.rlay_video_min);
            showMinVideo(videoParent, false);//不可见
        } else {
            View videoParent = rlay_avcall_video.findViewById(R.id.rlay_video_min);
            showMinVideo(videoParent, true);//可见
        }
    }

    @Override
    public void finishAvcall(boolean isOk) {//挂断
        // Hanging up takes two steps. With false, it shows a loading message, leaves the channel,
        // tells the presenter the meeting ended and schedules itself with true after three
        // seconds. With true, it finishes the activity. onDestroy clears the delayed call if the
        // activity is already gone.
        if (!isOk) {
            showLoading("正在退出会议室", false);
            AgoraManage.getInstance().leaveChannel();
            presenter.endMeeting();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAvcall(true);
                }
            }, 3000);
        } else
            finish();
    }

    @Override
    public void refreshDialogPwd(String oldPwd, String newPwd) {
        // The new password is pushed into the manager dialog only while it is open.
        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {
            dialogMemberManager.refreshPwd(oldPwd, newPwd);
        }
    }

    @Override
    public void refreshRoomStatus(MeetingRoomStatus status) {
        // The header shows name:number and an online count equal to the member list size. The
        // suffix depends on the local role. The host gets the host label; otherwise the loop looks
        // for the local uid's entry, and both broadcaster and audience get the plain online label.
        // The loop stops at the first match.
        if (status.getMemberstatus() != null) {
            String selfUid = presenter.localUserState.uid + "";
            tv_avcall_title.setText(status.getName() + ":" + status.getNo());
            tv_avcall_onLineCount.setText(status.getMemberstatus().getList().size() + "");
            if (selfUid.equals(status.getHost())) {
                tv_avcall_onLineContent.setText("人在线（我是主持）");
            } else {
                for (MeetingRoomStatus.Memberstatus.Status s : status.getMemberstatus().getList()) {
                    if (s.getUid().equals(selfUid)) {
                        if ("broadcaster".equals(s.getStatus())) {
                            tv_avcall_onLineContent.setText("人在线");
                            return;
                        } else if ("audience".equals(s.getStatus())) {
                            tv_avcall_onLineContent.setText("人在线");
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void getLocalView(UserState userState) {
        // There are two camera paths. When the presenter supplies the camera, a
        // CameraGlSurfaceView is created once, reports camera availability through SHOW_HASCARMERA
        // and is registered with AgoraManage. Otherwise the SurfaceView from AgoraManage is
        // created once and drawn on top. In both, the tile is wrapped only if none exists, preview
        // starts, and member details are requested.
        if (presenter.isAVCallCamera()) {//前端传入摄像头
            if (localRendView == null) {
                localRendView = new CameraGlSurfaceView(mContext);
                localRendView.setOnCaremaInitListener(new CameraGlSurfaceView.onCaremaInitListener() {
                    @Override
                    public void initCarema(boolean isHasCamera) {
                        // The availability report acts only while presenter is set; it updates the
                        // shared flag and the camera icon on the main thread.
                        if (presenter != null) {
                            presenter.isHasCamera = isHasCamera;
                            uiHandler.obtainMessage(SHOW_HASCARMERA, presenter.isHasCamera).sendToTarget();
                        }
                    }
                });
                AgoraManage.getInstance().setVideoSurface(userState.uid, localRendView);
            }
            if (userState.view == null) {
                userState.surface = localRendView;
                userState.view = getUserShowView(localRendView);
            }
            localRendView.startPreview();
        } else {
            if (localSurfaceView == null) {//使用内置摄像头
                localSurfaceView = AgoraManage.getInstance().getVideoSurface();
                localSurfaceView.setZOrderOnTop(true);
                localSurfaceView.setZOrderMediaOverlay(true);
                AgoraManage.getInstance().setVideoSurface(userState.uid, localSurfaceView);
            }
            if (userState.view == null) {
                userState.surface = localSurfaceView;
                userState.view = getUserShowView(localSurfaceView);
            }
            AgoraManage.getInstance().controlPreview(true);
        }
        presenter.getUserInfo(userState.uid);
    }

    @Override
    public void refreshDialogHost(MeetingRoomStatus.Memberstatus.Status status, String oldId) {
        // Open dialogs are updated in place. The member detail dialog is redrawn with the new
        // host's uid, so it shows the current host.
        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {//刷新主持人切换界面
            dialogMemberManager.refreshHostView(status, oldId);
        }
        if (dialogMmagerItem != null && dialogMmagerItem.isShowing()) {
            dialogMmagerItem.updata(dialogMmagerItem.status, presenter.getUserState(Integer.valueOf(dialogMmagerItem.status.getUid())), status.getUid(), presenter.localUserState.uid);
        }
    }

    @Override
    public void refreshDialogMembers(List<MeetingRoomStatus.Memberstatus.Status> members) {
        // The member shown in the detail dialog is looked up in the new list and refreshed from
        // it. If that member is missing, the dialog keeps its old data.
        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {//刷新成员界面
            dialogMemberManager.refeshMembers(members);
        }
        if (dialogMmagerItem != null && dialogMmagerItem.isShowing()) {//刷新成员管理item
            for (MeetingRoomStatus.Memberstatus.Status status : members) {
                if (status.getUid().equals(dialogMmagerItem.status.getUid())) {
                    dialogMmagerItem.updata(status, presenter.getUserState(Integer.valueOf(status.getUid())), presenter.getRoomStatus().getHost(), presenter.localUserState.uid);
                    break;
                }
            }
        }
    }

    @Override
    public void initPaints(UserState userState) {
        // Creates a transparent ARGB_4444 bitmap of the fitted image size and installs it in the
        // given user's paint layer. Both sizes must be non-zero, so loadImg must have finished.
        // Otherwise nothing changes and whiteCanvas stays as it was. userState.view must be
        // non-null.
        if (userState != null && whiteWidth != 0 && whiteHeight != 0) {
            Bitmap bitmap = Bitmap.createBitmap(whiteWidth, whiteHeight, Bitmap.Config.ARGB_4444);//绘制监听
            ((ImageView) userState.view.findViewById(R.id.iv_avcall_item_paint)).setImageBitmap(bitmap);
            // Resetting the timestamp makes the next drawPaints replay every stroke onto the empty
            // canvas.
            lastMts = 0l;//时间戳清零
            whiteCanvas = new Canvas(bitmap);
            whiteCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    @Override
    public void drawPaints(List<MeetingWhiteboards.ListBean> beans) {
        // Replays server strokes newer than lastMts onto the canvas. Points are stored as
        // fractions (0..1) of the image and multiplied by the fitted size, so a stroke lands on
        // the same spot of the page on any screen. Nothing is drawn until a canvas exists.
        if (whiteCanvas != null) {
            for (MeetingWhiteboards.ListBean bean : beans) {
                if (bean.getUpdateTime() > lastMts) {//绘制数据刷新
                    MeetingWhitePaints whitePaints = MyApplication.getInstance().getmGson().fromJson(bean.getData(), MeetingWhitePaints.class);
                    // Type "pencil" uses the pencil paint; any other type uses the eraser. Colours
                    // may come with or without a leading '#', so "ff0000" is parsed as "#ff0000".
                    // A missing colour keeps whatever colour the shared paint last had.
                    Paint p = getWhitePaint(Math.sqrt(whiteWidth * whiteWidth + whiteHeight * whiteHeight), bean.getType().equals("pencil"));
                    if (!Tool.isEmpty(whitePaints.getColor())) {
                        if (whitePaints.getColor().startsWith("#"))
                            p.setColor(Color.parseColor(whitePaints.getColor()));
                        else
                            p.setColor(Color.parseColor("#" + whitePaints.getColor()));
                    }
                    Path path = new Path();
                    for (int i = 0; i < whitePaints.getPoints().size(); i++) {
                        // Consecutive points are joined by quadratic curves ending at each point,
                        // with the control at the midpoint of it and the point before. Example on
                        // a 1000×500 board: points (0.1,0.2) and (0.3,0.4) move to (100,100), then
                        // curve with control (200,150) to (300,200).
                        if (i == 0)
                            path.moveTo(whitePaints.getPoints().get(i).getX() * whiteWidth, whitePaints.getPoints().get(i).getY() * whiteHeight);
                        else
                            path.quadTo((whitePaints.getPoints().get(i - 1).getX() * whiteWidth + whitePaints.getPoints().get(i).getX() * whiteWidth) / 2, (whitePaints.getPoints().get(i - 1).getY() * whiteHeight + whitePaints.getPoints().get(i).getY() * whiteHeight)
                                    / 2, whitePaints.getPoints().get(i).getX() * whiteWidth, whitePaints.getPoints().get(i).getY() * whiteHeight);
                    }
                    whiteCanvas.drawPath(path, p);
                }
            }
            // lastMts becomes the last entry's time. The list must therefore be non-empty, and
            // ordered with the newest last, for the next call to skip what is already drawn.
            lastMts = beans.get(beans.size() - 1).getUpdateTime();
            // Invalidating the uid 0 user's paint layer makes the new pixels visible.
            UserState localUser = presenter.getUserState(0);
            if (localUser != null)
                localUser.view.findViewById(R.id.iv_avcall_item_paint).invalidate();
        }
    }

    @Override
    public void changeRole(String role, UserState userState) {//设置角色切换,用于焦点切换
        // Both roles hide the add, mic, member, camera and file buttons with their dividers and
        // the apply-speak button, then turn the camera on and the mic off. The only difference is
        // the network indicator: shown for broadcaster, hidden for audience. Any other role text
        // changes nothing. controlCamera(true) takes effect only when a camera is available.
        if (role.equals("audience")) {
            iv_avcall_menu_add.setVisibility(View.GONE);//观众不可添加好友
            iv_avcall_menu_mic.setVisibility(View.GONE);
            viewMicLine.setVisibility(View.GONE);
            iv_avcall_menu_memmber.setVisibility(View.GONE);
            findViewById(R.id.viewmemmberLine).setVisibility(View.GONE);
            iv_avcall_menu_camera.setVisibility(View.GONE);
            viewCameraLine.setVisibility(View.GONE);
            iv_avcall_menu_file.setVisibility(View.GONE);
            rl_netState.setVisibility(View.GONE);
            img_adu_applySpeak.setVisibility(View.GONE);//不显示申请发言
            controlCamera(true);
            controlMic(false);
        } else if (role.equals("broadcaster")) {
            iv_avcall_menu_add.setVisibility(View.GONE);//主讲不可添加好友
            iv_avcall_menu_mic.setVisibility(View.GONE);
            viewMicLine.setVisibility(View.GONE);
            iv_avcall_menu_memmber.setVisibility(View.GONE);
            findViewById(R.id.viewmemmberLine).setVisibility(View.GONE);
            iv_avcall_menu_camera.setVisibility(View.GONE);
            viewCameraLine.setVisibility(View.GONE);
            iv_avcall_menu_file.setVisibility(View.GONE);
            rl_netState.setVisibility(View.VISIBLE);
            img_adu_applySpeak.setVisibility(View.GONE);//不显示申请发言
            controlCamera(true);
            controlMic(false);
        }
    }

    @Override
    public void controlMic(boolean open) {
        // Turning the mic off always applies; turning it on needs presenter.isHasMic. The button
        // selection, the outgoing audio mute and localUserState.audio are kept in step. The local
        // volume icon drops to the muted image (level -1) or the lowest level (0).
        if (presenter.isHasMic || !open) {
            iv_avcall_menu_mic.setSelected(open);
            AgoraManage.getInstance().muteAudioStream(presenter.localUserState.uid, !open);
            presenter.localUserState.audio = open;
            if (open) {
                refreshAudioGualityViews(presenter.localUserState, 0);
            } else {
                refreshAudioGualityViews(presenter.localUserState, -1);
            }
        }
    }

    @Override
    public void controlCamera(boolean open) {
        // Closing always applies; opening needs presenter.isHasCamera. The selection, the outgoing
        // video mute and localUserState.video are set together. The local tile is refreshed, and
        // the preview is started or stopped on the GL view when present, otherwise through
        // AgoraManage.
        if (presenter.isHasCamera || !open) {//是允许使用相机的或者不施加开启操作
            iv_avcall_menu_camera.setSelected(open);
            AgoraManage.getInstance().muteVideoStream(presenter.localUserState.uid, !open);
            presenter.localUserState.video = open;
            refreshUserViews(presenter.localUserState, false);
            if (open) {
                if (localRendView != null) {
                    localRendView.startPreview();
                } else {
                    AgoraManage.getInstance().controlPreview(true);
                }
            } else {
                if (localRendView != null) {
                    localRendView.stopPreview();
                } else {
                    AgoraManage.getInstance().controlPreview(false);
                }
            }
        }
    }

    @Override
    public void refreshMemberDialog(MeetingRoomStatus status) {
        // Open member dialogs are refreshed from the full room status. The detail dialog takes the
        // entry whose uid matches its current member.
        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {//刷新成员界面
            dialogMemberManager.updata(status);
        }
        if (dialogMmagerItem != null && dialogMmagerItem.isShowing()) {//刷新成员管理item
            for (MeetingRoomStatus.Memberstatus.Status itss : status.getMemberstatus().getList()) {
                if (itss.getUid().equals(dialogMmagerItem.status.getUid())) {
                    dialogMmagerItem.updata(itss, presenter.getUserState(Integer.valueOf(itss.getUid())), presenter.getRoomStatus().getHost(), presenter.localUserState.uid);
                    break;
                }
            }
        }
    }

    @Override
    public void showAvToast(String message) {
        // Presenter messages use the same top toast as local notices.
        showTopToast(message);
    }

    @Override
    public void loadingCanelListener() {
        // Cancelling the loading dialog hangs up in the same two-step way as the error button.
        finishAvcall(false);//挂断电话
    }

    @Override
    public void errorBtnListener() {
        finishAvcall(false);//挂断电话
    }

    @Override
    public void refreshAudioGualityViews(UserState userState, int level) {
        // Maps levels -1 to 5 onto seven volume icons, -1 being muted; other values leave the
        // icons as they are. The tile must contain both the remote and the local icon, or nothing
        // changes. Glide.clear cancels earlier loads on these views, so a slower older load cannot
        // replace the new icon.
        if (userState != null && userState.view != null) {
            View view = userState.view;
            ImageView img_avcall_audio_remote = (ImageView) view.findViewById(R.id.iv_avcall_item_audio_quality);
            ImageView img_avcall_audio_local = (ImageView) view.findViewById(R.id.iv_avcall_local_audio_quality);
            if (img_avcall_audio_remote == null || img_avcall_audio_local == null)
                return;
            img_avcall_audio_remote.bringToFront();
            img_avcall_audio_local.bringToFront();

            int rid = -1;
            switch (level) {
                case -1:
                    rid = R.mipmap.icon_speake_no;
                    break;
                case 0:
                    rid = R.mipmap.icon_speake_1;
                    break;
                case 1:
                    rid = R.mipmap.icon_speake_2;
                    break;
                case 2:
                    rid = R.mipmap.icon_speake_3;
                    break;
                case 3:
                    rid = R.mipmap.icon_speake_4;
                    break;
                case 4:
                    rid = R.mipmap.icon_speake_5;
                    break;
                case 5:
                    rid = R.mipmap.icon_speake_6;
                    break;
                default:
                    break;
            }
            if (rid != -1) {
                Glide.clear(img_avcall_audio_remote);
                Glide.clear(img_avcall_audio_local);
                Glide.with(mContext).load(rid).into(img_avcall_audio_remote);
                Glide.with(mContext).load(rid).into(img_avcall_audio_local);
            }
        }
    }

    @Override
    public void showNetworkGualityView(UserState userState, int localQuality, int otherQualitu) {
        // The remote quality picks an icon for whichever of the tile's two signal icons is
        // visible. For the local user only, the local quality also sets the menu's signal icon and
        // message. userState.view must be non-null.
        if (userState == null)
            return;
        int rid = -1;
        String netState = "";
        //远程信号状态
        ImageView img_righth = (ImageView) userState.view.findViewById(R.id.img_avOtherNetInfo);
        ImageView img_rightbottom = (ImageView) userState.view.findViewById(R.id.img_avLocalNetInfo);
        // The Agora quality constants fall into four icons: excellent and good share one, bad and
        // very bad share one, and poor and down each have their own. Unknown values are only
        // logged.
        switch (otherQualitu) {
            case Constants.QUALITY_EXCELLENT://非常好
            case Constants.QUALITY_GOOD://好
                rid = R.mipmap.icon_signal_verygood;
                break;
            case Constants.QUALITY_POOR: //一般网络
                rid = R.mipmap.icon_singnal_good;
                break;
            case Constants.QUALITY_BAD: //不好
            case Constants.QUALITY_VBAD: //非常不好
                rid = R.mipmap.icon_singnal_bad;
                break;
            case Constants.QUALITY_DOWN:
                rid = R.mipmap.icon_singnal_down;
                break;
            default:
                logUtil.d_2(TAG, "otherQuality");
        }
        if (rid != -1) {
            if (img_righth.getVisibility() == View.VISIBLE) {
                img_righth.setImageResource(rid);
            }
            if (img_rightbottom.getVisibility() == View.VISIBLE) {
                img_rightbottom.setImageResource(rid);
            }
        }
        //本地信号状态
        if (userState.uid == presenter.localUserState.uid) {
            // "-1" marks a good local network: the message is hidden and the strip deselected.
            // Poor, bad and down show their text with the strip selected. An unknown quality
            // leaves netState empty, so the previous message stays.
            rid = -1;
            switch (localQuality) {
                case Constants.QUALITY_EXCELLENT://非常好
                case Constants.QUALITY_GOOD://好
                    netState = "-1";
                    rid = R.mipmap.icon_signal_verygood;
                    break;
                case Constants.QUALITY_POOR: //一般网络
                    netState = "网络状态良好";
                    rid = R.mipmap.icon_singnal_good;
                    break;
                case Constants.QUALITY_BAD: //不好
                case Constants.QUALITY_VBAD: //非常不好
                    netState = "网络状态不佳";
                    rid = R.mipmap.icon_singnal_bad;
                    break;
                case Constants.QUALITY_DOWN://网络中断
                    netState = "网络中断";
                    rid = R.mipmap.icon_singnal_down;
                    break;
                default:
                    logUtil.d_2(TAG, "otherLocalQuality");
            }
            if (rid != -1) {
                Glide.with(this).load(rid).into(img_single);
            }
            if ("-1".equals(netState)) {
                rl_netState.setSelected(false);
                tv_avNetState.setVisibility(View.GONE);
            } else if (!"".equals(netState)) {
                rl_netState.setSelected(true);
                tv_avNetState.setText(netState);
                tv_avNetState.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAvcallTime(int arg1) {
        // Schedules the next tick itself: any pending tick is removed and a new one posted a
        // second later with the same count, which the handler increments. Example: 3725 seconds
        // gives 1 h, 2 min and 5 s, shown as 1:02:05; 65 seconds has no hours and shows 01:05.
        uiHandler.removeMessages(SHOW_VIDEO_TIME);
        Message msg = new Message();
        msg.what = SHOW_VIDEO_TIME;
        msg.arg1 = arg1;
        uiHandler.sendMessageDelayed(msg, 1000);

        long second = arg1 % 60;
        long minutes = (arg1 / 60) % 60;
        long hour = arg1 / 3600;
        String s;
        Formatter formatter = new Formatter();
        if (hour > 0)
            s = formatter.format("%d:%02d:%02d", hour, minutes, second).toString();
        else
            s = formatter.format("%02d:%02d", minutes, second).toString();
        formatter.close();
        tv_time.setText(s);
    }

    /**
     * @param isShow 显示
     */
    private synchronized void showMenuBar(boolean isShow) {//开关菜单栏
        // Slides the side menu in or out. It does nothing while the speak popup is visible and the
        // menu already hidden, so the popup stays in front. Any pending HIDE_MENU_BAR is cancelled
        // first, so a delayed hide cannot undo a fresh show. The method is synchronized.
        if (ll_audienceSpeakRootView != null && ll_audienceSpeakRootView.getVisibility() == View.VISIBLE && rlay_avcall_menu.getVisibility() == View.INVISIBLE)
            return;
        uiHandler.removeMessages(HIDE_MENU_BAR);
        ObjectAnimator anim;
        if (!isShow) {
            if (animMenuExit == null) {
                // The slide distance is the menu width plus a scaled 24 px margin, measured once
                // when the animator is built. A menu that has not yet been laid out has width 0 at
                // that point.
                int width = rlay_avcall_menu.getWidth();
                animMenuExit = ObjectAnimator.ofFloat(rl_menuRoot, "translationX", 0, -(width + getResources().getDimension(R.dimen.dp_1080p_24px)));
                animMenuExit.setDuration(300);
                animMenuExit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The menu is marked INVISIBLE only when the slide-out ends.
                        // dispatchTouchEvent checks for exactly INVISIBLE before sliding it back
                        // in.
                        rlay_avcall_menu.setVisibility(View.INVISIBLE);
                    }
                });
            }
            anim = animMenuExit;
            // In the large layout, focus moves to the split button so the remote control keeps a
            // target after the menu leaves.
            if (rlay_avcall_video.findViewById(R.id.rlay_videolarge_main) != null)//大图模式下的分屏按钮获取焦点
                rlay_avcall_video.findViewById(R.id.rlay_videolarge_split).requestFocus();
        } else {
            if (animMenuIn == null) {
                int width = rlay_avcall_menu.getWidth();
                animMenuIn = ObjectAnimator.ofFloat(rl_menuRoot, "translationX", -(width + getResources().getDimension(R.dimen.dp_1080p_24px)), 0);
                animMenuIn.setDuration(300);
            }
            anim = animMenuIn;
            // The menu is made visible before its slide-in starts, and focus goes to the add
            // button.
            rlay_avcall_menu.setVisibility(View.VISIBLE);
            iv_avcall_menu_add.requestFocus();
        }
        anim.start();
    }

    private View getUserShowView(View v) {
        // Wraps a video view in the tile layout, stretched over the tile's video frame. Clicks on
        // the tile are passed to presenter.onClickRemoteVideo with the tile view.
        View videoLayout = getLayoutInflater().inflate(R.layout.viewlet_remote_user, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        RelativeLayout listLayoutView = (RelativeLayout) videoLayout.findViewById(R.id.flay_avcall_item_video);
        listLayoutView.addView(v, params);

        videoLayout.setFocusable(false);//使本容器不能被选中
        videoLayout.setClickable(false);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClickRemoteVideo(view);
            }
        });
        return videoLayout;
    }

    /**
     * Toast content view, inflated once by showTopToast and reused with new text.
     */
    private View view;

    /**
     * Shows a short toast near the top centre with the given text, offset by a scaled 20 px.
     */
    private void showTopToast(String msg) {
        if (toast == null)
            toast = new Toast(this);

        if (view == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.avcall_toast_layout, null);

        TextView tv_avcall1 = (TextView) view.findViewById(R.id.tv_avCallToast);
        tv_avcall1.setText(msg);
        int yOffset = (int) getResources().getDimension(R.dimen.dp_1080p_20px);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        // Reaches into the Toast's private mTN.mParams to replace its window animation with the
        // MyToast style. If those fields are missing on a platform version, the exception is
        // printed and the toast shows with its default animation.
        try {
            Field mTNfield = toast.getClass().getDeclaredField("mTN");
            mTNfield.setAccessible(true);
            Object mTN = mTNfield.get(toast);
            Field mParamsField = mTN.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            Object mParams = mParamsField.get(mTN);
            //屏蔽掉toast自带的出来效果
            ((WindowManager.LayoutParams) mParams).windowAnimations = R.style.MyToast;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        toast.show();
    }

    @Override
    public void showMemberOutInState(String what, String role, final MeetingRoomStatus.Memberstatus.Status status) {
        // Builds one line of text from the event kind and role, then adds an entry with the
        // member's avatar to the bottom-left list. An unknown kind gives empty text.
        if (mContext == null)
            return;
        if (status != null)
            logUtil.d_2(TAG, "左下角提示界面头像:" + status.getAvatarUrl());
        final String s;
        if ("join".equals(what)) {
            // A join by the local uid gets a welcome naming host, speaker or audience, based on
            // presenter.isRoomHost() and the role. status.getUid() must be a numeric string for
            // the comparison.
            if (((LookPresenter) presenter).localUserState.uid == Integer.valueOf(status.getUid()))
                if (presenter.isRoomHost())
                    s = "欢迎您加入,您是主持";
                else if ("broadcaster".equals(role))
                    s = "欢迎您加入,您是主讲";
                else
                    s = "欢迎您加入,您是观众";
            else
                s = status.getName() + "加入会议";
        } else if ("leave".equals(what))
            s = status.getName() + "离开了会议";
        else if ("startshare".equals(what))
            s = status.getName() + "正在分享文件";
        else if ("stopshare".equals(what))
            s = status.getName() + "取消分享文件";
        else if ("changerole".equals(what)) {
            // For changerole, role broadcaster reads as the member becoming a speaker. The
            // contronRole wording below is the reverse: broadcaster reads as being turned into
            // audience.
            s = "broadcaster".equals(role) ? status.getName() + "已变成主讲" : status.getName() + "已变成观众";
        } else if ("contronRole".equals(what)) {
            s = "broadcaster".equals(role) ? "将" + status.getName() + "变成观众" : "将" + status.getName() + "变成主讲";
        } else if ("changHost".equals(what)) {
            s = status.getName() + "成为了主持人";
        } else if ("roomMute".equals(what)) {
            // roomMute reads the role argument as "mute" or anything else, for muting on or off.
            s = role.equals("mute") ? "主持人开启了全员静音" : "主持人关闭了全员静音,可自由发言";
        } else
            s = "";
        logUtil.d_2(TAG, "showMemberOutInState count=" + ll_showMemberState.getChildCount());
        // runOnUiThread runs at once on the main thread and posts otherwise, so this may be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At most three entries are kept. Each fades three seconds after it is added but
                // stays attached, so once three exist the oldest is removed before the next is
                // added.
                if (ll_showMemberState.getChildCount() < 3) {
                    logUtil.d_2(TAG, "showMemberOutInState---add");
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_avcall_meber_state, null);
                    ImageView img_avMember = (ImageView) itemView.findViewById(R.id.img_avMemberState);
                    TextView tv_avMember = (TextView) itemView.findViewById(R.id.tv_avMemberStateMsg);
                    if (status != null) {
                        Glide.with(mContext).load(Tool.getYun2winImg(status.getAvatarUrl()))
                                .transform(new GlideCircleTransform(mContext, true))
                                .placeholder(R.mipmap.default_contact)
                                .into(img_avMember);
                    }
                    tv_avMember.setText(s);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    itemView.setLayoutParams(params);
                    ll_showMemberState.addView(itemView);
                    toastViews.add(itemView);
                    Message message = Message.obtain();
                    message.what = INVISIABLE_MEMBER_TOAST;
                    message.obj = itemView;
                    uiHandler.sendMessageDelayed(message, 3000);
                } else {
                    logUtil.d_2(TAG, "showMemberOutInState---remove--add");
                    // Removing the oldest from both the container and toastViews keeps the two
                    // aligned. In this branch the avatar is loaded without the circular transform.
                    ll_showMemberState.removeView(toastViews.get(0));
                    toastViews.remove(0);
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_avcall_meber_state, null);
                    ImageView img_avMember = (ImageView) itemView.findViewById(R.id.img_avMemberState);
                    TextView tv_avMember = (TextView) itemView.findViewById(R.id.tv_avMemberStateMsg);
                    if (status != null) {
                        Glide.with(mContext).load(Tool.getYun2winImg(status.getAvatarUrl())).placeholder(R.mipmap.default_contact).into(img_avMember);
                    }
                    tv_avMember.setText(s);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    itemView.setLayoutParams(params);
                    ll_showMemberState.addView(itemView);
                    toastViews.add(itemView);
                    Message message = Message.obtain();
                    message.what = INVISIABLE_MEMBER_TOAST;
                    message.obj = itemView;
                    uiHandler.sendMessageDelayed(message, 3000);
                }
            }
        });
    }

    @Override
    public void refreshDialogFocusWho(MeetingRoomStatus roomStatus) {
        // An open control dialog is rebuilt as the focus list, and the manager shows the name of
        // the member now in focus.
        if (dialogMemberControl != null && dialogMemberControl.isShowing()) {
            dialogMemberControl.updata(roomStatus, DialogMemberControl.DialogType.ShowSetFocus.name(), presenter.localUserState.uid);
        }
        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {
            dialogMemberManager.refreshFocusName(presenter.getOneMemberStatus(roomStatus.getFocus()));
        }
    }

    @Override
    public void refreshApplySpeak(ApplySpeakResponse applySpeakResponse, boolean isSuccess) {
        // On a successful reply, the menu is hidden and focus moves to the popup button. Info
        // "success" starts the speaking animation with the end label. Error "excess", or any other
        // outcome, shows a failure text with the acknowledge label and closes the popup after five
        // seconds. A failed request closes the popup at once.
        if (isSuccess) {
            showMenuBar(false);
            tv_btnPopAudSpeak.requestFocus();
            if ("success".equals(applySpeakResponse.getInfo())) {//连接成功
                tv_StatePopAudSpeak.setText("连接成功，请发言...");
                tv_btnPopAudSpeak.setText("结束发言");
                startSpeakAnmi();
            } else if ("excess".equals(applySpeakResponse.getError())) {//发言超出
                tv_StatePopAudSpeak.setText("发言人数超出");
                tv_btnPopAudSpeak.setText("我知道了");
                uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 5000);
            } else {
                tv_StatePopAudSpeak.setText("申请发言失败");
                tv_btnPopAudSpeak.setText("我知道了");
                uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 5000);
            }
        } else {
            uiHandler.sendEmptyMessage(AUDIO_CLOSE_SPEAK_WINDOW);
            stopSpeakAnmi();//申请失败  观众发言弹框消失
        }
    }

    private void startSpeakAnmi() {
        // Resets the frame animation and plays it in a loop. The drawable resource must be an
        // AnimationDrawable, or the cast fails.
        img_popAudSpeak.setImageResource(R.drawable.frame_voice_anmi);
        AnimationDrawable animationDrawable = (AnimationDrawable) img_popAudSpeak.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    private void stopSpeakAnmi() {
        // Sets the same animation drawable again and stops it, leaving its frame still.
        img_popAudSpeak.setImageResource(R.drawable.frame_voice_anmi);
        AnimationDrawable animationDrawable = (AnimationDrawable) img_popAudSpeak.getDrawable();
        animationDrawable.stop();
        img_popAudSpeak.clearAnimation();
    }

    private void showExitDialog() {
        // The host's confirmation is phrased as ending the meeting for everyone, other members' as
        // leaving. Both confirmations hang up through finishAvcall(false).
        if (presenter.isRoomHost()) {//主持人
            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
            builder.setTitle("结束会议");
            builder.setMessage("所有人将退出会议");
            builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAvcall(false);
                }
            });
            builder.create().show();
        } else {//成员
            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
            builder.setTitle("退出会议");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAvcall(false);
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void removeUserLayoutId(final UserState userState) {//清除原窗口
        // Detaches the tile by emptying its parent container and marks it as having no slot
        // (parentLayoutId 0), on the main thread. Remote video is muted right away, without
        // waiting for that step. Emptying the parent also removes any other view in the same
        // container.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userState.view != null) {
                    ViewParent viewParent = userState.view.getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup)
                        ((ViewGroup) viewParent).removeAllViews();//remove掉其它布局
                }
                userState.parentLayoutId = 0;
            }
        });
        if (userState.uid != presenter.localUserState.uid)
            AgoraManage.getInstance().muteVideoStream(userState.uid, true);/*相对屏蔽远端画面*/
    }

    private void showWaiteInfo(View parentLayout) {
        // Shows the room number and a QR code for joining. The code encodes a join address that
        // includes the room number and password. A cached image, named by the MD5 of that address
        // under the app's cache path, is used when present.
        TextView tv_videowaite_text1 = (TextView) parentLayout.findViewById(R.id.tv_videowaite_text1);
        if (tv_videowaite_text1 != null)
            tv_videowaite_text1.setText("会议室号码:" + presenter.getRoomStatus().getNo() + ",请通知对方加入");

        final ImageView iv_videowaite_qrcode = (ImageView) parentLayout.findViewById(R.id.iv_videowaite_qrcode);
        if (iv_videowaite_qrcode != null) {
            String basePwdUrl = "https://meeting.example/#/enterConference/?conferenceNo=" + presenter.getRoomStatus().getNo() + "&pwd=" + presenter.getRoomStatus().getPassword();
            String saveQRCodePath = Tool.getSavePath("businessTV/Cache") + "/" + Tool.getMd5InUrl(basePwdUrl);
            File file = new File(saveQRCodePath);
            if (file.exists()) {//二维码缓存文件存在
                Glide.with(MyApplication.getAppContext())
                        .load(saveQRCodePath)
                        .into(iv_videowaite_qrcode);
            } else {//二维码缓存文件不存在
                // Without a cached file, a QR bitmap with the logo is generated on the AsyncTask
                // thread pool. Its callbacks set the image, or the load-error image, on the main
                // thread.
                CreateQRcodeAysncTask qr = new CreateQRcodeAysncTask(basePwdUrl, null, new CreateQRcodeAysncTask.OnCreateListener() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_videowaite_qrcode.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_videowaite_qrcode.setImageResource(R.mipmap.slideloaderror);
                            }
                        });
                    }
                });
                qr.setLogoId(R.mipmap.logo_wx);
                qr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * @param netWork  id
     * @param network  布局信息
     * @param userList 人员信息
     * @return 窗口空位 有则返回id 没有则返回-1
     */
    private int getEmptyLayoutId(int netWork, int[] network, List<UserState> userList) {
        // Returns the first slot id in network that no user in userList occupies, or -1 when all
        // are taken; setVideoParentLayout ignores -1. In the six-slot grid, slot 0 goes to the
        // local uid and the search starts at index 1. Example: with users in the first three slots
        // of the six grid, the next remote gets the fourth.
        if (network.length == 6 && netWork == presenter.localUserState.uid)//最高组本地使用
            return network[0];
        for (int i = (network.length == 6 ? 1 : 0); i < network.length; i++) {
            boolean isEmpty = true;
            for (UserState userState : userList) {
                if (userState.parentLayoutId == network[i]) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty) {
                return network[i];
            }
        }
        return -1;
    }

    private void setVideoParentLayout(int layoutId, UserState userState) {//添加至窗口
        // 0 and -1 mean no slot and are ignored. Nothing happens when the tile already sits in
        // this slot and is attached.
        if (layoutId == 0 || layoutId == -1)
            return;
        // Otherwise the old parent and the target container are both emptied, the tile is added
        // and its slot recorded. Remote video is unmuted, the counterpart of the mute in
        // removeUserLayoutId. A slot id missing from the current layout changes nothing.
        if (userState.parentLayoutId != layoutId || userState.view.getParent() == null) {
            ViewParent viewParent = userState.view.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup)
                ((ViewGroup) viewParent).removeAllViews();//remove掉其它布局
            ViewGroup parentLayout = (ViewGroup) rlay_avcall_video.findViewById(layoutId);
            if (parentLayout != null) {
                parentLayout.removeAllViews();
                parentLayout.addView(userState.view);
                userState.parentLayoutId = layoutId;
                if (userState.uid != presenter.localUserState.uid)
                    AgoraManage.getInstance().muteVideoStream(userState.uid, false);/*相对播放远端画面*/
            }
        }
    }

    private int[] getSplitLayoutList() {//当前分屏id值
        // Finds which grid is inflated by its root id. null means the large or waiting layout, and
        // onBackPressed uses that to choose between leaving the grid and exiting.
        if (rlay_avcall_video.findViewById(R.id.llay_videosplit6_main) != null) {
            return layout6IdList;
        } else if (rlay_avcall_video.findViewById(R.id.llay_videosplit9_main) != null) {
            return layout9IdList;
        } else if (rlay_avcall_video.findViewById(R.id.llay_videosplit12_main) != null) {
            return layout12IdList;
        } else if (rlay_avcall_video.findViewById(R.id.llay_videosplit16_main) != null) {
            return layout16IdList;
        }
        return null;
    }

    //按人数选择分屏布局,需要时重新加载
    private int[] getNewSplitLayout(int[] tempLayoutIds, List<UserState> userList) {
        // netCount excludes the uid 0 entry; layoutCount also excludes the local user. A new grid
        // is inflated when none is shown or the current one is too small. The six grid holds five
        // besides the local slot; the nine and twelve grids hold as many network members. A shown
        // sixteen grid is never replaced, and lower counts never cause a reload.
        int layoutCount = userList.size(); //窗口数
        int netCount = layoutCount; //网络会员数
        for (UserState userState : userList) {
            if (userState.uid == 0) {
                netCount -= 1;
            }
            if (userState.uid == 0 || userState.uid == presenter.localUserState.uid) {//自己和本地不计算窗口数
                layoutCount -= 1;
            }
        }
        boolean isReloadLayout = false; //是否需要重新画UI
        if (tempLayoutIds == null) {
            isReloadLayout = true; //刷新切换标识
        } else if ((tempLayoutIds.length == 6 && 5 < layoutCount)
                || (tempLayoutIds.length == 9 && tempLayoutIds.length < netCount)
                || (tempLayoutIds.length == 12 && tempLayoutIds.length < netCount)) {
            // Example: entries for uid 0, the local uid and six remotes give netCount 7 and
            // layoutCount 6. On the six grid, 5 < 6 forces a reload, and since 6 is not below 6
            // and 7 ≤ 9, the nine grid is chosen.
            isReloadLayout = true; //进行窗口切换扩容
        }
        if (isReloadLayout) { //重新画UI
            // Every tile is detached before the root is cleared, so none stays attached to the
            // discarded grid, and each is placed again by the caller.
            for (UserState userState : userList) {//隐藏全部窗口
                removeUserLayoutId(userState);
            }
            rlay_avcall_video.removeAllViews();
            if (layoutCount < 6) {//此时为id为6
                tempLayoutIds = layout6IdList;
                inflater.inflate(R.layout.avcall_video_split6, rlay_avcall_video, true);
            } else if (netCount <= 9) {
                tempLayoutIds = layout9IdList;
                inflater.inflate(R.layout.avcall_video_split9, rlay_avcall_video, true);
            } else if (netCount <= 12) {
                tempLayoutIds = layout12IdList;
                inflater.inflate(R.layout.avcall_video_split12, rlay_avcall_video, true);
            } else {
                tempLayoutIds = layout16IdList;
                inflater.inflate(R.layout.avcall_video_split16, rlay_avcall_video, true);
            }
        }
        return tempLayoutIds;
    }


    /**
     * 画笔设置
     *
     * @param width    白板对角线长度
     * @param isPencil 是否铅笔,否则为橡皮
     */
    private Paint getWhitePaint(double width, boolean isPencil) {
        // The pencil and eraser paints are built once and shared. Stroke width scales with the
        // board diagonal: 1/200 for the pencil, 1/40 for the eraser. Example: a 1912×956 board has
        // a diagonal of about 2138 px, giving about 10.7 px and 53.4 px. Callers set the colour on
        // the shared paint before each use.
        if (isPencil) {
            if (pencilPaint == null) {
                pencilPaint = new Paint();
                pencilPaint.setDither(true);// 防抖动
                pencilPaint.setAntiAlias(true);// 抗锯齿
                pencilPaint.setStyle(Paint.Style.STROKE);
                pencilPaint.setStrokeJoin(Paint.Join.ROUND);
                pencilPaint.setStrokeCap(Paint.Cap.ROUND);
                pencilPaint.setStrokeWidth((float) (width / 200));
            }
            return pencilPaint;
        } else {
            if (eraserPaint == null) {
                eraserPaint = new Paint();
                eraserPaint.setAlpha(0);
                // CLEAR mode makes the eraser's strokes turn the bitmap's pixels transparent
                // instead of painting a colour.
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                eraserPaint.setAntiAlias(true);// 抗锯齿
                eraserPaint.setDither(true);// 防抖动
                eraserPaint.setStyle(Paint.Style.STROKE);
                eraserPaint.setStrokeJoin(Paint.Join.ROUND);
                eraserPaint.setStrokeWidth((float) (width / 40));
            }
            return eraserPaint;
        }
    }

    /**
     * 白板绘制本地笔迹
     *
     * @param whitePaints 笔迹点
     */
    private void drawLocalPaint(MeetingWhitePaints whitePaints) {
        // Draws only the tail of the local stroke, starting at the third-last point. With five
        // points, indices 2, 3 and 4 are drawn, so each move extends the line by overlapping the
        // last segments. currentType and currentColor must be set, and the colour must be in a
        // form Color.parseColor accepts.
        if (whiteCanvas != null) {
            logUtil.d_2(TAG, "触摸绘制,点总数:" + whitePaints.getPoints().size());
            Paint p = getWhitePaint(Math.sqrt(whiteWidth * whiteWidth + whiteHeight * whiteHeight), currentType.equals("pencil"));//计算斜边线
            p.setColor(Color.parseColor(currentColor));
            Path path = new Path();
            int sp = whitePaints.getPoints().size() > 3 ? whitePaints.getPoints().size() - 3 : 0;//只绘制最后三个点
            for (int i = sp; i < whitePaints.getPoints().size(); i++) {
                if (i == sp)
                    path.moveTo(whitePaints.getPoints().get(i).getX() * whiteWidth, whitePaints.getPoints().get(i).getY() * whiteHeight);
                else
                    path.quadTo((whitePaints.getPoints().get(i - 1).getX() * whiteWidth + whitePaints.getPoints().get(i).getX() * whiteWidth) / 2, (whitePaints.getPoints().get(i - 1).getY() * whiteHeight + whitePaints.getPoints().get(i).getY() * whiteHeight)
                            / 2, whitePaints.getPoints().get(i).getX() * whiteWidth, whitePaints.getPoints().get(i).getY() * whiteHeight);
            }
            whiteCanvas.drawPath(path, p);
            // Invalidating the uid 0 user's paint layer shows the new pixels.
            UserState localUser = presenter.getUserState(0);
            if (localUser != null)
                localUser.view.findViewById(R.id.iv_avcall_item_paint).invalidate();
            logUtil.d_2(TAG, "触摸绘制结束,点总数:" + whitePaints.getPoints().size());
        }
    }

    /**
     * 获取点击在白板上的相对位置(0~1)
     *
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     */
    private MeetingWhitePaints.PointsBean getTouchWhitePos(float x, float y) {
        // Turns a screen point into a fraction of the shown image, which sits centred in the
        // scaled 1920×1080 area. When the image fills the full height, x is shifted by half the
        // side gap and y by a 4 px border. When it fills the full width, the roles are swapped.
        // With no image, both values are 0.
        MeetingWhitePaints.PointsBean pointsBean = new MeetingWhitePaints.PointsBean();
        int width = Tool.getDimenWidth(mContext, 1912);
        int height = Tool.getDimenhight(mContext, 1072);
        float rx = 0, ry = 0;
        if (whiteWidth == 0 || whiteHeight == 0) {//没有传送文件
            pointsBean.setX(rx);
            pointsBean.setY(ry);
            return pointsBean;
        }
        // Example, with the dimension helpers returning their argument: a 1072×1072 board leaves
        // (1920-1072)/2 = 424 px per side. So x = 960 gives (960-424)/1072 = 0.5, and y = 540
        // gives (540-4)/1072 = 0.5. If neither fitted edge matches, both stay 0.
        if (whiteHeight == height) {//以高为基点
            rx = (x - (Tool.getDimenWidth(mContext, 1920) - whiteWidth) / 2f) / whiteWidth;//中间相对于高（中间y轴来说宽）
            ry = (y - Tool.getDimenhight(mContext, 4)) / whiteHeight;//两边4像素除外
        } else if (whiteWidth == width) {//以宽为基点
            rx = (x - Tool.getDimenWidth(mContext, 4)) / whiteWidth;//两边4像素除外
            ry = (y - (Tool.getDimenhight(mContext, 1080) - whiteHeight) / 2f) / whiteHeight;
        }
        // Points outside the image are pinned to its nearest edge, keeping every stored value
        // within 0..1.
        if (rx < 0)
            rx = 0;
        else if (rx > 1)
            rx = 1;
        if (ry < 0)
            ry = 0;
        else if (ry > 1)
            ry = 1;
        pointsBean.setX(rx);
        pointsBean.setY(ry);
        return pointsBean;
    }

    private void showMinVideo(final View parentView, final boolean isVisiable) {
    }

}
