/*
 * Decodes server sync pushes into SyncMessage and routes them by their type string. A group
 * setting change goes to the gallery screen handler. A business file update refreshes TvFileManage
 * and then notifies the home screen, and a business data update refreshes BusinessDataManage.
 * Types 11, 12 and 13 forward the conference id to UiServiceForAvcall. Any parse or dispatch
 * exception is caught and shown as a long Toast.
 */
package pritero.business.tv.manage;

import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.im.msgEntities.SyncMessage;
import pritero.business.tv.aidl.UiServiceForAvcall;

/**
 * 这个类是用来统一对来自服务器的推送消息的想要进行的统一处理。
 * 这些处理可能要UI立即做出刷新
 */
public class UiDealSysMsgManage {
    private static UiDealSysMsgManage INSTANCE;

    private final String TAG = getClass().getSimpleName();

    private Gson mGson = MyApplication.getInstance().getmGson();

    /**
     * The instance is created lazily on the first call and shared afterwards.
     */
    public static UiDealSysMsgManage getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new UiDealSysMsgManage();
        }

        return INSTANCE;
    }

    /**
     * 对来自服务器的推送消息的想要进行的统一处理的方法
     * @param msg
     * @param json
     */
    public void dealWithMsg(String msg, String json){
        // Any exception thrown while parsing or dispatching is caught here, so a bad push only
        // logs and toasts.
        try {
            SyncMessage mSyncMsg = mGson.fromJson(json, SyncMessage.class);
            managerSysMsg(mSyncMsg);
        }catch (Exception e){
            e.printStackTrace();
            logUtil.d_2(TAG, "推送解析失败");
            Toast.makeText(MyApplication.getAppContext(), "推送解析失败", Toast.LENGTH_LONG).show();
        }
    }

    private void managerSysMsg(SyncMessage mSyncMsg){
        String type = mSyncMsg.getType();
        if (type.equals("0")){//通知IM消息内容有更新，不处理

        }else if (type.equals("1")){//群组设置变更
            String sessionId = mSyncMsg.getSessionId();
            // Only session ids containing "group_" are handled. Every "group_" substring is
            // removed before posting 20023, so "group_42" reaches the gallery handler as "42".
            if (!Tool.isEmpty(sessionId) && sessionId.contains("group_")) {
                Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.galleryActivity);
                if (handler != null){
                    handler.obtainMessage(20023, sessionId.replace("group_", "")).sendToTarget();
                }
            }
        }else if (type.equals("15")){//业务文件已更新
            // Service data is refreshed before the home screen is sent 20015 with true.
            TvFileManage.getInstance().updataServiceData();
            Handler galleryHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.homeActivity);
            if (galleryHandler != null){
                galleryHandler.obtainMessage(20015, true).sendToTarget();
            }
        }else if (type.equals("14")){//业务数据已更新
            BusinessDataManage.getInstance().updateBusinessDataFramService();
        }else if (type.equals("11")){//电话会议成员角色变更
            // Types 11, 12 and 13 map to codes 20041, 20043 and 20042 respectively.
            UiServiceForAvcall.dealWithHandlerMsg(20041, 0, 0, mSyncMsg.getConferenceId());
        }else if (type.equals("12")){//电话会议成员音视频开启或关闭，角色变更（角色审核）
            UiServiceForAvcall.dealWithHandlerMsg(20043, 0, 0, mSyncMsg.getConferenceId());
        }else if (type.equals("13")){//电话会议成员加入离开
            UiServiceForAvcall.dealWithHandlerMsg(20042, 0, 0, mSyncMsg.getConferenceId());
        }
    }
}
