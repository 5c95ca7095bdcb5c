/*
 * Shows a customer-service card and starts a call to the number behind it. onCreate takes the
 * number, picture and avatar from the launching intent. When launched with from set to contact, it
 * instead uses a stored number or a fixed default and shows an edit button; the edit dialog saves
 * an eight-character number to preferences. Pressing call looks up the user id for callNumbers
 * through the company server API behind a progress dialog, then asks MeetingManage to create a
 * meeting with that id. The pending request's handle is kept in object so dialog cancel or destroy
 * can cancel it.
 */
package pritero.business.tv.ui.activity;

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

public class CustomerServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_customer_service_img, iv_customer_service_headimg;
    private TextView tv_customer_call_now, tv_customer_edit;

    /**
     * Image addresses from the intent, rewritten by Tool.getYun2winImg before they are loaded.
     */
    private String contactImageSrc, contactAvatarSrc;
    /**
     * Number the call button looks up. It is set from the intent, replaced in contact mode, and
     * updated when the edit dialog saves.
     */
    private String callNumbers;

    /**
     * Created on the first call and reused for later ones.
     */
    private MyProgressDialog ProDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        // Views are looked up before the intent is read, because the code below writes to them.
        initViews();

        Intent intent = getIntent();
        // getStringExtra may return null; "contact".equals(from) below still handles a null from.
        String from = "";
        if (intent != null) {
            from = intent.getStringExtra("from");
            callNumbers = intent.getStringExtra("callNumbers");
            contactImageSrc = intent.getStringExtra("contactImageSrc");
            contactAvatarSrc = intent.getStringExtra("contactAvatarSrc");
        }

        if (!Tool.isEmpty(contactImageSrc)) {
            contactImageSrc = Tool.getYun2winImg(contactImageSrc);
            Glide.with(this)
                    .load(contactImageSrc)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .placeholder(R.mipmap.slideloading)
                    .error(R.mipmap.slideloaderror)
                    .into(iv_customer_service_img);
        }

        if ("contact".equals(from)) {
            // Contact mode shows a fixed picture and always has a number: the stored one when set,
            // else the built-in default. The call button is therefore never hidden in this mode.
            iv_customer_service_img.setImageResource(R.mipmap.introduce_tanba);
            callNumbers = "12345678";
            String num = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.tempCustomerCallNumber);
            if (!Tool.isEmpty(num)) {
                callNumbers = num;
            }
            TextView textView = (TextView) findViewById(R.id.tv_customer_call_now);
            textView.setText("试试看");
        } else {
            // Outside contact mode the edit button is hidden, so only the number from the intent
            // is used.
            tv_customer_edit.setVisibility(View.GONE);
        }

        if (!Tool.isEmpty(contactAvatarSrc)) {
            contactAvatarSrc = Tool.getYun2winImg(contactAvatarSrc);
            Glide.with(this)
                    .load(contactAvatarSrc)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .placeholder(R.mipmap.default_person_icon)
                    .into(iv_customer_service_headimg);
        } else {
            // With no avatar address, the built-in customer-service icon is shown.
            iv_customer_service_headimg.setImageResource(R.mipmap.customer_service);
        }

        // Without a number there is nothing to look up, so the call button is removed.
        if (Tool.isEmpty(callNumbers)) {
            tv_customer_call_now.setVisibility(View.GONE);
        }
    }

    /**
     * Handle returned by the latest lookup request. It is passed to cancelRequest when the dialog
     * is cancelled and when the activity is destroyed.
     */
    private Object object;

    private void initViews() {
        iv_customer_service_img = (ImageView) findViewById(R.id.iv_customer_service_img);
        iv_customer_service_headimg = (ImageView) findViewById(R.id.iv_customer_service_headimg);

        tv_customer_call_now = (TextView) findViewById(R.id.tv_customer_call_now);
        // Initial remote-control focus goes to the call button.
        tv_customer_call_now.requestFocus();
        tv_customer_edit = (TextView) findViewById(R.id.tv_customer_edit);

        tv_customer_call_now.setOnClickListener(this);
        tv_customer_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_customer_call_now://联系客服
                // Checked again here because callNumbers can change after onCreate through the
                // edit dialog.
                if (!Tool.isEmpty(callNumbers)) {
                    searchByNumber(callNumbers);
                }
                break;

            case R.id.tv_customer_edit://编辑
                String value = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.tempCustomerCallNumber);
                final DialogInput dialogInput = new DialogInput.Builder().CreateDialog(this);
                // The prefill prefers the saved number over the current callNumbers.
                if (!Tool.isEmpty(value)) {
                    dialogInput.getInputView().setText(value);
                } else if (!Tool.isEmpty(callNumbers)) {
                    dialogInput.getInputView().setText(callNumbers);
                }

                dialogInput.getTilteView().setText("请输入客服谈吧号");
                dialogInput.getBtnView().setText("确认保存");
                dialogInput.getBtnView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputv = dialogInput.getInputView().getText().toString();
                        // Only an input of exactly 8 characters is saved; "1234567" shows the
                        // error toast and keeps the dialog open. Saving updates both the
                        // preference and callNumbers, so the next call uses the new number without
                        // a restart.
                        if (!Tool.isEmpty(inputv) && inputv.length() == 8) {
                            MyApplication.getInstance().getPrefManage().setStringValueByKey(PrefManage.StringKey.tempCustomerCallNumber, inputv);
                            callNumbers = inputv;
                            dialogInput.dismiss();
                            Toast.makeText(CustomerServiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CustomerServiceActivity.this, "请输入正确的客服谈吧号", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogInput.show();
                break;
        }
    }

    private void searchByNumber(String number) {
        // The dialog and its cancel listener are built once. The listener reads object when cancel
        // happens, so it sees the most recent request.
        if (ProDialog == null) {
            ProDialog = new MyProgressDialog.Builder().CreateDialog(this);
            ProDialog.tv_mydialog_text.setText("客服数据获取中...");
            ProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (object != null)
                        MyApplication.getInstance().getmApi().getCompayServerTemplate().cancelRequest(object);

                    ProDialog.cleanAnim();
                    ProDialog.dismiss();
                }
            });
        }
        ProDialog.show();

        // Needs a signed-in local user for the token. The returned handle replaces any earlier one
        // held in object.
        object = MyApplication.getInstance().getmApi().getCompayServerTemplate().getUserIdByNumber(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), number, new MyCallback<TVNumberResult>() {
            @Override
            public void onError(MyErrorMessage error) {
                // Callbacks move onto the UI thread before they touch the dialog or show a toast.
                CustomerServiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProDialog.dismiss();
                        showMsg("获取客服数据失败!");
                    }
                });
            }

            @Override
            public void onSuccess(final TVNumberResult response) {
                CustomerServiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProDialog.dismiss();
                        // An empty user id is treated like an error; otherwise the id starts a
                        // meeting from this activity.
                        if (!Tool.isEmpty(response.getUserId())) {
                            ContactsInfo companioninfo = new ContactsInfo();
                            companioninfo.setUserId(response.getUserId());
                            MeetingManage.getInstance().createMeeting(CustomerServiceActivity.this, String.valueOf(companioninfo.getUserId()));
                        } else {
                            showMsg("获取客服数据失败!");
                        }
                    }
                });

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showMsg(final String msg) {
        Toast.makeText(CustomerServiceActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any lookup that was started is cancelled when the activity goes away.
        if (object != null)
            MyApplication.getInstance().getmApi().getCompayServerTemplate().cancelRequest(object);
    }
}
