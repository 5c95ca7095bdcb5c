package pritero.business.tv.ui.activity.setting.leaveCompany;

import pritero.business.base.baseActivity.IBaseView;

/**
 * The contract the presenter uses to make the screen re-read its company state.
 */
public interface LeaveCompanyView extends IBaseView {
    void refreCompany();
}
