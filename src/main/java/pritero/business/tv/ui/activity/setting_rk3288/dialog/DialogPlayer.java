/*
 * A full-screen dialog with two buttons that store the player decoding choice in the isIjkPlayHard
 * preference. The soft button saves false and the hard button saves true; each shows a toast and
 * closes the dialog. Builder.create builds the window, binds and wires both buttons, and puts
 * focus on the button that matches the stored value, so the current setting is highlighted when
 * the dialog opens.
 */
package pritero.business.tv.ui.activity.setting_rk3288.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import pritero.business.base.base.MyApplication;
import pritero.business.base.manage.PrefManage;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting_rk3288.ButtonBreath;

/**
 * 描述:选择播放器类型
 */
public class DialogPlayer extends Dialog {

    /**
     * Both buttons are assigned only in Builder.create.
     */
    private ButtonBreath btn_dialogplayer_soft, btn_dialogplayer_hard;
    private Context mContext;

    public DialogPlayer(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private DialogPlayer dialog;

        /**
         * Each call makes a new dialog and keeps it in this Builder's field. The click listeners
         * read that field when they dismiss it.
         */
        public DialogPlayer create(Context context) {
            dialog = new DialogPlayer(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            // The Dialog style and the MATCH_PARENT width and height make the window fill the
            // screen, with the decor padding set to zero.
            window.setContentView(R.layout.dialog_settingrk3288_player);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.btn_dialogplayer_soft = (ButtonBreath) window.getDecorView().findViewById(R.id.btn_dialogplayer_soft);
            dialog.btn_dialogplayer_hard = (ButtonBreath) window.getDecorView().findViewById(R.id.btn_dialogplayer_hard);
            dialog.btn_dialogplayer_soft.setZoom(true);
            dialog.btn_dialogplayer_hard.setZoom(true);
            dialog.btn_dialogplayer_soft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving false selects the soft option, and its toast calls it the more
                    // compatible mode.
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, false);
                    Toast.makeText(MyApplication.getAppContext(), "设置兼容强成功!", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            dialog.btn_dialogplayer_hard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving true selects the hard option, and its toast calls it the more
                    // efficient mode.
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, true);
                    Toast.makeText(MyApplication.getAppContext(), "设置效率高成功!", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });

            // 焦点
            if(MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard)){
                // Focus goes to the button for the saved choice. When nothing has been saved,
                // whatever the getter returns for an unset key decides which button gets focus.
                dialog.btn_dialogplayer_hard.requestFocus();
            }else{
                // A false preference puts focus on the soft button.
                dialog.btn_dialogplayer_soft.requestFocus();
            }

            return dialog;
        }
    }
}
