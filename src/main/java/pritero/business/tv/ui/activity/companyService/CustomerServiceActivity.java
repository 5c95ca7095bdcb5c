/*
 * Shows a customer-service screen whose images and call number come from the launching intent, and
 * lets the user start a meeting with the customer-service account. Pressing the call button sends
 * the number to the company-server API while a progress dialog is shown. A user id in the reply is
 * passed to MeetingManage to create a meeting. When opened with from set to "contact", an edit
 * button lets the user save an 8-character number in preferences, which then replaces the default
 * number here and on later launches. The field object keeps the handle of the pending request so
 * that cancelling the dialog or destroying the screen can cancel it.
 */
package pritero.business.tv.ui.activity.companyService;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.TVNumberResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.tv.R;
import pritero.business.tv.manage.MeetingManage;
import pritero.business.tv.ui.widget.DialogInput;

/**
 * @desc:公司服务 - 客服界面
 */
public class CustomerServiceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound in initViews, which needs setContentView to have run first.
     */
    private ImageView iv_customer_service_img;
    private ImageView iv_customer_service_headimg;
    private TextView tv_customer_call_now;
    private TextView tv_customer_edit;

    /**
     * Number dialled by the call button: taken from the intent, replaced in the "contact" case by
     * the saved preference or a literal default, and updated after a successful save in the edit
     * dialog.
     */
    private String callNumbers;
    private String contactImageSrc;
    private String contactAvatarSrc;

    /**
     * Created on the first call and reused for later calls, so its cancel listener is registered
     * only once.
     */
    private MyProgressDialog ProDialog;
    /**
     * Handle returned by the last lookup request, kept so the request can be cancelled.
     */
    private Object object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        //Activity初始化
        initViews();
        // Starts as an empty string, so the "contact".equals check below fails when there is no
        // intent; equals also copes with a null extra.
        String from = "";
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
            callNumbers = intent.getStringExtra("callNumbers");
            contactImageSrc = intent.getStringExtra("contactImageSrc");
            contactAvatarSrc = intent.getStringExtra("contactAvatarSrc");
        }

        // The header image is loaded only when a source was passed; Tool.getYun2winImg turns the
        // source into the URL, and DiskCacheStrategy.SOURCE keeps the downloaded original in the
        // disk cache.
        if(!Tool.isEmpty(contactImageSrc)) {
            String url = Tool.getYun2winImg(contactImageSrc);
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().placeholder(R.mipmap.slideloading).error(R.mipmap.slideloaderror).into(iv_customer_service_img);
        }
        
        // In the "contact" case the intent's number is dropped: a non-empty saved preference wins,
        // otherwise the literal default is used, and the header gets a fixed image resource.
        if("contact".equals(from)){
            iv_customer_service_img.setImageResource(R.mipmap.introduce_tanba);
            callNumbers = "12345678";//默认拨打号码
            String customerCallNumber = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.tempCustomerCallNumber);
            if(!Tool.isEmpty(customerCallNumber)){
                callNumbers = customerCallNumber;
            }
            // Looks up the same view id as the field and relabels the call button for this case.
            TextView tv_customer_call_now = (TextView) findViewById(R.id.tv_customer_call_now);
            tv_customer_call_now.setText("试试看");
        }else{
            // The edit button stays visible only when the screen was opened from "contact".
            tv_customer_edit.setVisibility(View.GONE);
        }
        
        if (!Tool.isEmpty(contactAvatarSrc)) {
            String url = Tool.getYun2winImg(contactAvatarSrc);
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().placeholder(R.mipmap.default_person_icon).into(iv_customer_service_headimg);
        } else {
            iv_customer_service_headimg.setImageResource(R.mipmap.customer_service);
        }

        // With no number to call, the call button is hidden so it cannot start an empty lookup.
        if (Tool.isEmpty(callNumbers)) {
            tv_customer_call_now.setVisibility(View.GONE);
            return;
        }

    }

    private void initViews() {
        iv_customer_service_img = (ImageView) findViewById(R.id.iv_customer_service_img);
        iv_customer_service_headimg = (ImageView) findViewById(R.id.iv_customer_service_headimg);
        tv_customer_call_now = (TextView) findViewById(R.id.tv_customer_call_now);
        // Gives the call button the initial focus.
        tv_customer_call_now.requestFocus();
        tv_customer_edit = (TextView) findViewById(R.id.tv_customer_edit);

        tv_customer_call_now.setOnClickListener(this);
        tv_customer_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_customer_call_now:
                // Guards against a number cleared since onCreate; an empty number starts no
                // request.
                if (!Tool.isEmpty(callNumbers)) {
                    searchByNumber(callNumbers);
                }
                break;
            case R.id.tv_customer_edit:
                // The dialog is prefilled with the saved preference first, else the current
                // callNumbers, else left blank.
                String tempCustomerCallNumber = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.tempCustomerCallNumber);
                final DialogInput dialogInput = new DialogInput.Builder().CreateDialog(this);
                if(!Tool.isEmpty(tempCustomerCallNumber)){
                    dialogInput.getInputView().setText(tempCustomerCallNumber);
                }else if(!Tool.isEmpty(callNumbers)){
                    dialogInput.getInputView().setText(callNumbers);
                }
                dialogInput.getTilteView().setText("请输入客服谈吧号");
                dialogInput.getBtnView().setText("确认保存");
                dialogInput.getBtnView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tempCallNumber = dialogInput.getInputView().getText().toString();
                        // Only input of exactly 8 characters is accepted; for example "1234567" (7
                        // characters) shows the error toast and leaves the dialog open without
                        // saving.
                        if(Tool.isEmpty(tempCallNumber) || tempCallNumber.length() != 8){
                            Toast.makeText(CustomerServiceActivity.this, "请输入正确的客服谈吧号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The saved value persists, so the next "contact" launch uses it in place
                        // of the default.
                        MyApplication.getInstance().getPrefManage().setStringValueByKey(PrefManage.StringKey.tempCustomerCallNumber,tempCallNumber);
                        callNumbers = tempCallNumber;//用于点击立即呼叫
                        dialogInput.dismiss();
                        Toast.makeText(CustomerServiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
                dialogInput.show();
                break;
            default:
                break;
        }
    }

    /**
     * 根据谈吧号查询客服用户并发起会议
     */
    private void searchByNumber(String number) {
        if (ProDialog == null) {
            ProDialog = new MyProgressDialog.Builder().CreateDialog(this);
            ProDialog.tv_mydialog_text.setText("客服数据获取中...");
            ProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog also cancels the pending lookup through the stored
                    // handle before tearing down the dialog.
                    if (object != null) {
                        MyApplication.getInstance().getmApi().getCompayServerTemplate().cancelRequest(object);
                    }
                    ProDialog.cleanAnim();
                    ProDialog.dismiss();
                }
            });
        }
        // Shown before the request starts and dismissed in both the success and error callbacks.
        ProDialog.show();

        // Needs a logged-in user with a login result, because the token comes from that chain of
        // calls.
        String token = UserManage.getInstance().getLocalUser().getLoginResult().getToken();
        // The returned handle replaces any earlier one in object.
        object = MyApplication.getInstance().getmApi().getCompayServerTemplate().getUserIdByNumber(token, number, new MyCallback<TVNumberResult>() {
            @Override
            public void onSuccess(final TVNumberResult response) {
                // runOnUiThread runs the handling on the main thread, because it dismisses the
                // dialog and may start a meeting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProDialog.dismiss();

                        // An empty user id in the reply counts as a failure; otherwise the id is
                        // passed through ContactsInfo and String.valueOf before the meeting is
                        // created.
                        if (!Tool.isEmpty(response.getUserId())) {
                            ContactsInfo info = new ContactsInfo();
                            info.setUserId(response.getUserId());
                            String userid = String.valueOf(info.getUserId());
                            MeetingManage.getInstance().createMeeting(CustomerServiceActivity.this, userid);
                        } else {
                            showMsg("获取客服数据失败!");
                        }
                    }
                });

            }

            @Override
            public void onError(MyErrorMessage error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProDialog.dismiss();
                        showMsg("获取客服数据失败!");
                    }
                });
            }

            // Nothing to do here, since the success and error branches both dismiss the dialog.
            @Override
            public void onFinish() {
            }
        });

    }

    //-----Toast方法-----
    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request that may still be pending when the screen is destroyed, so its
        // callbacks do not run on a dead activity.
        if (object != null) {
            MyApplication.getInstance().getmApi().getDataTemplate().cancelRequest(object);
        }
    }

}
