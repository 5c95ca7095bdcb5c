/*
 * Shows an error dialog from layout dialog_error with one message and a single button.
 * Builder.create inflates the layout and fills the view fields, so setTitle and setButtonText work
 * only on a dialog built by create. The button closes the dialog by itself only when no
 * OnBtnListener is set.
 */
package pritero.business.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;

/**
 * 错误提示框：一段提示与一个按钮
 */
public class DialogError extends Dialog {
    private TextView tv_dialogerror_title;
    private Button btn_dialogerror_ok;
    private OnBtnListener onBtnListener;

    public interface OnBtnListener {
        void onClick();
    }

    public DialogError(Context context, int theme) {
        super(context, theme);
    }

    public void setTitle(String msg) {
        // An empty or null message keeps the text from the layout instead of clearing it.
        if (!Tool.isEmpty(msg)) {
            tv_dialogerror_title.setText(msg);
        }
    }

    public void setButtonText(String text) {
        btn_dialogerror_ok.setText(text);
    }

    public void setOnBtnListener(OnBtnListener listener) {
        onBtnListener = listener;
    }

    public static class Builder {
        public DialogError create(Context context) {
            final DialogError dialog = new DialogError(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
            dialog.setContentView(layout);
            // These fields are assigned only here. A dialog made with the constructor alone has
            // null views.
            dialog.tv_dialogerror_title = (TextView) layout.findViewById(R.id.tv_dialogerror_title);
            dialog.btn_dialogerror_ok = (Button) layout.findViewById(R.id.btn_dialogerror_ok);
            dialog.btn_dialogerror_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default dismiss, so the listener must close the
                    // dialog itself if it should go away.
                    if (dialog.onBtnListener != null) {
                        dialog.onBtnListener.onClick();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
