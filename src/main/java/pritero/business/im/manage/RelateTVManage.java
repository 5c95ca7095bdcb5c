/*
 * Tracks one link from the local user to a TV target and sends TV commands to it as JSON over a
 * p2p IM session. CreatRelate stores the target ID and sends a "saveRelateId" action; later
 * sendMessage calls reuse that ID until disconnect clears it. The status value does not gate
 * sending, and the bind name and ID are only stored.
 */
package pritero.business.im.manage;

import com.google.gson.Gson;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.Back;
import pritero.business.base.entities.PushData;
import pritero.business.base.manage.UserManage;
import pritero.business.im.model.Session;
import pritero.business.im.msgEntities.TvMessageForIm;

public class RelateTVManage {
    private static final String TAG = "RelateTVManage";

    private Gson mGson;

    public static final int SIDESCREEN = 0;
    public static final int HOSTSCREEN = 1;
    public static final int DISCONNET = -1;

    private static RelateTVManage INSTANCE;     // 单例类

    // 关联的状态
    private int status;

    // 关联的目标ID
    private String relateId;

    // 绑定的电视名称
    private String bindName;
    // 绑定的电视ID
    private String bindId;

    /**
     * Created lazily on the first call, then reused.
     */
    public static RelateTVManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RelateTVManage();
        }
        return INSTANCE;
    }

    /**
     * relateId stays null here, so sendMessage sends nothing until CreatRelate runs.
     */
    public RelateTVManage() {
        mGson = MyApplication.getInstance().getmGson();
        status = DISCONNET;

        bindName = "";
        bindId = "";
    }

    // 关联
    public void CreatRelate(String targetId){
        TvMessageForIm tvMessageForIm = new TvMessageForIm();
        tvMessageForIm.setFrom(UserManage.getInstance().getLocalUser().getLoginResult().getId());
        tvMessageForIm.setAction("saveRelateId");
        PushData pushData = new PushData();
        pushData.setTv(tvMessageForIm);
        String params = mGson.toJson(pushData);
        logUtil.d_2(TAG,"发送关联消息 = " + params);
        // 发送关联消息
        relateId = targetId;
        sendTvMessage(targetId,params);
    }

    // 发送消息
    public void sendMessage(String content){
        // Null before any CreatRelate and after disconnect; the content is then dropped without
        // notice.
        if(relateId != null){
            // Gives the same shape Gson builds from PushData; content must already be JSON, e.g.
            // {"action":"x"} becomes {"tv":{"action":"x"}}.
            content = "{" + "\"tv\":" + content + "}";
            logUtil.d_2(TAG,"发送关联消息 = " + content);
            sendTvMessage(relateId, content);
        }
    }

    // 设置关联状态
    public void setRelateStaue(boolean staue){
        // true gives HOSTSCREEN (1), false gives SIDESCREEN (0); DISCONNET is set only by the
        // constructor and disconnect.
        if(staue){
            status = HOSTSCREEN;
        } else {
            status = SIDESCREEN;
        }
    }

    // 去往关联TV的页面
    public void GotoRelateTV(){

    }

    // 断开连接
    public void disconnect(){
        status = DISCONNET;
        relateId = null;
    }

    // 获取连接状态
    public int getStatus() {
        return status;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    private void sendTvMessage(String targetId,final String sendStr){
        // 取得与目标的p2p会话后发送命令或者消息
        Users.getInstance().getCurrentUser().getSessions().getSessionByTargetId(targetId, "p2p", new Back.Result<Session>() {
            @Override
            public void onSuccess(Session session) {
                Users.getInstance().getCurrentUser().getImBridges().avCallMessage(session,sendStr ,null);
            }

            @Override
            public void onError(int errorcode, String message) {

            }
        });
    }
}
