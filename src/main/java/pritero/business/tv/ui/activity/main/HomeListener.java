/*
 * Turns the system's close-system-dialogs broadcast into a home-key callback: when the broadcast's
 * reason is the home key, recent apps or assist, the supplied KeyFun.home() runs. The owner
 * registers the receiver with startListen and removes it with stopListen on the stored context, so
 * the two calls must be paired.
 */
package pritero.business.tv.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.tv.aidl.BrowserCallbackManager;
import pritero.business.tv.aidl.ImAidlManage;

public class HomeListener{
    public final String TAG = getClass().getSimpleName();
    public Context mContext;
    public HomeBtnReceiver mHomeBtnReceiver;
    public IntentFilter mHomeBtnIntentFilter;
    public KeyFun mKeyFun;

    public HomeListener(Context _context, KeyFun keyFun){
        mContext = _context;
        // Only this system broadcast is watched; Android sends it when system windows close, with
        // the cause in its "reason" extra.
        mHomeBtnIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeBtnReceiver = new HomeBtnReceiver();
        mKeyFun = keyFun;
    }

    public void startListen(){
        // With a null context nothing is registered and only a log line is written.
        if (mContext != null){
            mContext.registerReceiver(mHomeBtnReceiver,mHomeBtnIntentFilter);
        }else {
            logUtil.d_3(TAG,"开始:home键监听");
        }
    }

    public void stopListen(){
        if (mContext != null){
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so stopListen must follow a successful startListen.
            mContext.unregisterReceiver(mHomeBtnReceiver);
        }else {
            logUtil.d_3(TAG,"停止:home键监听");
        }
    }

    class HomeBtnReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra("reason");
                // A broadcast without a reason, or a listener built without a KeyFun, is ignored.
                if (reason != null && mKeyFun != null){
                    if (reason.equals("homekey") || reason.equals("recentapps") || reason.equals("assist")){
                        if ("xiaomi".equals("pritero")) {
                            BrowserCallbackManager.getInstance().exit();
                            ImAidlManage.getInstance().exit();
                            MyApplication.getInstance().exit();
                        } else
                            mKeyFun.home();
                    }
                }
            }
        }
    }

    /**
     * Callback the owner supplies to react when the user leaves through the home, recent-apps or
     * assist key.
     */
    public interface KeyFun{
        void home();
    }
}
