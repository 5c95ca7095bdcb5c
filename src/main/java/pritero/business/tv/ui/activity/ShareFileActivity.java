/*
 * Screen for sending files to this device: it shows a QR code plus the TV number and name when no
 * phone is bound, and the bound phone user's name and avatar once one is. The QR image is cached
 * as a file in the app files directory and is generated on a background task only when that file
 * is missing. Other components request a refresh of the bound-user view through the handler this
 * activity registers with HandlerManage. The floating system service's handler is notified on
 * resume and on pause.
 */
package pritero.business.tv.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;

public class ShareFileActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    private LinearLayout llay_sharefile_code;
    private LinearLayout llay_sharefile_bind;
    private TextView tv_sharefile_infotitle;
    private TextView tv_sharefile_infomsg;
    private Rk3288LayoutFocusView rlay_sharefile_btn;
    /**
     * Set in onDestroy so that UI posts from late background callbacks can skip work on a finished
     * activity.
     */
    private boolean mDestroyed;

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 20014 arrives through the handler registered in onCreate and re-reads the
            // bound user, switching between the two layouts.
            if(msg.what==20014){
                loadBindInfo();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_file);
        // Registration comes before any loading, so refresh requests are received for the whole
        // life of the activity until onDestroy removes it.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.ShareFileActivity, myHandler);
        mContext = this;

        tv_sharefile_infotitle  = (TextView)findViewById(R.id.tv_sharefile_infotitle);
        tv_sharefile_infomsg    = (TextView)findViewById(R.id.tv_sharefile_infomsg);

        llay_sharefile_code     = (LinearLayout)findViewById(R.id.llay_sharefile_code);
        llay_sharefile_bind     = (LinearLayout)findViewById(R.id.llay_sharefile_bind);
        rlay_sharefile_btn      = (Rk3288LayoutFocusView) findViewById(R.id.rlay_sharefile_btn);

        //生成主界面二维码
        loadQRcodeInfo();
        //显示绑定手机信息
        loadBindInfo();

        rlay_sharefile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除绑定信息
                UserManage.getInstance().setBindUser(null);
                // After the bound user is cleared, the QR layout is shown again so a new phone can
                // scan.
                showBindView(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The local variable shadows the field; messages 20075 here and 20076 in onPause are sent
        // to another registered handler only if one exists.
        Handler myHandler =  HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if(myHandler!=null)
            myHandler.sendEmptyMessage(20075);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Handler myHandler =  HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if(myHandler!=null)
            myHandler.sendEmptyMessage(20076);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.ShareFileActivity);
    }

    //加载显示二维码图片
    public void loadQRcodeInfo(){
        // A fixed file name means the code is generated once per install and reused on later
        // launches.
        final String filePath  = mContext.getFilesDir()+"/homeQRcode.jpg";
        if(! new File(filePath).exists()) {
            //二维码图片不存在,生成二维码并加载
            logUtil.d_2(TAG, "二维码图片不存在，生成二维码");
            String fileStatur_url = "http://files.example/myfiles/?hash=#/tv/";
            // The QR payload is the fixed address followed by the logged-in user's id and "/0".
            String qrStr = fileStatur_url + UserManage.getInstance().getLocalUser().getLoginResult().getId() + "/0";
            CreateQRcodeAysncTask  task = new CreateQRcodeAysncTask(qrStr, filePath, new CreateQRcodeAysncTask.OnCreateListener() {
                @Override
                public void onError(Throwable e) {
                    logUtil.d_2(TAG, "主界面生成二维码失败");
                }

                @Override
                public void onSuccess(Bitmap result) {
                    logUtil.d_2(TAG, "主界面生成二维码成功");
                    loadingQRcode(filePath);
                }
            });
            task.setLogoId(0);
            // Runs on the shared thread pool rather than the serial executor, so it does not wait
            // behind other AsyncTasks; success hands the file path to loadingQRcode.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            //二维码图片存在，加载
            logUtil.d_2(TAG, "二维码图片存在，加载");
            loadingQRcode(filePath);
        }

        final LocalUser user = UserManage.getInstance().getLocalUser();
        // The TV number comes back through a callback, and showTvUserInfo posts to the UI thread,
        // so the thread that delivers the result does not matter.
        user.getLocalTvNumbar(new LocalUser.OnTvNumberistener(){
            @Override
            public void onResult(String tvNumber) {
                showTvUserInfo(tvNumber, user.getLoginResult().getName());
            }
        });
    }

    //加载二维码图片
    private void loadingQRcode(final String path){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The QR task can finish after the activity is gone, so the Glide load is skipped
                // once it is destroyed.
                if (mDestroyed) {
                    return;
                }
                final ImageView button = (ImageView)findViewById(R.id.iv_sharefile_qrcode);
                if (button != null) {
                    // Disk caching is off, so Glide reads the file each time instead of serving a
                    // cached copy for the same path.
                    Glide.with(mContext).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(button);
                }
            }
        });
    }
    //显示谈吧号／姓名
    private void showTvUserInfo(final String tvNumStr, final String namStr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView view1 = (TextView)findViewById(R.id.tv_sharefile_num);
                if (view1 != null) {
                    view1.setText("谈吧号 : "+tvNumStr);
                }

                final TextView view2 = (TextView)findViewById(R.id.tv_sharefile_tvname);
                if (view2 != null) {
                    view2.setText(namStr);
                }
            }
        });
    }

    //显示绑定手机信息
    private void loadBindInfo(){
        UserInfoResult  bindResult  = UserManage.getInstance().getBindUser();
        if(bindResult!=null){
            String  showName= bindResult.getName();
            String  src     = bindResult.getAvatarUrl();
            // Only a non-empty avatar value is converted into a full image address; an empty one
            // stays empty so the default head is used.
            if(!Tool.isEmpty(src)){
                src = Tool.getYun2winImg(src);
            }
            loadBindUserInfo(showName, src);
            showBindView(true);
        }else{
            showBindView(false);
        }
    }

    //加载绑定手机端用户信息
    private void loadBindUserInfo(final String showName,final String imgUrl){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView view1 = (TextView)findViewById(R.id.tv_sharefile_name);
                if (view1 != null) {
                    view1.setText(showName);
                }

                final ImageView img = (ImageView)findViewById(R.id.iv_sharefile_head);
                if (img != null) {
                    // An empty URL shows the default head directly; otherwise the 240P thumbnail
                    // is loaded, cropped to a circle, and falls back to the default head on error.
                    if(Tool.isEmpty(imgUrl)){
                        img.setImageResource(R.mipmap.head_default);
                    }else {
                        //加载网络图片
                        Glide.with(mContext).load(ImageHandler.getThumbnail240P(imgUrl))
                                .dontAnimate().placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                                .transform(new GlideCircleTransform(mContext, true)).into(img);
                    }
                    logUtil.d_3(TAG, "头像的src = "+imgUrl);
                }
            }
        });
    }
    //切换绑定界面与二维码界面
    private void showBindView(boolean isShow){
        // The bound layout moves focus to the unbind button so a remote can reach it at once; the
        // unbound layout resets the avatar so an old image is not shown on the next bind.
        if(isShow){ //显示绑定
            llay_sharefile_bind.setVisibility(View.VISIBLE);
            llay_sharefile_code.setVisibility(View.GONE);
            rlay_sharefile_btn.requestFocus();
            tv_sharefile_infotitle.setText("点 击 对 应 文 件 打 开");
            tv_sharefile_infomsg.setText("即 可 投 屏");
        }else{
            llay_sharefile_bind.setVisibility(View.GONE);
            llay_sharefile_code.setVisibility(View.VISIBLE);
            tv_sharefile_infotitle.setText("微 信 或 谈 吧 A P P 扫 码");
            tv_sharefile_infomsg.setText("开 始 投 屏");
            ((ImageView)findViewById(R.id.iv_sharefile_head)).setImageResource(R.mipmap.head_default);
        }
    }

}
