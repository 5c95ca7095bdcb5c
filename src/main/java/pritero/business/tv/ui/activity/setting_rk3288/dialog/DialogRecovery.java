/*
 * Full-screen confirmation dialog for a factory reset. show logs an analytics event each time it
 * appears. OK dismisses the dialog and then sends the system master-clear broadcast, while Cancel
 * logs a cancel event and dismisses. Builder.create sets the layout and both button handlers, so
 * instances have to come from it.
 */
package pritero.business.tv.ui.activity.setting_rk3288.dialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting_rk3288.ButtonBreath;

/**
 * 恢复出厂设置：确定后请求系统清除所有数据
 */
public class DialogRecovery extends Dialog {

    public DialogRecovery(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        // Logged on every show, so each opening counts once more.
        TCAgent.onEvent(getContext(), "点击恢复出厂设置");
    }

    private void doMasterClear() {
        // The success event is logged before the broadcast is sent, and also when the monkey check
        // returns early.
        TCAgent.onEvent(getContext(), "成功恢复出厂设置");
        // 测试工具操作时不清除
        if (ActivityManager.isUserAMonkey()) return;
        Intent resetIntent = new Intent("android.intent.action.MASTER_CLEAR");
        // The foreground flag gives the broadcast foreground priority so the receiver runs sooner.
        resetIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // The reason extra tells the receiving system component why the clear was requested.
        resetIntent.putExtra("android.intent.extra.REASON", "MasterClearConfirm");
        getContext().sendBroadcast(resetIntent);
    }

    public static class Builder {
        public DialogRecovery create(Context context) {
            final DialogRecovery dialog = new DialogRecovery(context, R.style.Dialog);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setContentView(R.layout.dialog_rk3288_recovery);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            ((ButtonBreath) window.getDecorView().findViewById(R.id.btn_rk3288recovery_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the clear request is sent.
                    dialog.dismiss();
                    dialog.doMasterClear();
                }
            });
            ((ButtonBreath) window.getDecorView().findViewById(R.id.btn_rk3288recovery_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(dialog.getContext(), "取消恢复出厂设置");
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
