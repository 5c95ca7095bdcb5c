/*
 * Callbacks the club message screen gives its presenter: deliver messages, deliver the club list,
 * and report the selected club id.
 */
package pritero.business.tv.ui.activity.clubMessage;

import java.util.List;

import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.baseActivity.IBaseView;

public interface ClubMessageView extends IBaseView {
    void showData(List<BusinessClubMessage> list);

    void refreshClubList(List<BusinessClub> newClubList);

    String getClubId();
}
