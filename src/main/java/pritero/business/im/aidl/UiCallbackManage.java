package pritero.business.im.aidl;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.UiCallbackForIm;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;

/**
 * desCription 提供回调管理方法
 */
public class UiCallbackManage {

    private final String TAG = getClass().getSimpleName();

    private static UiCallbackManage INSTANCE;

    /**
     * Created lazily on first use. There is one per process, so every binder shares one callback
     * list.
     */
    public static synchronized UiCallbackManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UiCallbackManage();
        }
        return INSTANCE;
    }

    /**
     * Read when the singleton is built, so MyApplication must already exist.
     */
    private Gson mGson = MyApplication.getInstance().getmGson();

    public boolean isConnect() {
        // RemoteCallbackList drops callbacks whose process has died, so this counts only live UI
        // clients.
        return mCallbacks.getRegisteredCallbackCount() > 0;
    }

    /**
     * 这个类是一个特别为关联客户列表定制的类，如果你使用正常的List类来添加，删除一个注册的监听器，
     那么你自己就不得不写些代码。RemoteCallbackList类很容器管理，当一个进程死亡的时候，它自动的实现注册监听器列表的回收。
     它也记录一些调用者进程信息，并且当添加一个回调接口到list列表的时候，你提供一个Cookie给它。
     当有个回调接口在应用进程中死亡的时候，它会让你了解到刚刚死亡进程的Cookie.RemoteCallbackList这个类提供
     beginBroadcast()和finishBroadcast()方法来回调广播到注册在这里的监听当中。
     当有新的callback注册时，我们直接调用RemoteCallbackList的register()方法。
     */
    private RemoteCallbackList<UiCallbackForIm> mCallbacks = new RemoteCallbackList<UiCallbackForIm>();

    /**
     * @param callback 注册aidl连接
     */
    public void register(UiCallbackForIm callback) {
        // Null is ignored. The list is keyed by binder, so registering the same client again keeps
        // one entry.
        if (callback != null) {
            logUtil.d_2(TAG, "注册回调");
            mCallbacks.register(callback);
        }
    }

    public void unregister(UiCallbackForIm callback) {
        if (callback != null) {
            mCallbacks.unregister(callback);
        }

    }


    /**
     * 接受TV消息
     *
     * @param content
     */
    public void dealWithTvMsg(String mType, String content) {
        // beginBroadcast cannot be nested, and every beginBroadcast needs a matching
        // finishBroadcast. The lock serializes all broadcasts in this class. Each call is a
        // synchronous binder call, so one slow client delays every other broadcast.
        synchronized (this) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // If a client's process has died, the RemoteException is skipped and the
                    // remaining clients are still called.
                    mCallbacks.getBroadcastItem(i).dealWithTvMsg(mType, content);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 接受实时语音消息
     *
     * @param content
     */
    public void dealWithAvMsg(String mType, String content) {
        synchronized (this) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).dealWithAvMsg(mType, content);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }


    /**
     * 接受同步消息
     *
     * @param content
     */
    public void dealWithSyncMsg(String mType, String content) {
        synchronized (this) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).dealWithSyncMsg(mType, content);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * 接受白板消息
     *
     * @param content
     */
    public void dealWithWbMsg(String content) {
        synchronized (this) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).dealWithWbMsg(content);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    public void connectStateChange(int status) {
        synchronized (this) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).connectStateChange(status);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }


    public String getPrefValue(String key) {
        synchronized (this) {
            String value = null;
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // Every client is asked and each answer overwrites the last, so the last
                    // client to answer wins. For example, answers "a" then "b" return "b". With no
                    // clients, the result is null.
                    value = mCallbacks.getBroadcastItem(i).getPrefValue(key);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
            return value;
        }
    }

    public void setPrefValue(String key, String value) {
        synchronized (this) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // The value is written to every registered client, not just one.
                    mCallbacks.getBroadcastItem(i).setPrefValue(key, value);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    public String getBusyStatus() {
        synchronized (this) {
            String busyStatus = null;
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // As in getPrefValue, the last answering client decides. With no clients, the
                    // result is null.
                    busyStatus = mCallbacks.getBroadcastItem(i).getBusyStatus();
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            mCallbacks.finishBroadcast();
            return busyStatus;
        }
    }

}
