/*
 * Drives the purchase and renewal checkout for BuyRoomDetailActivity: it reads the launch extras,
 * fills the view's header and package card, and requests payment codes from the business API.
 * initConferencePakageInfo must run first, because it stores the token, company id, mode flags and
 * room or club ids that loadPayCode and its two request paths read. A new purchase takes the
 * package from the intent and buys by package id. A renewal fetches the room's package from the
 * server and pays against the room id. Each code request hands the returned order number and code
 * URL to showPayCode.
 */
package pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.base.entities.GetPayCodeResult;
import pritero.business.base.entities.NameBody;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.HandlerManage;

public class BuyRoomDetailPresenter extends BasePresenter<IAddFeeView> {
    private static final int testQuryPay = 12345678;
    private String TAG = "BuyRoomDetailPresenter";

    private String mToken;
    private String roomId;
    private String companyId;
    private boolean newBuy;
    private boolean activityCenter;
    private String roomName;

    /**
     * Raw "0"/"1" extra strings; newBuy and activityCenter hold their parsed values.
     */
    private String isActivityCenter;
    private String isNewBuy;
    private String clubId;
    /**
     * Order number from the latest code response, which is also passed to the view.
     */
    private String orderNo;

    /**
     * Registers the handler with HandlerManage under the BuyRoomDetailActivity key; detachView
     * removes that entry.
     */
    public BuyRoomDetailPresenter() {
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.BuyRoomDetailActivity, handler);
    }

    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.BuyRoomDetailActivity);
    }


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the view has detached are ignored.
            if (!isAttachView()) {
                return false;
            }
            switch (msg.what) {
            }
            return false;
        }
    });

    public void initConferencePakageInfo(Intent intent) {
        // The token is read with no null check on the login result, so the user must be logged in
        // before this screen opens. companyId stays null when there is no company info.
        mToken = UserManage.getInstance().getLocalUser().getLoginResult().getToken();
        if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
            companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
        }

        isNewBuy = intent.getStringExtra(BuyRoomDetailActivity.IS_NEW_BUY);
        isActivityCenter = intent.getStringExtra(BuyRoomDetailActivity.IS_ACTIVITY_CENTER);
        clubId = intent.getStringExtra(BuyRoomDetailActivity.CLUB_ID);

        // Both flags default to false. An extra that is missing or is neither "0" nor "1" leaves
        // them false, which selects the renewal path.
        newBuy = false;
        activityCenter = false;

        if ("0".equals(isNewBuy)){
            newBuy = false;
        }else if("1".equals(isNewBuy)){
            newBuy = true;
        }

        if ("0".equals(isActivityCenter)){
            activityCenter = false;
        }else if("1".equals(isActivityCenter)){
            activityCenter = true;
        }

        // getView() is used here without a null check, so this must run while the view is
        // attached, as it does from the activity's init.
        getView().initTextInfo(newBuy, activityCenter);

        // For a new purchase the package arrives serialized in the intent. For a renewal only the
        // room id and name arrive, and the package is fetched by id.
        if (newBuy) {

            ConferenceRoomItem conferenceRoomList = (ConferenceRoomItem) intent.getSerializableExtra(BuyRoomDetailActivity.CONFERENCE_INFO);

            if (conferenceRoomList != null && getView() != null){
                getView().refreshDate(conferenceRoomList);
            }

        } else {
            roomId = intent.getStringExtra(BuyRoomDetailActivity.ROOM_ID);
            roomName = intent.getStringExtra(BuyRoomDetailActivity.ROOM_Name);
            queryConferenceInfo(roomId);
        }
    }

    /**
     * 查询会议室信息
     */
    private void queryConferenceInfo(String id) {
        // With no token nothing is requested and the package card stays empty; request errors are
        // only logged.
        if (mToken == null) return;

        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .getConferenceInfoById(mToken, id, new MyCallback<ConferenceRoomItem>() {
                    @Override
                    public void onSuccess(ConferenceRoomItem conferenceRoomList) {
                        if (getView() != null){
                            getView().refreshDate(conferenceRoomList);
                        }
                    }
                    @Override
                    public void onError(MyErrorMessage e) {
                        logUtil.d_2(TAG, e.getMessage());
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }

    public void loadPayCode(String payType, int comboId) {

        // A missing company id blocks both paths, including the activity-center purchase that
        // sends the club id instead. The view then keeps its loading image.
        if (companyId == null) {
            logUtil.d_2(TAG, "companyId==null");
            return;
        }

        NameBody body = new NameBody();
        // The body name depends on the activity-center flag, while the separate name argument is
        // the same fixed string in both cases. comboId is used only by a new purchase.
        if(newBuy){
            if(activityCenter){
                body.setName("02活动中心");
            }else{
                body.setName("02云会议室");
            }
            buyNewConference(payType, comboId, "02云会议室", body);
        }else{
            // A renewal names the body after the room name from the intent.
            body.setName(roomName);
            roomAddMoney(payType, body);
        }
    }

    /**
     * 房间续费接口
     */
    private void roomAddMoney(final String payType, NameBody body) {

        // Without a room id no code is requested, so the view stays on its loading image.
        if(roomId == null)return;

        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .getAddMoneyPayCode(mToken, body, roomId, payType, new MyCallback<GetPayCodeResult>() {
                    @Override
                    public void onSuccess(GetPayCodeResult result) {
                        logUtil.d_2(TAG, "支付二维码"+result.getQrcode());
                        if(getView() != null) {
                            // The order number is kept and passed on; the view starts polling it
                            // once the code has rendered.
                            orderNo = result.getOrderNo();
                            getView().showPayCode(orderNo, payType, result.getQrcode());
                        }
                    }
                    @Override
                    public void onError(MyErrorMessage e) {
                        logUtil.d_2(TAG, e.getMessage());
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 会议室购买接口
     */
    private void buyNewConference(final String payType, int comboId, String name, NameBody body) {

        // An activity center sends the club id in place of the company id. Without a club id no
        // code is requested.
        String buyId = companyId;
        if(activityCenter){
            buyId = clubId;
        }
        if (buyId == null) {
            logUtil.d_2(TAG, "clubId==null");
            return;
        }

        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .getBuyConferenceCode(mToken, body, name, buyId, comboId, payType, new MyCallback<GetPayCodeResult>() {
                    @Override
                    public void onSuccess(GetPayCodeResult result) {
                        logUtil.d_2(TAG, "支付二维码"+result.getQrcode());

                        if(getView() != null) {
                            orderNo = result.getOrderNo();
                            getView().showPayCode(orderNo, payType, result.getQrcode());
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage e) {
                        logUtil.d_2(TAG, e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }
}
