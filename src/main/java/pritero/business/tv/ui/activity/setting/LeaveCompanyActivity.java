/*
 * Shows whether the local user belongs to a company and lets them leave it. initStatus picks
 * between a joined layout showing the company name and an unjoined layout that asks the user to
 * contact an administrator with their TV number. The leave button sends a request with the login
 * token and company id. On success it clears frequent contacts through ContactsManage, and on
 * failure it shows an error dialog. The layout is redrawn only when the presenter calls
 * refreCompany.
 */
package pritero.business.tv.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import pritero.business.tv.manage.ContactsManage;
import pritero.business.tv.ui.base.BaseActivity;

public class LeaveCompanyActivity extends BaseActivity<LeaveCompanyPresent, LeaveCompanyView> implements LeaveCompanyView, View.OnClickListener {

    private Button bt_back, bt_leaveCompany;//返回按钮，离开公司按钮
    private TextView tv_myCompany;//公司名字
    private TextView tv_unJoinToast;//未加入公司提示语
    private ImageView img_cancel;//返回按钮
    private LinearLayout ll_joinCompany;//已加入企业
    private RelativeLayout rl_unJoinCompany;//为加入企业界面

    /**
     * Opens the screen only when a local user is loaded; without one it shows a long toast asking
     * the user to check the network instead.
     */
    public static void jumpToMyCompanyActivity(Context context) {
        if (null != UserManage.getInstance().getLocalUser())
            context.startActivity(new Intent(context, LeaveCompanyActivity.class));
        else
            Toast.makeText(MyApplication.getAppContext(), "无法访问网络,请检查网络!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected LeaveCompanyPresent initPresenter() {
        return new LeaveCompanyPresent();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_company;
    }

    @Override
    protected void initViews() {
        ll_joinCompany = findViewById(R.id.ll_joinCompany);
        rl_unJoinCompany = findViewById(R.id.rl_unJoinCompany);
        tv_unJoinToast = findViewById(R.id.tv_unJoinToast);
        tv_myCompany = findViewById(R.id.tv_myCompany);
        bt_back = findViewById(R.id.bt_back);
        bt_leaveCompany = findViewById(R.id.bt_leaveCompany);
        img_cancel = findViewById(R.id.img_cancel);

        bt_back.setOnClickListener(this);
        bt_leaveCompany.setOnClickListener(this);

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatus();
    }

    //刷新企业界面
    private void initStatus() {
        // Joined means both a local user and its company info exist; null company info selects the
        // unjoined layout.
        if(UserManage.getInstance().getLocalUser()!= null && UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
            // The back button takes initial focus and the close icon is hidden, since in this
            // layout the back button is the way out.
            bt_back.requestFocus();
            img_cancel.setVisibility(View.INVISIBLE);
            ll_joinCompany.setVisibility(View.VISIBLE);
            rl_unJoinCompany.setVisibility(View.GONE);
            tv_myCompany.setText(UserManage.getInstance().getLocalUser().getCompanyInfo().getName());
        }
        else {
            img_cancel.setVisibility(View.VISIBLE);
            rl_unJoinCompany.setVisibility(View.VISIBLE);
            ll_joinCompany.setVisibility(View.GONE);
            // The TV number comes back through a callback, so the prompt text is filled in only
            // when onResult runs.
            UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
                @Override
                public void onResult(String tvNumbar) {
                    tv_unJoinToast.setText("您还没有加入任何公司\n请联系管理员，将您（"+tvNumbar+"）加入企业");
                }
            });
            // Clears a name left over from the joined state when initStatus runs again after
            // leaving.
            tv_myCompany.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_leaveCompany:
                leaveCompany();
                break;
        }
    }


    //离开企业
    private void leaveCompany() {
        // No request is sent when the user has no company, so the button then does nothing.
        if (null != UserManage.getInstance().getLocalUser().getCompanyInfo()) {
            // Authenticates with the token from the stored login result and names the company by
            // its id.
            MyApplication.getInstance().getmApi().getBusinessTemplate().leaveCompany(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), UserManage.getInstance().getLocalUser().getCompanyInfo().getId(),
                    new MyCallback<DeleteResult>() {
                        @Override
                        public void onSuccess(DeleteResult data) {
                            // Success only updates frequent contacts; the layout switch comes
                            // later through refreCompany.
                            deleteUsuallyUser();
                        }

                        @Override
                        public void onError(MyErrorMessage myErrorMessage) {
                            showErrorDialog(Tool.getApiErrorMsg(myErrorMessage.getMessage()), false);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    //更新云通信常用联系人
    public void deleteUsuallyUser() {
        ContactsManage.getInstance().deleteUsuallyUser();
    }

    /**
     * Called from the presenter's handler; rereads the user state and redraws whichever layout now
     * applies.
     */
    @Override
    public void refreCompany() {
        initStatus();
    }

    /**
     * Base view hooks left empty; this screen does nothing on error-button or loading-cancel
     * events.
     */
    @Override
    public void errorBtnListener() {
    }

    @Override
    public void loadingCanelListener() {
    }
}
