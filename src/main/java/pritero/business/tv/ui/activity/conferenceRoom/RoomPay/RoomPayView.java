/*
 * Callbacks the payment presenter uses to show the title, package list, selected package details
 * and one rendered QR bitmap per channel, identified by the channel type string "wx" or "alipay".
 */
package pritero.business.tv.ui.activity.conferenceRoom.RoomPay;

import android.graphics.Bitmap;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceShowItem;

public interface RoomPayView extends IBaseView {
    void refreshTitle(ConferenceShowItem showItem, String roomType);
    void refreshData(List<ConferenceRoomItem> showMealList, String roomType);
    void refreshMealInfo(ConferenceShowItem showItem, ConferenceRoomItem mealItem, String roomType);
    void loadPayQRcode(Bitmap qRcodeBitmap, String qrcodeType);
}
