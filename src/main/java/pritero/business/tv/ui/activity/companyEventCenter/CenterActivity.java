/*
 * Shows the event-center rooms of one club as a row of focusable tiles for remote navigation,
 * followed by a tile that opens the purchase screen for a new room. CenterPresenter reads the club
 * id from the launching intent, builds the tile data and calls showData, then calls refreshNos
 * with online counts while polling runs. onResume starts that polling and onPause stops it. Tiles
 * open a pre-join dialog for live rooms, an error dialog for expired ones, and a payment screen
 * from their buy button.
 */
package pritero.business.tv.ui.activity.companyEventCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceShowItem;
import pritero.business.tv.ui.activity.conferenceRoom.RoomPay.RoomPayActivity;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.util.TimeUtils;

public class CenterActivity extends BaseActivity<CenterPresenter, ICenterView> implements ICenterView {
    private String TAG = "ConferenceActivity";
    private LinearLayout llay_conference_all;
    private LayoutInflater inflater;
    private DialogPreJoinRoom dialogPreJoinRoom;
    /**
     * Club id from the launching intent; it is sent as ownerId when buying a new room.
     */
    private String clubId;

    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_activity_center;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_title)).setText("活动中心");
        llay_conference_all = (LinearLayout) findViewById(R.id.llay_conference_all);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        // initData only queues a handler message, so the tiles are built later from the
        // presenter's handler rather than inside this call.
        presenter.initData(getIntent());
        clubId = getIntent().getStringExtra("clubId");
    }

    @Override
    protected CenterPresenter initPresenter() {
        return new CenterPresenter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gives the first tile focus once the window gains focus, so the remote has a starting
        // point; before any tile exists nothing is focused.
        if (hasFocus && llay_conference_all.getChildCount() > 0) {
            llay_conference_all.getChildAt(0).requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the online-count polling, which repeats every 15 seconds until onPause.
        presenter.startGetNos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pauseGetNos();
    }

    @Override
    public void showData(List<ConferenceShowItem> showItemList) {
        // Rebuilds the row from scratch on every call. The add tile is appended after the room
        // tiles even when the list is null or empty, so with n rooms it sits at child index n.
        llay_conference_all.removeAllViews();
        if (showItemList != null) {
            if (showItemList.size() > 0) {
                for (int i = 0; i < showItemList.size(); i++) {
                    ConferenceShowItem showItem = showItemList.get(i);
                    View view = inflater.inflate(R.layout.conference_room_item, null);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_conferenceitem_name);
                    tv_name.setText(showItem.getName());
                    TextView tv_num = (TextView) view.findViewById(R.id.tv_conferenceitem_num);
                    tv_num.setText(showItem.getNo());
                    TextView tv_online = (TextView) view.findViewById(R.id.tv_conferenceitem_online);
                    tv_online.setText(showItem.getCount() + "人在线");
                    ImageView img_flag = (ImageView) view.findViewById(R.id.iv_conferenceitem_flag);
                    // Long.parseLong throws NumberFormatException if the remaining time is null or
                    // not numeric.
                    final long remainingTime = Long.parseLong(showItem.getRemainingTime());
                    final String expireTime = showItem.getExpireTime();
                    // Expired when no time is left or the UTC expiry is already past. Otherwise it
                    // is expiring soon when under 15 days remain (15*24*3600*1000 = 1,296,000,000
                    // ms, which still fits in an int) or remainingTime is under 100. For example,
                    // an expiry 10 days away gets the upcoming flag, and one 20 days away with
                    // remainingTime 500 gets no flag.
                    if (remainingTime <= 0 || TimeUtils.timeUtcToStamp(expireTime) < System.currentTimeMillis()) {
                        img_flag.setImageResource(R.mipmap.conference_item_flag_outtime);
                    } else {
                        if (TimeUtils.timeUtcToStamp(expireTime) - System.currentTimeMillis() < 15 * 24 * 3600 * 1000 || remainingTime < 100) {
                            img_flag.setImageResource(R.mipmap.conference_item_flag_upcoming);
                        } else {
                            img_flag.setImageBitmap(null);
                        }
                    }
                    final TextView tvBuy = (TextView) view.findViewById(R.id.tv_conferenceitem_details);
                    RelativeLayout rl_itemRoot = (RelativeLayout) view.findViewById(R.id.rl_itemRoot);
                    final RelativeLayout rlay_conferenceitem_main = (RelativeLayout) view.findViewById(R.id.rlay_conferenceitem_main);
                    if ("pritero".contains("whiteboard")) {
                        tvBuy.setVisibility(View.VISIBLE);
                    }
                    // Expiry is checked again at click time, because a tile drawn while valid may
                    // have expired since.
                    rl_itemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (remainingTime <= 0 || TimeUtils.timeUtcToStamp(expireTime) < System.currentTimeMillis()) {
                                showErrorDialog("会议室已过期", false);
                            } else {
                                showPreJoinRoomDialog(showItem.getNo());
                            }
                        }
                    });
                    // The buy button shows while the tile has focus. It hides only once focus has
                    // left both the tile's main area and the button itself, so moving from the
                    // tile onto the button keeps it visible.
                    rl_itemRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                tvBuy.setVisibility(View.VISIBLE);
                            } else if (rlay_conferenceitem_main.findFocus() == null && !tvBuy.hasFocus()) {
                                tvBuy.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    tvBuy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus && rlay_conferenceitem_main.findFocus() == null) {
                                tvBuy.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    // Buying from an existing tile sends the whole item as JSON, whereas the add
                    // tile sends only the club id.
                    tvBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CenterActivity.this, RoomPayActivity.class);
                            intent.putExtra("showItemStr", MyApplication.getInstance().getmGson().toJson(showItem));
                            intent.putExtra("roomType", "eventCenter");
                            mContext.startActivity(intent);
                        }
                    });
                    llay_conference_all.addView(view);
                }
                // Polling restarts after the tiles exist, so the counts it fetches have views to
                // land on. startGetNos drops any pending poll first, so this does not double the
                // schedule.
                presenter.startGetNos();
            }
        }

        View view = inflater.inflate(R.layout.conference_room_buy, null);
        TextView tvadd = (TextView) view.findViewById(R.id.tv_addName);
        tvadd.setText("新增活动中心");
        View rl_item = view.findViewById(R.id.rl_item);
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CenterActivity.this, RoomPayActivity.class);
                intent.putExtra("ownerId", clubId);
                intent.putExtra("roomType", "eventCenter");
                mContext.startActivity(intent);
            }
        });
        // The add tile was inflated without a parent, so it gets explicit wrap-content params
        // here.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llay_conference_all.addView(view, params);
    }

    @Override
    public void refreshNos(int position, int nosSize) {
        // position is the index in the poll result and is applied to the child at the same index,
        // so results must follow tile order. Out-of-range positions are ignored, and so are
        // children lacking the online label.
        if (position < llay_conference_all.getChildCount()) {
            View viewRoom = llay_conference_all.getChildAt(position);
            if (viewRoom != null && viewRoom.findViewById(R.id.tv_conferenceitem_online) != null) {
                ((TextView) viewRoom.findViewById(R.id.tv_conferenceitem_online)).setText(nosSize + "人在线");
            }
        }
    }


    /**
     * Reuses one lazily created dialog, points it at the given room and replaces its error
     * listener. show is skipped if the dialog is already on screen, so repeated clicks just update
     * it.
     */
    public void showPreJoinRoomDialog(String roomNum) {
        if (dialogPreJoinRoom == null) {
            dialogPreJoinRoom = new DialogPreJoinRoom.Builder()
                    .create(mContext);
        }
        dialogPreJoinRoom.upDate(roomNum);
        dialogPreJoinRoom.setOnDialogError(new DialogPreJoinRoom.OnDialogError() {
            @Override
            public void onError(String errMsg) {
                showErrorDialog(errMsg, false);
                dialogPreJoinRoom.dismiss();
            }
        });
        if (!dialogPreJoinRoom.isShowing()) {
            dialogPreJoinRoom.show();
        }
    }

}
