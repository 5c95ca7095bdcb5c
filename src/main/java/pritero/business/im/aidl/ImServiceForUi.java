/*
 * Runs as an Android bound service whose AIDL stub lets another process check the IM connection,
 * send messages, resync session members, reprocess a TV message, exit the application and register
 * a UI callback. Most stub methods reach the current user through the Users singleton and hand the
 * work to its IM bridges or session store. Session lookups answer through Back.Result, so sending
 * happens inside onSuccess. A registered callback is kept in callbackForIm and also added to
 * UiCallbackManage's shared list, which is why onDestroy removes it there.
 */
package pritero.business.im.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.ImServerForUiInterface;
import pritero.business.base.aidl.UiCallbackForIm;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.Back;
import pritero.business.im.manage.DealTvMsgManage;
import pritero.business.im.manage.Users;
import pritero.business.im.model.Session;
import pritero.business.im.msgEntities.TvMessageForIm;

/**
 * 功能描述:
 * 1 接受外部通过AIDL方式调用的指令
 * 2 注册一个回调接口备用
 * <p>
 */
public class ImServiceForUi extends Service {

    public final String TAG = getClass().getSimpleName();

    //AIDL回调接口
    private UiCallbackForIm callbackForIm;

    private Gson mGson;


    /**
     * Reads the shared Gson from MyApplication, so the application instance must already exist
     * when the system creates the service.
     */
    public ImServiceForUi() {
        mGson = MyApplication.getInstance().getmGson();
        logUtil.d_2(TAG, "im进程的aidl服务器创建");

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY, the system does not restart the service after it kills the
        // process, so it stays alive through binding.
        return Service.START_NOT_STICKY;
    }

    /**
     * 当服务未启动，其他组件调用 bindService() 来绑定服务，系统会调用这个方法并执行onBind()
     * 返回服务的内部实现对象的引用，应用组件可通过这个引用来与服务进行通信
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every client that binds gets this same stub instance, so all clients share
        // callbackForIm.
        return aidlMethodIM;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the callback most recently stored by registerCallback is removed here. Earlier ones
        // stay in UiCallbackManage.
        if (callbackForIm != null) {
            UiCallbackManage.getInstance().unregister(callbackForIm);
        }
        logUtil.d_2(TAG, "im进程的aidl服务器,销毁onDestroy");
    }

    /**
     * Calls from another process arrive on binder threads, not the main thread.
     */
    private final ImServerForUiInterface.Stub aidlMethodIM = new ImServerForUiInterface.Stub() {

        @Override
        public boolean isConnect() throws RemoteException {
            // 连接状态3表示已连接
            return Users.getInstance().getCurrentUser().getImBridges().getConnectstatus() == 3;
        }



        /**
         * 发消息
         *
         * @param targetId
         * @param msg
         * @throws RemoteException
         */
        @Override
        public void sendMessage(String targetId, final String msg) throws RemoteException {

            //需要知道组还是点对点
            Users.getInstance().getCurrentUser().getSessions().getSessionByTargetId(targetId, "p2p", new Back.Result<Session>() {
                // targetId is looked up as a "p2p" session. On failure nothing is sent and the
                // AIDL call still returns normally.
                @Override
                public void onSuccess(Session session) {
                    Users.getInstance().getCurrentUser().getImBridges().avCallMessage(session, msg, null);
                }

                @Override
                public void onError(int code, String message) {

                }
            });

        }

        /**
         * sdk发送消息的返回
         *
         * @param target
         * @param content
         * @throws RemoteException
         */
        @Override
        public void sendResultMessageSDk(String target, String content) throws RemoteException {
            Users.getInstance().getCurrentUser().getImBridges().sendMessageForSDK(target, content, null);
        }

        @Override
        public void sendMessageBySession(String sessionId, final String msg) throws RemoteException {
            Users.getInstance().getCurrentUser().getSessions().getSessionBySessionId(sessionId, new Back.Result<Session>() {
                @Override
                public void onSuccess(Session session) {
                    Users.getInstance().getCurrentUser().getImBridges().avCallMessage(session, msg, null);
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }

        /**
         * 从远端强制同步会话成员
         *
         * @param sessionId
         * @throws RemoteException
         */
        @Override
        public void forceupdateMembers(String sessionId) throws RemoteException {
            Users.getInstance().getCurrentUser().getSessions().getSessionBySessionId(sessionId, new Back.Result<Session>() {
                @Override
                public void onSuccess(Session session) {
                    // A null argument to sync means the outcome is not reported back to the
                    // caller.
                    session.getMembers().getRemote().sync(null);
                }

                @Override
                public void onError(int code, String message) {

                }
            });

        }

        /**
         * 重新处理一条TV消息
         *
         * @param userId
         * @throws RemoteException
         */
        @Override
        public void reDealMessage(String userId, String messageJson) throws RemoteException {
            // Gson returns null for null or empty input, which the check below skips. Malformed
            // JSON throws JsonSyntaxException to the caller.
            TvMessageForIm tvMessageForIm = mGson.fromJson(messageJson, TvMessageForIm.class);
            if (tvMessageForIm != null) {
                DealTvMsgManage.getInstance().userHoldGain(userId, tvMessageForIm);
            }
        }


        @Override
        public void exit() throws RemoteException {
            MyApplication.getInstance().exit();
        }

        /**
         * 注册回调接口,其实就是aidl接口的实现类(内部类)
         *
         * @param callback
         * @throws RemoteException */
        @Override
        public void registerCallback(UiCallbackForIm callback) throws RemoteException {
            logUtil.d_3(TAG, "注册回调");
            // A second registration replaces the field, but the first callback stays registered in
            // UiCallbackManage.
            callbackForIm = callback;
            UiCallbackManage.getInstance().register(callbackForIm);

        }

        /**
         * 注销回调接口
         *
         * @param callback
         * @throws RemoteException
         */
        @Override
        public void unregisterCallback(UiCallbackForIm callback) throws RemoteException {
            logUtil.d_3(TAG, "取消回调");
            // The field is cleared whatever callback is passed, even one other than the stored
            // callback.
            callbackForIm = null;
            UiCallbackManage.getInstance().unregister(callback);
        }


    };

}
