/*
 * Runs the TV bind screen: it shows a QR code for binding, the bound user's details, a timed image
 * carousel and the local TV number on a ShowBindView. Nearly all work is routed through one
 * Handler whose messages come from initData, from the QR task's callback, or from elsewhere via
 * HandlerManage, where the constructor registers it. Each message is ignored once the view is
 * detached, and detachView both clears pending messages and unregisters the handler. The QR image
 * is cached in a file; when it is missing, the handler creates it asynchronously and then handles
 * the load message again.
 */
package pritero.business.tv.ui.activity.showBind;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.SDKInfo;
import pritero.business.base.httpApi.response.AssociatorResult;
import pritero.business.base.httpApi.response.SDKInfoResult;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.ServiceSrcManage;

public class ShowBindPresenter extends BasePresenter<ShowBindView> {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private String qrcodePath;
    /**
     * Interval between carousel steps in milliseconds; the same value is used for the first step
     * and for every reschedule.
     */
    private final int AUTO_PLAY_DELAY = 7000;
    private static final int AUTO_PLAY_IMG = 10000;
    private static final int LOADING_QRCODE = 10001;

    /**
     * Every message returns false and does nothing if no view is attached, so late callbacks or
     * posts after detach never touch a missing view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        private PresenterHandlerFunction handlerFunction = new PresenterHandlerFunction();

        @Override
        public boolean handleMessage(Message msg) {
            if(!isAttachView()){
                return false;
            }
            switch (msg.what){
                case AUTO_PLAY_IMG:
                    getView().setViewPagerItem();
                    // Removing pending carousel messages before posting keeps a single timer
                    // chain, even if other code posted AUTO_PLAY_IMG as well.
                    mHandler.removeMessages(AUTO_PLAY_IMG);
                    mHandler.sendEmptyMessageDelayed(AUTO_PLAY_IMG,AUTO_PLAY_DELAY);
                    break;

                case LOADING_QRCODE:
                    File qrcode = new File(qrcodePath);
                    // With no cached image, the async task writes the file and posts
                    // LOADING_QRCODE again; that second pass finds the file and loads it.
                    if(!qrcode.exists()){
                        handlerFunction.createQRcode();
                        break;
                    }
                    getView().loadingQRcode(qrcodePath);
                    break;

                //重新加载数据
                case 20020:
                    // Bind state or account may have changed, so the cached QR image is rebuilt.
                    new File(qrcodePath).delete();
                    // initData re-posts LOADING_QRCODE, which now finds no file, so the QR code is
                    // regenerated with the current bind state.
                    initData();
                    break;

                //更新绑定用户信息
                case 20014:
                    handlerFunction.showBindInfo();
                    break;
            }
            return false;
        }
    });

    public ShowBindPresenter(Context context) {
        this.mContext = context;

        // Registering under the showBindActivity key lets other components post the 20020 and
        // 20014 messages to this presenter.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.showBindActivity,mHandler);
        // The QR code is cached at a fixed path in the app's private files directory, so it
        // survives between sessions until 20020 deletes it.
        qrcodePath=mContext.getFilesDir() + "/homeQRcode.jpg";
    }

    @Override
    public void detachView() {
        super.detachView();
        // Messages are cleared after the base detach, and the handler is then unregistered, so
        // nothing queued or posted later reaches the view.
        mHandler.removeCallbacksAndMessages(null);
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.showBindActivity);
    }

    public void initData() {
        //加载二维码
        mHandler.sendEmptyMessage(LOADING_QRCODE);
        //显示绑定信息
        mHandler.sendEmptyMessage(20014);
        //自动播放功能
        mHandler.sendEmptyMessageDelayed(AUTO_PLAY_IMG, AUTO_PLAY_DELAY);
        //显示本机的TV号码
        UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
            @Override
            public void onResult(String tvnumber) {
                String showNumber = "谈吧号："+tvnumber+"("+UserManage.getInstance().getLocalUser().getLoginResult().getName()+")";
                getView().showTvNumber(showNumber);
            }
        });
    }

    /**
     * ============================所有动作对于IU的反应===========================
     */
    public void resetAutoPalyImg() {
        // Restarts the full 7000 ms countdown, so the carousel waits a whole interval after each
        // call instead of advancing at the old time.
        mHandler.removeMessages(AUTO_PLAY_IMG);
        mHandler.sendEmptyMessageDelayed(AUTO_PLAY_IMG, AUTO_PLAY_DELAY);
    }


    /**
     * 方法:获取绑定该用户的信息频道数据(播放的图片、背景图片)
     */
    public void getBindChannelData(){
        UserInfoResult userInfoResult = UserManage.getInstance().getBindUser();
        // Does nothing when no user is bound.
        if(userInfoResult != null){
            String  appName = userInfoResult.getAppName();
                // An empty app name, or the default app name, uses the platform's stock images
                // from ServiceSrcManage with no background URL.
                if(Tool.isEmpty(appName) || appName.equals("谈吧")){
                //显示默认的推送图片信息
                List<UIMangerResult.SrcItem> urlList = ServiceSrcManage.getInstance().getHomeChangePath(userInfoResult.getPlatform());
                ((ShowBindView)getView()).showBindChannelView(urlList,null);
                return;
            }
            SDKInfo info = new SDKInfo();
            info.setAppKey(appName);
            info.setPlatform(userInfoResult.getPlatform());
            // Otherwise the app name is sent as the app key to fetch the SDK's advertisement
            // images and background.
            MyApplication.getInstance().getmApi().getSdkDataTemplate().getSDKInfo(info, new MyCallback<SDKInfoResult>() {
                @Override
                public void onSuccess(SDKInfoResult result) {
                    List<String> urls = result.getAdvertisements();
                    List<UIMangerResult.SrcItem> list = new ArrayList<>();
                    // Each advertisement URL is wrapped in a SrcItem, so the view receives the
                    // same item type as in the default branch.
                    for(int i =0; i < urls.size(); i ++ ){
                        UIMangerResult.SrcItem item = new UIMangerResult.SrcItem();
                        item.setSrc(urls.get(i));
                        list.add(item);
                    }
                    ((ShowBindView)getView()).showBindChannelView(list,result.getBackgroundUrl());
                }

                @Override
                public void onError(MyErrorMessage error) {
                    // Failure is only logged; the view is left unchanged.
                    logUtil.d_3(TAG,"获取SDK的主界面图片数据->失败 "+error.getMessage());
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public class PresenterHandlerFunction {

        /**
         * The bind view is shown at once, and the member details are filled in later when the
         * associator callback returns a non-null result. A level above 0 marks the user as a
         * member, and a non-empty avatar URL is converted by Tool.getYun2winImg before use.
         */
        public void showBindInfo() {
            final UserInfoResult userInfo = UserManage.getInstance().getBindUser();
            if (userInfo != null) {
                userInfo.getAssociatorResult(new UserInfoResult.getAssociatorListener() {

                    @Override
                    public void getAssociator(AssociatorResult result) {
                        if (result != null) {
                            boolean h = result.getLevel()>0 ;
                            String name = userInfo.getName();
                            String userName = "您好，"+name;
                            String headUrl = userInfo.getAvatarUrl();
                            if(!Tool.isEmpty(headUrl)){
                                headUrl = Tool.getYun2winImg(headUrl);
                            }
                            getView().loadBindUserInfo(h,userName,headUrl);
                        }
                    }
                });
                getView().showBindView(true);
            } else {
                 getView().showBindView(false);
            }
        }

        /**
         * The QR content embeds the local user's id, a bind flag ("1" if a user is bound, "0" if
         * not) and the local user's name appended as a name parameter. The task writes the image
         * to qrcodePath on the thread-pool executor. On success it posts LOADING_QRCODE to display
         * the file; on error nothing is done, so no QR code appears.
         */
        public void createQRcode() {
            String isBind = "1";
            if (UserManage.getInstance().getBindUser() == null) {
                isBind = "0";
            }
            // 二维码地址: .../tv/<用户id>/<是否绑定>/index.html&name=<用户名>
            String qrUrl = "http://portal.example/myfiles/?hash=#/tv/" + UserManage.getInstance().getLocalUser().getLoginResult().getId() + "/" + isBind + "/index.html";
            String domain = "&name="+UserManage.getInstance().getLocalUser().getLoginResult().getName();
            qrUrl = qrUrl+domain;
            new CreateQRcodeAysncTask(qrUrl, qrcodePath, new CreateQRcodeAysncTask.OnCreateListener() {
                @Override
                public void onSuccess(Bitmap result) {
                    mHandler.sendEmptyMessage(LOADING_QRCODE);
                }

                @Override
                public void onError(Throwable e) {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
}
