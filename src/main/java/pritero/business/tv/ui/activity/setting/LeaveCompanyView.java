/*
 * Callback the presenter uses to make the screen redraw its company state.
 */
package pritero.business.tv.ui.activity.setting;

import pritero.business.tv.ui.base.IBaseView;

public interface LeaveCompanyView extends IBaseView {

    void refreCompany();
}
