/*
 * Parses TV-control messages arriving over IM into TvMessageForIm and dispatches on the action to
 * private handlers. Each handler does one of three things: it starts an activity or service with
 * intent extras copied from message fields, it posts a numbered message to a screen handler
 * registered in HandlerManage, or it calls BrowserCallbackManager or UiServiceForAvcall. The bound
 * user kept in UserManage is the shared state. connect reads it to choose between entering a call
 * and starting the bind service, and disconnect clears it after telling the open screens to close.
 * Unmatched actions are ignored.
 */
package pritero.business.tv.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.im.msgEntities.TvMessageForIm;
import pritero.business.tv.aidl.BrowserCallbackManager;
import pritero.business.tv.aidl.UiServiceForAvcall;
import pritero.business.tv.server.FloatBindService;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.SlideImageActivity;
import pritero.business.tv.ui.activity.VideoActivity;

/**
 * 这个类是用来集中处理关于特定TV的消息，一般是解析之后就会更新一个UI界面
 */
public class UiDealTvMsgManage {

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static UiDealTvMsgManage INSTANCE;

    private final String TAG = getClass().getSimpleName();

    /**
     * This shared Gson parses incoming messages and re-serializes parsed messages that are handed
     * on to other components.
     */
    private Gson mGson = MyApplication.getInstance().getmGson();

    public static UiDealTvMsgManage getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new UiDealTvMsgManage();
        }

        return INSTANCE;
    }

    /**
     * 专门解析来自TV的消息，并进行联动的UI操作，当然追后这个解析是由tv推送过来的
     * @param id
     * @param json
     */
    public void UiWithTvMsg(String id, String json){
        // The action is compared with case-sensitive equals, and some pairs of action names share
        // one handler.
        TvMessageForIm mMsg = mGson.fromJson(json, TvMessageForIm.class);
        String action = mMsg.getAction();
        if (action.equals("connect")){//绑定消息，这里是关于这个消息的业务处理。继续的UI逻辑可以在处理完成后发广播就可以
            connect(id, mMsg);
        }else if (action.equals("canelConnect")){//取消绑定
            canelConnect(id);
        }else if (action.equals("disconnect")){//解除绑定
            disconnect();
        }else if (action.equals("switch")){//切换界面
            switch_tv(mMsg);
        }else if (action.equals("endMeeting")){//关闭ＴＶ视频
            UiServiceForAvcall.dealWithHandlerMsg(20010, 0, 0, null);
        }else if (action.equals("hideSmallVideo")){//是否在关闭小屏
            UiServiceForAvcall.dealWithHandlerMsg(20003, 0, 0, mMsg.getIsHide());
        }else if (action.equals("openWhiteboard")){//打开白板
            openWebView(id, mMsg, true);
        }else if (action.equals("openWebView")){//打开WebView
            openWebView(id, mMsg, false);
        }else if (action.equals("closeWhiteboard") || action.equals("closeWebView")){//关闭白板
            closeWebView();
        }else if (action.equals("excuteWebViewScript")) {//发送脚本
            excuteWebViewScript(mMsg);
        }else if (action.equals("groupImageSlideShow") || action.equals("tvPicture_play")) {//群组图片轮播
            ImageSlideShow(id, mMsg);
        }else if (action.equals("closeGroupImageSlideShow")){//关闭轮播
            closeImageSlide();
        }else if (action.equals("playVideo")){//播放视屏
            playVideo(id, mMsg);
        }else if (action.equals("closePlayVideo")){//关闭视频
            closePlayVideo();
        }else if (action.equals("playImage")){//展示图片
            playImage(id, mMsg);
        }else if (action.equals("showgallery")){//展示群组空间内的图片
            showgallery(mMsg);
        }else if (action.equals("scale")){//放大缩小
            scale(mMsg);
        }else if (action.equals("sendFileToTV")){//更新业务文件
            sendFileToTV();
        }else if (action.equals("avCallContrl")){//电话会议控制
            avCallContrl(mMsg);
        }else if (action.equals("videoCtrol")){//视屏控制
            videoContrl(mMsg);
        }else if (action.equals("fastMetting")){//快速会议
            fastMetting(mMsg);
        }else if (action.equals("updateConfig")){//跟新壁砖
            // The wallpaper image is refreshed only when a local user exists.
            if (UserManage.getInstance().getLocalUser() != null) {
                ServiceSrcManage.getInstance().updataImage();
            }
        }else if (action.equals("inputname")){//设置TV名称
            inputname(mMsg);
        }
    }

    //专门解析联系人关于TV联系人处理方法
    private void connect(String id, TvMessageForIm mMsg) {
        // Once a TV is bound, only a message from the bound user's id that has a non-empty session
        // id opens AVCallGroupActivity; messages from others are dropped. When nothing is bound,
        // FloatBindService starts with the sender id so it can handle binding.
        UserInfoResult user = UserManage.getInstance().getBindUser();
        if (user != null) {
            String sessionid = mMsg.getSessionid();
            if (id.equals(user.getId()) && !Tool.isEmpty(sessionid)) {
                Intent intent = new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
                intent.putExtra("sessionId", sessionid);
                // The camera choice comes from the stored preference, not from the message.
                intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
                if (mMsg.getRole() != null){
                    intent.putExtra("role", mMsg.getRole());
                }
                //如果从当前activity属于另一个TASK则加这个，如果是来自同一TASK则不加
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            }
        } else {
            Intent intent = new Intent(MyApplication.getAppContext(), FloatBindService.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", id);
            // The message is re-serialized from the parsed object, so only fields known to
            // TvMessageForIm reach the service.
            bundle.putString("json", mGson.toJson(mMsg));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startService(intent);
        }
    }

    //专门解析联系人关于TV取消绑定处理方法
    private void canelConnect(String id) {
        // The sender id is passed to the bind service's handler with 20010, if that handler is
        // registered.
        Handler bindHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.bindService);
        if(bindHandler != null){
            bindHandler.obtainMessage(20010, id).sendToTarget();
        }
    }

    /**
     * 特殊处理解绑,TV断开连接
     */
    private void disconnect(){
        // The steps run in order. It ends the call UI, exits the browser, and sends 20010 to the
        // video, slide and gallery screens. The bound user is cleared last, so the next connect
        // takes the bind-service path.
        UiServiceForAvcall.dealWithHandlerMsg(20010, 0, 0, null);
        BrowserCallbackManager.getInstance().exit();

        Handler videoHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
        if (videoHandler != null){
            videoHandler.sendEmptyMessage(20010);
        }
        Handler slideHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.slideActivity);
        if (slideHandler != null){
            slideHandler.sendEmptyMessage(20010);
        }
        Handler galleryHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.galleryActivity);
        if (galleryHandler != null){
            galleryHandler.sendEmptyMessage(20010);
        }
        UserManage.getInstance().setBindUser(null);
    }

    /**
     * 切换界面处理消息，移动端不处理
     * @param mMsg
     */
    private void switch_tv(TvMessageForIm mMsg) {
        // The action is logged and nothing else happens.
        logUtil.d_2(TAG, "移动端发送切换界面指令不处理!");
    }

    /**
     * 打开WebView或者白板
     * @param id
     * @param mMsg
     * @param isWhiteboard 是否为白板
     */
    private void openWebView(String id, TvMessageForIm mMsg, boolean isWhiteboard) {
        // When the browser component is connected, the re-serialized message is handed to it.
        // Otherwise StrongWebViewActivity starts with the url, the whiteboard flag and the script
        // url list. The didShow and script extras are added only when present.
        if (BrowserCallbackManager.getInstance().isConnect()) {
            BrowserCallbackManager.getInstance().dealWithTvMsg(mGson.toJson(mMsg));
        } else {
            Intent intent = new Intent();
            intent.putExtra("webUrl", mMsg.getUrl());
            intent.putExtra("isWhiteboard", isWhiteboard);
            intent.putStringArrayListExtra("intoList", mMsg.getScriptUrl());

            String script = mMsg.getDidShow();
            if (script != null && !script.equals("")){
                // The didShow extra is put only when the value is exactly "false". Any other value
                // leaves it absent, and the activity's default applies.
                if (script.equals("false")){
                    intent.putExtra("didShow", false);
                }
            }
            script = mMsg.getScript();
            if (script != null && !script.equals("")) {
                intent.putExtra("script",script);
            }
            intent.setClass(MyApplication.getAppContext(), StrongWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
        }
        // In both cases, the slide and video screens then get 20010, the same code closeImageSlide
        // and closePlayVideo send.
        Handler slideHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.slideActivity);
        if (slideHandler != null){
            slideHandler.sendEmptyMessage(20010);
        }
        Handler videoHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
        if (videoHandler != null){
            videoHandler.sendEmptyMessage(20010);
        }
    }

    /**
     * 关闭白板
     */
    private void closeWebView(){
        BrowserCallbackManager.getInstance().exit();
    }

    /**
     * 发送脚本
     * @param mMsg
     */
    private void excuteWebViewScript(TvMessageForIm mMsg) {
        String script = mMsg.getScript();
        // A null or empty script is skipped and not passed to the browser.
        if (script != null && !script.equals("")) {
            BrowserCallbackManager.getInstance().intoScript(script);
        }
    }

    /**
     * 群组图片轮播
     * @param id
     * @param mMsg
     */
    private void ImageSlideShow(String id, TvMessageForIm mMsg){
        Intent intent = new Intent();
        // Session id, token, begin time, step, item list and start position are copied one-to-one
        // into the extras for SlideImageActivity.
        intent.putExtra("sessionid", mMsg.getSessionid());
        intent.putExtra("token", mMsg.getToken());
        intent.putExtra("beginTime", mMsg.getBeginTime());
        intent.putExtra("step", mMsg.getStep());
        intent.putStringArrayListExtra("items", mMsg.getItems());
        intent.putExtra("position", mMsg.getPosition());

        intent.setClass(MyApplication.getAppContext(), SlideImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * 关闭图片轮播
     */
    private void closeImageSlide() {
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.slideActivity);
        if(handler != null){
            handler.sendEmptyMessage(20010);
        }
    }


    /**
     * 播放视频
     * @param id
     * @param mMsg
     */
    private void playVideo(String id, TvMessageForIm mMsg){
        Intent intent = new Intent();
        // playVideo and playImage both open VideoActivity and differ only in the extra key: "url"
        // here, "imgSrc" in playImage.
        intent.putExtra("url", mMsg.getUrl());
        intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * 关闭视频播放页面
     */
    private void closePlayVideo() {
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
        if(handler != null){
            handler.sendEmptyMessage(20010);
        }
    }

    /**
     * 播放或者显示图片
     * @param id
     * @param mMsg
     */
    private void playImage(String id, TvMessageForIm mMsg) {
        Intent intent = new Intent();
        intent.putExtra("imgSrc", mMsg.getUrl());
        intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * 关联TV
     * @param id
     */
    private void RelateTV(String id) {
        // Requests user info for the given id using the local user's token, so a logged-in local
        // user is required. On success the result becomes the bound user, which connect then
        // checks; errors leave the binding unchanged.
        MyApplication.getInstance().getmApi().getDataTemplate().getUserInfo(
                UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                id,
                null,
                new MyCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult entity) {
                        UserManage.getInstance().setBindUser(entity);
                    }

                    @Override
                    public void onError(MyErrorMessage msg) {
                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }

    /**
     * 展示群组空间图片
     * @param mMsg
     */
    private void showgallery(TvMessageForIm mMsg){
        // An analytics event is recorded before GalleryActivity opens with the start position, the
        // Serializable list and showType 4.
        TCAgent.onEvent(MyApplication.getAppContext(), "投屏成功");
        Intent intent = new Intent();
        intent.putExtra("position", mMsg.getPosition());
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", mMsg.getList());
        intent.putExtras(bundle);
        intent.putExtra("showType", 4);
        intent.setClass(MyApplication.getAppContext(), GalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * 群组空间图片放大缩小
     * @param mMsg
     */
    private void scale(TvMessageForIm mMsg) {
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.galleryActivity);
        if (handler != null){
            // x, y, width and height are packed into one "&"-joined string, so 10, 20, 300 and 200
            // become "10&20&300&200". The gallery handler must split them in this order.
            handler.obtainMessage(20012, ""+mMsg.getX()+"&"+mMsg.getY()+"&"+mMsg.getWidth()+"&"+mMsg.getHeight()).sendToTarget();
        }
    }

    private void sendFileToTV(){
        // This performs the same refresh and 20015 notification as sync type "15" in
        // UiDealSysMsgManage.
        TvFileManage.getInstance().updataServiceData();
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.homeActivity);
        if (handler != null){
            handler.obtainMessage(20015, true).sendToTarget();
        }
    }

    /**
     * 跟电话会议关系内容
     * @param mMsg
     */
    private void avCallContrl(TvMessageForIm mMsg) {
        // Each item is forwarded on its own with code 20016, in list order; a null list sends
        // nothing.
        List<String> list = mMsg.getItems();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                UiServiceForAvcall.dealWithHandlerMsg(20016, 0, 0, list.get(i));
            }
        }
    }

    /**
     * 视屏播放控制
     * @param mMsg
     */
    private void videoContrl(TvMessageForIm mMsg){
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
        if (handler != null){
            // The whole message is re-serialized, so the video screen reads the control fields
            // itself.
            handler.obtainMessage(20017, mGson.toJson(mMsg)).sendToTarget();
        }
    }

    /**
     * 快速会议开启
     * @param mMsg
     */
    private void fastMetting(TvMessageForIm mMsg) {
        // It opens the call screen like connect does, but without checking the bound user or an
        // empty session id.
        Intent intent = new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
        intent.putExtra("sessionId", mMsg.getSessionid());
        intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
        if (mMsg.getRole() != null){
            intent.putExtra("role", mMsg.getRole());
        }
        //如果从当前activity属于另一个TASK则加这个，如果是来自同一TASK则不加
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * 设置TV名称
     * @param mMsg
     */
    private void inputname(TvMessageForIm mMsg){
        // The name goes to the TV-name screen with 20074 if that screen is registered.
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.tvNameActivity);
        if (handler != null){
            handler.obtainMessage(20074, mMsg.getName()).sendToTarget();
        }
    }
}
