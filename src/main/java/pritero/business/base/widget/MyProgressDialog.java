/*
 * Shows a loading dialog from layout dialog_my_progress whose icon starts the loading_rotate
 * animation each time the dialog is shown. Builder.CreateDialog fills the view fields, so show and
 * cleanAnim need a dialog built that way.
 */
package pritero.business.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import pritero.business.tv.R;

/**
 * 加载中提示：转动的图标与一段文字
 */
public class MyProgressDialog extends Dialog {
    /**
     * Public so callers can set the loading text directly.
     */
    public TextView tv_mydialog_text;
    private ImageView iv_mydialog_loading;

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        // The animation is loaded on every show, so the rotation restarts after the dialog was
        // hidden or cleanAnim was called.
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        iv_mydialog_loading.startAnimation(rotate);
    }

    /**
     * 停止转动
     */
    public void cleanAnim() {
        // Only clears the icon's animation; the dialog stays visible until it is dismissed.
        iv_mydialog_loading.clearAnimation();
    }

    public static class Builder {
        public MyProgressDialog CreateDialog(Context context) {
            MyProgressDialog dialog = new MyProgressDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my_progress, null);
            dialog.setContentView(layout);
            dialog.tv_mydialog_text = (TextView) layout.findViewById(R.id.tv_mydialog_text);
            dialog.iv_mydialog_loading = (ImageView) layout.findViewById(R.id.iv_mydialog_loading);
            return dialog;
        }
    }
}
