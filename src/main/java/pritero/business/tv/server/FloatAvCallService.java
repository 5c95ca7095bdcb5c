/*
 * Shows an incoming audio/video call invitation as a floating overlay with a countdown bar and a
 * one-shot ringtone, then tells the caller the answer. onCreate builds and adds the overlay and
 * starts the ringtone. Each onStartCommand reads an AvMessage from the "json" extra, restarts the
 * countdown, sets the busy-call flag and loads the caller's contact to fill the overlay. The
 * countdown ticks every 100 ms from 150, and at zero it accepts through gotoAvcall just as the OK
 * button does. Accepting opens AVCallGroupActivity; both accepting and rejecting send a
 * callingResponse push to the caller and call stopSelf. onDestroy then removes the overlay, stops
 * the countdown, clears the busy flag and stops the ringtone.
 */
package pritero.business.tv.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.AvMessage;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.entities.PushData;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.PreJoinResult;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.msgEntities.AvResponse;
import pritero.business.tv.R;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.manage.BusyStatusManager;

public class FloatAvCallService extends Service {

    private final String TAG = this.getClass().getSimpleName();
    private View view;
    private WindowManager wm;

    private ProgressBar video_mybar;
    private TextView tv_float_msg;
    private Button btn_float_ok, btn_float_canle;
    private ImageView iv_float_head;

    /**
     * The Handler's message code for a countdown tick, not a duration.
     */
    private static final int SHOW_TIME = 10000;
    /**
     * Ticks left in the countdown, each 100 ms long, so 150 ticks give about 15 seconds.
     */
    private int time = 150;

    private AvMessage avCallMsg;

    private Context appContext;

    private Gson mGson = MyApplication.getInstance().getmGson();


    /**
     * Each tick shows the current value and then decrements it, so the bar reads 150, 149, … 1.
     * Once time reaches 0, the next tick about 100 ms later calls gotoAvcall and auto-accepts.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_TIME) {
                if (time > 0) {
                    if (video_mybar != null) {
                        video_mybar.setProgress(time--);
                    }
                    // Reschedules itself; this chain is the whole countdown, so removing SHOW_TIME
                    // messages stops it.
                    myHandler.sendEmptyMessageDelayed(SHOW_TIME, 100);
                } else {
                    gotoAvcall();
                }

            }
            return false;
        }
    });


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = MyApplication.getAppContext();
        try {
            wm = (WindowManager) appContext.getSystemService(android.content.Context.WINDOW_SERVICE);

            view = LayoutInflater.from(appContext).inflate(R.layout.float_avcall, null);

            video_mybar = (ProgressBar) view.findViewById(R.id.video_mybar);
            tv_float_msg = (TextView) view.findViewById(R.id.tv_float_msg);
            btn_float_ok = (Button) view.findViewById(R.id.btn_float_ok);
            btn_float_canle = (Button) view.findViewById(R.id.btn_float_canle);
            iv_float_head = (ImageView) view.findViewById(R.id.iv_float_head);

            // Captures the starting value 150; onStartCommand resets time to 150 for a new caller,
            // so the bar stays full-scale.
            video_mybar.setMax(time);
            // 设置按钮点击监听
            btn_float_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAvcall();
                }
            });
            btn_float_canle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the countdown before replying keeps a pending tick from calling
                    // gotoAvcall after the reject is sent.
                    myHandler.removeMessages(SHOW_TIME);
                    returnSult(false);
                    stopSelf();
                }
            });



            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_TOAST;//设置window type
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            // With RIGHT|TOP gravity, x is measured from the right edge of the screen and y from
            // the top.
            params.x = Tool.getDimenWidth(appContext, 50);
            params.y = Tool.getDimenWidth(appContext, 100);//设置Window的显示位置
            params.width = Tool.getDimenWidth(appContext, 850);//设置最后显示视图的大小
            params.height = Tool.getDimenWidth(appContext, 100);
            params.windowAnimations = R.style.float_avcall_anim;

            // If any step above throws, the exception is dropped and the overlay may not be added,
            // but the ringtone below still starts.
            wm.addView(view, params);
            //添加浮动窗到手机屏幕

            TCAgent.onEvent(MyApplication.getAppContext(), "显示接听悬浮窗");

        } catch (Exception e) {
        }
        startPlay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // Gson returns null for a null JSON string, so a missing "json" extra falls into the
            // null check below.
            String clazz = intent.getExtras().getString("json", null);
            avCallMsg = mGson.fromJson(clazz, AvMessage.class);
            if (avCallMsg == null) {
                Toast.makeText(this, "来电提示框参数错误", Toast.LENGTH_LONG).show();
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            // A different caller restarts the countdown at 150. A repeat from the same caller
            // keeps the remaining ticks: arriving at time 60, it resumes from 60.
            if (!avCallMsg.getFrom().equals(from)) {
                from = avCallMsg.getFrom();
                time = 150;
            }
            // Removing first keeps repeated start commands from running two tick chains at once,
            // which would halve the countdown.
            myHandler.removeMessages(SHOW_TIME);
            myHandler.sendEmptyMessage(SHOW_TIME);

            // Stays set until onDestroy clears it.
            BusyStatusManager.getInstance().setBusyCall(true);

            //当有通话进入时，首先检查当前的用户列表，如果有对应的用户信息，拿出来，如果没有则请求网络，然后插入到表中
            ContactsManage.getInstance().getUserNumber(from, new ContactsManage.OnGetListener() {
                @Override
                public void onSuccess(ContactsInfo user) {
                    showUserInfo(user);

                    //将当前用户设置为 常用联系人
                    user.setUsually(true);
                    // The caller is marked as a frequent contact and saved after the overlay is
                    // filled.
                    ContactsManage.getInstance().updateUser(user);
                }
            });
        } else {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent check skips removal when onCreate failed before addView, and nulling view
        // makes a repeat call a no-op.
        if (wm != null && view != null && view.getParent() != null) {
            wm.removeView(view);
            view = null;
        }
        // Without this, a queued tick could still call gotoAvcall on a destroyed service.
        myHandler.removeMessages(SHOW_TIME);
        BusyStatusManager.getInstance().setBusyCall(false);
        stopPlay();
    }

    private void showUserInfo(ContactsInfo user) {
        String image = user.getHeadUrl();

        // An empty head URL leaves the layout's own image; otherwise a circular 144P thumbnail
        // loads, with head_default shown while loading and on error.
        if (!Tool.isEmpty(image) && iv_float_head != null) {
            String src = Tool.getYun2winImg(image);

            /* 使用缩略图 */
            Glide.with(appContext)
                    .load(ImageHandler.getThumbnail144P(src))
                    .dontAnimate()
                    .placeholder(R.mipmap.head_default)
                    .error(R.mipmap.head_default)
                    .transform(new GlideCircleTransform(appContext,false))
                    .into(iv_float_head);
            logUtil.d_3(TAG, "头像的src = " + src);
        }

        if (tv_float_msg != null) {
            tv_float_msg.setText(user.getName() + " 邀请你加入通话");
        }
    }

    private void gotoAvcall() {
        // If the text is null, only a wait Toast is shown; no response is sent and the service
        // stays open.
        if (tv_float_msg.getText() != null) {
            myHandler.removeMessages(SHOW_TIME);
            TCAgent.onEvent(MyApplication.getAppContext(), "接受音视频会议");
            Intent intent = new Intent(this, AVCallGroupActivity.class);//从悬浮窗启动新的Activity，从服务中添加FLAG_ACTIVITY_NEW_TASK表示启动的Activity属于一个新的任务
            intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
            // The conference id from the invitation becomes the activity's sessionId.
            intent.putExtra("sessionId", avCallMsg.getConferenceId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

            // The accept reply is sent after the activity starts; stopSelf then leads to onDestroy
            // cleanup.
            returnSult(true);

            stopSelf();//关闭浮游菜单
        } else {
            Toast.makeText(appContext, "获取用户信息中...  请稍后！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when no invitation has been parsed. Otherwise it builds a callingResponse
     * carrying the local user id, the conference id and "accept" or "reject", wraps it in
     * PushData, serializes it with Gson and sends it to the caller.
     */
    private void returnSult(boolean isAccept) {
        if (avCallMsg != null) {
            AvResponse avResponse = new AvResponse();
            avResponse.setAction("callingResponse");
            avResponse.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
            avResponse.setConferenceId(avCallMsg.getConferenceId());

            if (isAccept) {
                avResponse.setReason("accept");
            } else {
                avResponse.setReason("reject");
            }
            
            PushData pushData = new PushData();
            pushData.setAv(avResponse);
            String msg = MyApplication.getInstance().getmGson().toJson(pushData);

            // Addressed to from, the caller recorded by the latest onStartCommand.
            ImAidlManage.getInstance().sendMessage(from, msg);
        }
    }


    private MediaPlayer player;

    private void startPlay() {
        try {
            // Releasing any earlier player first keeps repeated calls from leaving a player
            // running.
            stopPlay();
            player = MediaPlayer.create(this, R.raw.global);
            player.setLooping(false);
            player.start();

            // The ringtone plays once; on completion its player is released right away.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Called from the completion listener and from onDestroy; nulling player makes the second call
     * a no-op.
     */
    private void stopPlay() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until the first valid onStartCommand, so the first invitation always counts as a new
     * caller.
     */
    private String from;

    /**
     * Asks the server, with the logged-in user's token, whether the conference can still be
     * joined. If so, it follows the same accept path as gotoAvcall, with the activity launched
     * from the application context; otherwise it only shows a Toast and leaves the overlay up.
     */
    public void preJoinRoom(String conferenceId) {
        MyApplication.getInstance().getmApi().getMeetingTemplate().preJoinRoom(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                conferenceId, new MyCallback<PreJoinResult>() {
                    @Override
                    public void onError(MyErrorMessage errorMessage) {
                        logUtil.d_2(TAG, "joinRoom error" + errorMessage.getMessage());
                        Toast.makeText(MyApplication.getAppContext(), Tool.getApiErrorMsg(errorMessage.getMessage()), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(PreJoinResult msg) {
                        logUtil.d_2(TAG, "joinRoom name=" + msg.getName());
                        // The activity's sessionId comes from avCallMsg, not from the conferenceId
                        // argument.
                        if (msg.isCanJoin()) {
                            TCAgent.onEvent(MyApplication.getAppContext(), "接受音视频会议");
                            Intent intent = new Intent(appContext, AVCallGroupActivity.class);
                            intent.putExtra("sessionId", avCallMsg.getConferenceId());
                            intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            returnSult(true);

                            stopSelf();//关闭浮游菜单
                        } else {
                            Toast.makeText(MyApplication.getAppContext(), "会议已经结束!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
