/*
 * Creates normal video meetings and invites meeting rooms into them. createMeeting shows a
 * progress dialog, sends a convoke request with the invitee ids, and on success starts
 * AVCallGroupActivity with the meeting info serialized as JSON. The dialog is only created,
 * relabelled and dismissed inside myHandler's callback, so dialog work runs on that handler's
 * looper. inviteAddRoom works on its own: it builds a calling push payload and sends it to one
 * user over ImAidlManage. Only one convoke request is tracked, and starting another cancels the
 * one still pending.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.AvMessage;
import pritero.business.base.entities.PushData;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.MettingConvoke;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.tv.aidl.ImAidlManage;

/**
 * 封装创建会议请求和相关处理
 */

public class MeetingManage {
    private final String TAG = getClass().getSimpleName();
    /**
     * Message codes understood by myHandler: SHOW_PROGRESS expects a Context in msg.obj,
     * SET_PROGRESS expects a String, HIDE_PROGRESS needs no payload.
     */
    private static final int SHOW_PROGRESS      = 10002;
    private static final int HIDE_PROGRESS      = 10003;
    private static final int SET_PROGRESS       = 10004;

    private static MeetingManage INSTANCE = null;
    public static MeetingManage getInstance(){
        if(INSTANCE==null){
            INSTANCE = new MeetingManage();
        }
        return INSTANCE;
    }

    /**
     * Bound to the looper of the thread that creates the instance, which is the first caller of
     * getInstance; that thread must already have a looper.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_PROGRESS:
                {
                    //显示进度
                    if (ProDialog != null) {
                        // Any dialog still showing is torn down first, so at most one dialog
                        // exists at a time.
                        ProDialog.cleanAnim();
                        ProDialog.dismiss();
                        ProDialog = null;
                    }
                    MyProgressDialog.Builder builder = new MyProgressDialog.Builder();
                    // The Context handed to createMeeting arrives as msg.obj and is used to build
                    // the dialog.
                    ProDialog = builder.CreateDialog((Context) msg.obj);
                    // dialogShowStr is set before SHOW_PROGRESS is posted, so the dialog opens
                    // with the caller's text, such as the creating-call text set in createMeeting.
                    if (dialogShowStr != null) {
                        ProDialog.tv_mydialog_text.setText(dialogShowStr);
                    }
                    // A user cancel only dismisses the dialog; the convoke request keeps running
                    // and a successful result still opens the call screen.
                    ProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (ProDialog!=null){
                                ProDialog.dismiss();
                                ProDialog = null;
                            }
                        }
                    });
                    ProDialog.show();
                    break;
                }

                case HIDE_PROGRESS:
                    //取消加载对话框
                    if (ProDialog != null) {
                        ProDialog.cleanAnim();
                        ProDialog.dismiss();
                        ProDialog = null;
                    }
                    break;
                case SET_PROGRESS:
                    //设置显示字符
                    if (ProDialog != null) {
                        ProDialog.tv_mydialog_text.setText((String) msg.obj);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * 邀请会议室加入视频会议
     * @param conferenceId
     * @param touid
     */
    public void inviteAddRoom(String conferenceId, String touid){
        AvMessage avMessage = new AvMessage();
        avMessage.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
        // The conference id gets a prefix, so an id of "42" is sent as "conferenceroom_42", and
        // the kind is set to match.
        avMessage.setConferenceId("conferenceroom_"+conferenceId);
        avMessage.setOpenType("video");
        avMessage.setAction("calling");
        avMessage.setVersion("1.0");
        avMessage.setKind("conferenceroom");
        PushData pushData = new PushData();
        pushData.setAv(avMessage);
        // The push entry's text is built from the local user's display name, so the invitee sees
        // who is calling.
        pushData.addPns().setMsg("来自"+ UserManage.getInstance().getLocalUser().getLoginResult().getName() + "的会议请求");
        // The payload is serialized with the application's shared Gson and sent as the content of
        // an IM message to touid.
        String content = MyApplication.getInstance().getmGson().toJson(pushData);
        ImAidlManage.getInstance().sendMessage(touid, content);
    }

    /**
     * Read and written from myHandler's callback, and set to null on every dismiss so later
     * messages know no dialog is showing.
     */
    private MyProgressDialog ProDialog;
    private String dialogShowStr;

    /**
     * 创建通话
     * uids 想要邀请的联系人id
     */
    public void createMeeting(Context context, String uids){
        dialogShowStr = "创建通话中。。。";
        // Posted to the handler instead of shown directly, so the dialog is built on the handler's
        // thread.
        myHandler.obtainMessage(SHOW_PROGRESS,context).sendToTarget();
        MettingConvoke pram = new MettingConvoke();
        // pro is false because createMeetingService sends the normal meeting request.
        pram.setPro(false);
        pram.setUids(uids);
        createMeetingService(pram);
    }

    /**
     * Handle returned by convoke, kept so the next call can cancel an earlier request that is
     * still pending.
     */
    private Object convokeObject;
    /**
     * 创建普通版会议请求
     * @param mettingConvoke
     */
    private void createMeetingService(final MettingConvoke mettingConvoke){
        if (convokeObject != null) {
            MyApplication.getInstance().getmApi().getMeetingTemplate().cancelRequest(convokeObject);
        }
        LoginResult loginResult = UserManage.getInstance().getLocalUser().getLoginResult();
        // Without a login result there is no token to send, so the dialog is hidden and no request
        // is made.
        if (loginResult == null){
            myHandler.sendEmptyMessage(HIDE_PROGRESS);
            return;
        }
        convokeObject = MyApplication.getInstance().getmApi().getMeetingTemplate().convoke(loginResult.getToken(), mettingConvoke,
                new MyCallback<MeetingInfoResult>() {
                    @Override
                    public void onError(MyErrorMessage myErrorMessage) {
                        // On error the dialog is only hidden; the caller gets no other signal.
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                    }

                    @Override
                    public void onSuccess(MeetingInfoResult result) {
                        gotoAvCall(result);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void gotoAvCall(MeetingInfoResult result) {
        // The dialog is hidden before the call screen opens, through the same handler that showed
        // it.
        myHandler.sendEmptyMessage(HIDE_PROGRESS);
        logUtil.d_3(TAG,"启动普通版视频会议");
        Intent intent = new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
        // The activity receives the meeting info as a JSON string under "meetingInfoResult" and
        // the stored camera preference under "isAVCallCamera".
        intent.putExtra("meetingInfoResult", MyApplication.getInstance().getmGson().toJson(result));
        intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage()
                .getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //在非Activity中启动必须为其设置flag
        MyApplication.getAppContext().startActivity(intent);
    }
}
