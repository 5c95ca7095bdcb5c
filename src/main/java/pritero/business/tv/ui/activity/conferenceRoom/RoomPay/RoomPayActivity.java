/*
 * Presents up to three purchase or renewal packages for a conference room or event centre,
 * together with the payment details of the selected package. A RoomPayPresenter is created in
 * initPresenter and handed the launching Intent in init. The presenter then calls back through the
 * RoomPayView methods here to fill the title, the package cards, the selected-package summary and
 * the WeChat/Alipay QR images. Focusing or clicking a card sends that card's index, 0 to 2, back
 * to the presenter through showConferenceMaelInfo. Whether the presenter's showItem is null
 * decides between the buy and renew wording and the analytics page label.
 */
package pritero.business.tv.ui.activity.conferenceRoom.RoomPay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.Date;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceShowItem;
import pritero.business.tv.util.TimeUtils;

/**
 * 会议室付费页
 */
public class RoomPayActivity extends BaseActivity<RoomPayPresenter, RoomPayView> implements RoomPayView, View.OnFocusChangeListener, View.OnClickListener  {

    /*会议信息区域*/
    private RelativeLayout  rlay_conferencepay_item1,rlay_conferencepay_item2,rlay_conferencepay_item3;
    /**
     * Each card has a name, a current price and a struck-through original price, and list index i
     * fills card i+1. The remaining views show the selected package's type line, expiry date,
     * price and QR caption.
     */
    private TextView        tv_conferencepay_item1name,tv_conferencepay_item1_price,tv_conferencepay_item1_oldprice,
                            tv_conferencepay_item2name,tv_conferencepay_item2_price,tv_conferencepay_item2_oldprice,
                            tv_conferencepay_item3name,tv_conferencepay_item3_price,tv_conferencepay_item3_oldprice,
            tv_conferencepay_typeinfo,tv_conferencepay_valid,tv_conferencepay_price,tv_conferencepay_qrcodeinfo;
    private ImageView       iv_conferencepay_weixin,iv_conferencepay_zhifubao;
    private Button          btn_conferencepay_bill;
    private TextView        tv_common_title;


    @Override
    protected RoomPayPresenter initPresenter() {
        return new RoomPayPresenter();
    }

    @Override
    protected void initViews() {
        tv_common_title = (TextView) findViewById(R.id.tv_title_title);

        btn_conferencepay_bill = (Button) findViewById(R.id.btn_conferencepay_bill);
        rlay_conferencepay_item1 = (RelativeLayout) findViewById(R.id.rlay_conferencepay_item1);
        rlay_conferencepay_item2 = (RelativeLayout) findViewById(R.id.rlay_conferencepay_item2);
        rlay_conferencepay_item3 = (RelativeLayout) findViewById(R.id.rlay_conferencepay_item3);
        tv_conferencepay_item1name = (TextView) findViewById(R.id.tv_conferencepay_item1name);
        tv_conferencepay_item2name = (TextView) findViewById(R.id.tv_conferencepay_item2name);
        tv_conferencepay_item3name = (TextView) findViewById(R.id.tv_conferencepay_item3name);
        tv_conferencepay_item1_price = (TextView) findViewById(R.id.tv_conferencepay_item1_price);
        tv_conferencepay_item2_price = (TextView) findViewById(R.id.tv_conferencepay_item2_price);
        tv_conferencepay_item3_price = (TextView) findViewById(R.id.tv_conferencepay_item3_price);
        tv_conferencepay_item1_oldprice = (TextView) findViewById(R.id.tv_conferencepay_item1_oldprice);
        tv_conferencepay_item2_oldprice = (TextView) findViewById(R.id.tv_conferencepay_item2_oldprice);
        tv_conferencepay_item3_oldprice = (TextView) findViewById(R.id.tv_conferencepay_item3_oldprice);
        tv_conferencepay_typeinfo = (TextView) findViewById(R.id.tv_conferencepay_typeinfo);
        tv_conferencepay_valid = (TextView) findViewById(R.id.tv_conferencepay_valid);
        tv_conferencepay_price = (TextView) findViewById(R.id.tv_conferencepay_price);
        tv_conferencepay_qrcodeinfo = (TextView) findViewById(R.id.tv_conferencepay_qrcodeinfo);
        iv_conferencepay_weixin = (ImageView) findViewById(R.id.iv_conferencepay_weixin);
        iv_conferencepay_zhifubao = (ImageView) findViewById(R.id.iv_conferencepay_zhifubao);

        // Opens the invoicing reminder screen without passing it any data from this page.
        btn_conferencepay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,BillingNoteActivity.class);
                startActivity(intent);
            }
        });

        // setFlags replaces every paint flag rather than adding one, so anti-aliasing is switched
        // back on by the next line.
        tv_conferencepay_item1_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        tv_conferencepay_item1_oldprice.getPaint().setAntiAlias(true);
        tv_conferencepay_item2_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        tv_conferencepay_item2_oldprice.getPaint().setAntiAlias(true);
        tv_conferencepay_item3_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        tv_conferencepay_item3_oldprice.getPaint().setAntiAlias(true);

        // Focus and click both map each card to the same index, so moving focus onto a card
        // already refreshes the summary, and clicking it asks again.
        rlay_conferencepay_item1.setOnFocusChangeListener(this);
        rlay_conferencepay_item2.setOnFocusChangeListener(this);
        rlay_conferencepay_item3.setOnFocusChangeListener(this);

        rlay_conferencepay_item1.setOnClickListener(this);
        rlay_conferencepay_item2.setOnClickListener(this);
        rlay_conferencepay_item3.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle bundle) {
        // The title, cards and summary stay empty until the presenter calls back into the
        // RoomPayView methods below.
        presenter.init(getIntent());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_conference_pay;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null showItem means an existing room is being renewed, so the page is tracked
        // under the renewal label; otherwise it is tracked under the new-purchase label.
        if (presenter.showItem != null){
            TCAgent.onPageStart(this, "续费会议室页面");
        }
        else {
            TCAgent.onPageStart(this, "新增会议室页面");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same test as onResume so that each tracked page start is ended under the
        // matching label.
        if (presenter.showItem != null){
            TCAgent.onPageEnd(this, "续费会议室页面");
        }
        else {
            TCAgent.onPageEnd(this, "新增会议室页面");
        }
    }

    /**
     * 焦点切换后调用
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus triggers a refresh; losing focus is ignored, so the summary keeps
        // showing the last focused card.
        if (hasFocus){
            int i = v.getId();
            if (i == R.id.rlay_conferencepay_item1) {
                presenter.showConferenceMaelInfo(0);

            } else if (i == R.id.rlay_conferencepay_item2) {
                presenter.showConferenceMaelInfo(1);

            } else if (i == R.id.rlay_conferencepay_item3) {
                presenter.showConferenceMaelInfo(2);

            }
        }
    }

    /**
     * 点击后调用
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks from views other than the three cards do nothing.
        int i = v.getId();
        if (i == R.id.rlay_conferencepay_item1) {
            presenter.showConferenceMaelInfo(0);

        } else if (i == R.id.rlay_conferencepay_item2) {
            presenter.showConferenceMaelInfo(1);

        } else if (i == R.id.rlay_conferencepay_item3) {
            presenter.showConferenceMaelInfo(2);

        }
    }

    /**
     * 接口请求出错信息显示方法中调用，用于点击Error页 按钮如何处理
     */
    @Override
    public void errorBtnListener() {
        // Closing the page is the only action taken from the error screen.
        finish();
    }

    /**
     * 加载中  点击取消后执行操作
     */
    @Override
    public void loadingCanelListener() {

    }

    /**
     * 刷新标题显示
     * @param showItem 本地绑定数据
     * @param type 会议室或活动中心
     */
    @Override
    public void refreshTitle(ConferenceShowItem showItem, String type) {
        // An unrecognised type leaves typeName empty, so the title reads just 续费 or 购买.
        String typeName = "";
        if ("conference".equals(type)){
            typeName = "会议室";
        }else if ("eventCenter".equals(type)){
            typeName = "活动中心";
        }
        // For example, renewing a conference room gives 续费会议室, and buying an event centre gives
        // 购买活动中心.
        if (showItem != null){
            tv_common_title.setText("续费"+typeName);
        }else {
            tv_common_title.setText("购买"+typeName);
        }
    }

    /**
     * 刷新列表显示
     * @param roomItems 绑定列表数据
     * @param type 会议室或活动中心
     */
    @Override
    public void refreshData(List<ConferenceRoomItem> roomItems, String type) {
        String typeName = "";
        if ("conference".equals(type)){
            typeName = "会议室";
        }else if ("eventCenter".equals(type)){
            typeName = "活动中心";
        }
        // Fills at most three cards. A two-item list shows cards 1 and 2 and leaves card 3 as it
        // was, and any entries after the third are ignored.
        for (int i=0; i<3; i++){
            if (roomItems.size() > i){
                ConferenceRoomItem roomItem = (ConferenceRoomItem) roomItems.get(i);
                // Prices are divided by 100 before display, so a stored 36000 appears as 360. The
                // nested big tags enlarge just the number once Html.fromHtml renders the string.
                String price = "￥<font><big><big>" + roomItem.getPrice() / 100 + "</big></big></font>元/年";
                String oldPrice = "￥" + roomItem.getOriginalPrice() / 100;

                if (i == 0) {
                    rlay_conferencepay_item1.setVisibility(View.VISIBLE);
                    // Puts initial focus on the first card; because the focus listener runs on a
                    // focus change, this can also ask the presenter for index 0.
                    rlay_conferencepay_item1.requestFocus();
                    tv_conferencepay_item1name.setText(roomItem.getCount() + "人" + typeName);
                    tv_conferencepay_item1_price.setText(Html.fromHtml(price));
                    tv_conferencepay_item1_oldprice.setText(oldPrice);

                } else if (i == 1) {
                    rlay_conferencepay_item2.setVisibility(View.VISIBLE);
                    tv_conferencepay_item2name.setText(roomItem.getCount() + "人" + typeName);
                    tv_conferencepay_item2_price.setText(Html.fromHtml(price));
                    tv_conferencepay_item2_oldprice.setText(oldPrice);


                } else if (i == 2) {
                    rlay_conferencepay_item3.setVisibility(View.VISIBLE);
                    tv_conferencepay_item3name.setText(roomItem.getCount() + "人" + typeName);
                    tv_conferencepay_item3_price.setText(Html.fromHtml(price));
                    tv_conferencepay_item3_oldprice.setText(oldPrice);
                }

            }
        }

        /*默认显示第一条会议室信息*/
        presenter.showConferenceMaelInfo(0);

    }

    /**
     * 刷新会议信息显示
     * @param showItem 本地绑定数据
     * @param roomItem 点击View后的会议信息
     * @param type 会议室或活动中心
     */
    @Override
    public void refreshMealInfo(ConferenceShowItem showItem, ConferenceRoomItem roomItem, String type) {

        String typeName = "";
        if ("conference".equals(type)){
            typeName = "会议室";
        }else if ("eventCenter".equals(type)){
            typeName = "活动中心";
        }

        if (showItem != null){
            // When the selected count equals the bound room's count, the text is a plain renewal
            // line. Otherwise it shows the change, for example bound 10 and selected 20 gives
            // 10人会议室续费为20人会议室.
            if (Integer.valueOf(showItem.getCount()).intValue() == roomItem.getCount()){
                tv_conferencepay_typeinfo.setText(roomItem.getCount()  +"人"+typeName+"续费");
            }else {
                tv_conferencepay_typeinfo.setText(showItem.getCount()  +"人"+typeName+"续费为"+roomItem.getCount()  +"人"+typeName);
            }
        }else {
            // With no bound room the text is a purchase line, for example 购买20人活动中心.
            tv_conferencepay_typeinfo.setText("购买"+roomItem.getCount()  +"人"+typeName);
        }
        /*未到期时从原到期时间顺延，否则从当前时间起算*/
        Long timestamp;
        // Extending from the old expiry needs both a positive remaining time and an expiry no
        // earlier than now. Long.parseLong throws if the remaining time is not numeric. The
        // package's expire time is added to a millisecond instant as a duration. For example, a
        // room still valid until date E gets E plus that duration, while an expired room gets the
        // current time plus the duration.
        if (showItem != null && Long.parseLong(showItem.getRemainingTime()) > 0
                && TimeUtils.timeUtcToStamp(showItem.getExpireTime()) >= System.currentTimeMillis()){
            timestamp = Tool.getTimeFromString(showItem.getExpireTime(),null).getTime() + roomItem.getExpireTime();
        }else {
            timestamp = roomItem.getExpireTime() + System.currentTimeMillis();
        }
        // Only the date part of the computed instant is shown, followed by 到期.
        tv_conferencepay_valid.setText(Tool.getTimeFromDate(new Date(timestamp),"yyyy年MM月dd日")+"到期 ");
        // Shows the same price divided by 100 as the card, for example 36000 becomes 360元.
        tv_conferencepay_price.setText(roomItem.getPrice() / 100 + "元");
        // The QR caption repeats that divided price, coloured red and enlarged when rendered
        // through Html.fromHtml.
        String qrinfo = "微信/支付宝支付<font color='#E15A46'><big>"+roomItem.getPrice() / 100 + "元</big></font>";
        tv_conferencepay_qrcodeinfo.setText(Html.fromHtml(qrinfo));


    }

    /**
     * 加载二维码显示
     * @param bitmap
     * @param payType
     */
    @Override
    public void loadPayQRcode(Bitmap bitmap, String payType) {
        // Each bitmap goes to the image for its payment channel, and a payType other than wx or
        // alipay is not displayed at all.
        if ("wx".equals(payType)){
           iv_conferencepay_weixin.setImageBitmap(bitmap);
        }else if ("alipay".equals(payType)){
            iv_conferencepay_zhifubao.setImageBitmap(bitmap);
        }
    }
}
