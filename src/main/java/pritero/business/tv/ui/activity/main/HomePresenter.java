/*
 * Drives the TV home screen from a single main-thread Handler: the constructor registers that
 * handler with HandlerManage and starts a home-key listener, and detachView undoes both. initData
 * starts a self-rescheduling clock, and once the device is online and logged in, the 20020 message
 * fans out into a data refresh, the QR code and user info, the bound-user display, the background
 * video, an update check and a club message image carousel. The handler drops every message while
 * no view is attached. The clock and carousel state live in fields shared across message cases.
 * PresenterHandlerFunction holds helpers that read UserManage and push results to the view.
 */
package pritero.business.tv.ui.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UpdateManager;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.base.task.DownloadAsyncTask;
import pritero.business.tv.aidl.BrowserCallbackManager;
import pritero.business.tv.aidl.UiServiceForAvcall;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessDataManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.ServiceSrcManage;
import pritero.business.tv.manage.TvFileManage;
import pritero.business.tv.ui.activity.companyEventDetail.DetaildData;
import pritero.business.tv.ui.widget.HomeBgView;

public class HomePresenter extends BasePresenter<IHomeView> {
    private Context mContext;
    private String TAG=getClass().getSimpleName();
    /**
     * Used by MSG_SET_TIME: format1 gives the clock text and format2 the month, day and weekday
     * line; currentTime is one Date that is reset on each tick rather than replaced.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日 EEEE");
    private Date currentTime = new Date();
    private HomeListener homeListener;
    private File videofile;

    /**
     * Local message codes, kept in the 10000 range so they stay apart from the 200xx codes that
     * myHandler also handles.
     */
    private final int MSG_UPDATE_DATA = 10000;
    private final int MSG_SET_TIME = 10001;
    private final int MSG_LOAD_INFO = 10002;
    private final int MSG_GET_DISPLAY = 10003;
    private final int SHOW_CLUBMESSAGE_IMG = 10004;

    /**
     * Carousel state: filled by MSG_GET_DISPLAY or 20049 and walked by SHOW_CLUBMESSAGE_IMG, with
     * currentDisplayPos as the index of the next message to show.
     */
    private List<BusinessClubMessage> messageList;
    private int currentDisplayPos;

    public HomePresenter(Context context){
        this.mContext=context;
        // myHandler is a field initializer, so it is already built when this runs; registering it
        // under homeActivity lets other components send it messages by that key.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.homeActivity,myHandler);

        homeListener=new HomeListener(context, new HomeListener.KeyFun() {
            @Override
            public void home() {
                BrowserCallbackManager.getInstance().exit();

                // Forwards the same 20010 code to UiServiceForAvcall and to each of the video,
                // slide and gallery handlers; a screen whose handler isn't registered returns null
                // and is skipped.
                UiServiceForAvcall.dealWithHandlerMsg(20010,0,0,null);
                Handler mHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
                if(mHandler != null)
                    mHandler.sendEmptyMessage(20010);
                mHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.slideActivity);
                if(mHandler != null)
                    mHandler.sendEmptyMessage(20010);
                mHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.galleryActivity);
                if(mHandler != null)
                    mHandler.sendEmptyMessage(20010);
            }
        });
        homeListener.startListen();
    }

    @Override
    public void detachView() {
        super.detachView();
        homeListener.stopListen();
        // Clearing all pending messages ends the once-a-minute clock chain and the five-second
        // carousel chain, which would otherwise keep rescheduling themselves.
        myHandler.removeCallbacksAndMessages(null);
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.homeActivity);
    }

    public void initData(){
        // The clock starts before the network check, so the time still shows when offline; the
        // offline path then shows the error and loads nothing else.
        myHandler.sendEmptyMessage(MSG_SET_TIME);
        if(!Tool.isNetConnected(mContext)){
            getView().showErrorDialog("网络未连接,请检查网络!",false);
            return;
        }
        if(UserManage.getInstance().isLogin()){//已登陆的不需要重新获取用户信息
            logUtil.d_2(TAG,"已经登录,刷新数据");
            myHandler.sendEmptyMessage(20020);
        }else {
            logUtil.d_2(TAG,"未登录,获取用户");
            // When not logged in, this only asks UserManage for the local user; the full load
            // happens only when a 20020 message reaches myHandler.
            UserManage.getInstance().getLocalUser();
        }
    }

    public void refreshQrcode(){
        if(UserManage.getInstance().getLocalUser()!=null) {
            myHandler.sendEmptyMessage(MSG_LOAD_INFO);
        }
    }

    public void showTime(boolean visiable){
        // Removing first keeps a single clock chain; without it, each visible call would start
        // another one-minute loop.
        myHandler.removeMessages(MSG_SET_TIME);
        if(visiable)
            myHandler.sendEmptyMessage(MSG_SET_TIME);
    }

    public void loadVideoAndPlay(){
        // The path is built once and reused on later calls.
        if(videofile==null)
            videofile=new File(Tool.getSavePath("businessTV/video")+HomeBgView.fileName);
        if(!videofile.exists()){
            // When the file is missing, this creates the folder and downloads on the shared thread
            // pool; playback starts only after success and only if the view is still attached, and
            // a failed download is ignored.
            videofile.getParentFile().mkdirs();
            DownloadAsyncTask downloadAsyncTask=new DownloadAsyncTask("http://update.media-host.example/businessTV/homebg.mp4", "businessTV/video", HomeBgView.fileName, new DownloadAsyncTask.OnDownCompleteListener() {
                @Override
                public void onSuccess(String path) {
                    if(isAttachView())
                        getView().playVideoBg();
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
            downloadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            getView().playVideoBg();
        }

    }

    public void showDialogUpdata(){
        UpdateManager.getInstance().getUpdateAppInfo(new UpdateManager.OnUpdateInfoListener() {
            @Override
            public void onSuccess(UpdateManager.UpdateInfo updateInfo) {
                // A null update info means there is nothing to show, so no dialog appears.
                if(updateInfo!=null){
                    getView().showDialogUpdata(updateInfo.versionName,updateInfo.updateLog);
                }
            }
        });
    }

    Handler myHandler = new Handler(new Handler.Callback() {
        private PresenterHandlerFunction handlerFunction=new PresenterHandlerFunction();
        public boolean handleMessage(Message msg) {
            // While detached, every message is dropped here, including the self-rescheduling ones,
            // which also stops those chains.
            if(!isAttachView())
                return false;

            switch (msg.what) {
                case 20014://绑定成功
                    handlerFunction.showBindInfo();
                    break;
                case 20020://主进程主动登录成功
                    logUtil.d_2(TAG,"主进程初始化数据");
                    // These are queued and run after this case returns, so the video, hideError
                    // and the update check below happen first.
                    myHandler.sendEmptyMessage(MSG_UPDATE_DATA);
                    myHandler.sendEmptyMessage(MSG_LOAD_INFO);
                    myHandler.sendEmptyMessage(MSG_GET_DISPLAY);
                    myHandler.sendEmptyMessage(20014);
                    loadVideoAndPlay();
                    getView().hideError();
                    showDialogUpdata();
                    break;
                case MSG_SET_TIME:
                    currentTime.setTime(System.currentTimeMillis());
                    getView().refreshTime(format1.format(currentTime));
                    getView().setDayTime(format2.format(currentTime));
                    // Re-posts itself every 60000 ms; showTime and detachView break the chain by
                    // removing MSG_SET_TIME.
                    myHandler.sendEmptyMessageDelayed(MSG_SET_TIME, 60000);
                    break;
                case MSG_LOAD_INFO:
                    // The QR image is cached in the app files directory: it is generated once when
                    // missing and loaded from disk on later calls, while the TV user info is
                    // refreshed every time.
                    String mImgPath = mContext.getFilesDir()+"/homeQRcode.jpg";
                    if (!new File(mImgPath).exists()) {
                        logUtil.d_2(TAG,"二维码图片不存在，生成二维码");
                        handlerFunction.createQRcode(mImgPath);
                    } else {
                        logUtil.d_2(TAG,"二维码图片存在，加载");
                        getView().loadingQRcode(mImgPath);
                    }
                    handlerFunction.showTvUserInfo();
                    break;
                case MSG_UPDATE_DATA:
                    TvFileManage.getInstance().updataServiceData();
                    ServiceSrcManage.getInstance().updataImage();
                    BusinessDataManage.getInstance().updateBusinessDataFramService();//更新业务服务数据
                    BusinessDataManage.getInstance().sysDefaultDataFramService();//更新默认服务数据

                    break;
                case 20045:
                    getView().showCompaneName();
                    break;
                case MSG_GET_DISPLAY:
                case 20049:
                    //华为渠道不加载俱乐部消息
                    if(!"pritero".equals("huawei")){
                        BusinessCompany businessCompany=UserManage.getInstance().getLocalUser().getCompanyInfo();
                        if(businessCompany!=null){
                            // With a company, its messages come first and the default messages are
                            // appended; without one, only the defaults are shown.
                            messageList=BusinessClubManage.getInstance().getClubMessageData(businessCompany .getId(),null);
                            messageList.addAll(BusinessClubManage.getInstance().getClubMessageData("default",null));
                        }else {
                            messageList=BusinessClubManage.getInstance().getClubMessageData("default",null);
                        }
                        // Restarts the carousel from the first message and drops any pending tick,
                        // so only one rotation runs.
                        currentDisplayPos =0;
                        myHandler.removeMessages(SHOW_CLUBMESSAGE_IMG);
                        myHandler.sendEmptyMessage(SHOW_CLUBMESSAGE_IMG);
                    }
                    break;
                case SHOW_CLUBMESSAGE_IMG:
                    if(messageList!=null&&messageList.size()>0){
                        // Wraps around: with 3 messages, after index 2 is shown the position
                        // becomes 3, and the next tick resets it to 0.
                        if(currentDisplayPos>=messageList.size()){
                            currentDisplayPos =0;
                        }
                        List<String> imgList=new ArrayList<>();
                        BusinessClubMessage message=messageList.get(currentDisplayPos);
                        // Wraps the message's list text in an object with a data key so Gson can
                        // parse it as DetaildData; only entries typed image are kept.
                        String jsonData="{ data:"+message.getList()+"}";
                        DetaildData detaildData= MyApplication.getInstance().getmGson().fromJson(jsonData,DetaildData.class);
                        if(detaildData.getData()!=null){
                            for(DetaildData.DataBean dataBean:detaildData.getData()){
                                if(dataBean.getType().equals("image")){
                                    imgList.add(dataBean.getUrl());
                                }
                            }
                        }
                        // Advanced before the check, so a message with no images is skipped at
                        // once and the next one is tried without the 5-second wait.
                        currentDisplayPos++;
                        if(imgList.size()>0){
                            getView().showClubMsg(message.getTitle(),imgList);
                            myHandler.sendEmptyMessageDelayed(SHOW_CLUBMESSAGE_IMG,5000);
                        }else {
                            myHandler.sendEmptyMessage(SHOW_CLUBMESSAGE_IMG);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * An inner class, so its helpers can call the presenter's getView; they are only called from
     * myHandler, after its attached check.
     */
    public class PresenterHandlerFunction {
        public void showBindInfo(){
            UserInfoResult bindUser  = UserManage.getInstance().getBindUser();
            if(bindUser != null){
                String name = bindUser.getName();
                String url = bindUser.getAvatarUrl();
                // An empty avatar URL is passed through unchanged instead of being converted.
                if(!Tool.isEmpty(url))
                    url = Tool.getYun2winImg(url);
                getView().loadBindUserInfo(name,url);
                getView().showBindView(true);
            }else {
                getView().showBindView(false);
            }
        }

        public void createQRcode(final String mImgPath){
            // The QR URL carries the login id and an auth flag: 1 when a bound user exists,
            // otherwise 0.
            String isAuth = "0";
            if(UserManage.getInstance().getBindUser() != null)
                isAuth = "1";
            String url = "http://enterprise.portal.example/myfiles/?hash=#/tv/"+UserManage.getInstance().getLocalUser().getLoginResult().getId()+"/"+isAuth;
            CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(url, mImgPath, new CreateQRcodeAysncTask.OnCreateListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    logUtil.d_2(TAG,"主界面生成二维码成功");
                    // The view loads the file at mImgPath, which the task writes; the returned
                    // bitmap itself is not used.
                    getView().loadingQRcode(mImgPath);
                }

                @Override
                public void onError(Throwable ex) {
                    logUtil.d_2(TAG,"主界面生成二维码失败");
                }
            });

            task.setLogoId(0);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void showTvUserInfo(){
            final LocalUser localUser=UserManage.getInstance().getLocalUser();
            // The TV number arrives through a callback and is shown together with the login name
            // of the local user captured above.
            localUser.getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
                @Override
                public void onResult(String number) {
                    getView().showTvUserInfo(number,localUser.getLoginResult().getName());
                }
            });
        }
    }
}
