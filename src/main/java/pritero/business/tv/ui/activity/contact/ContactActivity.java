/*
 * Shows a TV contact screen: a tab bar chooses which contact list the presenter loads, and the
 * presenter hands the result back through showData, which fills a five-column grid or shows a
 * placeholder. Clicking a contact goes one of two ways. A contact without a name card id opens a
 * room picker and then a pre-join dialog that invites that contact into the chosen room. Any other
 * contact opens the business card screen with the contact passed as JSON. Page start and end
 * events are reported to TCAgent in onResume and onPause.
 */
package pritero.business.tv.ui.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.tv.R;
import pritero.business.tv.manage.MeetingManage;
import pritero.business.tv.ui.activity.business_card.BusinessCardActivity;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.ui.widget.DialogShowRoom;

public class ContactActivity extends BaseActivity<ContactPresenter, IContactView> implements IContactView, ContactAdapter.ContactOperationListener {

	private String TAG = this.getClass().getSimpleName();

	private RecyclerView recyclerview_contact;
	private RelativeLayout rlay_callnear_default;
	private ContactMenuBarView cbar_contact_menu;  // 顶部导航栏
	private ContactAdapter mAdapter;

	private TextView tv_callnear_noInfo;  //没有最近联系人两个字

	private DialogPreJoinRoom dialogPreJoinRoom;

	@Override
	protected ContactPresenter initPresenter() {
		return new ContactPresenter();
	}

	@Override
	protected void initViews()
	{
		recyclerview_contact=(RecyclerView) findViewById(R.id.recyclerview_contact);
		rlay_callnear_default=(RelativeLayout) findViewById(R.id.rlay_callnear_default);
		cbar_contact_menu=(ContactMenuBarView) findViewById(R.id.cbar_contact_menu);
		tv_callnear_noInfo=(TextView) findViewById(R.id.tv_callnear_noInfo);
		((TextView) findViewById(R.id.tv_title_title)).setText("联系人");

		// The selected tab index goes straight to the presenter, and each tab change triggers a
		// new load.
		cbar_contact_menu.setItemSelectListener(new ContactMenuBarView.OnItemSelectListener()
		{
			@Override
			public void onItemSelect(int index) {
				presenter.getContactList(index);
			}
		});

		// When the grid itself gets focus, for example when moving down from the bar with a
		// remote, focus is passed to the first cell so an item shows as highlighted; an empty grid
		// keeps focus on the RecyclerView.
		recyclerview_contact.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus && recyclerview_contact.getChildCount()>0)
					recyclerview_contact.getChildAt(0).requestFocus();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		GridLayoutManager manager = new GridLayoutManager(this, 5);
		recyclerview_contact.setLayoutManager(manager);
		mAdapter = new ContactAdapter(this, this);
		recyclerview_contact.setAdapter(mAdapter);

		// List 0 is requested before any tab is chosen, and the bar then sets up its own initial
		// focus.
		presenter.getContactList(0);
		cbar_contact_menu.initFocus();
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_contact;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, "联系人"); // 页面开始（也可使用Activity的名称做为参数
		TCAgent.onEvent(mContext, "进入联系人页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, "联系人");  // 页面结束
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.setExit();
	}

	/**
	 * 显示联系人列表
	 */
	@Override
	public void showData(int which, final List<ShowContactItem> list)
	{
		// A null or empty list hides the grid and shows the placeholder text instead.
		if(list!=null && list.size()>0)
		{
			rlay_callnear_default.setVisibility(View.GONE);
			recyclerview_contact.setVisibility(View.VISIBLE);

			// setData calls notifyDataSetChanged, which RecyclerView rejects while it is computing
			// a layout, so in that case the update is posted to run after the current pass; list
			// is final so the Runnable can capture it.
			if(!recyclerview_contact.isComputingLayout())
			{
				mAdapter.setData(list);
			}
			else
			{
				recyclerview_contact.post(new Runnable()
				{
					@Override
					public void run() {
						mAdapter.setData(list);
					}
				});
			}
		}
		else
		{
			rlay_callnear_default.setVisibility(View.VISIBLE);
			recyclerview_contact.setVisibility(View.GONE);
			// which 0 shows "no recent contacts", 1 shows "no enterprise contacts", and any other
			// value shows the circle-contacts text.
			if(which == 0)
				tv_callnear_noInfo.setText("没有最近联系人");
			else if(which == 1)
				tv_callnear_noInfo.setText("没有企业联系人");
			else
				tv_callnear_noInfo.setText("没有圈子联系人");
		}
	}

	@Override
	public void refreshBar() {
		cbar_contact_menu.refreshView();
	}

	@Override
	public void onClickContactItem(final ShowContactItem info)
	{
		// An empty name card id means there is no card to show, so the room flow is used instead.
		if(Tool.isEmpty(info.getNameCardId()))
		{
			// The dialog is built and shown on the UI thread whichever thread delivers the click.
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					DialogShowRoom room = new DialogShowRoom.Builder().create(mContext);
					room.setOnBtnListener(new DialogShowRoom.OnSelectRoomListener() {
						@Override
						public void onClick(String result) {
							// A null result from the room picker is treated as an expired or
							// missing room.
							if (result != null) {
								showPreJoinRoomDialog(mContext, result, info.getUserId());
							} else {
								showErrorDialog("会议室过期或者不存在!", false);
							}
						}
					});
					room.show();
				}
			});
		}
		else
		{
			Intent intent = new Intent(this, BusinessCardActivity.class);
			// The whole item is serialized with the application's Gson under the "contact" extra.
			intent.putExtra("contact", MyApplication.getInstance().getmGson().toJson(info));
			// The activity is started from the application context rather than this Activity, and
			// Android requires NEW_TASK for that.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getAppContext().startActivity(intent);
		}
	}

	public void showPreJoinRoomDialog(Context mContext, final String roomNum, final String inviteId)
	{
		// One dialog is reused across clicks, but its listeners are set again on every call so
		// they capture the current roomNum and inviteId.
		if(dialogPreJoinRoom==null)
			dialogPreJoinRoom= new DialogPreJoinRoom.Builder().create(mContext);

		dialogPreJoinRoom.upDate(roomNum);
		dialogPreJoinRoom.setOnDialogError(new DialogPreJoinRoom.OnDialogError() {
			@Override
			public void onError(String msg) {
				showErrorDialog(msg, false);
				dialogPreJoinRoom.dismiss();
			}
		});

		dialogPreJoinRoom.setOnDialogSuccess(new DialogPreJoinRoom.OnDialogSuccess() {
			@Override
			public void onSuccess() {
				MeetingManage.getInstance().inviteAddRoom(roomNum, inviteId);
			}
		});

		// Skips show when the dialog is already visible, so a repeated call only updates it.
		if(!dialogPreJoinRoom.isShowing())
			dialogPreJoinRoom.show();
	}

	@Override
	public void loadingCanelListener() {

	}

	@Override
	public void errorBtnListener() {

	}
}
