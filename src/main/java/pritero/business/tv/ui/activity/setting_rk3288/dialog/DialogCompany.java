/*
 * A full-screen dialog that shows whether the local user belongs to a company and lets them leave
 * it. Builder.create inflates the layout, binds the views and wires the button, so a dialog has to
 * come from it before show() runs. show() registers the dialog's Handler with HandlerManage under
 * leaveCompanyActivity and fills the views; dismiss() clears the Handler's messages and
 * unregisters it. Text delivered by callbacks is routed through that Handler, so the views are set
 * on the Handler's thread.
 */
package pritero.business.tv.ui.activity.setting_rk3288.dialog;

import android.app.Dialog;
import android.content.Context;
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

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.DeleteResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;

public class DialogCompany extends Dialog {

    private Context mContext;
    /**
     * Message code whose msg.obj holds the TV number, which is placed into the hint asking the
     * user to have an administrator add them to the company.
     */
    private final int SHOW_NUMBER = 10000;
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_NUMBER:
                    tv_dialogsetcompany_name.setText("请联系管理员，将您（"+msg.obj+"）加入企业");
                    break;
                // Any message with code 20050 that reaches this Handler while it is registered
                // redraws the whole dialog from the current user data.
                case 20050:
                    refreshView();
                    break;
            }return false;
        }
    });
    private ImageView iv_dialogsetcompany_qrcode;
    private TextView  tv_dialogsetcompany_name;
    private TextView  tv_dialogsetcompany_info;
    private Button btn_dialogsetcompany_ok;


    /**
     * The view fields are still null at this point; Builder.create assigns them.
     */
    public DialogCompany(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void show() {
        super.show();
        // The Handler is registered before refreshView, so a 20050 message sent at any point after
        // this line can redraw the dialog.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.leaveCompanyActivity, myHandler);
        refreshView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing pending messages stops a queued number or refresh from touching the views once
        // the dialog is gone.
        myHandler.removeCallbacksAndMessages(null);
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.leaveCompanyActivity);
    }

    private void refreshView(){
        // Chooses one of two states. With company info, the dialog shows the joined image, the
        // "you have joined" text, the company name and the leave button. Otherwise it shows the
        // default image and a "not in any company" text, and hides the button.
        if(UserManage.getInstance().getLocalUser() != null
                && UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
            iv_dialogsetcompany_qrcode.setImageResource(R.mipmap.dialog_settingcompany_joined);
            tv_dialogsetcompany_info.setText("您已加入");
            tv_dialogsetcompany_name.setText(UserManage.getInstance().getLocalUser().getCompanyInfo().getName());
            btn_dialogsetcompany_ok.setVisibility(View.VISIBLE);
        }else {
            iv_dialogsetcompany_qrcode.setImageResource(R.mipmap.settingrk3288_detail_company);
            tv_dialogsetcompany_info.setText("您还没有加入任何公司");
            // With no local user, no number is requested, so the name line keeps whatever text it
            // held before.
            if(UserManage.getInstance().getLocalUser() != null)
            UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
                @Override
                public void onResult(String number) {
                    // Posting through the Handler makes the TextView update run on the Handler's
                    // thread, whatever thread calls onResult.
                    myHandler.obtainMessage(SHOW_NUMBER, number).sendToTarget();
                }
            });
            btn_dialogsetcompany_ok.setVisibility(View.GONE);
        }
    }

    private void leaveCompany(){
        // Does nothing when no company is stored. Otherwise it sends the login token and the
        // company id to the leave request and reports the outcome only as a toast; the views are
        // not changed here.
        if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
            MyApplication.getInstance().getmApi().getBusinessTemplate().leaveCompany(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                    UserManage.getInstance().getLocalUser().getCompanyInfo().getId(), new MyCallback<DeleteResult>() {
                @Override
                public void onSuccess(DeleteResult result) {
                    Toast.makeText(MyApplication.getAppContext(), "退出成功!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(MyErrorMessage error) {
                    Toast.makeText(mContext, Tool.getApiErrorMsg(error.getMessage()), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static class Builder {

        private DialogCompany dialog;

        public DialogCompany create(Context context) {
            // The Dialog style and the MATCH_PARENT width and height make the window fill the
            // screen, with the decor padding set to zero.
            dialog = new DialogCompany(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_settingrk3288_company);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.iv_dialogsetcompany_qrcode = (ImageView) window.getDecorView().findViewById(R.id.iv_dialogsetcompany_qrcode);
            dialog.tv_dialogsetcompany_name = (TextView) window.getDecorView().findViewById(R.id.tv_dialogsetcompany_name);
            dialog.tv_dialogsetcompany_info = (TextView) window.getDecorView().findViewById(R.id.tv_dialogsetcompany_info);
            dialog.btn_dialogsetcompany_ok = (Button) window.getDecorView().findViewById(R.id.btn_dialogsetcompany_ok);
            // The button is visible only in the joined state, which refreshView sets.
            dialog.btn_dialogsetcompany_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.leaveCompany();
                }
            });

            return dialog;
        }
    }
}
