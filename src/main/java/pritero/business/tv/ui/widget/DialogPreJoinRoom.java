/*
 * A full-screen dialog that shows a meeting room's state before joining and then joins it. It
 * works in this order: Builder.create builds the dialog and binds its views, show resets the
 * toggles, and upDate fetches the room state. refreshUI then picks one of three states and stores
 * it in joinType, which onClick uses to choose the action. In the waiting state, myHandler polls
 * waiteJoinRoom every 3000 ms until the room can be joined, the dialog is dismissed, or a request
 * fails. canJoinRoom sends the join request, and on success it starts the call activity and
 * dismisses the dialog.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.security.SecureRandom;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.avcall.monitor.LookActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.JoinRoom;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.PreJoinResult;
import pritero.business.base.httpApi.response.WaiteJoinResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;

public class DialogPreJoinRoom extends Dialog implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private Context mContext;

    private Button btn_muteIn, btn_audienceSpeak, btn_dialogprejoin_secret, btn_dialogprejoin_join_audio, btn_dialogprejoin_join_video;

    private LinearLayout rlay_dialogprejoin_waite, rlay_dialogprejoin_join, ll_dialog_openView, llay_dialogprejoin_main;

    private RelativeLayout rlay_dialogprejoin_password, rlay_dialogprejoin_title;
    private TextView tv_dialog_roomName, tv_dialog_roomNo, tv_dialog_go, tv_curStatus, tv_dialogprejoin_title;

    /**
     * Nested password dialog, opened by showPwdDialog when a joinable room needs a password; it is
     * replaced on each open and dismissed along with this dialog.
     */
    private DialogPwdJoinRoom dialogPwdJoinRoom;

    /**
     * Latest room state from upDate. waiteJoinRoom patches its canJoin and needPassword flags in
     * place, and refreshUI, onClick and canJoinRoom all read it, so it must be set before any of
     * them runs.
     */
    private PreJoinResult preJoinResult;

    /**
     * Only gates the analytics events sent from refreshUI; it does not change what the dialog
     * does.
     */
    private boolean isClickJoin;


    /**
     * password holds the current four-digit meeting password, or null when the password toggle is
     * off. oldPwd keeps the last password while the toggle is off so that switching it back on
     * restores the same digits.
     */
    private String password, oldPwd;
    /**
     * Message code for one poll of waiteJoinRoom; msg.obj carries the room number as a String.
     */
    private final int REQUEST_PREJOIN_ROOM = 10000;
    /**
     * Message code posted by upDate so refreshUI runs through myHandler instead of inside the
     * network callback.
     */
    private final int REFRESH_UI = 10001;
    /*  1-入会按钮 2-开启按钮 3-离开按钮   */
    private int joinType;
    /**
     * Mic and camera choices captured from the audio and video toggles when the go button is
     * pressed in state 1, then passed to the call activity or to the password dialog.
     */
    private boolean isOpenMic, isOpenCarmer;//打开音视频

    /**
     * The view fields stay null until Builder.create assigns them, so show, dismiss and onClick
     * assume the dialog was made through the Builder.
     */
    public DialogPreJoinRoom(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        isClickJoin = false;
    }

    @Override
    public void show() {
        super.show();
        // Only password is cleared; oldPwd survives, so turning the password toggle on after
        // reopening brings back the previous digits.
        password = null;


        btn_muteIn.setSelected(false);//所有人静音入会开关
        btn_audienceSpeak.setSelected(true);//允许观众发言开关
        btn_dialogprejoin_secret.setSelected(false);//设置会议密码开关

        btn_dialogprejoin_join_audio.setSelected(true);//打开音频
        btn_dialogprejoin_join_video.setSelected(true);//打开视频

        rlay_dialogprejoin_password.setVisibility(View.GONE);

        // The content stays hidden until refreshUI runs after upDate succeeds, so the dialog does
        // not show stale room data.
        llay_dialogprejoin_main.setVisibility(View.GONE);

        tv_dialog_go.requestFocus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops pending REQUEST_PREJOIN_ROOM and REFRESH_UI messages, which stops the waiting poll
        // once the dialog closes.
        myHandler.removeCallbacksAndMessages(null);
        llay_dialogprejoin_main.setVisibility(View.GONE);
        if (dialogPwdJoinRoom != null && dialogPwdJoinRoom.isShowing()) {
            dialogPwdJoinRoom.dismiss();
        }
    }

    public void setClickJoin(boolean clickJoin) {
        this.isClickJoin = clickJoin;
    }

    /**
     * Asks the server for the room's pre-join state. Errors go to onDialogError if one is set, and
     * success stores the result and posts REFRESH_UI. The handler skips the refresh if the dialog
     * is not showing, so a reply that arrives before show leaves the UI unrefreshed.
     */
    public void upDate(String roomNo) {
        MyApplication.getInstance().getmApi().getMeetingTemplate().preJoinRoom(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), roomNo,
                new MyCallback<PreJoinResult>() {
                    @Override
                    public void onError(MyErrorMessage error) {
                        if (onDialogError != null) {
                            onDialogError.onError(Tool.getApiErrorMsg(error.getMessage()));
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(PreJoinResult data) {
                        preJoinResult = data;
                        myHandler.sendEmptyMessage(REFRESH_UI);
                    }
                });

    }

    /**
     * Chooses one of three states from preJoinResult. canJoin gives state 1, where the user joins
     * the running meeting with mic and camera toggles. Otherwise canCharge gives state 2, where
     * the user opens the room with mute, speak and password options. Otherwise state 3 waits for
     * the host. The chosen state is written to joinType.
     */
    private void refreshUI() {
        llay_dialogprejoin_main.setVisibility(View.VISIBLE);
        // Placeholder text, overwritten in states 1 and 2.
        tv_dialog_roomName.setText("当前没有会议");
        tv_dialog_roomNo.setText(preJoinResult.getNo());
        if (preJoinResult.isCanJoin()) {//加入会议室
            if (!Tool.isEmpty(preJoinResult.getRoomName())) {
                tv_dialog_roomName.setText(preJoinResult.getRoomName());
            } else {
                tv_dialog_roomName.setText("加入会议室");
            }
            ll_dialog_openView.setVisibility(View.GONE);
            rlay_dialogprejoin_waite.setVisibility(View.GONE);
            rlay_dialogprejoin_join.setVisibility(View.VISIBLE);
            tv_curStatus.setText("会议进行中...");
            tv_dialog_go.setText("加入会议室");
            joinType = 1;
            if (isClickJoin) {
                TCAgent.onEvent(mContext, "点击会议室加入会议");
            }
        } else {
            if (preJoinResult.isCanCharge()) {//开始会议
                tv_dialog_roomName.setText("立即开会");
                ll_dialog_openView.setVisibility(View.VISIBLE);
                rlay_dialogprejoin_waite.setVisibility(View.GONE);
                rlay_dialogprejoin_join.setVisibility(View.GONE);
                tv_dialog_go.setText("开启会议室");
                if (!Tool.isEmpty(preJoinResult.getRoomName())) {
                    tv_dialogprejoin_title.setText(preJoinResult.getRoomName());
                } else {
                    rlay_dialogprejoin_title.setVisibility(View.GONE);
                }
                joinType = 2;
                if (isClickJoin) {
                    TCAgent.onEvent(mContext, "点击会议室开始会议");
                }
            } else {//等待会议室
                rlay_dialogprejoin_waite.setVisibility(View.VISIBLE);
                ll_dialog_openView.setVisibility(View.GONE);
                rlay_dialogprejoin_join.setVisibility(View.GONE);
                tv_curStatus.setText("请等待主持人开始当前会议...");
                tv_dialog_go.setText("离开会议室");
                joinType = 3;

                // In state 3, schedules the first poll 3000 ms later, carrying the room number.
                // Later polls are scheduled by waiteJoinRoom itself.
                Message msg = Message.obtain();
                msg.what = REQUEST_PREJOIN_ROOM;
                msg.obj = preJoinResult.getNo();
                myHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }

    /**
     * 等待进入会议室
     */
    private void waiteJoinRoom(final String roomNo) {
        // One poll while waiting for the host. If the room becomes joinable, it cancels queued
        // polls, copies canJoin and needPassword into preJoinResult and calls refreshUI, which
        // then takes state 1. Otherwise it queues the next poll 3000 ms later. An error reports
        // through onDialogError and queues nothing, so polling stops there.
        MyApplication.getInstance().getmApi().getMeetingTemplate().waitJoinRoom(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), roomNo,
                new MyCallback<WaiteJoinResult>() {
                    @Override
                    public void onError(MyErrorMessage error) {
                        if (onDialogError != null) {
                            onDialogError.onError(Tool.getApiErrorMsg(error.getMessage()));
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(WaiteJoinResult result) {
                        if (result.isCanJoin()) {
                            // Removes any poll still queued so only one chain of polls is ever
                            // active before the UI switches state.
                            myHandler.removeCallbacksAndMessages(null);
                            preJoinResult.setCanJoin(result.isCanJoin());
                            preJoinResult.setNeedPassword(result.isNeedPassword());
                            refreshUI();
                        } else {
                            Message msg = Message.obtain();
                            msg.what = REQUEST_PREJOIN_ROOM;
                            msg.obj = roomNo;
                            myHandler.sendMessageDelayed(msg, 3000);
                        }
                    }
                });
    }

    /**
     * 加入会议室
     */
    public void canJoinRoom(String roomNo, String muteAll, String preventSpeak, String password) {
        // Builds the join request. The caller passes null mute, speak and password values for
        // state 1 and concrete values for state 2.
        JoinRoom joinRoom = new JoinRoom();
        if ("pritero".contains("rk3288")) {
            joinRoom.setDevice("box");
        } else {
            joinRoom.setDevice("tv");
        }
        // Only a newly opened room (state 2) is given a name, built from the logged-in user's
        // name.
        if (joinType == 2) {//开始会议,设置会议名称
            joinRoom.setRoomName(UserManage.getInstance().getLocalUser().getLoginResult().getName() + "的会议");
        }
        joinRoom.setMuteRoom(muteAll);
        joinRoom.setAudienceSpeak(preventSpeak);
        joinRoom.setPassword(password);

        MyApplication.getInstance().getmApi().getMeetingTemplate().joinpRoom(joinRoom, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), roomNo,
                new MyCallback<MeetingInfoResult>() {
                    @Override
                    public void onError(MyErrorMessage error) {
                        String msg = Tool.getApiErrorMsg(error.getMessage());
                        // A wrong-password error is shown as a long toast instead of going to
                        // onDialogError, so the dialog stays open for another try. Every other
                        // error goes to the listener if one is set.
                        if (msg.contains("密码不正确")) {
                            Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
                        } else {
                            if (onDialogError != null) {
                                onDialogError.onError(msg);
                            }
                        }
                        if (joinType == 2) {
                            TCAgent.onEvent(mContext, "开始会议失败");
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(MeetingInfoResult result) {
                        Intent intent;
                        // The room mode from the pre-join result picks the target screen:
                        // "monitor" opens LookActivity, and any other value, including null, opens
                        // AVCallGroupActivity.
                        if ("monitor".equals(preJoinResult.getMode())) {
                            intent = new Intent(MyApplication.getAppContext(), LookActivity.class);
                        } else {
                            intent = new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
                        }
                        // The meeting info crosses to the activity as a JSON string made with the
                        // application's Gson instance.
                        intent.putExtra("meetingInfoResult", MyApplication.getInstance().getmGson().toJson(result));
                        intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));

                        // Mic and camera choices are passed only when joining a running meeting.
                        // For state 2 the extras are left out and a success event is logged
                        // instead.
                        if (joinType == 1) {
                            intent.putExtra("joinMic", isOpenMic);
                            intent.putExtra("joinCarmer", isOpenCarmer);
                        } else {
                            TCAgent.onEvent(mContext, "成功开始会议");
                        }

                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(intent);

                        if (onDialogSuccess != null) {
                            onDialogSuccess.onSuccess();
                        }

                        // Dismissing also cancels any queued handler messages and closes a visible
                        // password dialog.
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The go button runs the action for the current joinType, the password toggle and the
        // change button manage the four-digit password, and a click on the main layout closes the
        // dialog. Any other registered view, which are the mute, speak, audio and video buttons,
        // just flips its selected state.
        int id = v.getId();
        if (id == R.id.tv_dialog_go) {
            // Stops the waiting poll before any action, so a poll reply cannot refresh the UI
            // while a join is in progress.
            myHandler.removeCallbacksAndMessages(null);//不再请求
            // The whole go action, including leaving in state 3, runs only when an error listener
            // has been set.
            if (onDialogError != null) {
                switch (joinType) {
                    case 1:
                        // The toggles are read before the password check because DialogPwdJoinRoom
                        // receives these same flags.
                        isOpenMic = btn_dialogprejoin_join_audio.isSelected();
                        isOpenCarmer = btn_dialogprejoin_join_video.isSelected();
                        if (preJoinResult.isNeedPassword()) {//需要输入密码
                            showPwdDialog();
                        } else {
                            canJoinRoom(preJoinResult.getNo(), null, null, null);
                        }
                        break;
                    case 2:
                        // A selected mute button sends "mute", and a selected speak button sends
                        // "enable". password is null unless the password toggle is on.
                        canJoinRoom(preJoinResult.getNo(),
                                btn_muteIn.isSelected() ? "mute" : "unmute",
                                btn_audienceSpeak.isSelected() ? "enable" : "disable",
                                password);
                        if (btn_muteIn.isSelected()) {
                            TCAgent.onEvent(mContext, "所有人静音入会开关开启");
                        } else {
                            TCAgent.onEvent(mContext, "所有人静音入会开关关闭");
                        }
                        if (btn_audienceSpeak.isSelected()) {
                            TCAgent.onEvent(mContext, "允许观众发言开关开启");
                        } else {
                            TCAgent.onEvent(mContext, "允许观众发言开关关闭");
                        }
                        if (!Tool.isEmpty(password)) {
                            TCAgent.onEvent(mContext, "会议前开启会议密码");
                        } else {
                            TCAgent.onEvent(mContext, "会议前关闭会议密码");
                        }
                        break;
                    case 3:
                        dismiss();
                        break;
                }
            }
        } else if (id == R.id.btn_dialogprejoin_secret) {
            // Turning the toggle off hides the digits and saves the password in oldPwd. Turning it
            // on reuses oldPwd if present, otherwise it draws a random value from 0 to 9999 and
            // pads it to four digits.
            if (btn_dialogprejoin_secret.isSelected()) {
                btn_dialogprejoin_secret.setSelected(false);
                rlay_dialogprejoin_password.setVisibility(View.GONE);
                oldPwd = password;
                password = null;
            } else {
                btn_dialogprejoin_secret.setSelected(true);
                rlay_dialogprejoin_password.setVisibility(View.VISIBLE);
                int rd;
                if (oldPwd != null) {
                    password = oldPwd;
                    // Parses the saved text back into a number so the same digit split below can
                    // redisplay it, for example "0427" gives 427.
                    rd = Integer.valueOf(password);
                } else {
                    rd = new SecureRandom().nextInt(10000);
                    password = String.format("%04d", rd);
                }
                ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password1)).setText(String.valueOf(rd / 1000 % 10));
                ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password2)).setText(String.valueOf(rd / 100 % 10));
                ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password3)).setText(String.valueOf(rd / 10 % 10));
                ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password4)).setText(String.valueOf(rd % 10));
            }
        } else if (id == R.id.tv_dialogmmager_change) {
            // Always draws a fresh password, whatever oldPwd holds. oldPwd is not touched here,
            // and the new value only replaces it the next time the toggle is turned off.
            int rd = new SecureRandom().nextInt(10000);
            password = String.format("%04d", rd);
            ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password1)).setText(String.valueOf(rd / 1000 % 10));
            ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password2)).setText(String.valueOf(rd / 100 % 10));
            ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password3)).setText(String.valueOf(rd / 10 % 10));
            ((TextView) rlay_dialogprejoin_password.findViewById(R.id.tv_dialogprejoin_password4)).setText(String.valueOf(rd % 10));
        } else if (id == R.id.llay_dialogprejoin_main) {
            dismiss();
        } else {
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
        }
    }

    /**
     * Created when the dialog is constructed, using that thread's Looper, so every message here is
     * handled on that thread. Returning false only reports the message as unhandled to the Handler
     * and has no further effect here.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_PREJOIN_ROOM:
                    waiteJoinRoom((String) msg.obj);
                    break;
                case REFRESH_UI:
                    // A REFRESH_UI that arrives after the dialog closed is ignored, so hidden
                    // views are not updated.
                    if (isShowing()) {
                        refreshUI();
                    }
                    break;
            }
            return false;
        }
    });

    private OnDialogError onDialogError;
    private OnDialogSuccess onDialogSuccess;

    /**
     * Does nothing until preJoinResult is set. Otherwise it closes any password dialog still
     * showing and opens a new one with the room number, the mode and the mic and camera flags
     * captured by onClick.
     */
    private void showPwdDialog() {
        if (preJoinResult != null) {
            if (dialogPwdJoinRoom != null && dialogPwdJoinRoom.isShowing()) {
                dialogPwdJoinRoom.dismiss();
            }
            dialogPwdJoinRoom = new DialogPwdJoinRoom.Builder().create(mContext,
                    preJoinResult.getNo(),
                    preJoinResult.getMode(),
                    isOpenMic,
                    isOpenCarmer
            );
            dialogPwdJoinRoom.show();
        }
    }

    public void setOnDialogError(OnDialogError onDialogError) {
        this.onDialogError = onDialogError;
    }

    public interface OnDialogError {
        void onError(String msg);
    }

    public void setOnDialogSuccess(OnDialogSuccess onDialogSuccess) {
        this.onDialogSuccess = onDialogSuccess;
    }

    public interface OnDialogSuccess {
        void onSuccess();
    }

    /**
     * Each create call builds a new dialog, sizes its window to fill the screen, inflates the
     * layout, binds every view field and registers the dialog as click listener on the interactive
     * views.
     */
    public static class Builder {

        private DialogPreJoinRoom dialog;

        public DialogPreJoinRoom create(Context context) {
            dialog = new DialogPreJoinRoom(context, R.style.DialogScaleStyle);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            // Removing the decor padding together with MATCH_PARENT width and height below lets
            // the layout cover the whole window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_pre_joinroom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽度
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;//设置高度
            window.setAttributes(lp);

            dialog.btn_muteIn = (Button) window.getDecorView().findViewById(R.id.btn_muteIn);
            dialog.btn_audienceSpeak = (Button) window.getDecorView().findViewById(R.id.btn_audienceSpeak);
            dialog.btn_dialogprejoin_secret = (Button) window.getDecorView().findViewById(R.id.btn_dialogprejoin_secret);
            dialog.btn_dialogprejoin_join_audio = (Button) window.getDecorView().findViewById(R.id.btn_dialogprejoin_join_audio);
            dialog.btn_dialogprejoin_join_video = (Button) window.getDecorView().findViewById(R.id.btn_dialogprejoin_join_video);

            dialog.tv_dialog_roomName = (TextView) window.getDecorView().findViewById(R.id.tv_dialog_roomName);
            dialog.tv_dialog_roomNo = (TextView) window.getDecorView().findViewById(R.id.tv_dialog_roomNo);
            dialog.tv_dialog_go = (TextView) window.getDecorView().findViewById(R.id.tv_dialog_go);
            dialog.tv_curStatus = (TextView) window.getDecorView().findViewById(R.id.tv_curStatus);

            dialog.ll_dialog_openView = (LinearLayout) window.getDecorView().findViewById(R.id.ll_dialog_openView);

            dialog.rlay_dialogprejoin_password = (RelativeLayout) window.getDecorView().findViewById(R.id.rlay_dialogprejoin_password);

            dialog.rlay_dialogprejoin_waite = (LinearLayout) window.getDecorView().findViewById(R.id.rlay_dialogprejoin_waite);

            dialog.rlay_dialogprejoin_join = (LinearLayout) window.getDecorView().findViewById(R.id.rlay_dialogprejoin_join);

            dialog.tv_dialogprejoin_title = (TextView) window.getDecorView().findViewById(R.id.tv_dialogprejoin_title);

            dialog.rlay_dialogprejoin_title = (RelativeLayout) window.getDecorView().findViewById(R.id.rlay_dialogprejoin_title);

            dialog.llay_dialogprejoin_main = (LinearLayout) window.getDecorView().findViewById(R.id.llay_dialogprejoin_main);
            // The main container is registered for clicks too, which gives onClick its
            // close-the-dialog branch.
            dialog.llay_dialogprejoin_main.setOnClickListener(dialog);

            dialog.btn_muteIn.setOnClickListener(dialog);
            dialog.btn_audienceSpeak.setOnClickListener(dialog);
            dialog.btn_dialogprejoin_join_audio.setOnClickListener(dialog);
            dialog.btn_dialogprejoin_join_video.setOnClickListener(dialog);
            dialog.btn_dialogprejoin_secret.setOnClickListener(dialog);
            dialog.tv_dialog_go.setOnClickListener(dialog);
            // The change button is looked up by id only and never stored, since onClick recognises
            // it by its view id.
            window.getDecorView().findViewById(R.id.tv_dialogmmager_change).setOnClickListener(dialog);

            return dialog;
        }
    }
}
