/*
 * Shows a TV checkout screen for buying or renewing a conference-room or activity-center package,
 * paid by scanning a QR code. The presenter fills the header text and the package card through
 * initTextInfo and refreshDate. When a pay row is clicked, the presenter is asked for a code
 * through loadPayCode and returns the order number and code URL through showPayCode. The activity
 * then renders the code off the UI thread and animates it out of the chosen pay icon. It polls the
 * payment result through a Handler until the server reports the order paid, which sets paySuccess
 * and shows the result dialog.
 */
package pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.y2w.uikit.utils.ToastUtil;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.base.entities.PayResultBeen;
import pritero.business.base.entities.ViewLocation;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.RoomPay.BillingNoteActivity;

public class BuyRoomDetailActivity extends BaseActivity<BuyRoomDetailPresenter, IAddFeeView> implements IAddFeeView, View.OnClickListener {

    /**
     * Intent extra keys that the presenter reads. IS_NEW_BUY and IS_ACTIVITY_CENTER carry the
     * strings "0" or "1", and any other value counts as false.
     */
    public static final String ROOM_ID = "roomId";
    public static final String ROOM_Name = "roomName";
    public static final String IS_NEW_BUY = "isNewBuy";  //是否是新购买会议室
    public static final String CONFERENCE_INFO = "conferenceInfo"; // 会议室信息
    public static final String IS_ACTIVITY_CENTER = "isActivityCenter"; // 是否是活动中心
    public static final String CLUB_ID = "clubId";  // 活动中心

    private String TAG = "BuyRoomDetailActivity";

    private TextView tv_oldPrice,tv_currentPrice;
    private RelativeLayout rl_wxPay,rl_zfbPay;
    private TextView tv_countRoom,tv_accessTime,tv_packageNote,tv_roomName,tv_activityName;
    private RelativeLayout rl_ewm_bg;
    private ImageView img_wx,img_bigCode;
    private ImageView img_zfb;
    private LinearLayout ll_kaipiao_noe;


    private AnimationSet boxAnimaSet;
    private RelativeLayout rl_item;
    private RelativeLayout rl01;
    private RelativeLayout rl02;
    /**
     * Login token for the payment-status query. It stays null when there is no login result, and
     * then polling stops at its first attempt with a toast.
     */
    private String mToken;
    /**
     * Order whose status the poll loop queries. It is replaced each time a new code finishes
     * rendering while its row is focused.
     */
    private String orderNumber;
    /**
     * Set once the server reports the order paid. It stops further polling and makes the dialog
     * button close the screen.
     */
    private boolean paySuccess;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_fee_to_room;
    }

    @Override
    protected BuyRoomDetailPresenter initPresenter() {
        return new BuyRoomDetailPresenter();
    }

    @Override
    protected void initViews() {
        rl_wxPay = (RelativeLayout)findViewById(R.id.rl_wxPay);
        rl_zfbPay = (RelativeLayout)findViewById(R.id.rl_zfbPay);

        tv_oldPrice = (TextView) findViewById(R.id.tv_oldPrice);   // 原价
        tv_currentPrice = (TextView) findViewById(R.id.tv_currentPrice);
        tv_accessTime = (TextView) findViewById(R.id.tv_accessTime);

        tv_countRoom = (TextView) findViewById(R.id.tv_countRoom);
        tv_roomName = (TextView) findViewById(R.id.tv_roomName);
        tv_activityName = (TextView) findViewById(R.id.tv_activityName);
        tv_packageNote = (TextView) findViewById(R.id.tv_packageNote);

        img_bigCode = (ImageView) findViewById(R.id.img_bigCode);

        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);

        rl_ewm_bg = (RelativeLayout) findViewById(R.id.rl_ewm_bg);

        rl_item = (RelativeLayout) findViewById(R.id.rl_item);

        rl01 = (RelativeLayout) findViewById(R.id.rl01);
        rl02 = (RelativeLayout) findViewById(R.id.rl02);
        ll_kaipiao_noe = (LinearLayout) findViewById(R.id.ll_kaipiao_noe);
        ll_kaipiao_noe.setOnClickListener(this);

        // Draws the original price crossed out next to the current price.
        tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_oldPrice.getPaint().setAntiAlias(true);

        // 获取token
        if (UserManage.getInstance().getLocalUser().getLoginResult() != null){
            // The token is read only when a login result exists; otherwise mToken stays null and
            // getPayResult refuses to poll.
            mToken = UserManage.getInstance().getLocalUser().getLoginResult().getToken();
        }

        // The title text works as a back button. It goes through onBackPressed, so an open code
        // overlay is closed before the screen is left.
        findViewById(R.id.tv_activityName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        rl_wxPay.setOnClickListener(this);
        rl_zfbPay.setOnClickListener(this);
        img_zfb.setOnClickListener(this);
        img_wx.setOnClickListener(this);

        // Moving focus off either pay row hides any code on show, so a code stays visible only
        // while the row that asked for it is focused. The render callback relies on the same focus
        // check.
        rl_wxPay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (img_bigCode.getVisibility() == View.VISIBLE){
                        img_bigCode.setVisibility(View.INVISIBLE);
                        rl_ewm_bg.setVisibility(View.GONE);
                    }
                }
            }
        });

        rl_zfbPay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (img_bigCode.getVisibility() == View.VISIBLE){
                        img_bigCode.setVisibility(View.INVISIBLE);
                        rl_ewm_bg.setVisibility(View.GONE);
                    }
                }
            }
        });

        rl01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                logUtil.d_2("TAG", "rl01" + hasFocus);
            }
        });

        rl02.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                logUtil.d_2("TAG", "rl02" + hasFocus);
            }
        });

        // Starts with the wx row focused, which is the state the render callback's hasFocus check
        // expects when the user clicks without moving.
        rl_wxPay.requestFocus();

        // Must run after the views are bound, because for a new purchase the presenter calls
        // initTextInfo and refreshDate on them synchronously.
        presenter.initConferencePakageInfo(getIntent());
    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void errorBtnListener() {
        // The dialog button closes the screen only after a successful payment; otherwise the user
        // stays on the checkout.
        if(paySuccess){
            finish();
        }
    }

    /**
     * Package id from the last refreshDate, sent with each code request. It is 0 until package
     * info arrives.
     */
    private int comboId;  // 套餐id

    @Override
    public void refreshDate(ConferenceRoomItem conferenceRoomList) {
        comboId = conferenceRoomList.getId();
        // Ids 1/11, 2/12 and 3/13 each share a card background; any other id keeps the layout's
        // default background.
        switch (comboId){

            case 2:
            case 12:
                rl_item.setBackgroundResource(R.drawable.round_blue0210_bg);
                break;
            case 3:
            case 13:
                rl_item.setBackgroundResource(R.drawable.round_blue0310_bg);
                break;
            case 1:
            case 11:
                rl_item.setBackgroundResource(R.drawable.round_blue10_bg);

        }

        tv_countRoom.setText(conferenceRoomList.getTitle()); // 房间人数
        // Stored prices are divided by 100 for display, so a stored 19900 yields 199.
        tv_oldPrice.setText("￥" + conferenceRoomList.getOriginalPrice() / 100 + "元");
        tv_currentPrice.setText("￥" + conferenceRoomList.getPrice()  / 100 + "元");

        // A count of exactly 10 means everyone online can use audio and video. Any other count
        // gets the note that only 10 may do so at once and the others must ask to speak.
        if (conferenceRoomList.getCount() == 10) {
            tv_packageNote.setText("支持同时" + conferenceRoomList.getCount() + "人在线，都可以音视频互动");
        } else {
            tv_packageNote.setText("支持同时" + conferenceRoomList.getCount() + "人在线，最多同时10人可以音视频互动，其他参会人可申请音视频发言");
        }
    }

    @Override
    public void initTextInfo(boolean isBuyNew, boolean isActivityCenter) {

        if(isActivityCenter){
            tv_roomName.setText("谈吧活动中心");
            if (isBuyNew) {
                tv_activityName.setText("购买活动中心");
            } else {
                tv_activityName.setText("活动中心续费");
            }
        }else{
            tv_roomName.setText("谈吧会议室");
            if (isBuyNew) {
                tv_activityName.setText("购买会议室");
            } else {
                tv_activityName.setText("会议室续费");
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The row and its icon start the same flow. A click while the code is showing hides it
        // instead of requesting a new one. Otherwise a loading image appears at once and the
        // presenter is asked for a code, which arrives later through showPayCode.
        switch (v.getId()){
            case R.id.rl_wxPay:
            case R.id.img_wx:
                if (img_bigCode.getVisibility() == View.VISIBLE){
                    img_bigCode.setVisibility(View.INVISIBLE);
                    rl_ewm_bg.setVisibility(View.GONE);
                    return;
                }

                img_bigCode.setVisibility(View.VISIBLE);
                rl_ewm_bg.setVisibility(View.VISIBLE);

                img_bigCode.setImageResource(R.mipmap.slideloading);

                presenter.loadPayCode("wx", comboId);
                break;
            case R.id.rl_zfbPay:
            case R.id.img_zfb:
                if (img_bigCode.getVisibility() == View.VISIBLE){
                    img_bigCode.setVisibility(View.INVISIBLE);
                    rl_ewm_bg.setVisibility(View.GONE);
                    return;
                }

                img_bigCode.setVisibility(View.VISIBLE);
                rl_ewm_bg.setVisibility(View.VISIBLE);

                img_bigCode.setImageResource(R.mipmap.slideloading);
                presenter.loadPayCode("alipay", comboId);
                break;
            case R.id.ll_kaipiao_noe:
                // Opens BillingNoteActivity on top of this screen.
                startActivity(new Intent(this, BillingNoteActivity.class));

                break;

        }
    }

    @Override
    public void showPayCode(String orderNum, String payType, String url) {

        getPayCodeBitmap(orderNum, payType, url);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open code overlay and leaves the screen only when none is visible.
        // The null check covers a call made before initViews has bound the view.
        if(rl_ewm_bg != null && rl_ewm_bg.getVisibility() == View.VISIBLE) {
            img_bigCode.setVisibility(View.INVISIBLE);
            rl_ewm_bg.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    //异步获取二维码
    private void getPayCodeBitmap(final String orderNum ,final String payType, final String url) {
        // Renders the code URL into a bitmap on the thread-pool executor. Both outcomes post their
        // view changes through runOnUiThread.
        CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {

            @Override
            public void onError(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        img_bigCode.setImageResource(R.mipmap.slideloaderror);
                    }
                });
            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 付款图片更新完毕，传递请求code进入扫码界面
                         */
                        img_bigCode.setImageBitmap(bitmap);

                        // The animation and polling start only if the row that asked for the code
                        // still has focus. If focus moved while the code rendered, the bitmap is
                        // set but the order is not polled.
                        if("wx".equals(payType)) {
                            if (rl_wxPay.hasFocus()) {
                                moveView(img_wx, img_bigCode);
                                startQuryPayStatus(orderNum);
                            }

                        } else if("alipay".equals(payType)) {
                            if (rl_zfbPay.hasFocus()) {
                                moveView(img_zfb, img_bigCode);
                                startQuryPayStatus(orderNum);
                            }
                        }
                    }
                });
            }
        });

        // The pay type picks the logo drawn into the code; an unknown type gets no setLogoId call.
        if("wx".equals(payType)){
            task.setLogoId(R.mipmap.logo_wx);

        }else if("alipay".equals(payType)){
            task.setLogoId(R.mipmap.zfb_icon);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Makes the code seem to grow out of the pay icon: it starts at the icon's size and screen
     * position and moves to its own. Example: a 100×100 icon at (200,600) and a 400×400 code at
     * (700,200). The code starts at scale 0.25 with offset (-500,400) and ends at scale 1 with
     * offset 0.
     */
    public void moveView(View fromView, View toView){
        int[] position = new int[2];
        fromView.getLocationOnScreen(position);
        ViewLocation moveStartLocation = new ViewLocation(position[0], position[1]);

        toView.getLocationOnScreen(position);
        ViewLocation moveEndLocation = new ViewLocation(position[0], position[1]);

        float scaleX = (float) fromView.getWidth() / toView.getWidth();
        float scaleY = (float) fromView.getHeight() / toView.getHeight();
        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(moveStartLocation.x -
                moveEndLocation.x, 0, moveStartLocation.y - moveEndLocation.y, 0);
        // One AnimationSet is reused. Clearing its children before adding the new ones keeps
        // earlier scale and translate steps from stacking.
        if (boxAnimaSet == null) {
            boxAnimaSet = new AnimationSet(true);
        }
        boxAnimaSet.reset();
        boxAnimaSet.getAnimations().clear();
        boxAnimaSet.addAnimation(scaleAnimation);
        boxAnimaSet.addAnimation(translateAnimation);

        boxAnimaSet.setDuration(200);
        toView.startAnimation(boxAnimaSet);
    }

    /**
     * Starts the poll loop for one order; the first query is posted right away.
     */
    private void startQuryPayStatus(String num){
        orderNumber = num;
        handler.sendEmptyMessage(testQuryPay);
    }

    private static final int testQuryPay = 999;
    /**
     * Each message runs one status query, and that query's callback posts the next message.
     * Queries therefore repeat with no delay until paySuccess turns true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case testQuryPay:
                    if (!paySuccess){
                        getPayResult(orderNumber);
                    }
                    break;
            }

            return false;
        }
    });

    //支付结果查询接口
    private void getPayResult(String orderNo) {
        // Without a token the loop ends here after a toast, since no further message is posted.
        if(mToken == null) {
            ToastUtil.ToastMessage(mContext, "token为null");
            return;
        }

        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .getPayResult(mToken, orderNo, new MyCallback<PayResultBeen>() {
                    @Override
                    public void onSuccess(PayResultBeen payResultBeen) {
                        logUtil.d_2(TAG,"支付:"+payResultBeen.isBack());
                        // A paid result ends the loop; an unpaid answer or an error queues another
                        // query at once. The handler null checks cover callbacks that arrive after
                        // onDestroy has cleared it.
                        if (payResultBeen.isBack()){
                            logUtil.d_2("支付成功", "success");
                            paySuccess = true;
                            payResult("支付成功");
                        }else{
                            paySuccess = false;
                            if (handler != null){
                                handler.sendEmptyMessage(testQuryPay);
                            }
                        }
                    }
                    @Override
                    public void onError(MyErrorMessage e) {
                        logUtil.d_2(TAG, e.getMessage());
                        paySuccess = false;
                        if (handler != null){
                            handler.sendEmptyMessage(testQuryPay);
                        }
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops queued poll messages while the screen is paused. A query already in flight can
        // still post the next one when it returns.
        handler.removeMessages(testQuryPay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that late network callbacks, which check for null, stop posting polls.
        handler = null;
    }

    /**
     * Called on a paid result. It hides the code overlay, shows the message through the inherited
     * showErrorDialog and marks the payment done so the dialog button closes the screen.
     */
    public void payResult(String message){
        if (img_bigCode != null && img_bigCode.getVisibility() == View.VISIBLE){
            img_bigCode.setVisibility(View.INVISIBLE);
            rl_ewm_bg.setVisibility(View.GONE);
        }
        showErrorDialog(message, true);
        paySuccess = true;
    }

}
