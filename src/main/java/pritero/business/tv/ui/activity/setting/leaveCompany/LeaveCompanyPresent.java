package pritero.business.tv.ui.activity.setting.leaveCompany;

import android.os.Handler;
import android.os.Message;

import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.tv.manage.HandlerManage;

/**
 * Connects LeaveCompanyActivity to app-wide update messages by registering a Handler under the
 * leaveCompanyActivity key for as long as this presenter lives. Message 20050 makes the attached
 * view refresh its company state.
 */
public class LeaveCompanyPresent extends BasePresenter<LeaveCompanyView> {
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // A message that arrives after the view has detached is ignored.
            if (!isAttachView()) {
                return false;
            }
            switch (msg.what)
            {
                case 20050:
                    getView().refreCompany();
                    break;
            }
            // Always returns false, so after this the Handler's own handleMessage still runs.
            return false;
        }
    });
    public LeaveCompanyPresent() {
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.leaveCompanyActivity, mHandler);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters by key, so a later presenter that registers under the same key replaces this
        // one.
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.leaveCompanyActivity);
    }
}
