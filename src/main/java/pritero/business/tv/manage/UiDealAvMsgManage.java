/*
 * Parses a pushed conference message into an AvMessage and routes it by its action string. Most
 * actions become a numbered message for UiServiceForAvcall.dealWithHandlerMsg, carrying either the
 * raw json, the conference id, or the sender's numeric id. An invitation either starts
 * FloatAvCallService or, while a busy status is set, is answered at once with a busy reply over
 * ImAidlManage. The actions that sync lists post straight to screen handlers looked up in
 * HandlerManage. Actions that match no branch have no effect.
 */
package pritero.business.tv.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.AvMessage;
import pritero.business.base.entities.PushData;
import pritero.business.base.manage.UserManage;
import pritero.business.im.msgEntities.AvResponse;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.aidl.UiServiceForAvcall;
import pritero.business.tv.server.FloatAvCallService;

/**
 * 这个类是用来对集中对有关电话会议的推送信息进行处理，处理 完成可能要对UI进行的修改
 */
public class UiDealAvMsgManage {

    /**
     * Created lazily by getInstance and then reused for every call.
     */
    private static UiDealAvMsgManage INSTANCE;

    private final String TAG = getClass().getSimpleName();

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static UiDealAvMsgManage getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new UiDealAvMsgManage();
        }

        return INSTANCE;
    }

    /**
     * 处理有关电话会议的推送消息，也有可能需要去修改UI
     * @param id
     * @param json
     */
    public void UiWithAvMsg(String id, String json){
        // The application's shared Gson parses the payload. The action is then compared with
        // case-sensitive equals, and exactly one branch runs.
        AvMessage mAvMessage = MyApplication.getInstance().getmGson().fromJson(json,AvMessage.class);

        String nAction = mAvMessage.getAction();
        //处理成员邀请
        if (nAction.equals("calling")){
            // A non-empty busy status means the user is already engaged. Rather than showing the
            // invitation, it builds a callingResponse with reason "busy" for the same conference
            // id, signed with the local user's id. It wraps that in PushData and sends it back to
            // the sender id. The early return keeps FloatAvCallService from starting.
            if (!Tool.isEmpty(BusyStatusManager.getInstance().getBusyStatus())){
                AvResponse mCallingResponse = new AvResponse();
                mCallingResponse.setAction("callingResponse");
                mCallingResponse.setConferenceId(mAvMessage.getConferenceId());
                mCallingResponse.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
                mCallingResponse.setReason("busy");

                PushData mPush = new PushData();
                mPush.setAv(mCallingResponse);
                // This serialized copy is used only for the log line, and the send below
                // serializes the object again.
                String jda = MyApplication.getInstance().getmGson().toJson(mPush);
                logUtil.d_2(TAG,"忙碌拒绝邀请上线 = " + jda);
                ImAidlManage.getInstance().sendMessage(id, MyApplication.getInstance().getmGson().toJson(mPush));
                return ;
            }
            // The whole raw json goes to FloatAvCallService under the key "json", and the service
            // parses it itself.
            Intent intent=new Intent(MyApplication.getAppContext(), FloatAvCallService.class);
            Bundle bundle=new Bundle();
            bundle.putString("json",json);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startService(intent);
        }else if (nAction.equals("changeRole")){//切换角色
            // The role picks code 20025 for "broadcaster" or 20024 for "audience", and any other
            // role sends nothing. The sender id is parsed with Integer.valueOf, so a non-numeric
            // "from" throws NumberFormatException.
            if (mAvMessage.getRole().equals("broadcaster")){
                UiServiceForAvcall.dealWithHandlerMsg(20025,Integer.valueOf(mAvMessage.getFrom()),0, mAvMessage.getConferenceId());
            }else if (mAvMessage.getRole().equals("audience")){
                UiServiceForAvcall.dealWithHandlerMsg(20024,Integer.valueOf(mAvMessage.getFrom()),0, mAvMessage.getConferenceId());
            }
        }else if (nAction.equals("callingResponse")){
            // The reason maps "reject" to 20028 and "busy" to 20029, and other reasons are
            // ignored.
            if (mAvMessage.getReason().equals("reject")){
                UiServiceForAvcall.dealWithHandlerMsg(20028,Integer.valueOf(mAvMessage.getFrom()),0, mAvMessage.getConferenceId());
            }else if (mAvMessage.getReason().equals("busy")){
                UiServiceForAvcall.dealWithHandlerMsg(20029,Integer.valueOf(mAvMessage.getFrom()),0,  mAvMessage.getConferenceId());
            }
        }else if (nAction.equals("share")){//分享
            // Control actions like this one forward the raw json unchanged, so the receiver reads
            // whatever fields it needs.
            UiServiceForAvcall.dealWithHandlerMsg(20039,0,0, json);
        }else if (nAction.equals("controlMic")) {//远程打开麦克风
            UiServiceForAvcall.dealWithHandlerMsg(20057,0,0, json);
        }else if (nAction.equals("controlCamera")){//远程打开摄像头
            UiServiceForAvcall.dealWithHandlerMsg(20058,0,0, json);
        }else if (nAction.equals("controlKick")){//远程踢人
            UiServiceForAvcall.dealWithHandlerMsg(20059,0,0, json);
        }else if (nAction.equals("changeHost")){//切换主持人
            UiServiceForAvcall.dealWithHandlerMsg(20060,0,0, json);
        }else if (nAction.equals("muteRoom")){//闭麦
            UiServiceForAvcall.dealWithHandlerMsg(20061,0,0, json);
        }else if (nAction.equals("changeRoleSuccess")){//抢麦成功，不处理

        }else if (nAction.equals("chatmessage")){//文字消息
            UiServiceForAvcall.dealWithHandlerMsg(20063,0,0, json);
        }else if (nAction.equals("closeroom")){//关闭会议
            // This branch passes the audienceSpeakers value, not the conference id.
            UiServiceForAvcall.dealWithHandlerMsg(20067,0,0, mAvMessage.getAudienceSpeakers());
        }else if (nAction.equals("memberStatusChanged")){//切换会议成员角色
            // It uses the same two codes as changeRole, but the choice comes from status and the
            // member id from uid.
            if (mAvMessage.getStatus().equals("broadcaster")){
                UiServiceForAvcall.dealWithHandlerMsg(20025,Integer.valueOf(mAvMessage.getUid()),0, mAvMessage.getConferenceId());
            }else if (mAvMessage.getStatus().equals("audience")){
                UiServiceForAvcall.dealWithHandlerMsg(20024,Integer.valueOf(mAvMessage.getUid()),0, mAvMessage.getConferenceId());
            }
        }else if (nAction.equals("focusChanged")){//设置组会焦点人
            // An empty uid becomes arg 0; otherwise uid must parse as an int.
            UiServiceForAvcall.dealWithHandlerMsg(20064,Tool.isEmpty(mAvMessage.getUid()) ? 0 : Integer.parseInt(mAvMessage.getUid()), 0, mAvMessage.getConferenceId());
        }else if (nAction.equals("audienceSpeakStatusChanged")){//开启或关闭听众发言
            UiServiceForAvcall.dealWithHandlerMsg(20065,0,0, mAvMessage.getAudienceSpeak());
        }else if (nAction.equals("audienceSpeakersChanged")){//发言权更换时通知
            UiServiceForAvcall.dealWithHandlerMsg(20066,0,0, mAvMessage.getAudienceSpeakers());
        }else if (nAction.equals("passwordChanged")) {//密码变更
            UiServiceForAvcall.dealWithHandlerMsg(20068,0,0, json);
        }else if (nAction.equals("draw")){//组会模式下的远程控制，画点
            UiServiceForAvcall.dealWithHandlerMsg(20070,0,0, json);
        }else if (nAction.equals("syncReserves")){//同步预约，即更新会议列表
            // Each screen is notified with 20071 only if it has registered a handler. A null
            // handler means that screen is not registered, and it is skipped.
            Handler homeHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.conferenceActivity);
            if (homeHandler != null){
                homeHandler.sendEmptyMessage(20071);
            }
            Handler reservesHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.reservesActivity);
            if (reservesHandler != null){
                reservesHandler.sendEmptyMessage(20071);
            }
        }else if (nAction.equals("muteRoomSpeaker")){//远程闭麦
            UiServiceForAvcall.dealWithHandlerMsg(20072, 0, 0, json);
        }else if (nAction.equals("startHuDong")){//开启互动
            // Start and stop share code 20073, so the receiver must tell them apart by the action
            // inside the json.
            UiServiceForAvcall.dealWithHandlerMsg(20073, 0, 0, json);
        }else if (nAction.equals("stopHuDong")){//停止互动
            UiServiceForAvcall.dealWithHandlerMsg(20073, 0, 0, json);
        }else if (nAction.equals("syncPersonConferenceRoom")){//个人会议，有人加入或者退出同步会议成员
            // Only the conference screen is told here, with code 20020.
            Handler homeHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.conferenceActivity);
            if (homeHandler != null){
                homeHandler.sendEmptyMessage(20020);
            }
        }
    }
}
