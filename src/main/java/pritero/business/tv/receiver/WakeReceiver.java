/*
 * Starts the local login service after boot, but only when no local user is held, background
 * running is enabled in preferences and the service is not already running. Any failed check ends
 * the handling without starting anything.
 */
package pritero.business.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.service.LocalLoginService;

/**
 * 唤醒广播接收器，接收开机广播
 * 用于处理应用开机启动登录服务
 */
public class WakeReceiver extends BroadcastReceiver {
    private static final String TAG = "WakeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        //后台运行,开机启动服务
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            logUtil.d_3(TAG, "接受到广播ACTION_BOOT_COMPLETED，启动登录服务");
            // Only the no-user case goes on; when a local user exists, the boot broadcast is
            // ignored.
            if (UserManage.getInstance().getLocalUser() == null) {
                if (!MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isBackRun)) {
                    return;
                }
                //检查此服务是否开启
                if (Tool.isServiceWork(MyApplication.getAppContext(), LocalLoginService.class.getName())) {
                    return;
                }
                logUtil.d_3(TAG, "WakeReceive启动服务LocalLoginService");
                context.startService(new Intent(context, LocalLoginService.class));
            }
        }
    }
}
