/*
 * Callbacks through which ClubEventPresenter hands the month list and the club filter list to the
 * screen.
 */
package pritero.business.tv.ui.activity.companyEvent;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.httpApi.response.BusinessClub;

public interface ClubEventView extends IBaseView {
    void showTimeData(List<String> time);
    void refreshClubList(List<BusinessClub> clubList,String clubId);
}
