/*
 * Holds the IM process's client callbacks in a RemoteCallbackList and fans events out to them.
 * Each broadcast method calls the same callback method on every live client. Client binders that
 * die drop out of the list, and a RemoteException from one client is swallowed so the rest still
 * get the event. Every broadcast locks on the singleton because RemoteCallbackList allows only one
 * beginBroadcast/finishBroadcast pair at a time.
 */
package pritero.business.im.aidl;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.CallbackForIm;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;

public class UiCallback {

    private static UiCallback INSTANCE;

    private final String TAG = getClass().getSimpleName();

    /**
     * Entries are keyed by each callback's binder, so registering the same client twice still
     * leaves one entry.
     */
    private RemoteCallbackList<CallbackForIm> mCallbacks = new RemoteCallbackList<>();

    private Gson mGson = MyApplication.getInstance().getmGson();

    public static synchronized UiCallback getInstance(){
        if(INSTANCE == null){
            INSTANCE = new UiCallback();
        }
        return INSTANCE;
    }

    /**
     * True while at least one registered client callback has a live binder.
     */
    public boolean isConnect(){
        //是否有存活的远程回调
        return mCallbacks.getRegisteredCallbackCount() > 0 ;
    }

    /**
     * A null callback is ignored rather than passed to the list.
     */
    public void register(CallbackForIm callback){
        if(callback != null) {
            logUtil.d_2(TAG, "注册回调");
            mCallbacks.register(callback);
        }
    }

    public void unregister(CallbackForIm callback){
        if(callback != null){
            mCallbacks.unregister(callback);
        }
    }

    public void dealWithTvMsg(String sessionID, String msg) {
        // beginBroadcast snapshots the live callbacks and returns their count. finishBroadcast
        // must be called before the next beginBroadcast. Each RemoteException is caught inside the
        // loop, so one failing client does not stop the loop.
        synchronized (this){
            //1、开始广播我们的回调函数
            int count = mCallbacks.beginBroadcast();  //获取当前有多少个存活的监听
            for (int i = 0; i < count; i++){
                try {
                    //2、广播  delivers the message
                    mCallbacks.getBroadcastItem(i).dealWithTvMsg(sessionID,msg);
                }catch (RemoteException e){

                }
            }
            //3、广播完成
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Same broadcast pattern as dealWithTvMsg, delivering an AV message for the session.
     */
    public void dealWithAvMsg(String sessionID, String msg) {
        synchronized (this){
            //1、开始广播我们的回调函数
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++){
                try {
                    //2、广播  delivers the message
                    mCallbacks.getBroadcastItem(i).dealWithAvMsg(sessionID,msg);
                }catch (RemoteException e){

                }
            }
            //3、广播完成
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Same broadcast pattern, delivering a sync message for the session.
     */
    public void dealWithSyncMsg(String sessionID,String msg) {
        synchronized (this){
            //1、开始广播我们的回调函数
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++){
                try {
                    //2、广播  delivers the message
                    mCallbacks.getBroadcastItem(i).dealWithSyncMsg(sessionID,msg);
                }catch (RemoteException e){

                }
            }
            //3、广播完成
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Broadcasts msg to every client's dealWithWbMsg; no session id is passed.
     */
    public void dealWithWbMsg(String msg) {
        synchronized (this){
            //1、开始广播我们的回调函数
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++){
                try {
                    //2、广播  delivers the message
                    mCallbacks.getBroadcastItem(i).dealWithWbMsg(msg);
                }catch (RemoteException e){

                }
            }
            //3、广播完成
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Notifies every client of the new connection status code.
     */
    public void connectStateChange(int status) {
        synchronized (this){
            //1、开始广播我们的回调函数
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++){
                try {
                    //2、广播  delivers the message
                    mCallbacks.getBroadcastItem(i).connectStateChange(status);
                }catch (RemoteException e){

                }
            }
            //3、广播完成
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Asks every client for the preference. The result is the answer of the last client that
     * returned without a RemoteException, so with two clients the second one wins. It stays null
     * when no client is registered.
     */
    public String getPrefValue(String key) {
        synchronized (this){
            //1、开始广播我们的回调函数
            String value = null;
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++){
                try {
                    //2、广播  delivers the message
                    value = mCallbacks.getBroadcastItem(i).getPrefValue(key);
                }catch (RemoteException e){

                }
            }
            //3、广播完成
            mCallbacks.finishBroadcast();
            return value;
        }
    }

}
