/*
 * Full-screen dialog with a title and a text field that hands the typed text to a listener on
 * confirm. Builder.CreateDialog inflates the layout into the window, stretches it to the whole
 * screen and binds the views and the OK button. Instances therefore have to come from the Builder
 * before setTitle is called.
 */
package pritero.business.tv.ui.activity.setting_rk3288.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting_rk3288.ButtonBreath;

/**
 * 输入框（如WiFi密码）：确定后把输入的内容交给监听者并关闭
 */
public class DialogRK3288Input extends Dialog {
    private TextView tv_rk3288input_title;
    private EditText et_rk3288input_edit;
    private OnClikListener clikListener;

    public interface OnClikListener {
        void onClick(String editVal);
    }

    public DialogRK3288Input(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Relies on the view bound by the Builder; on an instance made by the constructor alone, the
     * title view is null.
     */
    public void setTitle(String title) {
        tv_rk3288input_title.setText(title);
    }

    public void setClikListener(OnClikListener listener) {
        clikListener = listener;
    }

    public static class Builder {
        public DialogRK3288Input CreateDialog(Context context) {
            final DialogRK3288Input dialog = new DialogRK3288Input(context, R.style.Dialog);
            Window window = dialog.getWindow();
            // Clearing the decor padding lets the MATCH_PARENT size below fill the window edge to
            // edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setContentView(R.layout.dialog_rk3288_input);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            dialog.tv_rk3288input_title = (TextView) window.getDecorView().findViewById(R.id.tv_rk3288input_title);
            dialog.et_rk3288input_edit = (EditText) window.getDecorView().findViewById(R.id.et_rk3288input_edit);
            ButtonBreath btn_ok = (ButtonBreath) window.getDecorView().findViewById(R.id.btn_rk3288input_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then passes the text; with no listener set, the input is
                    // simply dropped.
                    dialog.dismiss();
                    if (dialog.clikListener != null) {
                        // The text is passed as typed, including when it is empty.
                        dialog.clikListener.onClick(dialog.et_rk3288input_edit.getText().toString());
                    }
                }
            });
            return dialog;
        }
    }
}
