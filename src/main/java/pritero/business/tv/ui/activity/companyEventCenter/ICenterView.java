/*
 * Contract the presenter uses to give CenterActivity its room tiles and per-tile online counts.
 */
package pritero.business.tv.ui.activity.companyEventCenter;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceShowItem;

public interface ICenterView extends IBaseView {
    void showData(List<ConferenceShowItem> showItemList);
    void refreshNos(int position,int nosSize);
}
