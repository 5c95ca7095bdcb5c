/*
 * Full-screen dialog showing a payment QR code built from the logged-in user's id and token, plus
 * a message view that the caller fills through getMsgView(). Builder.CreateDialog lays out
 * dialog_qrcode. It then either loads a cached image from the app's files directory with Glide or
 * starts CreateQRcodeAysncTask to render the code, setting the image from the task's callbacks.
 * The dialog is returned at once, so the image may appear after the dialog is shown.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import pritero.business.base.base.MyApplication;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;

/**
 * 居中dialog,实际上自定义背景
 */
public class DialogPay extends Dialog {
    private Context mConext;

    private TextView tv_dialoginput_msg;
    public DialogPay(Context context) {
        super(context);
        this.mConext = context;
    }

    public DialogPay(Context context, int theme) {
        super(context, theme);
        this.mConext = context;
    }

    public TextView getMsgView() {
        return tv_dialoginput_msg;
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        private DialogPay codeDialog;

        public DialogPay CreateDialog(Context context) {
            codeDialog = new DialogPay(context, R.style.Dialog);// 创建自定义样式dialog
            codeDialog.setCancelable(true);// 可以用“返回键”取消
            Window dialogWindow = codeDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除边距
            dialogWindow.setGravity(Gravity.CENTER);// 居中
            dialogWindow.setContentView(R.layout.dialog_qrcode);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
            dialogWindow.setAttributes(lp);

            codeDialog.tv_dialoginput_msg = (TextView) dialogWindow.getDecorView().findViewById(R.id
                    .tv_dialogqrcode_msg);
            ImageView iv_dialogqrcode_img = (ImageView) dialogWindow.getDecorView().findViewById(R.id
                    .iv_dialogqrcode_img);

            // Needs a logged-in user: the id and token are read through UserManage's local user
            // and login result on every call.
            String str = "https://enterprise.example/#/scanpay/telephonefare?uid=" + UserManage.getInstance().getLocalUser().getLoginResult().getId() +
                    "&token=" + UserManage.getInstance().getLocalUser().getLoginResult().getToken();

            // The cache name depends on the whole URL, so a new token gives a new file instead of
            // reusing an old code; hashCode can be negative, giving names like payQRcode-42.jpg.
            String QRcodePath = context.getFilesDir() + "/" + "payQRcode" + str.hashCode() + ".jpg";

            final File file = new File(QRcodePath);
            // An existing file is only read here; when it is missing, the same path is handed to
            // the task.
            if (file.exists()) {
                Glide.with(MyApplication.getAppContext()).load(QRcodePath).into(iv_dialogqrcode_img);
            } else {
                CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(str, QRcodePath, new CreateQRcodeAysncTask.OnCreateListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Runs when the task reports success and sets the rendered bitmap directly
                        // on the view.
                        iv_dialogqrcode_img.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed render shows the slideloaderror image instead of leaving the
                        // view empty.
                        iv_dialogqrcode_img.setImageResource(R.mipmap.slideloaderror);
                    }
                });
                // THREAD_POOL_EXECUTOR lets the render run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return codeDialog;
        }
    }
}
