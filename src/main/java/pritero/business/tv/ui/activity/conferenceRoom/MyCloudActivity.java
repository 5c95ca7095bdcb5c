/*
 * Screen for claiming a free conference room. It shows a QR code that encodes a signup address
 * built from the user's TV number. The number comes from an asynchronous lookup, the QR bitmap is
 * made on the thread pool, and both outcomes are posted back to the UI thread. The activity is
 * registered with HandlerManage so that message 20010, sent from elsewhere, closes it.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pritero.business.base.entities.LocalUser;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;

public class MyCloudActivity extends AppCompatActivity {
    private ImageView iv_mycloud_qrcode;
    private TextView tv_mycloud_notice;
    private Context mContext = this;
    /**
     * Created on the main thread's looper in this field initializer, so finish() runs on the UI
     * thread. Any other message code is ignored.
     */
    private Handler handler = new android.os.Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 20010:
                    MyCloudActivity.this.finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycloud);

        //标题模块
        TextView tv_common_title = (TextView) findViewById(R.id.tv_title_title);
        tv_common_title.setText("免费领取会议室");
        if ("pritero".equals("whiteboard")) {
            findViewById(R.id.llay_title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCloudActivity.this.finish();
                }
            });
        } else {
            findViewById(R.id.iv_title_arrow).setVisibility(View.GONE);
        }
        iv_mycloud_qrcode = (ImageView) findViewById(R.id.iv_mycloud_qrcode);
        tv_mycloud_notice = (TextView) findViewById(R.id.tv_mycloud_notice);

        // The QR code is built only after the TV number arrives, because the number is part of
        // both the encoded address and the notice text.
        UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
            @Override
            public void onResult(String tvNumber) {
                final String url = "http://app.example/#/createCompany?no=" + tvNumber;
                final String number = tvNumber;
                new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // The task's callbacks may run off the UI thread, so the views are updated
                        // through runOnUiThread.
                        MyCloudActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_mycloud_qrcode.setImageBitmap(bitmap);
                                tv_mycloud_notice.setText("如公司已注册,请联系本公司管理员,将您(谈吧号:" + number + ")加入公司!");
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyCloudActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, a fallback image and a message pointing the user to
                                // the PC client are shown instead.
                                iv_mycloud_qrcode.setImageResource(R.mipmap.slideloaderror);
                                tv_mycloud_notice.setText("获取二维码失败,请在PC端操作加入公司!");
                            }
                        });
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


        // Added here and again in onResume, and removed in onPause, so 20010 reaches this activity
        // whenever it is resumed.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.MyCloudActivity, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.MyCloudActivity, handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removal is by type rather than by instance, so whatever handler is currently registered
        // under this type is dropped.
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.MyCloudActivity);
    }
}
