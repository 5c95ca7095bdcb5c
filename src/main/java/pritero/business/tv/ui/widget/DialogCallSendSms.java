/*
 * A full-screen dialog showing a message and one OK button. Clicking OK dismisses the dialog and
 * then calls the optional listener. The content view is inflated in the constructor, so setContent
 * works before or after showing. showSendSmsDialog attaches the content after show() and then
 * stretches the window to match its parent.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import pritero.business.tv.R;

public class DialogCallSendSms extends Dialog {

    private View contentView;

    private TextView tv_sendsms_content;

    public DialogCallSendSms(@NonNull Context context, final OnSendsmsButtonClick listener) {
        super(context, R.style.Dialog);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_call_sendsms, null);
        tv_sendsms_content = (TextView) contentView.findViewById(R.id.tv_sendsms_content);

        contentView.findViewById(R.id.btn_sendsms_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional; with null, OK only dismisses.
                if (listener != null) {
                    listener.onButtonClick();
                }
            }
        });

    }

    public void setContent(String content) {
        tv_sendsms_content.setText(content);
    }

    public void showSendSmsDialog() {
        show();
        setContentView(contentView);
        // Applied after show() and setContentView, so the full-screen size overrides the window
        // attributes set up at that point.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public interface OnSendsmsButtonClick {
        void onButtonClick();
    }

}
