/*
 * Exposes a bound AIDL service that lets a browser process send IM messages, force a member
 * refresh and register callbacks through the UI process. Each binder call is forwarded to
 * ImAidlManage or BrowserCallbackManager singletons. The service keeps the last callback
 * registered through it so that the callback can be unregistered when the service is destroyed.
 */
package pritero.business.tv.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import pritero.business.base.aidl.BrowserCallbackForUI;
import pritero.business.base.aidl.UIServerForBrowserInterface;
import pritero.business.base.base.logUtil;

/**
 * 功能：ui进程的aidl远端服务器
 */

public class UiServiceForBrowser extends Service {
    public final String TAG = getClass().getSimpleName();

    // 浏览器端注册的回调
    private BrowserCallbackForUI callbackForUI;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after it is killed,
        // because clients reach it by binding.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently registered callback is held in the field, so only that one is
        // removed here.
        if (callbackForUI != null) {
            BrowserCallbackManager.getInstance().unregister(callbackForUI);//解除绑定
        }
        logUtil.d_2(TAG,"ui进程的aidl服务器,销毁onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same stub instance.
        return aidlMethodUI;
    }

    private final UIServerForBrowserInterface.Stub aidlMethodUI = new UIServerForBrowserInterface.Stub() {

        @Override
        public void sendMessageBySession(String channelId, String msg) throws RemoteException {
            ImAidlManage.getInstance().sendMessageBySession(channelId, msg);
        }

        @Override
        public void forceupdateMembers(String channelId) throws RemoteException {
            ImAidlManage.getInstance().forceupdateMembers(channelId);
        }

        @Override
        public void registerCallback(BrowserCallbackForUI cb) throws RemoteException {
            // A later registration replaces the stored reference, although the earlier callback
            // stays registered in the manager.
            callbackForUI = cb;
            BrowserCallbackManager.getInstance().register(cb);
        }

        @Override
        public void unregisterCallback(BrowserCallbackForUI cb) throws RemoteException {
            // The stored field is not cleared here, so onDestroy may pass the same callback to
            // unregister a second time.
            BrowserCallbackManager.getInstance().unregister(cb);
        }

    };

}
