/*
 * Loads club messages and the club list for the club message screen by posting message codes to a
 * private Handler. The handler merges the company's own entries with the shared "default" entries
 * and passes the result to the view. The constructor registers the handler with HandlerManage
 * under clubMessageActivity, so other code holding that key can trigger the same refreshes, and
 * detachView removes that registration. Every handled message first checks that a view is still
 * attached.
 */
package pritero.business.tv.ui.activity.clubMessage;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.base.baseActivity.BasePresenter;

public class ClubMessgaePresenter extends BasePresenter<ClubMessageView> {
	private String TAG = "ClubMessgaePresenter";
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			//在解除绑定后直接返回 不执行下面的逻辑
			if (!isAttachView()) return false;

			BusinessCompany companyInfo = null;
			if (UserManage.getInstance().getLocalUser() != null) {
				companyInfo = UserManage.getInstance().getLocalUser().getCompanyInfo();
			}
			// Company-specific entries come first and "default" entries are appended after them;
			// with no logged-in user or no company, only the "default" entries are used.
			switch (msg.what) {
				case 20020:
					List<BusinessClubMessage> cMessages;
					if (companyInfo != null)
					{
						// The club id is read from the view when the message is handled, not from
						// the clubId passed to initData.
						cMessages = BusinessClubManage.getInstance().getClubMessageData(companyInfo.getId(), getView() == null ? null : getView().getClubId());
						cMessages.addAll(BusinessClubManage.getInstance().getClubMessageData("default", getView() == null ? null : getView().getClubId()));
					}else {
						cMessages = BusinessClubManage.getInstance().getClubMessageData("default", getView() == null ? null : getView().getClubId());
					}
					//获取到数据之后展示
					if (isAttachView()) getView().showData(cMessages);

					break;
				case 20047:
					List<BusinessClub> clubs;
					if (companyInfo != null) {
						clubs = BusinessClubManage.getInstance().getClubData(companyInfo.getId(), null);
						clubs.addAll(BusinessClubManage.getInstance().getClubData("default", null));
					}else {
						clubs = BusinessClubManage.getInstance().getClubData("default", null);
					}
					if (isAttachView()) getView().refreshClubList(clubs);

					break;

			}
			return false;
		}
	});

	public ClubMessgaePresenter() {

		HandlerManage.getInstance().addHandler(HandlerManage.updateType.clubMessageActivity, myHandler);
	}

	@Override
	public void detachView()
	{
		super.detachView();

		HandlerManage.getInstance().removeHandler(HandlerManage.updateType.clubMessageActivity);
	}

	public void initData(String clubId)
	{
		Message msg = Message.obtain();
		msg.what = 20020;

		myHandler.sendMessage(msg);
	}

	public void initClub() {

		// Posting instead of calling directly runs the load on the handler's looper after the
		// current call returns.
		Message msg = Message.obtain();
		msg.what = 20047;

		myHandler.sendMessage(msg);
	}
}
