/*
 * Lets other processes drive the IM process through an AIDL binder. The stub forwards each remote
 * call to the current user's sessions and IM bridge, or to DealTvMsgManage. Calls that need a
 * session return at once and finish later in lookup callbacks. Client callbacks are handed to the
 * UiCallback singleton, which the IM side uses to push events back. The service also keeps the
 * most recently registered callback so onDestroy can remove it from UiCallback.
 */
package pritero.business.im.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.AidlServerIM;
import pritero.business.base.aidl.CallbackForIm;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.Back;
import pritero.business.im.manage.DealTvMsgManage;
import pritero.business.im.manage.Users;
import pritero.business.im.model.Session;
import pritero.business.im.msgEntities.TvMessageForIm;

/**
 * im进程主要的aidl调用服务器
 */

public class ImAIDLService extends Service {

    public final String TAG = getClass().getSimpleName();

    private CallbackForIm callbackForIm ;

    /**
     * Taken from the application once, when the service object is built, and used only to parse
     * JSON in reDealMessage.
     */
    private Gson mGson = MyApplication.getInstance().getmGson();

    public ImAIDLService() {
        logUtil.d_2(TAG,"im进程的aidl服务器创建");
    }


    /**
     * Returned from onBind to every client; calls from other processes arrive on binder threads.
     */
    private final AidlServerIM.Stub aidlMethodIM = new AidlServerIM.Stub() {

        @Override
        public boolean isConnect() throws RemoteException {
            // Reports connected only when the bridge's status equals 3.
            return Users.getInstance().getCurrentUser().getImBridges().getConnectstatus() == 3;
        }

        // Resolves the one-to-one ("p2p") session for targetId, then sends msg through the
        // bridge's avCallMessage. A lookup error is dropped, so the remote caller gets no sign of
        // failure.
        @Override
        public void sendMessage(String targetId, final String msg) throws RemoteException {
            //按单聊会话发送
            Users.getInstance().getCurrentUser().getSessions().getSessionByTargetId(targetId, "p2p", new Back.Result<Session>() {
                @Override
                public void onSuccess(Session result) {
                    Users.getInstance().getCurrentUser().getImBridges()
                            .avCallMessage(result,msg, null);
                }

                @Override
                public void onError(int code, String error) {

                }
            });
        }

        // Unlike sendMessage, no session lookup is made: the target id goes straight to the
        // bridge.
        @Override
        public void sendResultMessageSDk(String targetId, String msg) throws RemoteException {
            //将结果数据通过im消息传递给对方
            Users.getInstance().getCurrentUser().getImBridges()
                    .sendMessageForSDK(targetId , msg, null);
        }

        // Same send path as sendMessage, but the session is found by its session id instead of by
        // a peer id.
        @Override
        public void sendMessageBySession(String roomID, final String msg) throws RemoteException {
            Users.getInstance().getCurrentUser().getSessions().getSessionBySessionId(roomID, new Back.Result<Session>() {
                @Override
                public void onSuccess(Session result) {

                    Users.getInstance().getCurrentUser().getImBridges()
                            .avCallMessage(result , msg, null);
                }

                @Override
                public void onError(int code, String error) {

                }
            });

        }

        // Resyncs the session's member list from the remote side; nothing happens if the session
        // lookup fails.
        @Override
        public void forceupdateMembers(String roomID) throws RemoteException {
            Users.getInstance().getCurrentUser().getSessions().getSessionBySessionId(roomID, new Back.Result<Session>() {
                @Override
                public void onSuccess(Session result) {
                    result.getMembers().getRemote().sync(null);
                }

                @Override
                public void onError(int code, String error) {

                }
            });
        }

        // Gson yields null for null or empty input, and that case is skipped.
        @Override
        public void reDealMessage(String roomID, String tvmsg) throws RemoteException {
            final TvMessageForIm tvMessageForIm = mGson.fromJson(tvmsg, TvMessageForIm.class);
            if(tvMessageForIm != null){
                DealTvMsgManage.getInstance().userHoldGain(roomID,tvMessageForIm);
            }
        }

        @Override
        public void exit() throws RemoteException {

            MyApplication.getInstance().exit();
        }

        // Each registration overwrites the stored reference, so onDestroy unregisters only the
        // latest callback.
        @Override
        public void registerCallback(CallbackForIm callbackForIm1) throws RemoteException {
            logUtil.d_3(TAG,"注册回调");
            callbackForIm = callbackForIm1;
            UiCallback.getInstance().register(callbackForIm1);
        }

        @Override
        public void unregisterCallback(CallbackForIm callbackForIm1) throws RemoteException {
            logUtil.d_3(TAG,"取消回调");
            callbackForIm = null;
            UiCallback.getInstance().unregister(callbackForIm1);
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts or binds it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return aidlMethodIM;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the last registered client callback so UiCallback stops broadcasting to it after
        // the service is gone.
        if(callbackForIm != null){
            UiCallback.getInstance().unregister(callbackForIm);
        }
        logUtil.d_2(TAG,"im进程的aidl服务器,销毁onDestroy");
    }
}
