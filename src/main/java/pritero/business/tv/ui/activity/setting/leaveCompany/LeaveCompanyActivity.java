/*
 * A settings screen that shows which company the signed-in TV device belongs to and lets it leave
 * that company. initStatus chooses between two panels: a "not joined" panel that shows the
 * device's TV number, or a "joined" panel with the company name and a leave button. leaveCompany
 * sends the server request; on success it logs an analytics event and clears the frequent-contacts
 * list. The panels are re-drawn through refreCompany, which the presenter calls when it receives
 * its update message.
 */
package pritero.business.tv.ui.activity.setting.leaveCompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.DeleteResult;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;

public class LeaveCompanyActivity extends BaseActivity<LeaveCompanyPresent, LeaveCompanyView> implements LeaveCompanyView{
    private RelativeLayout rl_unJoinCompany;
    private LinearLayout ll_joinCompany;
    private TextView tv_unJoinToast;
    private TextView tv_myCompany;
    private Button bt_leaveCompany;

    /**
     * Opens the screen only when a local user is loaded; otherwise it shows a network-error toast,
     * since the screen needs that user's data.
     */
    public static void jumpToMyCompanyActivity(Context context)
    {
        // 没有获取到用户信息
        if( UserManage.getInstance().getLocalUser() == null ){
            Toast.makeText(MyApplication.getAppContext(),"无法访问网络,请检查网络!", Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent(context, LeaveCompanyActivity.class);
            context.startActivity(intent);
        }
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
        ll_joinCompany = (LinearLayout) findViewById(R.id.ll_joinCompany);
        rl_unJoinCompany = (RelativeLayout) findViewById(R.id.rl_unJoinCompany);

        tv_unJoinToast = (TextView) findViewById(R.id.tv_unJoinToast);
        tv_myCompany = (TextView) findViewById(R.id.tv_myCompany);
        bt_leaveCompany = (Button) findViewById(R.id.bt_leaveCompany);

        bt_leaveCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveCompany();
            }
        });
        // These two literals never match, so the else branch always runs and the back icon is
        // hidden.
        if("pritero".equals("whiteboard")) {
            findViewById(R.id.iv_leavecompany_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeaveCompanyActivity.this.finish();
                }
            });
        }else {
            findViewById(R.id.iv_leavecompany_back).setVisibility(View.GONE);
        }


    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are logged under the same page name, so that the visit is timed from
        // resume to pause.
        TCAgent.onPageStart(this,"设备名称页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,"设备名称页");
    }

    private void initStatus()
    {
        // Both a missing user and a user without company info count as "not joined".
        if (UserManage.getInstance().getLocalUser() == null || UserManage.getInstance().getLocalUser().getCompanyInfo() == null)
        {
            rl_unJoinCompany.setVisibility(View.VISIBLE);
            ll_joinCompany.setVisibility(View.GONE);
            // The TV number arrives through a callback, so the hint text is filled in later, and
            // only when a user exists.
            if (UserManage.getInstance().getLocalUser() != null)
            UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
                @Override
                public void onResult(String tvNumber) {
                    tv_unJoinToast.setText("您还没有加入任何公司\n请联系管理员，将您（"+tvNumber+"）加入企业");
                }
            });
            tv_myCompany.setText("");
        }else {
            // The leave button takes focus so that it can be reached with a remote control
            // straight away.
            bt_leaveCompany.requestFocus();
            ll_joinCompany.setVisibility(View.VISIBLE);
            rl_unJoinCompany.setVisibility(View.GONE);
            tv_myCompany.setText(UserManage.getInstance().getLocalUser().getCompanyInfo().getName());
        }
    }

    private void leaveCompany()
    {
        // Returns without doing anything when there is no company to leave; the request needs both
        // the login token and the company id.
        if (UserManage.getInstance().getLocalUser().getCompanyInfo() == null)return;
        MyApplication.getInstance().getmApi().getBusinessTemplate().leaveCompany(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                UserManage.getInstance().getLocalUser().getCompanyInfo().getId(),
                new MyCallback<DeleteResult>() {
                    @Override
                    public void onError(MyErrorMessage message) {
                        showErrorDialog(Tool.getApiErrorMsg( message.getMessage()), false);
                    }

                    @Override
                    public void onSuccess(DeleteResult result) {
                        TCAgent.onEvent(mContext,"成功退出公司");
                        // A successful response does not switch the panels here; that happens only
                        // when refreCompany is called.
                        deleteUsuallyUser();
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }

    public void deleteUsuallyUser()
    {
        ContactsManage.getInstance().deleteUsuallyUser();
    }

    @Override
    public void refreCompany() {
        initStatus();
    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void errorBtnListener() {

    }
}
