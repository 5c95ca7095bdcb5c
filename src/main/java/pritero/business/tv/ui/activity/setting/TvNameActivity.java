/*
 * Shows the device's current name with a confirm button and a QR code for changing the name from
 * another device. The QR link is built from the TV number fetched from the local user and the
 * login id. It is rendered to a bitmap on the AsyncTask thread pool and handed to the main thread
 * through myHandler. The same handler is registered with HandlerManage while the activity lives,
 * so other code can push a new name into the label. The confirm button sends the displayed name to
 * the server and closes the screen once the server accepts it.
 */
package pritero.business.tv.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * 设备名称
 */
public class TvNameActivity extends Activity{
    private final String TAG = getClass().getSimpleName();
    private Context mContext = this;
    private TextView tv_tvname_show;
    private Button btn_tvname_ok;
    /**
     * Message code for the QR bitmap; 20074 in the callback is the code for an externally pushed
     * name.
     */
    private final int SET_QRCODE_BITMAP = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_name);

        // The removeHandler call in onDestroy undoes this registration and must stay paired with
        // it.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.tvNameActivity, myHandler);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "设备名称页");
        // Assumes a local user with login data; SettingActivity opens this screen only after
        // checking that the user is not null.
        String name = UserManage.getInstance().getLocalUser().getLoginResult().getName();
        tv_tvname_show.setText(name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "设备名称页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.tvNameActivity);
    }

    private void initView() {
        tv_tvname_show = (TextView) findViewById(R.id.tv_tvname_show);
        btn_tvname_ok = (Button) findViewById(R.id.btn_tvname_ok);

        btn_tvname_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name sent is whatever the label shows: the stored name, unless a 20074
                // message replaced it.
                reNameToService(tv_tvname_show.getText().toString());
            }
        });
        //标题
        TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title_title.setText("TV名称");

        View iv_title_line = findViewById(R.id.iv_title_line);
        iv_title_line.setVisibility(View.GONE);
        if("pritero".equals("whiteboard")){
            findViewById(R.id.llay_title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            findViewById(R.id.iv_title_arrow).setVisibility(View.GONE);
        }

        UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
            @Override
            public void onResult(String tvNumber) {
                // The link carries the TV number and the login id as the query parameters no and
                // deviceId.
                String qrCodeUrl = "https://app.example/#/changeTVName/?no=" + tvNumber + "&deviceId=" + UserManage.getInstance().getLocalUser().getLoginResult().getId();
                CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(qrCodeUrl, null, new CreateQRcodeAysncTask.OnCreateListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Posting through myHandler sets the bitmap on the main thread, whichever
                        // thread calls this listener.
                        myHandler.obtainMessage(SET_QRCODE_BITMAP, bitmap).sendToTarget();
                    }
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
                task.setLogoId(R.mipmap.logo_wx);
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queueing behind them on the serial default executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });
    }

    /**
     *
     *用户改名
     */
    private void reNameToService(final String nickName) {
        final LoginResult loginResult = UserManage.getInstance().getLocalUser().getLoginResult();
        final String oldName = loginResult.getName();
        // The new name is written into the shared LoginResult first, because putUserInfo sends
        // that object. oldName is kept so onError can undo the change.
        loginResult.setName(nickName);
        MyApplication.getInstance().getmApi().getDataTemplate().putUserInfo(loginResult.getToken(), loginResult.getId(),loginResult, new MyCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult data) {
                        TCAgent.onEvent(mContext, "成功修改设备名称");
                        // On success, the name the server returned is stored and the local user is
                        // then passed to setCurrentUser.
                        UserManage.getInstance().getLocalUser().getLoginResult().setName(data.getName());
                        UserManage.getInstance().setCurrentUser(UserManage.getInstance().getLocalUser());
                        Toast.makeText(MyApplication.getAppContext(), "更改名称(" + data.getName() + ")成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(MyErrorMessage errorMessage) {
                        loginResult.setName(oldName);
                        Toast.makeText(MyApplication.getAppContext(), Tool.getApiErrorMsg(errorMessage.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }

    private Handler.Callback myCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SET_QRCODE_BITMAP:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ImageView iv_tvname_qrcode = (ImageView) findViewById(R.id.iv_tvname_qrcode);
                    iv_tvname_qrcode.setImageBitmap(bitmap);
                    break;
                // Carries a new name as a String from whoever posts to the handler registered with
                // HandlerManage. It replaces the label, so the next confirm sends that name.
                case 20074:
                    // 外部通知更新设备名称
                    tv_tvname_show.setText((String)msg.obj);
                    tv_tvname_show.requestFocus();
                    break;
            }
            return false;
        }
    };

    /**
     * Declared after myCallBack so that the field initializer passes a non-null callback.
     */
    private Handler myHandler = new Handler(myCallBack);
}
