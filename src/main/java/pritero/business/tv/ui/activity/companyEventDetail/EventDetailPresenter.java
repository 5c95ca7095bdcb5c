/*
 * Drives the event detail screen. initData reads ids from the intent, requests the praise list,
 * builds a QR code, builds the media lists from the cached club message and its pictures, and
 * queues a message that applies the QR visibility setting. A Handler registered with HandlerManage
 * on construction handles later updates: praise state, data refreshes that rebuild the lists and
 * can show newly added items, and QR visibility. praiseCompany posts a praise and then fetches the
 * list again, and isPraise checks the cached list for the current user. detachView unregisters the
 * handler.
 */
package pritero.business.tv.ui.activity.companyEventDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.PraiseResult;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.BusinessPraisePost;
import pritero.business.base.httpApi.request.PraiseList;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessClubPicture;
import pritero.business.base.httpApi.response.PraiseListResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessClubPictureManage;
import pritero.business.tv.manage.HandlerManage;

public class EventDetailPresenter extends BasePresenter<EventDetailView> {
    private final int PRAISE_COMPANY = 10000;
    private final int GET_CLUBMESSAGE_IMG = 10001;

    private String clubId;
    private String msgId;
    /**
     * Null until the first successful praise-list fetch; isPraise reads it.
     */
    private PraiseListResult praiseListResult;

    private List<DetailShowItem> imgGoodList; // 企业的图片列表
    private List<DetailShowItem> imgCommonList; // 普通成员的图片列表
    /**
     * Reset before each comparing refresh, so it holds only the items that refresh added.
     */
    private List<DetailShowItem> newList; // 每次数据更新后的新增数据

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while no view is attached are dropped without touching the
            // view.
            if (!isAttachView()) {
                return false;
            }

            switch(msg.what) {
                case PRAISE_COMPANY:
                    // The sender must put a Boolean in obj, or the cast fails.
                    boolean isPraise = (boolean)msg.obj;
                    if (getView() != null) {
                        getView().refershPraise(isPraise);
                    }
                    break;
                case 20049:
                case 20052:
                    String messageId = (String) msg.obj;
                    // A null or empty id refreshes in every case; otherwise obj is checked as a
                    // substring match, e.g. obj "m1,m2" with msgId "m2" refreshes.
                    if (Tool.isEmpty(messageId) || messageId.contains(msgId)) {
                        // 必须先调用getImgData获取最新的数据与老数据进行对比获取新追加的元素，再刷新
                        newList = new ArrayList<>();
                        getImgData(true, null);

                        // The setting is read on each refresh; an empty newList is still passed
                        // when it is on.
                        boolean showNew = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isShowDetailNew);
                        if (showNew) {
                            getView().showNewImgList(newList);
                        }
                    }
                    break;
                case 20069:
                    // Read when the message arrives, so a changed setting applies on the next
                    // message.
                    boolean isShowDetailQRcode = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isShowDetailQRcode);
                    getView().setQRcodeShow(isShowDetailQRcode);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    public EventDetailPresenter() {
        super();

        imgGoodList = new ArrayList<>();
        imgCommonList = new ArrayList<>();
        newList = new ArrayList<>();

        // Registered under the detail-screen update type; detachView removes it by the same type.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.clubMessageDetailActivity, myHandler);
    }

    @Override
    public void detachView() {
        super.detachView();

        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.clubMessageDetailActivity);
    }

    public void initData(Intent intent) {
        clubId = intent.getStringExtra("clubId");
        msgId = intent.getStringExtra("msgId");
        // Passed through to the view on the first load only; refreshes pass null.
        String clickImgUrl = intent.getStringExtra("clickImgUrl");

        getPraiseData();
        createQrcode(clubId, msgId);

        // With comparison off, newList is left untouched on the first load.
        getImgData(false, clickImgUrl);

        // Sent through the handler, so the QR visibility setting is applied after initData
        // returns.
        myHandler.sendEmptyMessage(20069);
    }

    // 创建二维码
    private void createQrcode(String clubId, String messageId) {
        // 二维码内容
        String url = "https://app.example/#/clubAddPicture/?clubId=" + clubId + "&messageId=" + messageId;
        CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onSuccess(Bitmap result) {
                // The bitmap arrives asynchronously, so the view may already be detached.
                if (isAttachView()) {
                    getView().setQrcode(result);
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
        task.setLogoId(R.mipmap.logo_wx);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 数据刷新
    private void getImgData(boolean compairnew, String clickImgUrl) {
        // Reads the cached message, not the network; null leads to the error dialog.
        BusinessClubMessage clubMessage = BusinessClubManage.getInstance().getClubMessageById(msgId);

        if (clubMessage != null) {
            // URLs from both lists are collected before the clear, because new items are detected
            // by a url missing from this list.
            List<String> oldList = new ArrayList<>();

            for (DetailShowItem temp : imgGoodList) {
                oldList.add(temp.getUrl());
            }
            for (DetailShowItem temp : imgCommonList) {
                oldList.add(temp.getUrl());
            }

            imgGoodList.clear();
            imgCommonList.clear();

            if(clubMessage.getType().equals("list")){
                String list = clubMessage.getList();
                if (!Tool.isEmpty(list)) {
                    // Wraps the stored JSON array in an object with a data field so Gson can map
                    // it to DetaildData.
                    String jsonStr = "{ data:" + list + "}";
                    DetaildData detaildData = MyApplication.getInstance().getmGson().fromJson(jsonStr, DetaildData.class);
                    for(DetaildData.DataBean dataBean : detaildData.getData()){
                        DetailShowItem mData = new DetailShowItem(dataBean.getUrl(),dataBean.getThumbnail(),dataBean.getType());
                        // Inserting at index 0 reverses the order: JSON [A, B] becomes [B, A], and
                        // a background image then goes in front as [bg, B, A].
                        imgGoodList.add(0, mData);
                        if (compairnew && !oldList.contains(dataBean.getUrl())) {
                            newList.add(mData);
                        }
                    }
                }
            }else {
                // 图片或是视频展示
                DetailShowItem mData = new DetailShowItem(clubMessage.getSrc(), clubMessage.getThumbnail(), clubMessage.getType());
                imgGoodList.add(0, mData);
                if (compairnew && !oldList.contains(clubMessage.getSrc())) {
                    newList.add(mData);
                }
            }

            // 添加背景图片
            if (!Tool.isEmpty(clubMessage.getBgSrc())) {
                // The background entry uses bgSrc as both url and thumbnail and is typed "image",
                // so the adapter loads it directly.
                DetailShowItem mData = new DetailShowItem(clubMessage.getBgSrc(), clubMessage.getBgSrc(), "image");
                imgGoodList.add(0, mData);
                if (compairnew && !oldList.contains(clubMessage.getBgSrc())) {
                    newList.add(mData);
                }
            }

            // Member pictures also go in reversed; the title becomes the name that the adapter
            // shows for types other than image and video.
            List<BusinessClubPicture> businessClubPictures = BusinessClubPictureManage.getInstance().getBusinessCardData(clubMessage.getClubId(), clubMessage.getId());
            for (BusinessClubPicture temp : businessClubPictures) {
                DetailShowItem mData = new DetailShowItem(temp.getSrc(), temp.getThumbnail(), temp.getType());
                mData.setName(temp.getTitle());
                imgCommonList.add(0, mData);
                if (compairnew && !oldList.contains(temp.getSrc())) {
                    newList.add(mData);
                }
            }

            ((EventDetailView)getView()).refreshDetailData(imgGoodList, imgCommonList, clickImgUrl);
        } else {
            getView().showErrorDialog("活动已经删除!", true);
        }
    }

    // 获取点赞的数据
    private void getPraiseData() {
        PraiseList entity = new PraiseList();
        // Page 0 with a page size of 9999 fetches the whole praise list in one request.
        entity.setPageIndex(0);
        entity.setPageSize(9999);
        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .getPraiseList(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), msgId, entity, new MyCallback<PraiseListResult>() {
                    @Override
                    public void onSuccess(PraiseListResult result) {
                        praiseListResult = result;

                        BusinessClubMessage clubMessage = BusinessClubManage.getInstance().getClubMessageById(msgId);
                        if (clubMessage != null) {
                            // The publish date is shown in the yyyy.MM.dd pattern with the total
                            // praise count and the current user's praise state.
                            Date date = Tool.getTimeFromString(clubMessage.getPublishDate(), null);
                            SimpleDateFormat msgdf = new SimpleDateFormat("yyyy.MM.dd");
                            if (isAttachView()) {
                                EventDetailView eventDetailView = getView();
                                eventDetailView.showMsgInfo(clubMessage.getTitle(), msgdf.format(date), result.getTotal(), isPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage message) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    // 点赞
    public void praiseCompany() {
        BusinessPraisePost post = new BusinessPraisePost();
        post.setDevice("tv");
        post.setUserAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());
        post.setUserName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .praiseCompany(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                        msgId,
                        UserManage.getInstance().getLocalUser().getLoginResult().getId(),
                        post,
                        new MyCallback<PraiseResult>() {
                            @Override
                            public void onSuccess(PraiseResult result) {
                                // 获取点赞数据
                                getPraiseData();
                            }

                            @Override
                            public void onError(MyErrorMessage message) {
                                logUtil.d_2("点赞", message.getMessage());
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
    }

    // 判断当前用户是否已经点赞
    public boolean isPraise() {
        // False when no list has been fetched yet or when the current user's id is not in it.
        boolean flag = false;
        if (praiseListResult != null) {
            String userId = UserManage.getInstance().getLocalUser().getLoginResult().getId();
            for (PraiseListResult.ListBean listBean : praiseListResult.getList()) {
                if (listBean.getUserId().equals(userId)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
