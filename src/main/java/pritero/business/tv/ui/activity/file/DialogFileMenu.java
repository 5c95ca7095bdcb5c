/*
 * Shows a full-window menu dialog with one focusable "delect" entry. Builder.create inflates the
 * layout into the dialog's window, stores the entry's views in the dialog's fields and wires two
 * listeners: focus changes swap the icon and text colour, and onDown closes the dialog and then,
 * for a press that is not long, calls the listener given to setDelectListener. A listener set
 * after create is still used, because it is read from the field only when onDown fires.
 */
package pritero.business.tv.ui.activity.file;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;

public class DialogFileMenu extends Dialog {

    private Rk3288LayoutFocusView focv_dialogfilemenu_delect;
    private ImageView iv_filemenu_delect;
    private TextView tv_filemenu_delect;

    /**
     * Optional; while null, onDown only dismisses the dialog.
     */
    private OnDelectListener delectListener;

    public DialogFileMenu(Context context, int theme) {
        super(context, theme);
    }

    public void setDelectListener(OnDelectListener delectListener) {
        this.delectListener = delectListener;
    }

    public interface OnDelectListener {
        void onDelect();
    }

    public static class Builder {
        private DialogFileMenu dialog;

        public Builder() {
        }

        /**
         * Each call builds a new dialog into the builder's field, and the callbacks below read
         * that field when they run, so they act on the dialog from the latest create call.
         */
        public DialogFileMenu create(Context context) {
            // instantiate the dialog with the custom Theme
            dialog = new DialogFileMenu(context, R.style.Dialog);
            dialog.setCancelable(true);
            final Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            // The content must be set before the findViewById calls below, which search this
            // window's decor view.
            window.setContentView(R.layout.dialog_file_menu);
            WindowManager.LayoutParams lp = window.getAttributes();
            // With MATCH_PARENT on both sides and zero decor padding, the dialog fills the window.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
            window.setAttributes(lp);

            dialog.focv_dialogfilemenu_delect = (Rk3288LayoutFocusView) window.getDecorView().findViewById(R.id.focv_dialogfilemenu_delect);
            dialog.iv_filemenu_delect = (ImageView) window.getDecorView().findViewById(R.id.iv_filemenu_delect);
            dialog.tv_filemenu_delect = (TextView) window.getDecorView().findViewById(R.id.tv_filemenu_delect);

            dialog.focv_dialogfilemenu_delect.setBackgroundResource(R.drawable.rk3288_filemenu_bg_selector);
            dialog.focv_dialogfilemenu_delect.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
                @Override
                public void onFocused(boolean focused) {
                    // Gaining focus shows the focus icon and text colour; losing it restores the
                    // default icon and the other colour.
                    if (focused) {
                        dialog.iv_filemenu_delect.setImageResource(R.mipmap.filemenu_delect_focus);
                        dialog.tv_filemenu_delect.setTextColor(Color.parseColor("#010101"));
                    } else {
                        dialog.iv_filemenu_delect.setImageResource(R.mipmap.filemenu_delect_default);
                        dialog.tv_filemenu_delect.setTextColor(Color.parseColor("#00baff"));
                    }
                }
            });

            dialog.focv_dialogfilemenu_delect.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
                @Override
                public void onDown(boolean longClick) {
                    // Dismissing first means the dialog is already closed when onDelect runs; a
                    // long press only closes it.
                    dialog.dismiss();
                    if (!longClick && dialog.delectListener != null) {
                        dialog.delectListener.onDelect();
                    }
                }
            });

            return dialog;
        }
    }

}
