/*
 * Callbacks a view implements to set text by room and center ownership, show one conference item,
 * and display a payment code.
 */
package pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.entities.ConferenceRoomItem;

public interface IAddFeeView extends IBaseView {
    void initTextInfo(boolean havingRoom,boolean havingCenter);
    void refreshDate(ConferenceRoomItem roomList);
    void showPayCode(String path,String orderId,String price);
}
