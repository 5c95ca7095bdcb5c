/*
 * Full-screen input dialog with a title, an edit box, an OK button and a cancel image.
 * Builder.CreateDialog builds the window from dialog_input, looks up the four views and wires only
 * the cancel image, which dismisses the dialog. Callers set the title, read the input and attach
 * the OK behaviour through the getters, which return null until the dialog comes from
 * CreateDialog.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pritero.business.tv.R;

public class DialogInput extends Dialog {

    private Context mConext;
    private TextView tv_dialoginput_title;//标题
    private EditText et_dialoginput_edit;// 编辑框
    private Button btn_dialoginput_ok;// 确认
    private ImageView img_cancel;//取消

    public DialogInput(Context context) {
        super(context);
        this.mConext = context;
    }

    public DialogInput(Context context, int theme) {
        super(context, theme);
        this.mConext = context;
    }

    public TextView getTilteView() {
        return tv_dialoginput_title;
    }

    public EditText getInputView() {
        return et_dialoginput_edit;
    }

    /**
     * No click listener is set on this button here, so callers must attach one for OK to do
     * anything.
     */
    public Button getBtnView() {
        return btn_dialoginput_ok;
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        private DialogInput inputDialog;

        public DialogInput CreateDialog(Context context) {
            inputDialog = new DialogInput(context, R.style.Dialog);// 创建自定义样式dialog
            inputDialog.setCancelable(true);// 可以用“返回键”取消
            Window dialogWindow = inputDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除边距
            dialogWindow.setGravity(Gravity.CENTER);// 居中
            // The content is set on the window before the views are looked up below, so
            // findViewById on the decor view can find them.
            dialogWindow.setContentView(R.layout.dialog_input);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT on both sides, together with the zero decor padding above, lets the
            // window span the whole screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
            dialogWindow.setAttributes(lp);

            inputDialog.tv_dialoginput_title = (TextView) dialogWindow.getDecorView().findViewById(R.id
                    .tv_dialoginput_title);
            inputDialog.et_dialoginput_edit = (EditText) dialogWindow.getDecorView().findViewById(R.id
                    .et_dialoginput_edit);
            inputDialog.btn_dialoginput_ok = (Button) dialogWindow.getDecorView().findViewById(R.id
                    .btn_dialoginput_ok);
            inputDialog.img_cancel = (ImageView) dialogWindow.getDecorView().findViewById(R.id
                    .img_cancel);
            inputDialog.img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only dismisses; no result callback is made, so callers learn of a
                    // cancel only through Dialog's own dismiss or cancel listeners.
                    inputDialog.dismiss();
                }
            });
            return inputDialog;
        }
    }
}
