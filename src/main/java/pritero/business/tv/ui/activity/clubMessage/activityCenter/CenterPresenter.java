/*
 * Presenter for the activity-center screen that loads a club's rooms from
 * BusinessClubActivityCenterManage and polls the server for each room's online member count. All
 * work goes through one Handler: code 20054 reloads the list, GET_NOS reschedules itself every 15
 * seconds and requests counts for all room numbers, and REFRESH_NOS pushes each count to the view
 * by row position. The handler is registered with HandlerManage under CenterActivity so other code
 * can post 20054. detachView unregisters it and clears pending messages, which ends the poll.
 */
package pritero.business.tv.ui.activity.clubMessage.activityCenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.MeetingGetNos;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.MeetingNosResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessClubActivityCenterManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.avcall.AVCallGroupActivity;
import pritero.business.tv.ui.base.BasePresenter;

public class CenterPresenter extends BasePresenter<ICenterView> {

	private Handler myHandler;
	private final int GET_NOS = 10000;
	private final int REFRESH_NOS = 10001;
	/**
	 * Set from the intent in initData and used by every later reload and poll.
	 */
	private String clubId ;

	public CenterPresenter(){
		myHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				//在解除绑定后直接返回 不执行下面的逻辑
				if (!isAttachView()) return false;

				switch (msg.what)
				{
					case 20054:

						if (UserManage.getInstance().getLocalUser() != null) {

							List<BusinessRoom> roomList = BusinessClubActivityCenterManage.getInstance().getBusinessAtivityCenterRoom(clubId);

							getView().showData(roomList);
						}

						break;
					case GET_NOS:
						// Rescheduling first keeps the 15000 ms cycle alive even when no user or
						// company is present.
						myHandler.sendEmptyMessageDelayed(GET_NOS, 15000);
						BusinessCompany company = UserManage.getInstance().getLocalUser() == null ? null : UserManage.getInstance().getLocalUser().getCompanyInfo();
						if (company != null) {
							company.getId();
							String nos = null;
							// Joins room numbers with commas; for example, rooms "101" and "102"
							// give "101,102". With no rooms, nos stays null.
							for (BusinessRoom item : BusinessClubActivityCenterManage.getInstance().getBusinessAtivityCenterRoom(clubId)) {
								if (nos == null)
									nos = item.getNo();
								else
									nos += "," + item.getNo();
							}
							MeetingGetNos temp = new MeetingGetNos();
							temp.setNos(nos);
							MyApplication.getInstance().getmApi().getMeetingTemplate().getRoomNos(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), temp, new MyCallback<MeetingNosResult>() {

								@Override
								public void onFinish() {
								}

								@Override
								public void onError(MyErrorMessage e) {
								}

								@Override
								public void onSuccess(MeetingNosResult data) {
									// The result is posted back to the handler instead of being
									// used here, so it passes the attached-view check before
									// touching the view.
									myHandler.obtainMessage(REFRESH_NOS, data).sendToTarget();
								}
							});
						}
						break;
					case REFRESH_NOS:
						MeetingNosResult temp = (MeetingNosResult)msg.obj;
						// Entry i of the result updates row i, so the result list is taken to
						// follow the same order as the rooms.
						for (int i = 0; i < temp.getList().size(); i++) {
							getView().refreshNos(i, ((MeetingNosResult.MeetingRoomStatus) temp.getList().get(i)).getMemberstatus().size());
						}
						break;
					default:
						break;
				}

				return false;
			}
		});

		HandlerManage.getInstance().addHandler(HandlerManage.updateType.CenterActivity, myHandler);
	}

	@Override
	public void detachView(){

		super.detachView();

		HandlerManage.getInstance().removeHandler(HandlerManage.updateType.CenterActivity);
		// Dropping all pending messages stops the self-rescheduling GET_NOS loop and any queued
		// REFRESH_NOS.
		myHandler.removeCallbacksAndMessages(null);
	}

	public void initData(Intent intent){
		clubId = intent.getStringExtra("clubId");
		if( UserManage.getInstance().getLocalUser() != null ) {

			List<BusinessRoom> roomList = BusinessClubActivityCenterManage.getInstance().getBusinessAtivityCenterRoom(clubId);

			getView().showData(roomList);
		}
	}

	public void joinRoom(String no) {
		// Shows a loading dialog that the callback's onFinish hides.
		getView().showLoading("加入会议室中...", false);
		MyApplication.getInstance().getmApi().getMeetingTemplate().joinRoom(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), no, new MyCallback<MeetingInfoResult>() {
			@Override
			public void onFinish() {
				getView().hideLoading();
			}

			@Override
			public void onError(MyErrorMessage e) {
				getView().showErrorDialog(Tool.getApiErrorMsg(e.getMessage()), false);
			}

			@Override
			public void onSuccess(MeetingInfoResult data) {
				Intent mIntent = new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
				mIntent.putExtra("meetingInfoResult", MyApplication.getInstance().getmGson().toJson(data));
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an activity.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.getAppContext().startActivity(mIntent);
			}
		});
	}

	public void startGetNos()
	{
		// Removing first keeps a single GET_NOS chain running even when start is called
		// repeatedly, as both onResume and showData do.
		myHandler.removeMessages(GET_NOS);
		myHandler.sendEmptyMessage(GET_NOS);
	}

	public void pauseGetNos()
	{
		myHandler.removeMessages(GET_NOS);
	}
}
