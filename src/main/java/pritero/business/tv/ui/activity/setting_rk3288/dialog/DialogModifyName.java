/*
 * A full-screen dialog for renaming the TV. It shows the current name and a QR code built for that
 * purpose, and takes a new name when one is pushed to its Handler. show() registers the Handler
 * with HandlerManage under tvNameActivity, fills in the name and starts the QR build; messages on
 * the Handler then set the bitmap or a new name. The OK button sends the name on screen to
 * reNameToService. Builder.create is the only code shown that binds the views, so dialogs must
 * come from it.
 */
package pritero.business.tv.ui.activity.setting_rk3288.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;

/**
 * 描述: 修改名称对话框
 */
public class DialogModifyName extends Dialog {

    /**
     * Message code whose msg.obj holds the finished QR Bitmap.
     */
    private final int SET_QRCODE_BITMAP = 10000;
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SET_QRCODE_BITMAP:
                    iv_dialogname_qrcode.setImageBitmap((Bitmap)msg.obj);
                    break;
                // A 20074 message carries a name String. It replaces the shown text and moves
                // focus to OK, so a single press confirms the new name. For example, obj "Lobby"
                // shows Lobby, and OK then sends "Lobby" to reNameToService.
                case 20074:
                    tv_dialogname_name.setText((String)msg.obj);
                    btn_dialogname_ok.requestFocus();
                    break;
            }
            return false;
        }
    });
    private Context mContext;
    private ImageView iv_dialogname_qrcode;
    private TextView tv_dialogname_name;
    private Button btn_dialogname_ok;

    public DialogModifyName(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void show() {
        super.show();
        // The Handler is registered before the QR request starts, so name messages can arrive
        // while the dialog is up; dismiss() removes this registration.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.tvNameActivity, myHandler);
        if(UserManage.getInstance().getLocalUser() != null){
            // Shows the stored name. With no local user, the text left from an earlier show stays.
            tv_dialogname_name.setText(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        }

        // The QR code is rebuilt on every show() while a local user is stored. The TV number and
        // the login id go into the query: number 123 with id abc gives "no=123&deviceId=abc". The
        // bitmap is built on the thread-pool executor and handed back through myHandler. Errors are
        // ignored, so the image keeps whatever it showed before.
        if(UserManage.getInstance().getLocalUser() == null){
            return;
        }
        UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
            @Override
            public void onResult(String number) {
                //编辑二维码参数
                String urlPara = "no=" + number + "&deviceId=" + UserManage.getInstance().getLocalUser().getLoginResult().getId();
                //创建二维码
                CreateQRcodeAysncTask aysncTask = new CreateQRcodeAysncTask("https://qrcode.example/#/changeTVName/?"+urlPara,
                        null, new CreateQRcodeAysncTask.OnCreateListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The Bitmap is handed to the Handler instead of being set here, so the
                        // ImageView is updated on the Handler's thread.
                        myHandler.obtainMessage(SET_QRCODE_BITMAP, bitmap).sendToTarget();
                    }

                    @Override
                    public void onError(Throwable errorMsg) {

                    }
                });
                aysncTask.setLogoId(R.mipmap.logo_wx);
                aysncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the registration made in show(), so this dialog is no longer registered for name
        // messages.
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.tvNameActivity);
    }

    /**
     * The local LoginResult takes the new name before the request is sent. On success it is
     * overwritten with the name the server returned, the user is stored again, and the dialog
     * closes. On error the previous name is put back, the dialog stays open and a toast appears.
     */
    private void reNameToService(String name){
        // Called only from the OK button, and it expects a local user to be stored. The same
        // LoginResult object is edited in place and sent as the request body; onError restores
        // oldName on that object.
        final LoginResult loginResult = UserManage.getInstance().getLocalUser().getLoginResult();
        final String oldName = loginResult.getName();
        loginResult.setName(name);
        MyApplication.getInstance().getmApi().getDataTemplate().putUserInfo(loginResult.getToken(), loginResult.getId(), loginResult,
                new MyCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult userInfoResult) {
                        // Records a rename-success event through TCAgent before the stored user is
                        // updated.
                        TCAgent.onEvent(mContext, "成功修改设备名称");
                        UserManage.getInstance().getLocalUser().getLoginResult().setName(userInfoResult.getName());
                        UserManage.getInstance().setCurrentUser(UserManage.getInstance().getLocalUser());
                        Toast.makeText(MyApplication.getAppContext(), "更改名称(" + userInfoResult.getName() + ")成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void onError(MyErrorMessage myErrorMessage) {
                        loginResult.setName(oldName);
                        Toast.makeText(MyApplication.getAppContext(), Tool.getApiErrorMsg(myErrorMessage.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public static class Builder {

        private DialogModifyName dialog;

        public DialogModifyName create(Context context) {
            dialog = new DialogModifyName(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_settingrk3288_name);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.iv_dialogname_qrcode = (ImageView) window.getDecorView().findViewById(R.id.iv_dialogname_qrcode);
            dialog.tv_dialogname_name = (TextView) window.getDecorView().findViewById(R.id.tv_dialogname_name);
            dialog.btn_dialogname_ok = (Button) window.getDecorView().findViewById(R.id.btn_dialogname_ok);
            dialog.btn_dialogname_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name sent is whatever the TextView shows: either the stored name from
                    // show() or one set by a 20074 message.
                    dialog.reNameToService(dialog.tv_dialogname_name.getText().toString());
                }
            });
            return dialog;
        }

    }
}
