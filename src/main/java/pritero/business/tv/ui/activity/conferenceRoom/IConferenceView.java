/*
 * Callbacks the conference presenter uses to push room lists, member counts and reservation counts
 * to the screen.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;

public interface IConferenceView extends IBaseView {
    void showData(List<ConferenceShowItem> showList);

    void refreshNos(int position, int len, String nos);

    void showReservesNotice(int count);
}
