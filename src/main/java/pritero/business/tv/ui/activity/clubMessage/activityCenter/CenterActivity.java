/*
 * Screen that lists a club's activity-center rooms and lets the user join one, buy time for it, or
 * add a new one. init hands the intent to CenterPresenter, whose initData loads the rooms and
 * calls back showData. showData builds one row per room plus a trailing add entry. onResume and
 * onPause start and stop the presenter's periodic online-count poll, whose results arrive through
 * refreshNos and are matched to rows by position.
 */
package pritero.business.tv.ui.activity.clubMessage.activityCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee.BuyRoomDetailActivity;
import pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee.BuyRoomListActivity;
import pritero.business.tv.ui.base.BaseActivity;

public class CenterActivity extends BaseActivity<CenterPresenter, ICenterView> implements ICenterView, View.OnClickListener {

	private String TAG = "ConferenceActivity";
    private LinearLayout llay_conference_all;
    private String clubId;

	private LayoutInflater inflater;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_activity_center;
	}

	@Override
	protected void initViews() {

        ((TextView) findViewById(R.id.tv_common_title)).setText("活动中心");
		llay_conference_all = (LinearLayout) findViewById(R.id.llay_conference_all);

	}



	@Override
	protected void init(Bundle savedInstanceState) {

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// clubId is assigned after initData, which works because the presenter reads the extra
		// itself and the row listeners read this field only when clicked.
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

		// Moves focus to the first row once the window has focus, so the remote has a starting
		// point; with no rooms that row is the add entry.
		if (hasFocus && llay_conference_all.getChildCount() > 0)
			llay_conference_all.getChildAt(0).requestFocus();
	}

	@Override
	public void errorBtnListener() {

	}

	@Override
	public void loadingCanelListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.startGetNos();
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.pauseGetNos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void showData(List<BusinessRoom> rooms) {

	    // Rebuilds the whole list on each call, so the child index of a room row equals its index
	    // in rooms.
	    llay_conference_all.removeAllViews();

		if ( rooms != null && rooms.size() > 0)
		{
			for ( int i = 0; i < rooms.size(); i++)
			{
				final BusinessRoom businessRoom = rooms.get(i);

				View item = inflater.inflate(R.layout.conference_room_item, null);
                ((TextView) item.findViewById(R.id.tv_conferenceitem_name)).setText(businessRoom.getName());
				((TextView) item.findViewById(R.id.tv_conferenceitem_num)).setText(businessRoom.getNo());
				((TextView) item.findViewById(R.id.tv_conferenceitem_online)).setText(businessRoom.getCount() + "人在线");

				TextView tv_leftTime = (TextView) item.findViewById(R.id.tv_leftTime);
				// RemainingTime is a numeric string: above 20000 shows "1年", zero or below shows
				// "已过期", otherwise minutes. For example, "45" becomes "45分钟" and "30000" becomes
				// "1年". A null value leaves the layout's text.
				if (businessRoom.getRemainingTime() != null) {
					if (Integer.parseInt(businessRoom.getRemainingTime()) > 20000) {
						tv_leftTime.setText("1年");
					} else if (Integer.parseInt(businessRoom.getRemainingTime()) <= 0) {
						tv_leftTime.setText("已过期");
					} else {
						tv_leftTime.setText(businessRoom.getRemainingTime() + "分钟");
					}
				}

				final TextView tvBuy = (TextView) item.findViewById(R.id.tv_buy);
				RelativeLayout rl_itemRoot = (RelativeLayout) item.findViewById(R.id.rl_itemRoot);
				final RelativeLayout rlay_conferenceitem_main = (RelativeLayout) item.findViewById(R.id.rlay_conferenceitem_main);
				if ("znds".equals("whiteboard")) {
					tvBuy.setVisibility(View.VISIBLE);

				}
				rl_itemRoot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						presenter.joinRoom(businessRoom.getNo());
					}
				});
				// The buy button appears while the row is focused. On focus loss it is hidden only
				// if neither the main area nor the button holds focus, so moving from the row to
				// the button keeps it shown.
				rl_itemRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvBuy.setVisibility(View.VISIBLE);
						} else {
                            if (rlay_conferenceitem_main.findFocus() == null && !tvBuy.hasFocus()) {
								tvBuy.setVisibility(View.INVISIBLE);
							}
						}
					}
				});

                // Hides the button when it loses focus, unless focus moved back into the row's
                // main area.
                tvBuy.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (rlay_conferenceitem_main.findFocus() == null)
                                tvBuy.setVisibility(View.INVISIBLE);
                        }
                    }
                });
				tvBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isNewBuy is "0" here and "1" for the add entry below; both set
						// isActivityCenter to "1".
						Intent intent = new Intent(CenterActivity.this, BuyRoomDetailActivity.class);
						intent.putExtra("isNewBuy", "0");
						intent.putExtra("isActivityCenter", "1");
						intent.putExtra("roomId", businessRoom.getId());
						intent.putExtra("roomName", businessRoom.getName());
						intent.putExtra("clubId",clubId);
						mContext.startActivity(intent);
					}
				});
                llay_conference_all.addView(item);
			}
			// Restarts the poll right away, so fresh counts replace the ones just set from the
			// room data.
			presenter.startGetNos();
		}

		// The add entry is always appended last, even when rooms is null or empty.
		View item = inflater.inflate(R.layout.conference_room_buy, null);
		((TextView)item.findViewById(R.id.tv_addName)).setText("新增活动中心");
		item.findViewById(R.id.rl_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BuyRoomListActivity.class);
				intent.putExtra("isNewBuy", "1");
				intent.putExtra("isActivityCenter", "1");
				intent.putExtra("clubId",clubId);
				mContext.startActivity(intent);
			}
		});

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		llay_conference_all.addView(item, lp);

	}

	@Override
	public void refreshNos(int index, int onlineCount) {
		// Indexes past the last child are ignored, and the null check skips any child without an
		// online-count view.
		if (index < llay_conference_all.getChildCount()) {
			View item = llay_conference_all.getChildAt(index);
			if (item != null && item.findViewById(R.id.tv_conferenceitem_online) != null) {
				((TextView) item.findViewById(R.id.tv_conferenceitem_online)).setText(onlineCount + "人在线");
			}
		}
	}
}
