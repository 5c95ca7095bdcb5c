/*
 * Drives a TV payment screen for opening a new conference room or event hall, or renewing an
 * existing one, and shows WeChat and Alipay QR codes for the chosen package. init reads the
 * intent, loads either the room's own package or the list of packages for sale, and starts polling
 * payment results. Selecting a package fetches or reuses a cached order and QR code per position
 * and channel, renders it off the main thread, and records the order number that the poll checks.
 * View updates are posted through one Handler, and polling runs in rounds of two queries that
 * start only after both replies arrive.
 */
package pritero.business.tv.ui.activity.conferenceRoom.RoomPay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.base.entities.GetPayCodeResult;
import pritero.business.base.entities.NameBody;
import pritero.business.base.entities.PayResultBeen;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceShowItem;
import pritero.business.tv.util.TimeUtils;

public class RoomPayPresenter extends BasePresenter<RoomPayView> {
    /**
     * Message codes for the Handler below; REFRESH_MEAL_INFO carries the selected position as a
     * boxed Integer in msg.obj.
     */
    private final int REFRESH_MEAL_DATA = 10001;
    private final int REFRESH_MEAL_INFO = 10002;
    private final int CHECK_PAY_RESULT = 10003;              //检测支付结果

    public ConferenceShowItem showItem;
    private String roomType;                                    //房间类型（会议室：conference; 活动馆：eventCenter）
    private String ownerId;
    /**
     * Packages shown in the list; QR cache entries refer to them by index.
     */
    private List<ConferenceRoomItem> showMealList;
    private Handler myHandler;

    /**
     * Cache of orders and QR codes keyed by package position and channel, filled lazily by
     * getLocalQRcodeResult.
     */
    private List<QRcodeResult> qrcodeResultList;
    /**
     * Latest order numbers shown per channel; each poll round queries both, even if one has not
     * been set yet.
     */
    private String wxOrderNo;
    private String alipayOrderNo;
    /**
     * Counts CHECK_PAY_RESULT messages in the current round; a new round of two queries starts
     * only when it reaches 2, so one slow reply holds back the next round.
     */
    private int apiCount;                               //同时调用两个API
    private boolean paySuccess;

    /**
     * One cached payment code: saveTime 0 means not yet fetched, otherwise it is the epoch millis
     * of the last successful fetch.
     */
    class QRcodeResult {
        int pos;
        String qrcodeType;
        long saveTime;
        private String orderNo;
        private String qrcode;
    }

    public RoomPayPresenter(){
        // Handler(Callback) binds to the constructing thread's Looper, so network callbacks post
        // here to reach the view on that thread.
        myHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // After detach, messages are dropped without touching apiCount, so polling stops.
                if(!isAttachView()) return false;

                switch (msg.what){
                    case REFRESH_MEAL_DATA:
                        getView().refreshData(showMealList, roomType);
                        break;
                    case REFRESH_MEAL_INFO:
                        getView().refreshMealInfo(showItem, showMealList.get((Integer)msg.obj), roomType);
                        break;
                    case CHECK_PAY_RESULT:
                        // Example: init sets the count to 2, this makes it 3, and a round starts
                        // at 0; the wx reply then brings it to 1 and the alipay reply to 2, which
                        // starts the next round.
                        apiCount ++;
                        if(!paySuccess && apiCount >= 2) {
                            apiCount = 0;
                            getPayResult(wxOrderNo);
                            getPayResult(alipayOrderNo);
                        }
                        break;
                }
                return false;
            }
        });

        apiCount = 0;
        paySuccess = false;
        showMealList = new ArrayList<>();
        qrcodeResultList = new ArrayList<>();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clears pending refreshes and delayed poll messages queued by getPayResult.
        myHandler.removeCallbacksAndMessages(null);
        apiCount = -1;
    }

    public void init(Intent intent) {
        //showItem为空表示新开会议室，不为空，则表示当前会议室续费（包含到期的会议室）
        String showStr = intent.getStringExtra("showItemStr");
        //conference:会议室；  eventCenter:活动馆
        roomType = intent.getStringExtra("roomType");
        //房间所属者ID，新开房间时使用
        ownerId = intent.getStringExtra("ownerId");

        // Only an existing room is passed as JSON; without it showItem stays null and the new-room
        // flow is used.
        if(!Tool.isEmpty(showStr)){
            showItem = MyApplication.getInstance().getmGson().fromJson(showStr, ConferenceShowItem.class);
        }
        getView().refreshTitle(showItem, roomType);

        // Only a room with remaining time above zero and an expiry not yet past shows its own
        // package; an expired room gets the full list but keeps showItem, so it follows the
        // renewal paths in showConferenceMaelInfo.
        if(showItem != null && Long.parseLong(showItem.getRemainingTime()) > 0 && TimeUtils.timeUtcToStamp(showItem.getExpireTime()) >= System.currentTimeMillis()){
            queryConferenceInfo(showItem.getId());
        }else {
            if ("conference".equals(roomType)) {
                getServiceRoomList("new");
            } else if ("eventCenter".equals(roomType)) {
                getServiceRoomList("newClubRoom");
            }
        }
        // Presetting the count to 2 makes this first message start a poll round at once.
        apiCount = 2;
        myHandler.sendEmptyMessage(CHECK_PAY_RESULT);
    }

    //显示当前被选择套餐的支付二维码
    public void showConferenceMaelInfo(int position) {
        // Positions outside the current list are ignored, so selection before the list loads does
        // nothing.
        if(showMealList.size() > position) {
            TCAgent.onEvent(MyApplication.getAppContext(), "上下键切换选择会议室");
            myHandler.obtainMessage(REFRESH_MEAL_INFO, position).sendToTarget();

            if (showItem != null) {
                // Compares the room's count string with the package count as text, for example
                // "10" and 10 match; a match renews the same package, otherwise the renewal
                // changes package.
                if (showItem.getCount().equals(String.valueOf(showMealList.get(position).getCount()))) {
                    getAddMoneyQRcode(getLocalQRcodeResult(position, "wx"));
                    getAddMoneyQRcode(getLocalQRcodeResult(position, "alipay"));
                } else {
                    getChangeMealQRcode(getLocalQRcodeResult(position, "wx"));
                    getChangeMealQRcode(getLocalQRcodeResult(position, "alipay"));
                }
            } else {
                getNewRoomQRcode(getLocalQRcodeResult(position, "wx"));
                getNewRoomQRcode(getLocalQRcodeResult(position, "alipay"));
            }
        }
    }

    /**
     * 获取可购买的会议室信息
     * @param buyType
     * 购买类型,new表示可购买的会议室信息
     * newClubRoom表示可购买的活动馆信息
     */
    private void getServiceRoomList(String buyType) {
        MyApplication.getInstance().getmApi().getBusinessTemplate().getConferencePackageList(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), buyType, new MyCallback<List<ConferenceRoomItem>>() {
            @Override
            public void onSuccess(List<ConferenceRoomItem> list) {
                showMealList.clear();
                showMealList.addAll(list);
                // Positions now refer to a new list, so cached codes are dropped;
                // queryConferenceInfo leaves the cache as is.
                qrcodeResultList.clear();
                myHandler.sendEmptyMessage(REFRESH_MEAL_DATA);
            }

            @Override
            public void onError(MyErrorMessage errorMessage) {
                if(!isAttachView()) return;

                getView().showErrorDialog(Tool.getApiErrorMsg(errorMessage.getMessage()), true);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取当前的会议室所对应的会议室类型
     * @param conferenceId
     */
    private void queryConferenceInfo(String conferenceId) {
        MyApplication.getInstance().getmApi().getBusinessTemplate().getConferenceInfoById(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), conferenceId, new MyCallback<ConferenceRoomItem>() {
            @Override
            public void onSuccess(ConferenceRoomItem roomItem) {
                showMealList.clear();
                showMealList.add(roomItem);
                myHandler.sendEmptyMessage(REFRESH_MEAL_DATA);
            }

            @Override
            public void onError(MyErrorMessage errorMessage) {
                if(!isAttachView()) return;

                getView().showErrorDialog(Tool.getApiErrorMsg(errorMessage.getMessage()), true);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Records the order number first so the next poll round checks this code; any type other than
     * "wx" is stored as the Alipay order.
     */
    private void getAndShowQRcode(QRcodeResult qrcodeResult){
        if(qrcodeResult.qrcodeType.equals("wx")) {
            wxOrderNo = qrcodeResult.orderNo;
        } else {
            alipayOrderNo = qrcodeResult.orderNo;
        }

        CreateQRcodeAysncTask qRcodeTask = new CreateQRcodeAysncTask(qrcodeResult.qrcode, null,new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onError(Throwable e) {
                getView().showErrorDialog("二维码生成失败!", false);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if(!isAttachView()) return;

                getView().loadPayQRcode(bitmap, qrcodeResult.qrcodeType);
            }
        });
        // Only "wx" and "alipay" get a centre logo; other types render plain.
        if("wx".equals(qrcodeResult.qrcodeType)) {
            qRcodeTask.setLogoId(R.mipmap.logo_wx);
        }else if("alipay".equals(qrcodeResult.qrcodeType)) {
            qRcodeTask.setLogoId(R.mipmap.zfb_icon);
        }
        // Runs on the shared thread pool so this render does not wait behind other AsyncTasks.
        qRcodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Either reply schedules one CHECK_PAY_RESULT after 1000 ms unless payment succeeded; the
     * handler groups these into rounds.
     */
    private void getPayResult(String orderNo){
        MyApplication.getInstance().getmApi().getBusinessTemplate().getPayResult(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), orderNo, new MyCallback<PayResultBeen>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(PayResultBeen payResultBeen) {
                if(payResultBeen.isBack()){
                    if(showItem != null) {
                        TCAgent.onEvent(MyApplication.getAppContext(), "会议室续费成功");
                    }else {
                        TCAgent.onEvent(MyApplication.getAppContext(), "成功新增会议室");
                    }

                    // Set before the attach check so polling stops even if the view has gone.
                    paySuccess = true;
                    if(!isAttachView()) return;
                    getView().showErrorDialog("支付成功", true);
                }else {
                    myHandler.sendEmptyMessageDelayed(CHECK_PAY_RESULT, 1000);
                }
            }

            @Override
            public void onError(MyErrorMessage errorMessage) {
                myHandler.sendEmptyMessageDelayed(CHECK_PAY_RESULT, 1000);
            }
        });
    }

    //获取会议室续费二维码
    private void getAddMoneyQRcode(QRcodeResult qrcodeResult){
        // Reuses a cached code younger than five minutes (300000 ms): saved at t, a reselect at
        // t+4 min reuses it, at t+5 min a new order is fetched.
        if(qrcodeResult.saveTime == 0 || System.currentTimeMillis() - qrcodeResult.saveTime >= 5 * 60 * 1000) {
            NameBody nameBody = new NameBody();
            // The room's name is sent in the request body together with its id and the channel.
            nameBody.setName(showItem.getName());
            MyApplication.getInstance().getmApi().getBusinessTemplate().getAddMoneyPayCode(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), nameBody,
                    showItem.getId(), qrcodeResult.qrcodeType, new MyCallback<GetPayCodeResult>() {
                        @Override
                        public void onSuccess(GetPayCodeResult getPayCodeResult) {
                            // Mutates the cached entry in place, so later selections of this
                            // position and channel find the new order.
                            qrcodeResult.saveTime = System.currentTimeMillis();
                            qrcodeResult.orderNo = getPayCodeResult.getOrderNo();
                            qrcodeResult.qrcode = getPayCodeResult.getQrcode();
                            getAndShowQRcode(qrcodeResult);
                        }

                        @Override
                        public void onError(MyErrorMessage errorMessage) {
                            getView().showErrorDialog("获取微信支付二维码失败\n" + Tool.getApiErrorMsg(errorMessage.getMessage()), false);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }else {
            getAndShowQRcode(qrcodeResult);
        }
    }

    //新开通会议室二维码
    private void getNewRoomQRcode(QRcodeResult qrcodeResult){
        if(qrcodeResult.saveTime == 0 || System.currentTimeMillis() - qrcodeResult.saveTime >= 5 * 60 * 1000) {
            // Sends ownerId and the selected package id; the two null arguments are passed as they
            // stand.
            MyApplication.getInstance().getmApi().getBusinessTemplate().getBuyConferenceCode(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), null, null, ownerId, showMealList.get(qrcodeResult.pos).getId(),
                    qrcodeResult.qrcodeType, new MyCallback<GetPayCodeResult>() {
                        @Override
                        public void onSuccess(GetPayCodeResult getPayCodeResult) {
                            qrcodeResult.saveTime = System.currentTimeMillis();
                            qrcodeResult.orderNo = getPayCodeResult.getOrderNo();
                            qrcodeResult.qrcode = getPayCodeResult.getQrcode();
                            getAndShowQRcode(qrcodeResult);
                        }

                        @Override
                        public void onError(MyErrorMessage errorMessage) {
                            getView().showErrorDialog("获取微信支付二维码失败\n" + Tool.getApiErrorMsg(errorMessage.getMessage()), false);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }else {
            getAndShowQRcode(qrcodeResult);
        }
    }

    //续费时变更会议室二维码
    private void getChangeMealQRcode(QRcodeResult qrcodeResult){
        if(qrcodeResult.saveTime == 0 || System.currentTimeMillis() - qrcodeResult.saveTime >= 5 * 60 * 1000) {
            // Sends the current room id with the newly chosen package id to price the change.
            MyApplication.getInstance().getmApi().getBusinessTemplate().getChangRoomMealQRcode(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), showItem.getId(),
                    showMealList.get(qrcodeResult.pos).getId(), qrcodeResult.qrcodeType, new MyCallback<GetPayCodeResult>() {
                        @Override
                        public void onSuccess(GetPayCodeResult getPayCodeResult) {
                            qrcodeResult.saveTime = System.currentTimeMillis();
                            qrcodeResult.orderNo = getPayCodeResult.getOrderNo();
                            qrcodeResult.qrcode = getPayCodeResult.getQrcode();
                            getAndShowQRcode(qrcodeResult);
                        }

                        @Override
                        public void onError(MyErrorMessage errorMessage) {
                            getView().showErrorDialog("获取微信支付二维码失败\n" + Tool.getApiErrorMsg(errorMessage.getMessage()), false);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }else {
            getAndShowQRcode(qrcodeResult);
        }
    }

    //获取已缓存的支付二维码结果，没有则新建
    private QRcodeResult getLocalQRcodeResult(int pos, String qrcodeType){
        for (QRcodeResult result : qrcodeResultList){
            if(result.pos == pos && qrcodeType.equals(result.qrcodeType)){
                return result;
            }
        }
        QRcodeResult newResult = new QRcodeResult();
        newResult.pos = pos;
        newResult.qrcodeType = qrcodeType;
        qrcodeResultList.add(newResult);
        return newResult;
    }
}
