/*
 * Builds a dialog from layout dialog_choice with an optional title, an optional message and up to
 * two buttons. Builder collects the texts and listeners. create inflates the layout, hides empty
 * text views and wires both buttons through button, which stores them on the dialog so
 * setNegaBtnFocus can move focus later. setNegaBtnFocus needs a dialog made by create, because the
 * button fields are assigned only there.
 */
package pritero.business.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;

/**
 * 选择框：标题、说明与确定、取消两个按钮（取消未设置时为"取消"，只关闭）
 */
public class DialogChoice extends Dialog {
    private Button btn_dialogchoice_positive;
    private Button btn_dialogchoice_negative;

    public DialogChoice(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 焦点放在取消（true）或确定（false）上
     */
    public void setNegaBtnFocus(boolean negative) {
        (negative ? btn_dialogchoice_negative : btn_dialogchoice_positive).requestFocus();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        /**
         * The negative button shows with this default text even if setNegativeButton is never
         * called. Passing null text hides it.
         */
        private String negativeText = "取消";
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * If this is never called, positiveText stays null and the confirm button is hidden.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogChoice create() {
            // The style is fixed here, so the theme argument of the public constructor matters
            // only for dialogs not built by this builder.
            final DialogChoice dialog = new DialogChoice(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
            dialog.setContentView(layout);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_dialogchoice_title);
            TextView tv_message = (TextView) layout.findViewById(R.id.tv_dialogchoice_message);
            tv_title.setText(title);
            // A missing title or message collapses its view with GONE, so no blank space is left.
            tv_title.setVisibility(Tool.isEmpty(title) ? View.GONE : View.VISIBLE);
            tv_message.setText(message);
            tv_message.setVisibility(Tool.isEmpty(message) ? View.GONE : View.VISIBLE);
            dialog.btn_dialogchoice_positive = button(dialog, layout, R.id.btn_dialogchoice_positive, positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.btn_dialogchoice_negative = button(dialog, layout, R.id.btn_dialogchoice_negative, negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private static Button button(final DialogChoice dialog, View layout, int id, String text,
                                     final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) layout.findViewById(id);
            // Null text hides the button; empty text still shows it.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means every click closes the dialog whether or not a
                    // listener is set. The listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE as
                    // which.
                    dialog.dismiss();
                    if (listener != null) listener.onClick(dialog, which);
                }
            });
            return button;
        }
    }
}
