/*
 * Shows the conference screen: a row of room tiles built from presenter data, an 8-digit
 * room-number keypad with a join button, and a reservations button with a pending-count badge.
 * ConferencePresenter loads data in init, starts polling online counts and reservations in
 * onResume and stops them in onPause. It pushes results back through showData, refreshNos and
 * showReservesNotice. Tiles go into one RelativeLayout and are placed by left margin, so a tile's
 * child index in that layout is the position refreshNos receives. A full number or a press on a
 * live tile opens a reused join dialog, the tile's details button opens a reused details dialog,
 * and every key press schedules a check that makes the keypad blink only while it holds focus.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.conferenceReserves.ReservesActivity;
import pritero.business.tv.ui.activity.conferenceRoom.RoomPay.RoomPayActivity;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView.OnEntenListener;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView.OnFocusListener;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.ui.widget.NumberKeyView;
import pritero.business.tv.util.TimeUtils;

public class ConferenceActivity extends BaseActivity<ConferencePresenter, IConferenceView> implements IConferenceView, View.OnClickListener{
    private String TAG = "ConferenceActivity";

    private RelativeLayout llay_conference_all;
    private TextView tv_keyboard_input;//数字键盘显示
    private TextView tv_keyboard_join;//加入按钮
    private NumberKeyView rlay_calladd_numkey;//数字键盘
    private ConferenceKeyBoard confb_conference_key;//呼叫键盘
    private Rk3288LayoutFocusView focv_conference_reserves;//预约按钮
    private TextView tv_conference_resnotice;//预约提醒
    private DialogPreJoinRoom dialogPreJoinRoom;//加入侧滑窗
    private DialogConferenceDetails dialogConferenceDetails;//详情侧滑窗
    private LayoutInflater inflater;
    /**
     * Message code used only on myHandler for the delayed check of whether the keypad holds focus.
     */
    private final int REFRESH_KEY_FOCUS = 10000;

    /**
     * Created in a field initializer on the activity's thread, so it runs on the main looper. On
     * REFRESH_KEY_FOCUS it starts the keypad blink if focus is anywhere inside the keypad and
     * stops it otherwise. Both calls are guarded by ConferenceKeyBoard's isShow flag, so repeated
     * messages never stack a second blink.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_KEY_FOCUS) {
                if (confb_conference_key.findFocus() != null) {
                    confb_conference_key.startShowFocus();
                } else {
                    confb_conference_key.stopShowFocus();
                }
            }
            return false;
        }
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_conference;
    }

    @Override
    protected void initViews() {
        llay_conference_all = (RelativeLayout) findViewById(R.id.llay_conference_all);
        tv_keyboard_input = (TextView) findViewById(R.id.tv_keyboard_input);
        tv_keyboard_join = (TextView) findViewById(R.id.tv_keyboard_join);
        tv_conference_resnotice = (TextView) findViewById(R.id.tv_conference_resnotice);
        rlay_calladd_numkey = (NumberKeyView) findViewById(R.id.rlay_keyboard_numkey);
        confb_conference_key = (ConferenceKeyBoard) findViewById(R.id.confb_conference_key);
        focv_conference_reserves = (Rk3288LayoutFocusView) findViewById(R.id.focv_conference_reserves);
        focv_conference_reserves.setAnimMax(false);
        focv_conference_reserves.setBackgroundResource(R.drawable.conference_keyboard_bg_selector);
        // Like every OnEntenListener in this file, it acts only when the callback reports false;
        // here that opens the reservations screen.
        focv_conference_reserves.setEntenListener(new OnEntenListener() {
            @Override
            public void onDown(boolean b) {
                if(b==false) showActivity(ReservesActivity.class);
            }
        });

        // Binds the keypad to the input view with 8 as its length argument; the listener below and
        // onClick both expect exactly 8 characters.
        rlay_calladd_numkey.setInputView(tv_keyboard_input, 8);
        tv_keyboard_join.setOnClickListener(this);
        rlay_calladd_numkey.setKeyListener(new NumberKeyView.NumberKeyListener() {
            @Override
            public void onKeySelected(int position) {
                String noStr = tv_keyboard_input.getText().toString();
                if(noStr.length()==8 && !tv_keyboard_join.isFocusable()){
                    tv_keyboard_join.setFocusable(true);
                    tv_keyboard_join.requestFocus();
                }else if(noStr.length()!=8 && tv_keyboard_join.isFocusable()){
                    tv_keyboard_join.setFocusable(false);
                }
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The inflater is set before initData so any showData callback can already inflate tiles
        // with it.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        presenter.initData();
    }

    @Override
    protected ConferencePresenter initPresenter() {
        return new ConferencePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "会议页");
        TCAgent.onEvent(mContext, "进入会议页");
        // Polling of online counts and of the reservation count runs only while the screen is in
        // front; onPause turns both off.
        presenter.startGetNos();
        presenter.startGetReserves(true);
        // Sends 20075 to the handler registered under folatSystemService, if one exists; onPause
        // sends 20076 to the same handler.
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if(handler!=null){handler.sendEmptyMessage(20075);}
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "会议页");
        presenter.pauseGetNos();
        presenter.startGetReserves(false);
        // Open dialogs are dismissed when the screen leaves the front; the instances are kept and
        // reused by the next show call.
        if(dialogPreJoinRoom!=null && dialogPreJoinRoom.isShowing()){
            dialogPreJoinRoom.dismiss();
        }
        if(dialogConferenceDetails!=null && dialogConferenceDetails.isShowing()){
            dialogConferenceDetails.dismiss();
        }
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if(handler!=null){handler.sendEmptyMessage(20076);}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
            // MENU acts as backspace, deleting one digit, but only while focus is inside the
            // keypad.
            if(confb_conference_key.findFocus() != null) rlay_calladd_numkey.delOne();
        }

        // The negated literal check is true as written, so every key-down posts a focus check 100
        // ms later. That message runs after this key has been dispatched, so findFocus sees where
        // focus ended up and the blink follows the keypad gaining or losing focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN && !"pritero".contains("sharp")) {
            myHandler.sendEmptyMessageDelayed(REFRESH_KEY_FOCUS, 100);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_keyboard_join){
            String noStr = tv_keyboard_input.getText().toString();
            // Length is checked again because setFocusable(false) does not stop clicks; any other
            // length shows an invalid-number error instead.
            if(noStr.length()==8){
                TCAgent.onEvent(mContext, "使用会议室号加入会议");
                // false marks a join started from a typed number rather than from a room tile.
                showPreJoinRoomDialog(noStr, false);
            }else {
                showErrorDialog("会议室号码无效", false);
            }
        }
    }

    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void showData(List<ConferenceShowItem> showItemList) {
        // Tiles are rebuilt from scratch on every call, so child indices restart at 0.
        llay_conference_all.removeAllViews();
        // Without company info a fixed purchase tile is added first at index 0, shifting every
        // room tile one place right in both layout and refreshNos positions. It hides the number
        // and online fields and opens MyCloudActivity.
        if(UserManage.getInstance().getLocalUser().getCompanyInfo()==null){
            View itemBuy = addConferenceRoomView();//我的购买
            ((TextView) itemBuy.findViewById(R.id.tv_conferenceitem_name)).setText("会议室");
            itemBuy.findViewById(R.id.tv_conferenceitem_num).setVisibility(View.GONE);
            itemBuy.findViewById(R.id.tv_conferenceitem_online).setVisibility(View.GONE);
            itemBuy.findViewById(R.id.tv_conferenceitem_get).setVisibility(View.VISIBLE);
            itemBuy.findViewById(R.id.rlay_conferenceitem_info).setBackgroundResource(R.drawable.conferenceitem_common_selector);
            itemBuy.findViewById(R.id.rlay_conferenceitem_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, MyCloudActivity.class));
                }
            });
        }

        for (int i = 0; i< showItemList.size(); i++){
            final ConferenceShowItem sItem = showItemList.get(i);
            View itemRoom = addConferenceRoomView();//会议室
            final Rk3288LayoutFocusView rlay_conferenceitem_info = (Rk3288LayoutFocusView) itemRoom.findViewById(R.id.rlay_conferenceitem_info);
            // A data type that is neither value leaves the share icon at its layout default.
            if ("business".equals(sItem.get_dataType())) {//企业会议室 不显示私有标签
                itemRoom.findViewById(R.id.iv_conferenceitem_share).setVisibility(View.GONE);
            } else if ("private".equals(sItem.get_dataType())) {//私有会议室 显示私有标签
                itemRoom.findViewById(R.id.iv_conferenceitem_share).setVisibility(View.VISIBLE);
            }
            ((TextView) itemRoom.findViewById(R.id.tv_conferenceitem_name)).setText(sItem.getName());
            ((TextView) itemRoom.findViewById(R.id.tv_conferenceitem_num)).setText(sItem.getNo());
            ((TextView) itemRoom.findViewById(R.id.tv_conferenceitem_online)).setText("0/" + sItem.getCount());

            TextView flapTv = (TextView) itemRoom.findViewById(R.id.tv_conferenceitem_flag);
            // A remaining-time string that is not a number makes parseLong throw, and nothing in
            // this loop catches it.
            final long remainingTime = Long.parseLong(sItem.getRemainingTime());
            final String expireTime = sItem.getExpireTime();
            // A room counts as expired when no remaining time is left or its UTC expiry stamp is
            // already past.
            if (remainingTime <= 0 || TimeUtils.timeUtcToStamp(expireTime)<System.currentTimeMillis()) {//已过期
                flapTv.setText("已过期");
                flapTv.setBackgroundColor(Color.parseColor("#273140"));
                rlay_conferenceitem_info.setBackgroundResource(R.drawable.conferenceitem_outtime_selector);
            }else {
                // Milliseconds left until expiry, positive in this branch.
                long expireLong = TimeUtils.timeUtcToStamp(expireTime)-System.currentTimeMillis();
                // 15 days is 15*24*60*60*1000 = 1,296,000,000 ms, which still fits in an int. Only
                // a room with at least that long left and a remainingTime of at least 100 hides
                // the flag. For example, 10 days left, or 20 days with a remainingTime of 50,
                // shows the warning flag.
                if(expireLong>=15*24*60*60*1000 && remainingTime>=100){//服务时间大于15天
                    flapTv.setVisibility(View.GONE);
                    rlay_conferenceitem_info.setBackgroundResource(R.drawable.conferenceitem_common_selector);
                }else {
                    flapTv.setText("即将过期");
                    flapTv.setBackgroundColor(Color.parseColor("#e15a46"));
                    rlay_conferenceitem_info.setBackgroundResource(R.drawable.conferenceitem_common_selector);
                }
            }

            final Rk3288LayoutFocusView rlay_conferenceitem_details = (Rk3288LayoutFocusView) itemRoom.findViewById(R.id.rlay_conferenceitem_details);
            final RelativeLayout rlay_conferenceitem_main = (RelativeLayout) itemRoom.findViewById(R.id.rlay_conferenceitem_main);

            //白板显示会议室详情
            if ("pritero".contains("whiteboard")) {
                rlay_conferenceitem_details.setVisibility(View.VISIBLE);
            }
            rlay_conferenceitem_info.setEntenListener(new OnEntenListener() {
                @Override
                public void onDown(boolean b) {
                    if(b == false){
                        // Expiry is checked again at press time because a tile can stay on screen
                        // past its expiry.
                        if (remainingTime <= 0 || TimeUtils.timeUtcToStamp(expireTime)<System.currentTimeMillis()) {//已过期
                            showErrorDialog("会议室已过期", false);
                        }else {
                            showPreJoinRoomDialog(sItem.getNo(), true);
                        }
                    }
                }
            });
            // The details button shows while the tile has focus. It hides only when neither the
            // tile's main area nor the details button holds focus, so moving from the tile to its
            // own details button keeps it visible.
            rlay_conferenceitem_info.setFocusListener(new OnFocusListener() {
                @Override
                public void onFocused(boolean b) {
                    if (b) {
                        rlay_conferenceitem_details.setVisibility(View.VISIBLE);
                    } else {
                        if (rlay_conferenceitem_main.findFocus() == null && rlay_conferenceitem_details.hasFocus()==false) {
                            rlay_conferenceitem_details.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            rlay_conferenceitem_details.setFocusListener(new OnFocusListener() {
                @Override
                public void onFocused(boolean b) {
                    // When the details button loses focus it hides, unless focus is still
                    // somewhere inside the tile's main area.
                    if (b == false && rlay_conferenceitem_main.findFocus() == null) {
                        rlay_conferenceitem_details.setVisibility(View.INVISIBLE);
                    }
                }
            });
            rlay_conferenceitem_details.setEntenListener(new OnEntenListener() {
                @Override
                public void onDown(boolean b) {
                    if(b == false) {
                        TCAgent.onEvent(mContext, "点击查看会议详情");
                        showRoomDetailsDialog(sItem);
                    }
                }
            });

            // The first room tile gets initial focus, not the purchase tile that may sit before
            // it.
            if (i == 0) { //给第一个项会议室默认焦点
                rlay_conferenceitem_info.requestFocus();
            }
        }

        // Company users get a trailing add-room tile after all room tiles.
        BusinessCompany bc = UserManage.getInstance().getLocalUser().getCompanyInfo();
        if (bc != null) {//加载购买会议室
            final BusinessCompany businessCompany = bc;
            final Rk3288LayoutFocusView buyFolatView = (Rk3288LayoutFocusView) inflater.inflate(R.layout.conference_room_buy, null);
            buyFolatView.setAnimMax(false);
            buyFolatView.setBackgroundResource(R.drawable.conference_keyboard_bg_selector);
            int w = Tool.getDimenWidth(mContext, 300);
            int h = Tool.getDimenhight(mContext, 400);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            // count is the number of tiles already added, so this tile lands after them. The
            // rk3288 literal check is false, so the else branch sets leftMargin to the scaled 500
            // times count and topMargin to the scaled 375.
            int count = llay_conference_all.getChildCount();
            if("pritero".equals("rk3288")){
                layoutParams.leftMargin = Tool.getDimenhight(mContext, 430) * count + Tool.getDimenhight(mContext, 30);
                layoutParams.topMargin = Tool.getDimenhight(mContext, 290);
            }else {
                layoutParams.leftMargin = Tool.getDimenhight(mContext, 500) * count;
                layoutParams.topMargin = Tool.getDimenhight(mContext, 375);
            }
            llay_conference_all.addView(buyFolatView, count, layoutParams);//最后添加一个视图
            buyFolatView.setEntenListener(new OnEntenListener() {
                @Override
                public void onDown(boolean b) {
                    if (b == false) {
                        TCAgent.onEvent(mContext, "点击新增会议室");
                        Intent intent = new Intent(mContext, RoomPayActivity.class);
                        // RoomPayActivity receives the company id as ownerId and the fixed room
                        // type.
                        intent.putExtra("ownerId", businessCompany.getId());
                        intent.putExtra("roomType", "conference");
                        mContext.startActivity(intent);
                    }
                }
            });
        }

    // Polling is restarted now that the tiles exist, so refreshNos has children to update.
    presenter.startGetNos();
    //默认选中数字按钮底色
        myHandler.sendEmptyMessageDelayed(REFRESH_KEY_FOCUS, 100); //默认选按钮底色
    }

    /**
     * Updates the tile at child index position with its online count and expireTime text;
     * positions outside the container are ignored.
     */
    @Override
    public void refreshNos(int position, int count,String expireTime){
        logUtil.d_2(TAG, "在线人数刷新" + position + "__" + count);
        if(position<llay_conference_all.getChildCount()) {
            View realeyItem = llay_conference_all.getChildAt(position);
            if(realeyItem!=null){
                TextView onlineTv = (TextView) realeyItem.findViewById(R.id.tv_conferenceitem_online);
                if (onlineTv != null) {
                    try {
                        // Keeps the capacity after the slash: with "0/12" and a count of 3 the
                        // text becomes "3/12". Text without a slash makes the index throw, which
                        // is caught and leaves the text unchanged.
                        onlineTv.setText(count + "/" + onlineTv.getText().toString().split("/")[1]);
                    }catch (Exception e){e.printStackTrace();}
                }
                String flag = ((TextView) realeyItem.findViewById(R.id.tv_conferenceitem_flag)).getText().toString();
                // Expired tiles keep their expired background and get no name update.
                if(!"已过期".equals(flag)){
                    View infoLayout = realeyItem.findViewById(R.id.rlay_conferenceitem_info);
                    // The background shows the meeting style when anyone is online and the waiting
                    // style when nobody is.
                    if(count>0){
                        infoLayout.setBackgroundResource(R.drawable.conferenceitem_meeting_selctor);
                    }else {
                        infoLayout.setBackgroundResource(R.drawable.conferenceitem_waite_selector);
                    }
                    ((TextView) realeyItem.findViewById(R.id.tv_conferenceitem_roomname)).setText(expireTime);
                }
            }
        }
    }

    /**
     * 弹出加入会议侧滑窗
     */
    public void showPreJoinRoomDialog(String no, boolean isClickJoin){
        // The dialog is created once, then reused and updated on each call.
        if(dialogPreJoinRoom==null){
            dialogPreJoinRoom = new DialogPreJoinRoom.Builder().create(mContext);
        }
        dialogPreJoinRoom.upDate(no);
        dialogPreJoinRoom.setClickJoin(isClickJoin);
        // The listener is replaced on every call; on error it shows the message and closes the
        // join dialog.
        dialogPreJoinRoom.setOnDialogError(new DialogPreJoinRoom.OnDialogError() {
            @Override
            public void onError(String msg) {
                showErrorDialog(msg, false);
                dialogPreJoinRoom.dismiss();
            }
        });

        // If the dialog is already showing, only its contents change.
        if (dialogPreJoinRoom.isShowing() == false) {
            dialogPreJoinRoom.show();
        }
    }

    /**
     * 弹出会议详情侧滑窗
     */
    public void showRoomDetailsDialog(ConferenceShowItem sItem){
        // Same lazy create-and-reuse as the join dialog; upDate refreshes it for the chosen room.
        if(dialogConferenceDetails==null){
            dialogConferenceDetails = new DialogConferenceDetails.Builder().create(mContext);
        }
        dialogConferenceDetails.upDate(sItem);

        if (dialogConferenceDetails.isShowing() == false) {
            dialogConferenceDetails.show();
        }
    }

    @Override
    public void showReservesNotice(final int num) {
        // Posted to the UI thread, so callers on background threads can use it safely. A positive
        // count shows the badge with that number; zero or less hides it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(num>0){
                    tv_conference_resnotice.setVisibility(View.VISIBLE);
                    tv_conference_resnotice.setText(String.valueOf(num));
                }else {
                    tv_conference_resnotice.setVisibility(View.GONE);
                }
            }
        });
    }

    private View addConferenceRoomView() {
        // Inflated without a parent, so the layout params are supplied here when the tile is
        // added.
        View folatView = inflater.inflate(R.layout.conference_room_item, null);
        Rk3288LayoutFocusView info = (Rk3288LayoutFocusView) folatView.findViewById(R.id.rlay_conferenceitem_info);
        info.setAnimMax(false);
        Rk3288LayoutFocusView details = (Rk3288LayoutFocusView) folatView.findViewById(R.id.rlay_conferenceitem_details);
        details.setAnimMax(false);
        int w = Tool.getDimenWidth(mContext, 550);
        int h = Tool.getDimenhight(mContext, 950);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        // The new tile's index is the current child count, and its leftMargin is the scaled 500
        // times that count. For example, the third tile has count 2, so its margin is twice the
        // scaled 500. The rk3288 branch is not taken because the literal comparison is false.
        int count = llay_conference_all.getChildCount();
        if("pritero".equals("rk3288"))layoutParams.leftMargin = Tool.getDimenhight(mContext, 430) * count;
        else layoutParams.leftMargin = Tool.getDimenhight(mContext, 500) * count;
        llay_conference_all.addView(folatView, count, layoutParams);
        return folatView;
    }
}
