/*
 * Screen callbacks the presenter uses to push the club filter list and the currently rotating
 * message.
 */
package pritero.business.tv.ui.activity.companyClub;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.httpApi.response.BusinessClub;

public interface ClubHomeView extends IBaseView {
    void showClubMsg(String clubName, String title, List<String> imgUrls ,boolean isDeteultClub);
    void refreshClubList(List<BusinessClub> clubList);
}
