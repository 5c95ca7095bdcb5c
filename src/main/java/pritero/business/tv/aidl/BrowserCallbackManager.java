/*
 * Keeps a process-wide list of remote BrowserCallbackForUI callbacks and fans each incoming
 * message out to all of them. getInstance lazily creates the shared instance; register and
 * unregister change the list, and isConnect reports whether at least one callback is registered.
 * Each broadcast method walks the list between beginBroadcast and finishBroadcast inside
 * synchronized(this), because RemoteCallbackList allows only one broadcast at a time and a nested
 * begin would throw.
 */
package pritero.business.tv.aidl;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.BrowserCallbackForUI;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;

public class BrowserCallbackManager {
    private final String TAG = this.getClass().getSimpleName();
    private Gson mGson;

    // 静态对象引用
    private static BrowserCallbackManager INSTANCE = null;
    // 获得对象
    public static BrowserCallbackManager getInstance() {
        // 判断对象是否存在,决定是否创建对象
        if (INSTANCE == null) {
            INSTANCE = new BrowserCallbackManager();
        }
        // 返回对象
        return INSTANCE;
    }
    /**
     * RemoteCallbackList keys callbacks by their binder, drops callbacks whose process dies, and
     * lets broadcasts iterate a snapshot.
     */
    private RemoteCallbackList<BrowserCallbackForUI> mCallbacks = new RemoteCallbackList<BrowserCallbackForUI>();

    public BrowserCallbackManager(){
        mGson = MyApplication.getInstance().getmGson();
    }

    // 是否连接状态
    public boolean isConnect(){
        // True when one or more callbacks are registered; a dead callback counts only until the
        // list drops it.
        if(mCallbacks.getRegisteredCallbackCount() > 0){
            return true;
        }else{
            return false;
        }
    }

    // 注册回调api
    public void register(BrowserCallbackForUI cb) {
        if (null != cb) {
            logUtil.d_2(TAG,"注册回调");
            mCallbacks.register(cb);
        }
    }

    // 注销回调
    public void unregister(BrowserCallbackForUI cb) {
        if (null != cb) {
            mCallbacks.unregister(cb);
        }
    }

    ///回调处理业务消息
    public void dealWithTvMsg(String msg){
        synchronized(this) {
            // N is the count of callbacks at this moment; a callback whose call throws
            // RemoteException is skipped and the loop continues with the rest.
            int N = mCallbacks.beginBroadcast();
            for (int i=0;i<N;i++) {
                try {
                    mCallbacks.getBroadcastItem(i).dealWithTvMsg(msg);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            // finishBroadcast must run after every beginBroadcast, otherwise the next broadcast on
            // this list fails.
            mCallbacks.finishBroadcast();
        }
    }

    // 处理抄送消息
    public void dealWithWbMsg(String msg) {
        synchronized(this) {
            int N =  mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).dealWithWbMsg(msg);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    // 退出
    public void exit(){
        // Tells every registered UI callback to exit, using the same broadcast pattern.
        synchronized(this) {
            int N = mCallbacks.beginBroadcast();
            for (int i=0;i<N;i++) {
                try {
                    mCallbacks.getBroadcastItem(i).exit();
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    // 处理控制指令消息
    public void intoScript(String msg) {
        synchronized(this) {
            int N =  mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).intoScript(msg);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }
}
