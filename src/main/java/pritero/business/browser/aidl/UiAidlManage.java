/*
 * Keeps one shared AIDL binding to UiServiceForBrowser and relays calls in both directions.
 * attemptToBindService stores a Handler and starts the bind. On connection the service gets
 * mCallback, and its calls on that callback either open StrongWebViewActivity from a JSON message
 * or post messages to the stored Handler. sendTvMessageBySession and forceupdateMembers reach the
 * service only while aidlServerUI is set, and otherwise do nothing. attemptUnbindService clears
 * the Handler, unregisters the callback and unbinds; handler, aidlServerUI and mBound are written
 * by callers and read by callbacks without locking.
 */
package pritero.business.browser.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.BrowserCallbackForUI;
import pritero.business.base.aidl.UIServerForBrowserInterface;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.im.msgEntities.TvMessageForIm;
import pritero.business.tv.aidl.UiServiceForBrowser;

/**
 * Description : aidl连接Im服务器管理类-单例
 */
public class UiAidlManage {
    private final String TAG = this.getClass().getSimpleName();
    private Handler handler;

    private static UiAidlManage INSTANCE;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static UiAidlManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UiAidlManage();
        }
        return INSTANCE;
    }

    private UIServerForBrowserInterface aidlServerUI = null;
    private boolean mBound = false;
    /**
     * Read from MyApplication when the instance is built, so the application object must exist
     * before the first getInstance call.
     */
    private Gson mGson = MyApplication.getInstance().getmGson();

    /**
     * 连接IM服务器的aidl
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logUtil.d_3(TAG, "连接IM的aidl服务器 : 连接");
            // Converts the raw binder into the interface that every outgoing call and the callback
            // registration go through.
            aidlServerUI = UIServerForBrowserInterface.Stub.asInterface(service);
            if (aidlServerUI != null) {
                try {
                    // If registration throws, the interface stays set for outgoing calls but the
                    // service cannot call back into mCallback.
                    aidlServerUI.registerCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logUtil.d_3(TAG, "连接IM的aidl服务器 : 断开");
            if (aidlServerUI != null) {
                try {
                    aidlServerUI.unregisterCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            aidlServerUI = null;
        }
    };

    /**
     * aidlServerUI的回调方法实现
     */
    private BrowserCallbackForUI mCallback = new BrowserCallbackForUI.Stub() {
        @Override
        public void dealWithTvMsg(String action) throws RemoteException {
            // A null parse result skips the whole block, so no activity is started.
            TvMessageForIm tvMessageForIm = mGson.fromJson(action, TvMessageForIm.class);

            if (tvMessageForIm != null) {
                Intent intent = new Intent();
                intent.putExtra("webUrl", tvMessageForIm.getUrl());
                // Only the exact action "openWhiteboard" sets true; any other action, including
                // null, sets false.
                if ("openWhiteboard".equals(tvMessageForIm.getAction())) {
                    intent.putExtra("isWhiteboard", true);
                } else {
                    intent.putExtra("isWhiteboard", false);
                }
                intent.putStringArrayListExtra("intoList", tvMessageForIm.getScriptUrl());

                // The didShow extra is added only when the value is exactly "false", so "true" or
                // null leaves it unset and the activity falls back to its own default.
                String showState = tvMessageForIm.getDidShow();
                if (showState != null) {
                    if (!showState.equals("")) {
                        if (showState.equals("false")) {
                            intent.putExtra("didShow", false);
                        }
                    }
                }

                // The script extra is added only when the string is present and non-empty.
                String scriptStr = tvMessageForIm.getScript();
                if (scriptStr != null) {
                    if (!scriptStr.equals("")) {
                        intent.putExtra("script", scriptStr);
                    }
                }

                intent.setClass(MyApplication.getAppContext(), StrongWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //没有这句就不能在Service中启动Activity
                MyApplication.getAppContext().startActivity(intent);
            }
        }

        @Override
        public void dealWithWbMsg(final String msg) throws RemoteException {
            if (handler != null) {
                // Posts the raw msg as the obj of a what-1 message to the Handler from the last
                // bind call; it is dropped when no Handler is set.
                handler.obtainMessage(1, msg).sendToTarget();
            }
        }

        @Override
        public void exit() throws RemoteException {
            if (handler != null) {
                // Sends an empty message, carrying no data, only while a Handler is set.
                handler.sendEmptyMessage(20010);
            }
        }

        @Override
        public void intoScript(String message) throws RemoteException {
            if (handler != null) {
                // Forwards the message text as obj; nothing is sent after attemptUnbindService has
                // cleared the Handler.
                handler.obtainMessage(20008, message).sendToTarget();
            }
        }
    };

    /**
     * 尝试连接aidlServerUI
     */
    public void attemptToBindService(Handler h) {
        // Replaced even when already connected, so later callbacks go to the newest Handler.
        handler = h;
        if (aidlServerUI == null) {
            logUtil.d_3(TAG, "尝试连接IM的aidl服务器");
            Intent intent = new Intent(MyApplication.getAppContext(), UiServiceForBrowser.class);
            // The OR keeps mBound true after any earlier successful bind, even if this call
            // returns false.
            mBound = MyApplication.getAppContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE) || mBound;
        }
    }

    /**
     * 尝试断开aidlServerUI
     */
    public void attemptUnbindService() {
        // Cleared first, so callbacks arriving during or after unbinding post nothing.
        handler = null;
        if (mBound) {
            mBound = false;
            // Unbinding reports no disconnect, so the callback is dropped here as on one.
            mServiceConnection.onServiceDisconnected(null);
            try {
                MyApplication.getAppContext().unbindService(mServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param sessionId 会话id
     * @Description 按会话发送消息
     */
    public void sendTvMessageBySession(String sessionId, String messageForTv) {
        // With no connection the message is dropped silently, and a RemoteException is only
        // printed.
        if (aidlServerUI != null) {
            try {
                aidlServerUI.sendMessageBySession(sessionId, messageForTv);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard as sending: it does nothing while disconnected.
     */
    public void forceupdateMembers(String sessionId) {
        if (aidlServerUI != null) {
            try {
                aidlServerUI.forceupdateMembers(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
