/*
 * Shows a confirm/cancel dialog with a progress bar that counts down for about ten seconds and
 * then cancels itself. Builder.create inflates the layout, sizes the window, binds the title and
 * bar fields and wires both buttons. show() then restarts the countdown on myHandler, which posts
 * each next tick 100 ms later. The handler, the buttons and show() share timeDelay and the pending
 * SHOW_TIME message. Create the dialog through Builder before calling show() or setTitle(), since
 * both use views that only Builder assigns.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.tv.R;

public class DialogChoiceDelay extends Dialog {
    private Context mContext;

    private TextView tv_choicedelay_title;
    private ProgressBar tv_choicedelay_bar;

    /**
     * Remaining ticks: show() resets it to 100 and each tick lowers it by one, so 100 ticks of 100
     * ms give the ten-second wait.
     */
    private int timeDelay = 100;//延迟10秒
    /**
     * Used only as the msg.what identifier of the countdown message, not as a duration.
     */
    private final int SHOW_TIME = 10000;
    /**
     * Bound to the looper of the thread that constructs the dialog; each tick either advances the
     * bar or ends the dialog.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_TIME) {
                if (timeDelay > 0) {
                    if (tv_choicedelay_bar != null) {
                        // The post-decrement shows the current value first, so the ticks show 100,
                        // 99, down to 1, and the tick at 10 s finds 0 and cancels.
                        tv_choicedelay_bar.setProgress(timeDelay--);
                    }
                    myHandler.sendEmptyMessageDelayed(SHOW_TIME, 100);
                } else {
                    if (onChoiceDelayListener != null) {
                        // A timeout reports the same callback as the negative button.
                        onChoiceDelayListener.onCanel();
                    }
                    dismiss();
                }
            }
            return false;
        }
    });

    public DialogChoiceDelay(Context context) {
        super(context);
        this.mContext = context;
    }

    public DialogChoiceDelay(Context context, int theme) {

        super(context, theme);
        this.mContext = context;
    }

    @Override
    public void show() {
        super.show();
        // Resetting the count and dropping any queued tick lets a reshown dialog start a fresh
        // ten-second count instead of running two tick chains at once.
        timeDelay = 100;
        tv_choicedelay_bar.setMax(timeDelay);
        myHandler.removeMessages(SHOW_TIME);
        myHandler.sendEmptyMessage(SHOW_TIME);
    }

    /**
     * Overloads Dialog.setTitle for String arguments; when Tool.isEmpty reports msg empty, the
     * previous title text is kept.
     */
    public void setTitle(String msg) {
        if (!Tool.isEmpty(msg)) {
            tv_choicedelay_title.setText(msg);
        }
    }

    private OnChoiceDelayListener onChoiceDelayListener;

    public void setOnChoiceDelayListener(OnChoiceDelayListener lister) {
        onChoiceDelayListener = lister;
    }

    private OnChoiceDelayListener getListener() {
        return onChoiceDelayListener;
    }

    public static class Builder {
        private DialogChoiceDelay dialog;

        public DialogChoiceDelay create(Context context) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new DialogChoiceDelay(context, R.style.DialogScaleStyle);
            View layout = inflater.inflate(R.layout.dialog_choice_delay, null);

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 1.0f; //设置透明度为 0.0 到 1.0

            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // The window is half the screen wide and two fifths high; on a 1920x1080 display that
            // is 960 by 432 pixels.
            lp.width = MyApplication.getAppContext().getResources().getDisplayMetrics().widthPixels / 2; // 宽度
            lp.height = MyApplication.getAppContext().getResources().getDisplayMetrics().heightPixels * 2 / 5; // 高度
            lp.y = 0;//新位置Y坐标
            lp.x = 0;//新位置X坐标
            dialogWindow.setAttributes(lp);

            //设置充满屏幕（水平方向）
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除边距
            dialogWindow.getDecorView().setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

            // These assignments are what make show() and setTitle() usable; a dialog built with a
            // plain constructor leaves both fields null.
            dialog.tv_choicedelay_title = (TextView) layout.findViewById(R.id.tv_choicedelay_title);
            dialog.tv_choicedelay_bar = (ProgressBar) layout.findViewById(R.id.tv_choicedelay_bar);

            Button continueButton = (Button) layout.findViewById(R.id.btn_choicedelay_positiveButton);
            continueButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Stopping the ticks first keeps a queued tick from firing onCanel after the
                    // user has already chosen.
                    dialog.myHandler.removeMessages(dialog.SHOW_TIME);
                    if (dialog.getListener() != null) dialog.getListener().onSuccess();
                    dialog.dismiss();
                }
            });

            Button saveButton = (Button) layout.findViewById(R.id.btn_choicedelay_negativeButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same order as the positive button, so a pending tick cannot report a second
                    // result.
                    dialog.myHandler.removeMessages(dialog.SHOW_TIME);
                    if (dialog.getListener() != null) dialog.getListener().onCanel();
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

    }

    /**
     * 选择结果（确认/取消）的监听接口
     */
    public interface OnChoiceDelayListener {
        /**
         * Called only from the positive button.
         */
        void onSuccess();

        /**
         * Called from the negative button and on timeout; both paths dismiss the dialog
         * afterwards.
         */
        void onCanel();
    }
}
