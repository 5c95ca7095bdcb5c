/*
 * Callbacks the business card presenter uses to drive its screen: placeholder data first, full
 * card data later, and the state of the call button.
 */
package pritero.business.tv.ui.activity.business_card;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.httpApi.response.BusinessCardResult;
import pritero.business.tv.ui.activity.contact.ShowContactItem;

public interface BusinessCardView extends IBaseView {

    void  showDefaultView(ShowContactItem contactItem);

    void showBusinessCardData(BusinessCardResult result);

    /**
     * In BusinessCardActivity, true makes the call button unfocusable and unclickable, and false
     * enables it and gives it focus.
     */
    void setButtonHide(boolean show);
}
