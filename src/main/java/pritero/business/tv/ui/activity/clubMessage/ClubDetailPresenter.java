/*
 * Drives the club message detail screen. initData reads the club id, message id and default flag
 * from the launching intent and caches the user's token and id. It then posts a reload code to its
 * own Handler, which rebuilds the image list, and starts a background QR code task. The
 * constructor registers that Handler with HandlerManage under the detail-screen key, so other code
 * can post the same reload codes, and detachView removes it. Praise and cancel-praise replies also
 * come back through the Handler, which touches the view only while one is attached.
 */
package pritero.business.tv.ui.activity.clubMessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.PraiseResult;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.BusinessPraisePost;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessClubPicture;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessClubPictureManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.tv.ui.activity.companyEventDetail.DetaildData;

/**
 * 内容简述: 用于实现功能 活动详情页面的逻辑
 */
public class ClubDetailPresenter extends BasePresenter<ClubDetailView> {
    /**
     * One list instance is reused for the page. Each reload clears and refills it, so the view
     * always receives the same object.
     */
    private List<DetailShowImgItem> dataBeanList;

    private String clubId;
    private String msgId;
    private String mToken;
    private String uid;                 //用户的ID

    /**
     * Kept as the raw intent string and handed to initActivityCenter. A null value skips that
     * call.
     */
    private String isDefaultClub;       //当前传过来的模板信息是否是默认模板信息

    //网络请求启动标志
    private final int PRAISE_COMPANY = 100100;          //点赞

    /**
     * 通过此Handler来进行消息的传递
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages that arrive while no view is attached, such as a praise reply that
            // lands after the screen has closed.
            if (!isAttachView())
                return false;
            switch (msg.what) {
                // Both codes rebuild the whole list from data already held by BusinessClubManage,
                // looked up by msgId. No network request is made here.
                case 20049:     //刷新的时候 添加图片
                case 20052:
                    BusinessClubMessage businessClubMessage = BusinessClubManage.getInstance().getClubMessageById(msgId);
                    if (businessClubMessage != null) {
                        // Clearing first keeps a repeated refresh from showing each image twice.
                        dataBeanList.clear();
                        String imgStrings = businessClubMessage.getList();
                        if (!Tool.isEmpty(imgStrings)){
                            // The stored list is a bare JSON array, so it is wrapped as the value
                            // of a data key to match DetaildData's shape. For example, [a,b]
                            // becomes { data:[a,b]}. The unquoted key is accepted because Gson's
                            // fromJson parses leniently.
                            imgStrings = "{ data:"+imgStrings + "}";
                            DetaildData detaildData = MyApplication.getInstance().getmGson().fromJson(imgStrings, DetaildData.class);
                            List<DetaildData.DataBean> temData = detaildData.getData();
                            for (DetaildData.DataBean bean : temData){
                                // Only entries whose type is "image" are kept, and every other
                                // entry type is skipped.
                                if (bean.getType().equals("image")){
                                    dataBeanList.add(new DetailShowImgItem(bean.getUrl(),bean.getThumbnail()));
                                }
                            }
                        }
                        // Pictures stored separately for this club and message are appended after
                        // the embedded images, so the embedded ones appear first on the page.
                        List<BusinessClubPicture> businessClubPictures = BusinessClubPictureManage.getInstance().getBusinessCardData(businessClubMessage.getClubId(),businessClubMessage.getId());

                        for (BusinessClubPicture businessClubPicture : businessClubPictures){
                            dataBeanList.add(new DetailShowImgItem(businessClubPicture.getSrc(),businessClubPicture.getThumbnail()));
                        }
                        getView().refreshDetailData(businessClubMessage.getTitle(), dataBeanList);
                    }else {
                        // A message that can no longer be found in the cache is reported to the
                        // user as deleted.
                        getView().showErrorDialog("活动已经删除!",true);
                    }
                    break;
                case PRAISE_COMPANY:
                    // The cast relies on obj being a Boolean: praiseCompany sends true and
                    // cancelPraiseCompany sends false.
                    boolean isSuc = (boolean) msg.obj;      //当前是没有异常的状态 那么到底是点赞成功还是取消点赞成功,就看返回值是啥
                    if(getView() != null)
                        getView().refershPraise(isSuc);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    public ClubDetailPresenter() {
        // Registration happens before any view is attached. Codes posted in that window are
        // dropped by the isAttachView check.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.clubMessageDetailActivity, myHandler);
        dataBeanList = new ArrayList<>();
    }


    @Override
    public void detachView() {
        super.detachView();
        // After this, posts through HandlerManage no longer reach this presenter. Messages already
        // queued are still filtered by the attach check.
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.clubMessageDetailActivity);
    }

    /**
     * @param intent
     */
    public void initData(Intent intent) {
        clubId = intent.getStringExtra("clubId");
        msgId = intent.getStringExtra("msgId");
        isDefaultClub = intent.getStringExtra("isDefaultClub");

        // Assumes a logged-in local user. The token and uid cached here are reused by both praise
        // calls, so initData must run before either of them.
        mToken = UserManage.getInstance().getLocalUser().getLoginResult().getToken();
        uid = UserManage.getInstance().getLocalUser().getLoginResult().getId();

        if(getView() != null && isDefaultClub != null){
            getView().initActivityCenter(isDefaultClub);
        }
        // The reload runs later on the Handler's looper, not inline in this call.
        myHandler.sendEmptyMessage(20049);
        createQrcode(clubId, msgId);
    }

    private void createQrcode(String clubId, String messageId) {
        // The club and message ids are concatenated into the encoded web address without any
        // escaping.
        String qrcodeUrl = "https://tanba.example/#/clubAddPicture/?clubId=" + clubId + "&messageId=" + messageId;
        CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(qrcodeUrl, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (getView() != null)
                    getView().setQrcode(bitmap);
            }

            // A failure is ignored, and no QR code is shown.
            @Override
            public void onError(Throwable e) {
            }
        });
        //设置LOGO
        task.setLogoId(R.mipmap.logo_wx);
        // Running on the shared thread pool keeps the QR task from queuing behind other AsyncTasks
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void praiseCompany() {
        BusinessPraisePost bsPost = new BusinessPraisePost();
        bsPost.setDevice("android");
        bsPost.setUserAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());
        bsPost.setUserName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        MyApplication.getInstance().getmApi().getBusinessTemplate().praiseCompany(mToken, msgId, uid,
                bsPost, new MyCallback<PraiseResult>() {
                    @Override
                    public void onSuccess(PraiseResult bean) {
                        // Only a reported success reaches the view. Because obj is set inside this
                        // check, it is always true here.
                        if (bean.isSuccess()) {
                            Message msg = Message.obtain();
                            msg.what = PRAISE_COMPANY;
                            msg.obj = bean.isSuccess();
                            myHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage error) {
                        // A failure is only logged, and the view is not told.
                        logUtil.d_2("点赞", error.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void cancelPraiseCompany() {
        MyApplication.getInstance().getmApi().getBusinessTemplate().cancelPraiseCompany(mToken, msgId, uid,
                new MyCallback<PraiseResult>() {
                    @Override
                    public void onSuccess(PraiseResult bean) {
                        if (bean.isSuccess()) {
                            Message msg = Message.obtain();
                            msg.what = PRAISE_COMPANY;
                            // Sending false tells the view that the praise was removed.
                            msg.obj = false;
                            myHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public String getClubId() {
        return clubId;
    }
}
