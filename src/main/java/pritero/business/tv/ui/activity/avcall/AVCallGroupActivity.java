/*
 * Drives a group audio/video meeting screen for a TV-style device, as the view half of a presenter
 * pair. AvcallPresenter holds the room state and calls back into the AvcallView methods here,
 * while this class holds the RtcEngine, the video tiles and every dialog. The flow starts in init,
 * which asks for camera and microphone permission and hands the intent to the presenter; the
 * presenter then calls initAgora, changeRole and changeAllVideoLayout as members join, switch
 * roles or share files. One uiHandler runs timed UI work on the main thread: the call clock, the
 * join timeout, the role-change timeout, toast fades and panel auto-close. onDestroy clears that
 * handler and sets it to null, and touch swipes and D-pad keys page shared files and slide the
 * menu bar and the small-video column in and out.
 */
package pritero.business.tv.ui.activity.avcall;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.agora.AgoraManage;
import pritero.business.tv.agora.CameraGlSurfaceView;
import pritero.business.tv.agora.ChangeLayoutData;
import pritero.business.tv.manage.ContactsManage;
import pritero.business.tv.ui.activity.file.ShowFileItem;
import pritero.business.tv.ui.base.BaseActivity;
import pritero.business.tv.ui.widget.DialogChoice;
import pritero.business.tv.ui.widget.DialogMemberControl;
import pritero.business.tv.ui.widget.DialogMemberInvite;
import pritero.business.tv.ui.widget.DialogMemberManager;
import pritero.business.tv.ui.widget.DialogMemberManagerItem;
import pritero.business.tv.ui.widget.DialogTvFile;
import pritero.business.tv.ui.widget.FocusRecyclerView;
import pritero.business.tv.ui.widget.PopupAVCallInviteFriend;

public class AVCallGroupActivity extends BaseActivity<AvcallPresenter, AvcallView> implements AvcallView,View.OnClickListener {

    private String TAG = getClass().getSimpleName();

    /**
     * Custom camera view used as the engine's video source when isAVCallCamera is true; it stays
     * null otherwise, and openCamera uses that null to pick the SDK preview path instead.
     */
    private CameraGlSurfaceView localRendView;
    /**
     * SDK renderer view for the local preview, used when the custom camera view is not.
     */
    private SurfaceView localSurfaceView;

    private boolean isAVCallCamera; //视频通话使用的摄像头
    private RemotedVideoAdapter remotedVideoAdapter;
    /**
     * Touch start point and offsets used by dispatchTouchEvent to detect vertical swipes that page
     * shared files.
     */
    private float offSetX;
    private float offSetY;
    private float startX;
    private float startY;

    /**
     * Local account id, parsed in init and also passed as the uid to joinChannel, so comparing a
     * UserState uid with myId identifies the local user.
     */
    private int myId;

    private RelativeLayout rl_parentView,rlay_avcall_menu,rlay_video_local,rlay_video_min,rlay_video_large;
    private TextView tv_title,tv_time,tv_avNetState,tv_avApplySpeakPeople,tv_StatePopAudSpeak,tv_btnPopAudSpeak,tv_avcall_onLineCount,tv_avcall_streamnotice,tv_avcall_onLineContent,tv_avcall_waite_text1;
    private ImageView iv_avcall_menu_memmber, iv_avcall_menu_mic, iv_avcall_menu_camera, iv_avcall_menu_file, iv_avcall_menu_close,
            iv_avcall_waite_qrcode,avcall_mid_img,iv_avcall_menu_cancelShare,iv_avcall_menu_add,img_avApplySpeakState,img_adu_applySpeak,img_popAudSpeak,img_single;
    private RelativeLayout rl_menuRoot,rl_netState;
    private View view,viewFileLine,viewCameraLine,viewMicLine,view_applySpeak;
    private View viewBottomShareFile ;
    private LinearLayout llay_video_waite,ll_avcall_applySpeakState,ll_audienceSpeakRootView;
    private LinearLayout.LayoutParams params ;
    private FocusRecyclerView frey_video_remoted;
    /**
     * Created once in initAgora and dropped by leaveRtc; initAgora does nothing while this is
     * non-null.
     */
    private RtcEngine rtcEngine;
    private String conferenceId;
    private Toast toast;
    /**
     * Invite popup, created only after showConferenceNum has built the QR code bitmap; until then
     * a click on the add button returns without effect.
     */
    PopupAVCallInviteFriend popupAVCallInviteFriend;

    private DialogTvFile dialogTvFile;
    private DialogMemberManager dialogMemberManager;
    private DialogMemberControl dialogMemberControl;
    private DialogMemberManagerItem dialogMmagerItem;
    private DialogMemberInvite dialogMemberInvite;

    /**
     * Slide animators for the menu bar and the small-video column. Each is built on first use with
     * the width measured at that moment and reused afterwards.
     */
    private ObjectAnimator videoMinAnim,videoFullAnim,animMenuIn,animMenuExit;
    private LinearLayout ll_showMemberState;

    //通话计时显示
    private static final int SHOW_VIDEO_TIME = 11000;
    //加入会议超时
    private static final int JOIN_CHANGE_FAILD = 11001;
    private static final int CHANG_RENDER_VIEW=11003;//画面调整，
    private static final int HIDE_MENU_BAR = 11004;
    private static final int SHOW_TV_FILE = 11005;
    private static final int OPEN_REMOTED_STREAM = 11006;
    private static final int SHOW_MEMBER_MANAGER= 11007;
    private static final int SHOW_MMAGER_ITEM= 11008;
    private static final int INVISIABLE_MEMBER_TOAST= 11009;
    private static final int AUDIO_CLOSE_SPEAK_WINDOW= 11010;
    /**
     * Timeout for a pending setClientRole; changRoleState posts it 1.5 s after each request, and
     * it then calls changRoleState("result").
     */
    private static final int CHANGE_ROLE_RESULT_OUTTIME= 11011;
    /**
     * Role-change queue used by changRoleState. Null means idle, "changing" means a request is in
     * flight, and "audience" or "broadcaster" means one more request is waiting. It is static, so
     * it outlives the activity instance; onDestroy resets it to null.
     */
    private static String nextRole;


    /**
     * Built on the thread that creates the activity, so every case runs on the main looper; work
     * from other threads reaches views through this handler or runOnUiThread. Returning false lets
     * the Handler's own handleMessage run as well, and that does nothing here.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the second count stored in arg1 plus one. The handler does not post again,
                // so the clock moves further only when showAvcallTime is called again. Example:
                // showAvcallTime(59) shows 00:59 at once and 01:00 one second later.
                case SHOW_VIDEO_TIME:
                    if (tv_time != null) {
                        tv_time.setText(stringForTimeAuto(++msg.arg1));
                    }
                    break;
                // initAgora posts this 10 s ahead before joining, and onLocalJoinChannel removes
                // it once the channel is joined, so it fires only when no join callback arrives in
                // time.
                case JOIN_CHANGE_FAILD:
                    showErrorDialog("加入会议失败！", true);
                    break;
                // Applies the scale carried in a ChangeLayoutData to its tile view; a null payload
                // is ignored.
                case CHANG_RENDER_VIEW://画面调整，
                {
                    ChangeLayoutData data = (ChangeLayoutData) msg.obj;
                    if (data != null) {
                        data.getView().setScaleX(data.getScaleX());
                        data.getView().setScaleY(data.getScaleY());
                        logUtil.d_3(TAG, "画面调整 scale=(" + data.getScaleX() + "," + data.getScaleY() + ")");
                    }
                }
                break;
                case HIDE_MENU_BAR:
                    showMenuBar(false);
                    break;
                // Builds the file picker once. Picking a file closes the picker, hands the file to
                // the presenter for sharing and slides the menu bar away.
                case SHOW_TV_FILE:
                    if (dialogTvFile == null) {
                        dialogTvFile = new DialogTvFile.Builder().create(mContext);
                        dialogTvFile.setOnBtnListener(new DialogTvFile.OnBtnListener() {
                            @Override
                            public void onClick(ShowFileItem fileItem) {
                                dialogTvFile.dismiss();

                                presenter.addFile(fileItem);
                                showMenuBar(false);
                            }

                            @Override
                            public void onNofile() {

                            }
                        });
                    }

                    if (!dialogTvFile.isShowing()) {
                        dialogTvFile.show();
                    }
                    break;
                // Unmutes one remote video stream. The adapter's onShow and changeAllVideoLayout
                // post this with a 500 ms delay, whereas hiding a tile mutes its stream at once.
                case OPEN_REMOTED_STREAM:
                    rtcEngine.muteRemoteVideoStream((Integer) msg.obj, false);
                    break;
                // Builds the member manager once but registers its listener again each time it
                // opens. The host's contact is fetched asynchronously and the dialog content is
                // filled on the UI thread when it arrives, so the dialog can show before its data.
                case SHOW_MEMBER_MANAGER:
                    if (dialogMemberManager == null) {
                        dialogMemberManager = new DialogMemberManager.Builder().create(mContext);
                    }
                    ContactsManage.getInstance().getUserNumber(presenter.getRoomStatus().getHost(), new ContactsManage.OnGetListener() {
                        @Override
                        public void onSuccess(final ContactsInfo contactsInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogMemberManager.updata(presenter.getRoomStatus(), contactsInfo, myId, presenter.getAllFocusUserData(presenter.getRoomStatus().getFocus()));
                                }
                            });
                        }
                    });
                    dialogMemberManager.setOnBtnListener(new DialogMemberManager.OnBtnListener() {
                        @Override
                        public void onClick(MeetingRoomStatus.Memberstatus.Status uid) {
                            uiHandler.obtainMessage(SHOW_MMAGER_ITEM, uid).sendToTarget();
                        }

                        @Override
                        public void onBtnClick(int which, String value) {
                            // Both mute buttons toggle: a room whose mute value is "mute" gets
                            // false, and any other value gets true.
                            if (which == DialogMemberManager.typeBtnMute || which == DialogMemberManager.typeBtnCancelMute) {
                                presenter.onRoomMute(!"mute".equals(presenter.getRoomStatus().getMute()));
                            } else if (which == DialogMemberManager.typeBtnApplyHopst) {

                                // Taking over as host names the local user as host once the choice
                                // dialog is confirmed.
                                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                builder.setTitle("换我主持");
                                builder.setMessage("您将代替他主持会议");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.onSetHost(myId + "");
                                    }
                                });
                                builder.create().show();

                            } else if (which == DialogMemberManager.typeBtnAllowAudSpeak) {
                                // Flips audience speaking: "enable" becomes "disable", and any
                                // other value, null included, becomes "enable".
                                presenter.allowAudienceSpeak("enable".equals(presenter.getRoomStatus().getAudienceSpeak()) ? "disable" : "enable", presenter.getRoomStatus().getNo());
                            } else if (which == DialogMemberManager.typeBtnPasssword) {
                                presenter.setRoomPassword(value);
                            }
                        }
                        @Override
                        public void onHostControl(int which, int position) {
                            // Host actions on one member open a control dialog; there, position 1
                            // transfers hosting and position 2 toggles the everyone-watches focus
                            // on that member.
                            if (which == DialogMemberManager.typeBtnChangeHostOrAllLook) {
                                if (dialogMemberControl == null) {
                                    dialogMemberControl = new DialogMemberControl.Builder().create(mContext);
                                }

                                dialogMemberControl.updata(presenter.getRoomStatus(), position, myId);

                                if (!dialogMemberControl.isShowing()) {
                                    dialogMemberControl.show();
                                }

                                dialogMemberControl.setOnDialogMemberControlListener(new DialogMemberControl.onDialogMemberControlListener() {
                                    @Override
                                    public void onItemClick(final MeetingRoomStatus.Memberstatus.Status value, int position) {
                                        if (position == 1) {
                                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                            builder.setTitle("移交主持");
                                            builder.setMessage("他将代替你主持会议");
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialogMemberControl.dismiss();
                                                    presenter.onSetHost(value.getUid());
                                                }
                                            });
                                            builder.create().show();
                                        } else if (position == 2) {
                                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                                            // If the member already is the focus, confirming
                                            // clears the focus by sending an empty uid; otherwise
                                            // the member becomes the focus for everyone.
                                            if (value.getUid().equals(presenter.getRoomStatus().getFocus())) {
                                                builder.setTitle("取消全员看他");
                                            } else {
                                                builder.setTitle("全员看他");
                                            }
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    if (value.getUid().equals(presenter.getRoomStatus().getFocus())) {
                                                        presenter.allFocusWho("", presenter.getRoomStatus().getNo());
                                                    } else {
                                                        presenter.allFocusWho(value.getUid(), presenter.getRoomStatus().getNo());
                                                    }
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    if (!dialogMemberManager.isShowing()) {
                        dialogMemberManager.show();
                    }
                    break;
                // Member detail dialog. The uid string is parsed to an int to find that member's
                // local video state. The dialog is created once and updated afterwards, and its
                // listener is set again each time.
                case SHOW_MMAGER_ITEM:
                    MeetingRoomStatus.Memberstatus.Status _status = (MeetingRoomStatus.Memberstatus.Status) msg.obj;
                    UserState _userState = presenter.getUserState(Integer.valueOf(_status.getUid()));
                    if (dialogMmagerItem == null) {
                        dialogMmagerItem = new DialogMemberManagerItem.Builder().create(mContext, _status, _userState, presenter.getRoomStatus().getHost(), myId);
                    } else {
                        dialogMmagerItem.updata(_status, _userState, presenter.getRoomStatus().getHost(), myId);
                    }

                    dialogMmagerItem.setOnBtnListener(new DialogMemberManagerItem.OnBtnListener() {
                        @Override
                        public void onMicClick(String uid, boolean isMute) {
                            presenter.onSendControlMic(uid, isMute);
                        }

                        @Override
                        public void onCameraClick(String uid, boolean isOpen) {
                            presenter.onSendControlCamera(uid, isOpen);
                        }

                        // isBroadCaster is the target role: true makes the member a presenter, and
                        // false leaves them as audience only.
                        @Override
                        public void onChangeBroad(final String uid, final boolean isBroadCaster) {
                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                            builder.setTitle(isBroadCaster ? "设为主讲" : "取消主讲");
                            builder.setMessage(isBroadCaster ? "主讲可以音视频互动，分享内容" : "将只能旁观会议，没有音视频互动");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogMmagerItem.dismiss();
                                    presenter.onSendControlRole(uid, isBroadCaster);
                                }
                            });
                            builder.create().show();
                        }

                        @Override
                        public void onKick(final String uid) {
                            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                            builder.setTitle("移出会议");
                            builder.setMessage("他将收不到任何会议消息");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogMmagerItem.dismiss();
                                    presenter.onKick(uid);
                                }
                            });
                            builder.create().show();
                        }
                    });
                    dialogMmagerItem.show();
                    break;

                // Fades a member notice row to transparent over 2 s. The row stays in
                // ll_showMemberState and still counts toward its three-row limit until a newer
                // notice displaces it.
                case INVISIABLE_MEMBER_TOAST:
                    View view = (View) msg.obj;
                    if (view != null) {
                        ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(2000).start();
                    }
                    break;
                // Closes the audience speak panel and brings the menu bar back. This is posted as
                // a delayed auto-close and cancelled when the user presses the acknowledge button.
                case AUDIO_CLOSE_SPEAK_WINDOW:
                    if (ll_audienceSpeakRootView != null) {
                        ll_audienceSpeakRootView.setVisibility(View.GONE);
                        showMenuBar(true);
                    }
                    break;
                // No role-change confirmation arrived within 1.5 s, so the queue in changRoleState
                // moves on to its next step.
                case CHANGE_ROLE_RESULT_OUTTIME:
                    changRoleState("result");
                    break;
            }

            return false;
        }
    });

    /**
     * Touch start and end points for the horizontal swipes handled in onTouchEvent.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private boolean firstIn = true;

    @Override
    protected AvcallPresenter initPresenter() {
        return new AvcallPresenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_avcall_group;
    }

    /**
     * Looks up the views and wires the click and focus handlers. The menu bar starts activated and
     * the small-video column starts selected; these are the shown states that showMenuBar and
     * showMinVideo later flip.
     */
    @Override
    protected void initViews() {
        rl_parentView = (RelativeLayout) findViewById(R.id.rl_parentView);

        rlay_avcall_menu = (RelativeLayout) findViewById(R.id.rlay_avcall_menu);
        rlay_video_min = (RelativeLayout) findViewById(R.id.rlay_video_min);
        tv_title = (TextView) findViewById(R.id.tv_avcall_title);
        tv_time = (TextView) findViewById(R.id.tv_avcall_time);
        iv_avcall_menu_memmber = (ImageView) findViewById(R.id.iv_avcall_menu_memmber);
        iv_avcall_menu_mic = (ImageView) findViewById(R.id.iv_avcall_menu_mic);
        iv_avcall_menu_camera = (ImageView) findViewById(R.id.iv_avcall_menu_camera);
        iv_avcall_menu_file = (ImageView) findViewById(R.id.iv_avcall_menu_file);
        iv_avcall_menu_close = (ImageView) findViewById(R.id.iv_avcall_menu_close);

        avcall_mid_img = (ImageView) findViewById(R.id.avcall_mid_img);
        rlay_video_large = (RelativeLayout) findViewById(R.id.rlay_video_large);
        rlay_video_local = (RelativeLayout) findViewById(R.id.rlay_video_local);

        llay_video_waite = (LinearLayout) findViewById(R.id.llay_video_waite);
        tv_avcall_waite_text1  = (TextView) findViewById(R.id.tv_avcall_waite_text1);
        iv_avcall_waite_qrcode = (ImageView) findViewById(R.id.iv_avcall_waite_qrcode);
        frey_video_remoted = (FocusRecyclerView)findViewById(R.id.frey_video_remoted);
        tv_avcall_onLineCount = (TextView) findViewById(R.id.tv_avcall_onLineCount);
        tv_avcall_onLineContent = (TextView) findViewById(R.id.tv_avcall_onLineContent);
        ll_showMemberState = (LinearLayout) findViewById(R.id.ll_showMemberState);
        iv_avcall_menu_add = (ImageView) findViewById(R.id.iv_avcall_menu_add);
        tv_avNetState = (TextView) findViewById(R.id.tv_avNetState);
        img_single = (ImageView) findViewById(R.id.img_single);
        img_adu_applySpeak = (ImageView) findViewById(R.id.img_adu_applySpeak);
        rl_menuRoot = (RelativeLayout) findViewById(R.id.rl_menuRoot);
        viewBottomShareFile = findViewById(R.id.viewBottomShareFile);
        viewFileLine = findViewById(R.id.viewFileLine);
        viewCameraLine = findViewById(R.id.viewCameraLine);
        viewMicLine = findViewById(R.id.viewMicLine);
        view_applySpeak = findViewById(R.id.view_applySpeak);
        iv_avcall_menu_cancelShare = (ImageView) findViewById(R.id.iv_avcall_menu_cancelShare);
        rl_netState = (RelativeLayout) findViewById(R.id.rl_netState);
        ll_avcall_applySpeakState = (LinearLayout) findViewById(R.id.ll_avcall_applySpeakState);
        img_avApplySpeakState = (ImageView) findViewById(R.id.img_avApplySpeakState);
        tv_avApplySpeakPeople = (TextView) findViewById(R.id.tv_avApplySpeakPeople);
        tv_StatePopAudSpeak = (TextView) findViewById(R.id.tv_StatePopAudSpeak);
        tv_btnPopAudSpeak = (TextView) findViewById(R.id.tv_btnPopAudSpeak);
        img_popAudSpeak = (ImageView) findViewById(R.id.img_popAudSpeak);
        ll_audienceSpeakRootView = (LinearLayout) findViewById(R.id.ll_audienceSpeakRootView);
        tv_avcall_streamnotice = (TextView) findViewById(R.id.tv_avcall_streamnotice);

        tv_btnPopAudSpeak.setOnClickListener(this);
        iv_avcall_menu_memmber.setOnClickListener(this);
        img_adu_applySpeak.setOnClickListener(this);
        iv_avcall_menu_mic.setOnClickListener(this);
        iv_avcall_menu_camera.setOnClickListener(this);
        iv_avcall_menu_file.setOnClickListener(this);
        iv_avcall_menu_close.setOnClickListener(this);
        avcall_mid_img.setOnClickListener(this);
        rlay_avcall_menu.setActivated(true);
        rlay_video_min.setSelected(true);

        iv_avcall_menu_add.setOnClickListener(this);
        iv_avcall_menu_cancelShare.setOnClickListener(this);

        //视频的初始化隐藏
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        frey_video_remoted.setLayoutManager(layoutManager);

        // The adapter starts with no data, and changeAllVideoLayout fills it. A tile scrolling
        // into view unmutes its remote video after 500 ms, and a tile leaving view mutes it at
        // once, so video is received only for visible tiles.
        remotedVideoAdapter = new RemotedVideoAdapter(this, null, new RemotedVideoAdapter.OnViewChangeListener() {
            @Override
            public void onShow(int uid) {
                Message message = new Message();
                message.what = OPEN_REMOTED_STREAM;
                message.obj = uid;
                uiHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onHide(int uid) {
                rtcEngine.muteRemoteVideoStream(uid, true);
            }
        });

        ((DefaultItemAnimator) frey_video_remoted.getItemAnimator()).setSupportsChangeAnimations(false);
        frey_video_remoted.setAdapter(remotedVideoAdapter);

        // When the list itself gains focus, focus passes to its last child, else to the local
        // tile, else to the large image, so D-pad navigation lands on a tile.
        frey_video_remoted.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (frey_video_remoted.getChildCount() > 0) {
                        frey_video_remoted.getChildAt(frey_video_remoted.getChildCount() - 1).requestFocus();
                    } else if (rlay_video_local.getVisibility() == View.VISIBLE) {
                        rlay_video_local.requestFocus();
                    } else if (avcall_mid_img.getVisibility() == View.VISIBLE) {
                        avcall_mid_img.requestFocus();
                    }
                }
            }
        });
        // Copies the large image's focus onto the large tile's activated state, which drives its
        // highlight.
        avcall_mid_img.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (rlay_video_large.getChildCount() > 0) {
                    if (hasFocus) {
                        rlay_video_large.getChildAt(0).setActivated(true);
                    } else {
                        rlay_video_large.getChildAt(0).setActivated(false);
                    }
                }
            }
        });
        // Moving focus off the add button dismisses the invite popup.
        iv_avcall_menu_add.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(popupAVCallInviteFriend != null && popupAVCallInviteFriend.isShowing()) {
                        popupAVCallInviteFriend.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Records an analytics event, then requires a logged-in user; without one an error dialog
     * shows and nothing else starts. The camera and mic icons start selected, which stands for on.
     * Only the no-argument onGranted starts the presenter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        TCAgent.onEvent(MyApplication.getAppContext(),"打开视频通话");
        showLoading("获取通话信息。。。", true);
        if (UserManage.getInstance().getLocalUser() != null) {
            // myId must be set before the permission callback, because everything the presenter
            // triggers compares uids with it.
            myId = Integer.valueOf(UserManage.getInstance().getLocalUser().getLoginResult().getId());

            // Chooses the capture path that initAgora uses later: the custom camera view when
            // true, the SDK renderer otherwise.
            isAVCallCamera = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera);
            iv_avcall_menu_camera.setSelected(true);
            iv_avcall_menu_mic.setSelected(true);
            requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new BaseActivity.PermissionListener() {
                @Override
                public void onGranted() {
                    presenter.initData(getIntent());
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    if (!deniedPermissions.isEmpty()) {
                        showErrorDialog("获取音视频权限失败!", true);
                    }
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                }
            });

        } else {
            showErrorDialog("获取用户数据失败", true);
        }
    }

    /**
     * Catches vertical swipes anywhere on screen before the children see them. Example: down at
     * (100,400) and up at (103,380) give offsets 3 and -20; since |3| < |20| and -20 < -5, the
     * next file page (+1) is requested and the up event is consumed. Mostly horizontal or tiny
     * moves fall through to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                offSetX = ev.getX() - startX;
                offSetY = ev.getY() - startY;
                if (Math.abs(offSetX) < Math.abs(offSetY)) {
                    if (offSetY < -5) {
                        presenter.onFilePageNext(1);
                        return true;
                    } else if (offSetY > 5) {
                        presenter.onFilePageNext(-1);
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles horizontal swipes that no child consumed, splitting the screen at the scaled x for
     * 960. Starting left of that line, a leftward swipe over 50 px hides the menu bar and a
     * rightward one shows it. Starting right of it, leftward shows the small-video column and
     * rightward hides it. The visibility checks skip an animation whose end state is already
     * reached.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();

            if (x1 < Tool.getDimenWidth(mContext,960)) {
                if (x1-x2 > 50) {
                    if (rlay_avcall_menu.getVisibility()==View.VISIBLE) {
                        showMenuBar(false);
                    }
                } else if (x2-x1 > 50) {
                    if (rlay_avcall_menu.getVisibility()==View.INVISIBLE) {
                        showMenuBar(true);
                    }
                }
            } else {
                if (x1-x2 > 50) {
                    if (frey_video_remoted.getVisibility() == View.INVISIBLE) {
                        showMinVideo(true);
                    }
                } else if(x2-x1 > 50) {
                    if (frey_video_remoted.getVisibility() == View.VISIBLE) {
                        showMinVideo(false);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only key-down events are handled. Up and down page files while the large image has focus.
     * Left from the large image opens the menu and moves focus into it. Right either hides the
     * menu or, from the large image, opens the video column and moves focus into it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    //大画面，上一页翻页
                    if (avcall_mid_img.hasFocus()) {
                        presenter.onFilePageNext(-1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //大画面下一页翻页
                    if (avcall_mid_img.hasFocus()) {
                        presenter.onFilePageNext(1);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    logUtil.d_2("dispatchKeyEvent", "<----left");
                    if (avcall_mid_img.hasFocus()) {
                        logUtil.d_2("dispatchKeyEvent", "1");
                        if (!rlay_avcall_menu.isActivated()) {
                            logUtil.d_2("dispatchKeyEvent", "2");
                            showMenuBar(true);
                        }
                        rlay_avcall_menu.requestFocus();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    logUtil.d_2("dispatchKeyEvent", "---->right");
                    // Right while the menu holds focus hides the menu; the event is not consumed
                    // here, so the framework still moves focus.
                    if (rlay_avcall_menu.findFocus() != null && avcall_mid_img.getVisibility() == View.VISIBLE) {
                        logUtil.d_2("dispatchKeyEvent", "3");
                        showMenuBar(false);
                    } else if (avcall_mid_img.hasFocus()) {
                        logUtil.d_2("dispatchKeyEvent", "4");
                        if (!rlay_video_min.isSelected()) {
                            logUtil.d_2("dispatchKeyEvent", "5");
                            showMinVideo(true);
                        }

                        if (rlay_video_local.getVisibility() == View.VISIBLE) {
                            rlay_video_local.requestFocus();
                        } else {
                            frey_video_remoted.requestFocus();
                        }
                        return true;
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
            {
                uiHandler.sendEmptyMessage(SHOW_MEMBER_MANAGER);
            }
            break;
            // The selected state of the mic and camera icons stands for on, so each click requests
            // the opposite state.
            case R.id.iv_avcall_menu_mic:
                controlMic(!iv_avcall_menu_mic.isSelected());
                break;
            case R.id.iv_avcall_menu_camera:
                controlCamera(!iv_avcall_menu_camera.isSelected());
                break;
            case R.id.iv_avcall_menu_file:
            {
                // Sharing is refused while everyone is made to watch another member. -1 means no
                // focus, and sharing is allowed when the local user is the focus.
                int focusUid = presenter.getFocusUid();

                if(focusUid != -1 && focusUid != myId) {
                    showErrorDialog("全员看他中，不能分享文件", false);
                }else {
                    uiHandler.sendEmptyMessage(SHOW_TV_FILE);
                }
            }
            break;
            case R.id.iv_avcall_menu_close:
                showExitDialog();
                break;
            // Tapping the large image toggles the overlay: if either the video column or the menu
            // is shown, both are hidden; otherwise both are shown.
            case R.id.avcall_mid_img:
                if (rlay_video_min.isSelected() || rlay_avcall_menu.isActivated()) {
                    showMinVideo(false);
                    showMenuBar(false);
                } else {
                    showMinVideo(true);
                    showMenuBar(true);
                }
                break;
            // The popup exists only after the QR code is built, so this click does nothing before
            // then.
            case R.id.iv_avcall_menu_add:
                if(popupAVCallInviteFriend == null) {
                    return ;
                }

                if(popupAVCallInviteFriend.isShowing()) {
                    popupAVCallInviteFriend.dismiss();
                }else {
                    popupAVCallInviteFriend.showAtLocation(rl_parentView, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.iv_avcall_menu_cancelShare:
            {
                DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                builder.setMessage("结束分享");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(UserManage.getInstance().getLocalUser() != null) {
                            // Stops the local user's own share, using the id of the logged-in
                            // account.
                            presenter.closeShare(Integer.valueOf(UserManage.getInstance().getLocalUser().getLoginResult().getId()));
                        }
                    }
                });
                builder.create().show();
            }
            break;

            // Ignored while the speak panel is already open, so repeated presses send no second
            // request. The request is sent only when the room allows audience speaking; otherwise
            // a top toast says the host has not enabled it.
            case R.id.img_adu_applySpeak:
                if (ll_audienceSpeakRootView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if ("enable".equals(presenter.getRoomStatus().getAudienceSpeak())) {
                    ll_audienceSpeakRootView.setVisibility(View.VISIBLE);
                    presenter.applySpeak(presenter.getRoomStatus().getNo());
                } else {
                    ll_audienceSpeakRootView.setVisibility(View.GONE);
                    showTopToast("主持人未开启\n观众发言功能");
                }
                break;

            // The button's action depends on its current text. A label containing 结束 ends
            // speaking; one containing 我知道了 closes the panel at once and cancels any pending
            // auto-close.
            case R.id.tv_btnPopAudSpeak:
                String btnText = ((TextView) v).getText().toString().trim();
                if (btnText.contains("结束")) {
                    presenter.cancelSpeak(presenter.getRoomStatus().getNo());
                } else if (btnText.contains("我知道了")) {
                    uiHandler.removeMessages(AUDIO_CLOSE_SPEAK_WINDOW);
                    if (ll_audienceSpeakRootView != null) {
                        ll_audienceSpeakRootView.setVisibility(View.GONE);
                        showMenuBar(true);
                    }
                }
                break;
        }
    }

    /**
     * Back closes the invite popup first and otherwise asks whether to leave.
     */
    @Override
    public void onBackPressed() {

        if (popupAVCallInviteFriend != null && popupAVCallInviteFriend.isShowing()) {
            popupAVCallInviteFriend.dismiss();
        }else {
            showExitDialog();
        }
    }

    /**
     * Pending messages are removed before the handler is set to null, and callbacks that can
     * arrive later, such as the one in finishAvcall, check it for null. The engine event listener
     * is cleared as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        logUtil.d_3(TAG, "onDestroy");
        hideLoading();
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        nextRole = null;
        AgoraManage.getInstance().setListenHandler(null);
    }

    /**
     * uid 0 marks the shared-file tile, which shows the file image and hides the video, avatar,
     * audio and network indicators. Other tiles show video when userState.video is true and the
     * avatar otherwise. isCloseFile shows or hides the file status label on either kind.
     */
    @Override
    public void refreshVideoViews(UserState userState,boolean isCloseFile) {
        if (userState == null) {
            return;
        }

        View view = userState.view;
        if (view == null) {
            return;
        }

        if (userState.uid != 0) {
            view.findViewById(R.id.iv_avcall_item_file).setVisibility(View.GONE);
            ImageView speakImg = ((ImageView) view.findViewById(R.id.iv_avcall_item_head));
            if (userState.video) {
                view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.VISIBLE);
                speakImg.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.INVISIBLE);
                speakImg.setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.iv_avcall_local_audio_quality).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.img_avLocalNetInfo).setVisibility(View.INVISIBLE);

            view.findViewById(R.id.flay_avcall_item_video).setVisibility(View.GONE);
            view.findViewById(R.id.iv_avcall_item_head).setVisibility(View.GONE);
            view.findViewById(R.id.iv_avcall_item_audio_quality).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.img_avOtherNetInfo).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iv_avcall_item_file).setVisibility(View.VISIBLE);
        }

        if(isCloseFile) {
            view.findViewById(R.id.tv_avcall_item_filestatus).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.tv_avcall_item_filestatus).setVisibility(View.GONE);
        }
    }

    /**
     * Moves a tile between the large area and the small column. A large tile is not focusable, and
     * its surface leaves the top layer so overlays can draw over it. A small tile becomes
     * focusable and its surface goes on top. In both cases the info bar is brought to the front
     * after the z-order change.
     */
    @Override
    public void setLargeMode(UserState userState, boolean isLarge) {
        logUtil.d_2(TAG, "设置显示模式:" + userState.uid + " --> " + isLarge);

        if (isLarge) {
            userState.view.setFocusable(false);
            userState.view.setClickable(false);

            if (userState.surface != null) {
                userState.surface.setZOrderOnTop(false);
                userState.surface.setZOrderMediaOverlay(false);

                userState.view.findViewById(R.id.rlay_avcall_item_info).bringToFront();
            }

            //获取用户设备
            String userdevice;
            // Only user tiles change render settings: the file tile (uid 0) skips them, and the
            // local tile skips the render-mode call. The large view requests stream type 0 here
            // and the small view requests 1 below; dual stream is enabled in initAgora.
            if (userState.uid != 0) {
                if (userState.uid != myId) {
                    rtcEngine.setRemoteRenderMode(userState.uid, 2);
                }

                userdevice = presenter.getRooomUserDevice(userState.uid);
                //防止大画面出现黑边
                if (!"znds".equals("rk3288") && ("pc".equals(userdevice) || "box".equals(userdevice))) {
                    tv_avcall_streamnotice.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tool.getDimenWidth(mContext, 960), Tool.getDimenhight(mContext, 540));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    userState.view.findViewById(R.id.flay_avcall_item_video).setLayoutParams(params);
                } else if (null == userState.surface && ("ios".equals(userdevice) || "android".equals(userdevice))) {
                    rtcEngine.setRemoteVideoStreamType(userState.uid, 0);
                    tv_avcall_streamnotice.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tool.getDimenWidth(mContext, 618), Tool.getDimenhight(mContext, 1080));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    userState.view.findViewById(R.id.flay_avcall_item_video).setLayoutParams(params);
                } else {
                    rtcEngine.setRemoteVideoStreamType(userState.uid, 0);
                    tv_avcall_streamnotice.setVisibility(View.GONE);
                }
            } else {
                tv_avcall_streamnotice.setVisibility(View.GONE);

            }
        } else {
            userState.view.setSelected(false);
            userState.view.setFocusable(true);
            userState.view.setClickable(true);

            if (userState.surface != null) {
                userState.surface.setZOrderOnTop(true);
                userState.surface.setZOrderMediaOverlay(true);

                //将信息按钮放在最上层
                userState.view.findViewById(R.id.rlay_avcall_item_info).bringToFront();
            }

            //最小视窗都切换状态
            String userdevice;
            // Returning to the small column restores full-size layout params for the same device
            // types that got fixed frames in large mode.
            if (userState.uid != 0) {
                if (userState.uid != myId) {
                    rtcEngine.setRemoteRenderMode(userState.uid, 1);
                }

                rtcEngine.setRemoteVideoStreamType(userState.uid, 1);
                userdevice = presenter.getRooomUserDevice(userState.uid);

                if (!"znds".equals("rk3288") && ("pc".equals(userdevice) || "box".equals(userdevice))) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    userState.view.findViewById(R.id.flay_avcall_item_video).setLayoutParams(params);
                } else if (null == userState.surface && ("ios".equals(userdevice) || "android".equals(userdevice))) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    userState.view.findViewById(R.id.flay_avcall_item_video).setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Brings the adapter, the large area and the local corner view into line with the presenter's
     * lists. While the waiting screen is visible, the first call swaps it for the video area and
     * shows the file button if the camera button is shown.
     */
    @Override
    public void changeAllVideoLayout(List<UserState> remotedUserList, UserState localViewUser, UserState localUser) {

        if (llay_video_waite.getVisibility() == View.VISIBLE) {
            llay_video_waite.setVisibility(View.GONE);
            findViewById(R.id.rlay_video_all).setVisibility(View.VISIBLE);

            if (!"znds".contains("whiteboard")) {
                if (avcall_mid_img.getVisibility() != View.VISIBLE) {
                    avcall_mid_img.setVisibility(View.VISIBLE);
                }
            }

            if (iv_avcall_menu_camera.getVisibility() == View.VISIBLE && iv_avcall_menu_file.getVisibility() != View.VISIBLE) {
                iv_avcall_menu_file.setVisibility(View.VISIBLE);
            }
        }


        // Reconciles the adapter in one pass. For each target index i, a user already at pos in
        // the adapter moves to i by removing the pos - i items before it. A new user replaces item
        // i if that item is absent from the target, or else is inserted at i. Example: adapter
        // [A,B,C], target [C,D]: i=0 removes A and B, giving [C]; i=1 inserts D, giving [C,D].
        for (int i = 0; i < remotedUserList.size(); i++) {
            UserState userState = remotedUserList.get(i);
            int pos = Tool.getListPos(remotedVideoAdapter.getData(), userState.uid);
            if (pos != -1) {
                for (int j = 0; j < pos - i; j++) {
                    remotedVideoAdapter.remove(i);
                }
            } else {
                boolean isReplace = remotedVideoAdapter.getItemCount() > i && Tool.getListPos(remotedUserList, remotedVideoAdapter.getItem(i).uid) == -1;

                // Replacement edits the list directly and reports a change with a string payload,
                // not a remove followed by an insert.
                if (isReplace) {
                    remotedVideoAdapter.getData().add(i, userState);
                    remotedVideoAdapter.getData().remove(i + 1);
                    remotedVideoAdapter.notifyItemChanged(i, i + "");
                } else {
                    remotedVideoAdapter.addData(i, userState);
                }
            }
        }

        // Anything past the target length is removed from the tail. Example: adapter [C,B] against
        // target [C] drops B.
        while (remotedVideoAdapter.getData().size() > remotedUserList.size()) {
            remotedVideoAdapter.remove(remotedUserList.size());
        }

        // The previous large tile is deactivated and detached before a new one is added, because a
        // view can have only one parent.
        if (rlay_video_large.getChildCount() > 0) {
            rlay_video_large.getChildAt(0).setActivated(false);
            rlay_video_large.removeAllViews();
        }
        // The large user's tile is detached from its old parent, switched to the local-style info
        // layout and added to the large area. Its video is unmuted 500 ms later through
        // OPEN_REMOTED_STREAM, undoing any mute from the adapter's onHide.
        if (localViewUser != null) {

            ViewGroup parentView = ((ViewGroup) localViewUser.view.getParent());
            if (parentView != null) {
                parentView.removeView(localViewUser.view);
            }
            localViewUser.view.findViewById(R.id.ll_avItemInfo).setVisibility(View.GONE);
            localViewUser.view.findViewById(R.id.ll_local_itemView).setVisibility(View.VISIBLE);
            rlay_video_large.addView(localViewUser.view);

            Message message = new Message();
            message.what = OPEN_REMOTED_STREAM;
            message.obj = localViewUser.uid;
            uiHandler.sendMessageDelayed(message, 500);
        }

        // The local corner view is removed when there is no local user and added only when it is
        // not yet visible. An already shown corner view is left as it is, even if localUser
        // changed.
        if (localUser == null && rlay_video_local.getVisibility() == View.VISIBLE) {
            rlay_video_local.removeAllViews();
            rlay_video_local.setVisibility(View.GONE);
        } else if (localUser != null && rlay_video_local.getVisibility() != View.VISIBLE) {
            rlay_video_local.setVisibility(View.VISIBLE);
            ViewGroup parentView = ((ViewGroup) localUser.view.getParent());
            if (parentView != null) {
                parentView.removeView(localUser.view);
            }
            rlay_video_local.removeAllViews();

            localUser.view.findViewById(R.id.ll_avItemInfo).setVisibility(View.VISIBLE);
            localUser.view.findViewById(R.id.ll_local_itemView).setVisibility(View.GONE);
            rlay_video_local.addView(localUser.view);
        }

        if (!"znds".contains("whiteboard")) {
            avcall_mid_img.requestFocus();
        }
    }

    /**
     * Runs once: it does nothing while an engine exists or the camera index is empty. The event
     * handler is set before the engine is fetched, so early callbacks reach the presenter. A null
     * engine ends in an error dialog.
     */
    @Override
    public void initAgora(UserState myUser,String caremaIndex, String role, String channel) {
        if (rtcEngine == null && !Tool.isEmpty(caremaIndex)) {
            showLoading("加入会议。。。", true);
            AgoraManage.getInstance().setListenHandler(presenter.agoraEventHandler);
            rtcEngine = AgoraManage.getInstance().getRtcEngine(this,caremaIndex);

            if (rtcEngine == null) {
                showErrorDialog("通话组件初始化失败,请重试", true);
                return;
            }

            rtcEngine.setLogFile(Tool.getSavePath("businessTV/alog") + "agora-rtc.log");
            //与Web端互通
            rtcEngine.enableWebSdkInteroperability(true);
            //双流模式
            rtcEngine.enableDualStreamMode(true);
            //设置双流模式小流参数 宽、高、帧率、码率k/s
            rtcEngine.setParameters("{\"che.video.lowBitRateStreamParameter\":{\"width\":320,\"height\":180,\"frameRate\":15,\"bitRate\":140}}");
            rtcEngine.setParameters("{\"che.hardware_encoding\":1}");
            rtcEngine.setParameters("{\"che.hardware_decoding\":1}");

            // The channel profile and video are set before the local capture path is chosen and
            // before joining.
            rtcEngine.setChannelProfile(1);
            rtcEngine.enableVideo();

            // The custom camera view becomes the engine's video source, and its init result
            // updates the camera icon through initCameraState. Otherwise an SDK renderer view
            // shows the local preview. Either view becomes myUser.surface.
            if (isAVCallCamera) {
                //视频通话的时候选择使用默认的摄像头App还是自己的摄像头App
                localRendView = new CameraGlSurfaceView(mContext);
                localRendView.setOnCaremaInitListener(new CameraGlSurfaceView.onCaremaInitListener() {
                    @Override
                    public void initCarema(boolean isSuccess) {
                        initCameraState(isSuccess);
                    }
                });
                rtcEngine.setVideoSource(localRendView);
                localRendView.onStart();
                if (myUser != null) {
                    myUser.surface = localRendView;
                }
            } else {
                localSurfaceView = RtcEngine.CreateRendererView(mContext);
                localSurfaceView.setZOrderOnTop(true);
                localSurfaceView.setZOrderMediaOverlay(true);
                rtcEngine.setupLocalVideo(new VideoCanvas(localSurfaceView));
                rtcEngine.startPreview();
                if (myUser != null) {
                    myUser.surface = localSurfaceView;
                }
            }

            // The role is applied before joining. A broadcaster's tile goes into the waiting
            // screen in large mode, and the profile is requested to fill in its name and avatar.
            changeRole(role, myUser);
            if (role.equals("broadcaster")) {
                ((RelativeLayout) findViewById(R.id.avcall_video_waite_video)).addView(myUser.view);
                setLargeMode(myUser, true);

                presenter.getUserInfo(myId);
                logUtil.d_3(TAG, "增加本地用户:" + myUser.uid);
            }

            if ("znds".equals("rk3288")) {
                rtcEngine.setVideoProfile(50, false);
            } else {
                rtcEngine.setVideoProfile(640, 360, 10, 300);
            }
            //音量指示
            rtcEngine.enableAudioVolumeIndication(1000, 3);

            //超过10秒没获取到云信道时，提示加入会议失败
            uiHandler.sendEmptyMessageDelayed(JOIN_CHANGE_FAILD, 10000);
            // Joins with the account id as uid and no token. The 10 s failure message posted just
            // above is cancelled in onLocalJoinChannel.
            rtcEngine.joinChannel(null, String.valueOf(channel), "", myId);
        }
    }

    /**
     * Moves an audience member into or out of the speaker role through the role-change queue.
     * Local video stays disabled and muted either way, so such a speaker sends audio only.
     */
    @Override
    public void startAudienceSpeakRtc(final boolean isBroadcaster) {
        logUtil.d_2(TAG, "startAudienceSpeakRtc:" + isBroadcaster);
        if (isBroadcaster) {
            changRoleState("broadcaster");
        } else {
            changRoleState("audience");
        }

        //禁发视频
        rtcEngine.enableLocalVideo(false);
        rtcEngine.muteLocalVideoStream(true);
    }

    /**
     * When the room allows audience speaking and the speaker list is non-empty, this shows who is
     * speaking, and shows the local speak panel only if the local id is in the list. Otherwise
     * both areas are hidden and the speaking animation stops.
     */
    @Override
    public void refreAudienceSpeakersChange(MeetingInfoResult info) {
        if ("enable".equals(info.getRoom().getAudienceSpeak()) && !Tool.isEmpty(info.getRoom().getAudienceSpeakers())) {
            // Wrapping the list in commas matches whole ids only: ",12,34," contains ",34," but
            // ",123," does not contain ",12,".
            if (("," + info.getRoom().getAudienceSpeakers() + ",").contains("," + myId + ",")) {
                ll_audienceSpeakRootView.setVisibility(View.VISIBLE);
            } else {
                ll_audienceSpeakRootView.setVisibility(View.GONE);
                stopSpeakAnmi();
            }

            ll_avcall_applySpeakState.setVisibility(View.VISIBLE);
            String selectPeople = info.getRoom().getAudienceSpeakers();

            // One-element arrays let the two async callbacks share the names. Each callback writes
            // the label only when the other name is already set, so "first,second" appears once
            // both lookups return, in either order. Only the first two ids are shown.
            final String[] showSpeakName01 = {""};
            final String[] showSpeakName02 = {""};
            tv_avApplySpeakPeople.setText("");
            if (selectPeople.contains(",")) {
                String[] selectPeopleArray = selectPeople.split(",");

                ContactsManage.getInstance().getUserNumber(selectPeopleArray[0], new ContactsManage.OnGetListener() {
                    @Override
                    public void onSuccess(ContactsInfo info) {
                        showSpeakName01[0] = info.getName();
                        if (!"".equals(showSpeakName02[0])) {
                            tv_avApplySpeakPeople.setText(showSpeakName01[0] + "," + showSpeakName02[0]);
                        }
                    }
                });

                ContactsManage.getInstance().getUserNumber(selectPeopleArray[1], new ContactsManage.OnGetListener() {
                    @Override
                    public void onSuccess(ContactsInfo info) {
                        showSpeakName02[0] = info.getName();
                        if (!"".equals(showSpeakName01[0])) {
                            tv_avApplySpeakPeople.setText(showSpeakName01[0] + "," + showSpeakName02[0]);
                        }
                    }
                });
            } else {
                ContactsManage.getInstance().getUserNumber(selectPeople, new ContactsManage.OnGetListener() {
                    @Override
                    public void onSuccess(ContactsInfo info) {
                        tv_avApplySpeakPeople.setText(info.getName());
                    }
                });
            }
        } else {
            ll_avcall_applySpeakState.setVisibility(View.GONE);
            ll_audienceSpeakRootView.setVisibility(View.GONE);
            stopSpeakAnmi();
        }
    }

    /**
     * Fills both the tile name and the local-layout name, because a tile may be shown in either
     * layout, and adds （我） for the local user. TV accounts show their number and a fixed TV icon.
     * Other accounts show their name and avatar, or a default image when there is no avatar URL.
     */
    @Override
    public void showUserInfo(UserState userState) {
        if (userState == null) {
            return;
        }

        logUtil.d_2(TAG, "设置用户信息：" + MyApplication.getInstance().getmGson().toJson(userState.userinfo));

        View view = userState.view;
        boolean isMySelf = (userState.uid == myId);
        if (view != null) {
            if (userState.userinfo.isTV()) {
                ((TextView) view.findViewById(R.id.tv_avcall_item_name)).setText(isMySelf ? userState.userinfo.getTvNumber() + "（我）" : userState.userinfo.getTvNumber());
                ((TextView) view.findViewById(R.id.tv_avcall_local_name)).setText(isMySelf ? userState.userinfo.getTvNumber() + "（我）" : userState.userinfo.getTvNumber());

                ((ImageView) view.findViewById(R.id.iv_avcall_item_head)).setImageResource(R.mipmap.cantact_tv_max);
            } else {
                ((TextView) view.findViewById(R.id.tv_avcall_item_name)).setText(isMySelf ? userState.userinfo.getName() + "（我）" : userState.userinfo.getName());
                ((TextView) view.findViewById(R.id.tv_avcall_local_name)).setText(isMySelf ? userState.userinfo.getName() + "（我）" : userState.userinfo.getName());

                String imgUrl = userState.userinfo.getHeadUrl();
                if (!Tool.isEmpty(imgUrl)) {
                    Glide.with(MyApplication.getAppContext())
                            .load(Tool.getYun2winImg(imgUrl))
                            .placeholder(R.mipmap.avcall_default_person)
                            .into((ImageView) view.findViewById(R.id.iv_avcall_item_head));
                } else {
                    ((ImageView) view.findViewById(R.id.iv_avcall_item_head)).setImageResource(R.mipmap.avcall_default_person);
                }
            }
        }
    }

    /**
     * Creates a tile only once per user and returns if the view already exists. uid 0 gets a blank
     * content view as the file tile; other users get a renderer bound to their uid on the engine.
     */
    @Override
    public void getRemoteRender(UserState userState) {
        if (userState == null || userState.view != null) {
            return;
        }

        if (userState.uid == 0) {
            userState.view = getRemoteView(new View(mContext));
        } else {
            if ("znds".contains("whiteboard")) {
                AgoraTextureView surfaceView = new AgoraTextureView(mContext);
                userState.view = getRemoteView(surfaceView);

                surfaceView.init(null);
                surfaceView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
                surfaceView.setPixelFormat(MediaIO.PixelFormat.I420);
                rtcEngine.setRemoteVideoRenderer(userState.uid, surfaceView);
            } else {
                // Remote surfaces start on the top layer because tiles start in the small column;
                // setLargeMode lowers a surface when its tile is enlarged.
                SurfaceView surfaceView = RtcEngine.CreateRendererView(mContext);
                surfaceView.setZOrderOnTop(true);
                surfaceView.setZOrderMediaOverlay(true);
                userState.view = getRemoteView(surfaceView);
                userState.surface = surfaceView;

                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView,
                        1, userState.uid));
            }
        }
    }

    /**
     * Loads a shared-file page into a tile's file image. Loading is hidden first, even when the
     * call then returns early because the tile, its view or the URL is missing. The caches are
     * skipped so a page at the same URL is fetched again, and the image is sized to the scaled
     * 1920 by 1080 screen.
     */
    @Override
    public void loadImg(UserState userState,final String url) {
        hideLoading();
        if (userState == null || userState.view == null) {
            return;
        }

        ImageView imageView = (ImageView) userState.view.findViewById(R.id.iv_avcall_item_file);
        logUtil.d_3(TAG, " 加载 url;" + url);
        if (Tool.isEmpty(url) || imageView == null) {
            return;
        }

        Glide.with(mContext)
                .load(url).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(Tool.getDimenWidth(mContext, 1920), Tool.getDimenhight(mContext, 1080))
                .placeholder(R.mipmap.slideloading).error(R.mipmap.slideloading)
                .into(imageView);
    }

    /**
     * Runs once the local user has joined: it turns the speakerphone off and cancels the
     * join-failure timeout.
     */
    @Override
    public void onLocalJoinChannel() {
        //设置扬声器
        rtcEngine.setEnableSpeakerphone(false);
        uiHandler.removeMessages(JOIN_CHANGE_FAILD);
    }

    @Override
    public void showShareClose(boolean show) {
        // The cancel-share button and its bottom divider are always shown or hidden together.
        if(show) {
            iv_avcall_menu_cancelShare.setVisibility(View.VISIBLE);
            viewBottomShareFile.setVisibility(View.VISIBLE);
        }else {
            iv_avcall_menu_cancelShare.setVisibility(View.GONE);
            viewBottomShareFile.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving takes two steps. With an engine and isExit false, it shows a loading view, ends the
     * meeting through the presenter, stops the preview and leaves the channel, then calls itself
     * with true 5 s later. With true, it posts a leave notice for the local user and finishes.
     * With no engine, it finishes at once.
     */
    @Override
    public void finishAvcall(boolean isExit) {
        if (isExit) {
            ContactsManage.getInstance().getUserNumber(myId + "", new ContactsManage.OnGetListener() {
                @Override
                public void onSuccess(final ContactsInfo contactsInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The contact lookup may return after onDestroy has set the handler to
                            // null; in that case nothing is shown.
                            if (uiHandler == null) {
                                return;
                            }
                            showMemberOutInState("leave", "", contactsInfo);
                        }
                    });
                }
            });
        }

        if (rtcEngine != null && !isExit) {
            showLoading("正在退出会议室", false);
            presenter.endMeeting();
            rtcEngine.stopPreview();
            rtcEngine.leaveChannel();

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logUtil.d_1(TAG, "离开频道");
                    finishAvcall(true);
                }
            }, 5000);
        } else {
            finish();
        }
    }

    @Override
    public void leaveRtc() {
        // Dropping the engine reference lets a later initAgora create an engine and join again.
        presenter.endMeeting();
        rtcEngine.leaveChannel();
        rtcEngine = null;
    }

    @Override
    public void onUserLeave(int uid) {
        // Stops video for one user: the local stream is muted when the uid is the local id,
        // otherwise that remote stream; nothing happens without an engine.
        if (rtcEngine == null) {
            return;
        }

        if (uid == myId) {
            rtcEngine.muteLocalVideoStream(true);
        } else {
            rtcEngine.muteRemoteVideoStream(uid, true);
        }
    }

    @Override
    public void refreshDialogPwd(String success) {
        // Passes the password result on only while the manager dialog is showing.
        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {
            dialogMemberManager.refreshPwd(success);
        }
    }

    /**
     * Serializes role changes on the engine. When idle, a role request is sent and a 1.5 s timeout
     * is posted. While busy, the newest request is stored, replacing any older waiting one.
     * "result", from the timeout or another caller, sends the waiting role if there is one, else
     * returns to idle. Example: audience then broadcaster within 1.5 s sends audience and stores
     * broadcaster; the first result sends broadcaster and the second returns to idle.
     */
    @Override
    public void changRoleState(String _role) {
        if (_role.equals("audience")) {

            if (Tool.isEmpty(nextRole)) {
                nextRole = "changing";
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                uiHandler.sendEmptyMessageDelayed(CHANGE_ROLE_RESULT_OUTTIME, 1500);
            } else {
                nextRole = "audience";
            }
        } else if (_role.equals("broadcaster")) {
            if (Tool.isEmpty(nextRole)) {
                nextRole = "changing";
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                uiHandler.sendEmptyMessageDelayed(CHANGE_ROLE_RESULT_OUTTIME, 1500);
            } else {
                nextRole = "broadcaster";
            }
        } else if (_role.equals("result")) {
            uiHandler.removeMessages(CHANGE_ROLE_RESULT_OUTTIME);
            if ("audience".equals(nextRole)) {
                nextRole = "changing";
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                uiHandler.sendEmptyMessageDelayed(CHANGE_ROLE_RESULT_OUTTIME, 1500);
            } else if ("broadcaster".equals(nextRole)) {
                nextRole = "changing";
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                uiHandler.sendEmptyMessageDelayed(CHANGE_ROLE_RESULT_OUTTIME, 1500);
            } else {
                nextRole = null;
            }
        }
    }

    /**
     * Applies a role to the engine and the menu. Audience: queue the role, disable and mute local
     * video, hide the mic, camera, file and network items, show the apply-to-speak button, then
     * turn camera and mic off. Broadcaster: rebuild the local tile around the chosen local view,
     * restart capture, queue the role, enable video and show the broadcaster items.
     */
    @Override
    public void changeRole(String role, UserState userState) {
        if (role.equals("audience")) {

            changRoleState(role);

            rtcEngine.enableLocalVideo(false);
            rtcEngine.muteLocalVideoStream(true);

            iv_avcall_menu_mic.setVisibility(View.GONE);
            viewMicLine.setVisibility(View.GONE);
            iv_avcall_menu_camera.setVisibility(View.GONE);
            viewCameraLine.setVisibility(View.GONE);

            iv_avcall_menu_file.setVisibility(View.GONE);
            viewFileLine.setVisibility(View.GONE);

            rl_netState.setVisibility(View.GONE);

            img_adu_applySpeak.setVisibility(View.VISIBLE);
            view_applySpeak.setVisibility(View.VISIBLE);
            controlCamera(false);
            controlMic(false);
        } else if (role.equals("broadcaster")) {
            if (isAVCallCamera) {
                // The local view is detached by clearing every child of its old parent, then
                // wrapped in a new tile by getRemoteView.
                ViewGroup parentView = ((ViewGroup) localRendView.getParent());
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                userState.view = getRemoteView(localRendView);
                localRendView.onStart();
                userState.surface = localRendView;
            } else {
                ViewGroup parentView = ((ViewGroup) localSurfaceView.getParent());
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                userState.view = getRemoteView(localSurfaceView);
                rtcEngine.startPreview();
                userState.surface = localSurfaceView;
            }

            changRoleState(role);

            //打开视频
            rtcEngine.enableLocalVideo(true);
            rtcEngine.muteLocalVideoStream(false);

            iv_avcall_menu_mic.setVisibility(View.VISIBLE);
            viewMicLine.setVisibility(View.VISIBLE);

            iv_avcall_menu_camera.setVisibility(View.VISIBLE);
            viewCameraLine.setVisibility(View.VISIBLE);

            iv_avcall_menu_file.setVisibility(View.VISIBLE);
            viewFileLine.setVisibility(View.VISIBLE);

            rl_netState.setVisibility(View.VISIBLE);

            img_adu_applySpeak.setVisibility(View.GONE);
            view_applySpeak.setVisibility(View.GONE);

            controlCamera(true);
            controlMic(true);
        }
    }

    /**
     * Shows the room number in the title and the waiting text, then builds a QR code for the
     * invite address, which carries the room number and password, on the thread-pool executor.
     * Both callbacks move to the UI thread; on success the invite popup used by the add button is
     * also created or refreshed.
     */
    @Override
    public void showConferenceNum(final String title, final String conferenceStr, String password) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title + ":" + conferenceStr);

        tv_avcall_waite_text1.setText("会议室号码:" + conferenceStr + ",请通知对方加入");

        String str = "https://meeting.example/#/enterConference/?conferenceNo=" + conferenceStr + "&pwd=" + password;

        CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(str, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onError(Throwable ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_avcall_waite_qrcode.setImageResource(R.mipmap.slideloaderror);
                    }
                });
            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        iv_avcall_waite_qrcode.setImageBitmap(bitmap);

                        if(popupAVCallInviteFriend == null) {
                            popupAVCallInviteFriend = new PopupAVCallInviteFriend(mContext);
                        }
                        popupAVCallInviteFriend.init(title,conferenceStr,bitmap);

                    }
                });
            }
        });
        task.setLogoId(R.mipmap.logo_wx);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void controlMic(boolean isAllow) {

        if (isAllow) {
            iv_avcall_menu_mic.setSelected(true);
            rtcEngine.muteLocalAudioStream(false);

            UserState userState = presenter.getUserState(myId);
            if (userState != null) {
                userState.audio = true;
                refreshAudioGualityViews(userState, 0);
            }

        } else {
            iv_avcall_menu_mic.setSelected(false);
            rtcEngine.muteLocalAudioStream(true);

            UserState userState = presenter.getUserState(myId);
            if (userState != null) {
                userState.audio = false;
                refreshAudioGualityViews(userState, -1);
            }
        }
    }

    @Override
    public void controlCamera(boolean isAllow) {
        // Keeps the camera icon's selected state in step with openCamera.
        if (isAllow) {
            iv_avcall_menu_camera.setSelected(true);
            openCamera(true);
        } else {
            iv_avcall_menu_camera.setSelected(false);
            openCamera(false);
        }
    }

    @Override
    public void refreshMemberDialog() {
        // Fetches the members from the presenter and refreshes whichever member dialogs are
        // showing. The manager is refreshed after an async lookup of the host's contact; the
        // detail dialog is refreshed only for the member it already shows, matched by uid.
        presenter.getAllMembers(new AvcallPresenter.OnGetStatusListener() {
            @Override
            public void onListener(final List<MeetingRoomStatus.Memberstatus.Status> status) {
                if (dialogMemberManager != null && dialogMemberManager.isShowing()) {
                    ContactsManage.getInstance().getUserNumber(presenter.getRoomStatus().getHost(), new ContactsManage.OnGetListener() {
                        @Override
                        public void onSuccess(final ContactsInfo contactsInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogMemberManager.updata(presenter.getRoomStatus(), contactsInfo, myId, presenter.getAllFocusUserData(presenter.getRoomStatus().getFocus()));
                                }
                            });
                        }
                    });
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogMmagerItem != null && dialogMmagerItem.isShowing()) {
                            for (MeetingRoomStatus.Memberstatus.Status memberstatus : status) {
                                if (memberstatus.getUid().equals(dialogMmagerItem.status.getUid())) {
                                    dialogMmagerItem.updata(memberstatus, presenter.getUserState(Integer.valueOf(memberstatus.getUid())), presenter.getRoomStatus().getHost(), myId);
                                    break;
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public void refreshHostView() {

        // When the local user is no longer host, the dialogs used for host control are closed.
        if (!presenter.isRoomHost()) {
            if (dialogMemberManager != null && dialogMemberManager.isShowing()) {
                dialogMemberManager.dismiss();
            }
            if (dialogMmagerItem != null && dialogMmagerItem.isShowing()) {
                dialogMmagerItem.dismiss();
            }
        }
    }

    @Override
    public void showAvToast(String msg) {
        showTopToast(msg);
    }

    @Override
    public void refreshOnlinePeople(MeetingInfoResult data) {

        // Shows the member count and a label for the local role; the host check applies only to
        // broadcasters. Nothing changes when the room or its member list is missing.
        if (data.getRoom() == null || data.getRoom().getMemberstatus() == null || data.getRoom().getMemberstatus().getList() == null) {
            return;
        }

        tv_avcall_onLineCount.setText(data.getRoom().getMemberstatus().getList().size() + "");
        if ("broadcaster".equals(data.getRole())) {
            if (presenter.isRoomHost()) {
                tv_avcall_onLineContent.setText("人在线（我是主持）");
            } else {
                tv_avcall_onLineContent.setText("人在线（我是主讲）");
            }
        } else if ("audience".equals(data.getRole())) {
            tv_avcall_onLineContent.setText("人在线（我是观众）");
        }

    }

    @Override
    public void loadingCanelListener() {
        // Cancelling the loading view and confirming an error dialog both start leaving the
        // meeting.
        finishAvcall(false);
    }

    @Override
    public void errorBtnListener() {
        finishAvcall(false);
    }

    @Override
    public void refreshAudioGualityViews(UserState userState, int audioQuality) {
        // Maps -1 to the muted icon and 0 to 5 to six level icons, applied to both the remote and
        // local indicators; other values leave them unchanged. Glide.clear cancels any earlier
        // load into the same views before the new icon loads.
        if (userState == null || userState.view == null) {
            return;
        }

        ImageView remoteImg = (ImageView) userState.view.findViewById(R.id.iv_avcall_item_audio_quality);
        ImageView localImg = (ImageView) userState.view.findViewById(R.id.iv_avcall_local_audio_quality);
        if (remoteImg == null || localImg == null) {
            return;
        }

        remoteImg.bringToFront();
        localImg.bringToFront();

        int imgId = -1;
        switch (audioQuality) {
            case -1:
                imgId = R.mipmap.icon_speake_no;
                break;
            case 0:
                imgId = R.mipmap.icon_speake_1;
                break;
            case 1:
                imgId = R.mipmap.icon_speake_2;
                break;
            case 2:
                imgId = R.mipmap.icon_speake_3;
                break;
            case 3:
                imgId = R.mipmap.icon_speake_4;
                break;
            case 4:
                imgId = R.mipmap.icon_speake_5;
                break;
            case 5:
                imgId = R.mipmap.icon_speake_6;
                break;
        }
        if (imgId != -1) {
            Glide.clear(remoteImg);
            Glide.clear(localImg);
            Glide.with(mContext).load(imgId).into(remoteImg);
            Glide.with(mContext).load(imgId).into(localImg);
        }
    }

    @Override
    public void showNetworkGualityView(UserState userState, int localNetQuality, int otherNetQuality) {
        // The other side's quality sets both tile indicators, but only those currently visible.
        // For the local user, the local quality also sets the signal icon and banner. Excellent or
        // good stores "-1" as a marker that hides the text and background; other known levels show
        // a message on the rounded background; unknown values change nothing.
        if (userState == null) {
            return;
        }
        ImageView remoteImg = (ImageView) userState.view.findViewById(R.id.img_avOtherNetInfo);
        ImageView localImg = (ImageView) userState.view.findViewById(R.id.img_avLocalNetInfo);

        int otherImgId = -1;
        switch (otherNetQuality) {
            case Constants.QUALITY_EXCELLENT:
            case Constants.QUALITY_GOOD:
                otherImgId = R.mipmap.icon_signal_verygood;
                break;
            case Constants.QUALITY_POOR:
                otherImgId = R.mipmap.icon_singnal_good;
                break;
            case Constants.QUALITY_VBAD:
            case Constants.QUALITY_BAD:
                otherImgId = R.mipmap.icon_singnal_bad;
                break;
            case Constants.QUALITY_DOWN:
                otherImgId = R.mipmap.icon_singnal_down;
                break;
            default:
                logUtil.d_2(TAG, "otherQuality");
                break;
        }

        if (otherImgId != -1) {
            if (remoteImg.getVisibility() == View.VISIBLE) {
                remoteImg.setImageResource(otherImgId);
            }

            if (localImg.getVisibility() == View.VISIBLE) {
                localImg.setImageResource(otherImgId);
            }
        }

        if (userState.uid == myId) {
            String otherLocalQuality = "";
            //网络状态显示
            int drawRes = 0;
            switch (localNetQuality) {
                case Constants.QUALITY_EXCELLENT:
                case Constants.QUALITY_GOOD:
                    otherLocalQuality = -1 + "";
                    drawRes = R.mipmap.icon_signal_verygood;
                    break;
                case Constants.QUALITY_POOR:
                    otherLocalQuality = "网络状态良好";
                    drawRes = R.mipmap.icon_singnal_good;
                    break;
                case Constants.QUALITY_VBAD:
                case Constants.QUALITY_BAD:
                    otherLocalQuality = "网络状态不佳";
                    drawRes = R.mipmap.icon_singnal_bad;
                    break;
                case Constants.QUALITY_DOWN:
                    otherLocalQuality = "网络中断";
                    drawRes = R.mipmap.icon_singnal_down;
                    break;
                default:
                    logUtil.d_2(TAG, "otherLocalQuality");
                    break;
            }

            if (drawRes != 0) {
                Glide.with(this).load(drawRes).into(img_single);
            }
            if ((otherLocalQuality + "").equals("-1")) {
                tv_avNetState.setVisibility(View.GONE);
                rl_netState.setBackground(null);
            } else if (!"".equals(otherLocalQuality)) {
                rl_netState.setBackground(getResources().getDrawable(R.drawable.round_av_netstate));
                tv_avNetState.setText(otherLocalQuality);
            }
        }
    }

    @Override
    public void showAvcallTime(int totalLiveSecond) {
        // Shows the given second count now and sets a single tick one second later, replacing any
        // pending tick.
        tv_time.setText(stringForTimeAuto(totalLiveSecond));
        uiHandler.removeMessages(SHOW_VIDEO_TIME);

        Message msg = new Message();
        msg.what = SHOW_VIDEO_TIME;
        msg.arg1 = totalLiveSecond;
        uiHandler.sendMessageDelayed(msg, 1000);
    }

    private void openCamera(boolean enable) {
        logUtil.d_2(TAG, " 调用打开摄像头功能 : " + enable);
        // Mutes or unmutes the local video stream and tells the presenter, then starts or stops
        // the capture path chosen in initAgora: the custom camera view if it exists, otherwise the
        // SDK preview.
        rtcEngine.muteLocalVideoStream(!enable);

        presenter.openCamera(enable);

        if (enable) {
            if (localRendView != null) {
                localRendView.onStart();
            } else {
                rtcEngine.startPreview();
            }
        } else {
            if (localRendView != null) {
                localRendView.onStop();
            } else {
                rtcEngine.stopPreview();
            }
        }
    }

    /**
     * 视频显示和隐藏
     *
     * @param isShow
     */
    private synchronized void showMinVideo(boolean isShow) {
        // Slides the small-video column off to the right by its width plus a margin, or back to 0.
        // The column becomes invisible only when the exit animation ends and becomes visible
        // before the entry animation starts. The selected flag records the target state at once,
        // and other code reads it as the column being shown.
        ObjectAnimator anim;
        if (!isShow) {
            if (videoFullAnim == null) {
                int width = frey_video_remoted.getWidth();
                videoFullAnim = ObjectAnimator.ofFloat(rlay_video_min, "translationX", 0, width + getResources().getDimension(R.dimen.dp_1080p_24px));
                videoFullAnim.setDuration(300);
            }
            // The end listener is added again each time because removeAllListeners clears it, so
            // only one such listener is attached.
            videoFullAnim.removeAllListeners();
            videoFullAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    frey_video_remoted.setVisibility(View.INVISIBLE);
                }
            });
            anim = videoFullAnim;
        } else {
            if (videoMinAnim == null) {
                int width = frey_video_remoted.getWidth();
                videoMinAnim = ObjectAnimator.ofFloat(rlay_video_min, "translationX", width + getResources().getDimension(R.dimen.dp_1080p_24px), 0);
                videoMinAnim.setDuration(300);
            }
            anim = videoMinAnim;
            frey_video_remoted.setVisibility(View.VISIBLE);
        }

        anim.start();
        rlay_video_min.setSelected(isShow);
    }

    private synchronized void showMenuBar(boolean isShow) {
        // The menu bar uses the same pattern, sliding left. While the audience speak panel is open
        // and the menu is already hidden, both show and hide requests are ignored, so the menu
        // stays out of the panel's way.
        if (ll_audienceSpeakRootView != null && ll_audienceSpeakRootView.getVisibility() == View.VISIBLE && rlay_avcall_menu.getVisibility() == View.INVISIBLE) {
            return;
        }

        // Any pending auto-hide is cancelled so it cannot undo this change.
        uiHandler.removeMessages(HIDE_MENU_BAR);

        ObjectAnimator anim;
        if (!isShow) {
            if (animMenuExit == null) {
                int width = rlay_avcall_menu.getWidth();
                animMenuExit = ObjectAnimator.ofFloat(rl_menuRoot, "translationX", 0, -(width + getResources().getDimension(R.dimen.dp_1080p_24px)));
                animMenuExit.setDuration(300);
                animMenuExit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlay_avcall_menu.setVisibility(View.INVISIBLE);
                    }
                });
            }
            anim = animMenuExit;
        } else {
            if (animMenuIn == null) {
                int width = rlay_avcall_menu.getWidth();
                animMenuIn = ObjectAnimator.ofFloat(rl_menuRoot, "translationX", -(width + getResources().getDimension(R.dimen.dp_1080p_24px)), 0);
                animMenuIn.setDuration(300);
            }
            anim = animMenuIn;

            rlay_avcall_menu.setVisibility(View.VISIBLE);
        }
        anim.start();
        // Activated records the requested state at once, before the animation finishes.
        rlay_avcall_menu.setActivated(isShow);
    }

    //添加用户的布局
    private View getRemoteView(View contentView) {
        // Wraps a video or placeholder view in the shared tile layout, filling its video
        // container; a click on the tile goes to the presenter with the tile view.
        View divView = getLayoutInflater().inflate(R.layout.viewlet_remote_user, null);
        //设置RelativeLayout的属性，也是android:layout_width属性和android:layout_height属性
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //把画面加入视频容器
        ((RelativeLayout)divView.findViewById(R.id.flay_avcall_item_video)).addView(contentView, params);

        divView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickRemoteVideo(v);
            }
        });
        return divView;
    }

    private void showTopToast(String msg) {
        // Reuses one Toast and one inflated view for all top messages. Its window animation is set
        // by reflection on the toast's internal fields; if those fields are missing, the exception
        // is printed and the toast shows with the default animation.
        if (toast == null) {
            toast = new Toast(this);
        }

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.av_call_toast_layout, null);
        }
        ((TextView) view.findViewById(R.id.tv_avCallToast)).setText(msg);

        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) getResources().getDimension(R.dimen.dp_1080p_20px));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        //设置toast弹出和隐藏动画
        Field mTN = null;
        try {
            mTN = toast.getClass().getDeclaredField("mTN");
            mTN.setAccessible(true);
            Object obj = mTN.get(toast);
            Field mParams = obj.getClass().getDeclaredField("mParams");
            mParams.setAccessible(true);
            WindowManager.LayoutParams params1 = (WindowManager.LayoutParams) mParams.get(obj);
            params1.windowAnimations = R.style.MyToast;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        toast.show();
    }


    /**
     * Member notice rows in the order they were added, so the oldest can be removed when three are
     * shown.
     */
    private List<View> toastViews = new ArrayList<>();
    /**
     * 显示成员加入、离开、分享、角色和主持人变化等提示
     *
     * @param type
     * @param userRole
     */
    @Override
    public void showMemberOutInState(String type, String userRole, final ContactsInfo contactsInfo) {
        // Builds the notice text from type, then adds a row on the UI thread. "join" and the other
        // named types read contactsInfo, so it must be non-null for them; "roomMute" reads the
        // mute state from userRole. For "contronRole", the text names the role opposite to
        // userRole.
        if(mContext == null) {
            return ;
        }
        if (contactsInfo != null) {
            logUtil.d_2(TAG, "左下角提示界面头像:" + contactsInfo.getHeadUrl());
        }
        String content = "";
        if ("join".equals(type)) {
            if (Integer.valueOf(contactsInfo.getUserId()) == myId) {

                if (presenter.isRoomHost()) {
                    content = "欢迎您加入,您是主持";
                } else {
                    if ("broadcaster".equals(userRole)) {
                        content = "欢迎您加入,您是主讲";
                    } else {
                        content = "欢迎您加入,您是观众";
                    }

                }
            } else {
                content = contactsInfo.getName() + "加入会议";
            }
        } else if ("leave".equals(type)) {
            content = contactsInfo.getName() + "离开了会议";
        } else if ("startshare".equals(type)) {
            content = contactsInfo.getName() + "正在分享文件";
        } else if ("stopshare".equals(type)) {
            content = contactsInfo.getName() + "取消分享文件";
        } else if ("changerole".equals(type)) {
            if ("broadcaster".equals(userRole)) {
                content = contactsInfo.getName() + "已变成主讲";
            } else {
                content = contactsInfo.getName() + "已变成观众";
            }
        } else if ("contronRole".equals(type)) {
            if ("broadcaster".equals(userRole)) {
                content = "将" + contactsInfo.getName() + "变成观众";
            } else {
                content = "将" + contactsInfo.getName() + "变成主讲";
            }
        } else if ("changHost".equals(type)) {
            content = contactsInfo.getName() + "成为了主持人";
        } else if ("roomMute".equals(type)) {
            content = userRole.equals("mute") ? "主持人开启了全员静音" : "主持人关闭了全员静音,可自由发言";
        }
        logUtil.d_2(TAG,"showMemberOutInState count="+ll_showMemberState.getChildCount());
        final String finalContent = content;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // At most three rows are kept: when three are present, the oldest is removed
                // before the new row is added. Each row fades after 3 s, but the fade does not
                // remove it.
                if (ll_showMemberState.getChildCount() < 3) {
                    logUtil.d_2(TAG,"showMemberOutInState---add");
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.item_avcall_meber_state, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_avMemberState);
                    TextView textView = (TextView) view.findViewById(R.id.tv_avMemberStateMsg);

                    if (contactsInfo != null) {
                        Glide.with(AVCallGroupActivity.this).load(Tool.getYun2winImg(contactsInfo.getHeadUrl())).placeholder(R.mipmap.default_contact).into(imageView);
                    }
                    String akarValue = finalContent;
                    textView.setText(akarValue);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    view.setLayoutParams(params);
                    ll_showMemberState.addView(view);
                    toastViews.add(view);
                    Message message = Message.obtain();
                    message.what = INVISIABLE_MEMBER_TOAST;
                    message.obj = view;
                    uiHandler.sendMessageDelayed(message, 3000);
                }else {
                    logUtil.d_2(TAG,"showMemberOutInState---remove--add");
                    ll_showMemberState.removeView(toastViews.get(0));
                    toastViews.remove(0);
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.item_avcall_meber_state, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_avMemberState);
                    TextView textView = (TextView) view.findViewById(R.id.tv_avMemberStateMsg);

                    if (contactsInfo != null) {
                        Glide.with(AVCallGroupActivity.this).load(Tool.getYun2winImg(contactsInfo.getHeadUrl())).placeholder(R.mipmap.default_contact).into(imageView);
                    }
                    String akarValue = finalContent;
                    textView.setText(akarValue);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.dp_1080p_6px);
                    view.setLayoutParams(params);
                    ll_showMemberState.addView(view);
                    toastViews.add(view);
                    Message message = Message.obtain();
                    message.what = INVISIABLE_MEMBER_TOAST;
                    message.obj = view;
                    uiHandler.sendMessageDelayed(message, 3000);
                }
            }
        });
    }

    public void initCameraState(boolean isSuccess) {
        // Receives the custom camera's init result. Failure shows the no-camera icon and closes
        // the camera; success restores the normal icon.
        if (!isSuccess) {
            iv_avcall_menu_camera.setImageDrawable(getResources().getDrawable(R.drawable.avcall_menu_nocamera_selector));
            openCamera(false);
        } else {
            iv_avcall_menu_camera.setImageDrawable(getResources().getDrawable(R.drawable.avcall_menu_camera_selector));
        }
    }

    /**
     * 全员静音、观众发言设置的回调，type 1为全员静音，2为观众发言
     *
     * @param success
     */
    @Override
    public void allMuteOrAllowSpeakCallBack(boolean success, int type) {

        // Passes the result to the manager dialog if it exists. A failed type 2 call or a
        // successful type 1 call also turns the speak panel into a notice, stops the speaking
        // animation, hides the speaker list and closes the panel after 5 s.
        if (dialogMemberManager != null) {
            dialogMemberManager.initBtnClickState(success, type);
        }

        if (type == 2) {
            if (!success) {
                tv_avApplySpeakPeople.setText("");
                tv_StatePopAudSpeak.setText("主持人已关闭观众发言");
                tv_btnPopAudSpeak.setText("我知道了");

                stopSpeakAnmi();
                ll_avcall_applySpeakState.setVisibility(View.GONE);
                uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 5000);
            }
        } else if (type == 1) {
            if (success) {

                tv_avApplySpeakPeople.setText("");
                tv_StatePopAudSpeak.setText("主持人开启全员静音");
                tv_btnPopAudSpeak.setText("我知道了");
                stopSpeakAnmi();
                ll_avcall_applySpeakState.setVisibility(View.GONE);
                uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 5000);
            }
        }
    }


    @Override
    public void refreshAllFocusWho(String focus) {
        // Refreshes the focus entry in whichever member dialogs are showing; the control dialog is
        // redrawn at position 2.
        if (dialogMemberControl != null && dialogMemberControl.isShowing()) {
            dialogMemberControl.updata(presenter.getRoomStatus(), 2, myId);
        }

        if (dialogMemberManager != null && dialogMemberManager.isShowing()) {
            dialogMemberManager.refreshFocusName(presenter.getAllFocusUserData(presenter.getRoomStatus().getFocus()));
        }
    }

    @Override
    public void refreshApplySpeak(ApplySpeakResponse response, boolean isSuccess) {
        // A failed request closes the panel after 1 s. Otherwise the menu is hidden and focus
        // moves to the panel button. Info "success" starts the speaking state, error "excess"
        // reports too many speakers, and anything else reports failure; the last two close after 5
        // s unless acknowledged first.
        if (!isSuccess) {
            uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 1000);
            stopSpeakAnmi();
            return;
        }

        showMenuBar(false);
        tv_btnPopAudSpeak.requestFocus();

        if ("success".equals(response.getInfo())) {
            tv_StatePopAudSpeak.setText("连接成功，请发言...");
            tv_btnPopAudSpeak.setText("结束发言");

            //播放发言动画
            startSpeakAnmi();
        } else if ("excess".equals(response.getError())) {
            tv_StatePopAudSpeak.setText("发言人数超出");
            tv_btnPopAudSpeak.setText("我知道了");
            uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 5000);
        } else {
            tv_StatePopAudSpeak.setText("申请发言失败");
            tv_btnPopAudSpeak.setText("我知道了");
            uiHandler.sendEmptyMessageDelayed(AUDIO_CLOSE_SPEAK_WINDOW, 5000);
        }
    }

    private void startSpeakAnmi() {

        // The frame animation is set again before each start or stop so that getDrawable returns
        // an AnimationDrawable; once started, it loops until stopped.
        img_popAudSpeak.setImageResource(R.drawable.frame_voice_anmi);
        AnimationDrawable anim = (AnimationDrawable) img_popAudSpeak.getDrawable();
        anim.setOneShot(false);
        anim.start();
    }

    private void stopSpeakAnmi() {

        img_popAudSpeak.setImageResource(R.drawable.frame_voice_anmi);
        AnimationDrawable anim = (AnimationDrawable) img_popAudSpeak.getDrawable();
        anim.stop();
        img_popAudSpeak.clearAnimation();
    }

    public String stringForTimeAuto(long timeMs) {
        // Treats its argument as a count of seconds. Example: 3725 gives 1 hour, 2 minutes and 5
        // seconds, shown as 1:02:05; 125 has no hours and shows 02:05.
        long totalSeconds = timeMs;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        Formatter mFormatter = new Formatter();

        String result;
        if (hours > 0) {
            result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            result = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }

        mFormatter.close();
        return result;
    }

    private void showExitDialog() {
        // Hosts see an end-meeting prompt and others a leave prompt. In both, the negative button
        // runs finishAvcall(false) and the positive button only cancels, and initBtnFocus(true)
        // sets the initial button focus.
        if (presenter.isRoomHost()) {
            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);

            builder.setTitle("结束会议");
            builder.setMessage("所有人将退出会议");
            builder.setPositiveButton("取消", null);
            builder.setNegativeButton("结束", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAvcall(false);
                }
            });
            DialogChoice dialogChoice = builder.create();
            dialogChoice.initBtnFocus(true);
            dialogChoice.show();
        } else {
            DialogChoice.Builder builder = new DialogChoice.Builder(mContext);

            builder.setTitle("退出会议");
            builder.setPositiveButton("取消", null);
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAvcall(false);
                }
            });
            DialogChoice dialogChoice = builder.create();
            dialogChoice.initBtnFocus(true);
            dialogChoice.show();
        }
    }

}
