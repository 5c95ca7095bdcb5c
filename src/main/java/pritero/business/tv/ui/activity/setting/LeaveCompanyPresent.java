/*
 * Relays leave-company notifications to the view. The constructor registers a Handler with
 * HandlerManage under the leaveCompanyActivity key, and message 20050 makes it call refreCompany.
 */
package pritero.business.tv.ui.activity.setting;

import android.os.Handler;
import android.os.Message;

import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.base.BasePresenter;

public class LeaveCompanyPresent extends BasePresenter<LeaveCompanyView> {

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after detach are dropped, so getView is only used while a view
            // is attached.
            if (!isAttachView())
                return false;
            switch (msg.what) {
                case 20050://离开企业
                     getView().refreCompany();
                    break;
            }
            return false;
        }
    });

    public LeaveCompanyPresent() {
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.leaveCompanyActivity, mHandler);
    }


    @Override
    public void detachView() {
        super.detachView();
        // Unregisters by key so the manager stops delivering messages to this presenter.
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.leaveCompanyActivity);
    }
}
