/*
 * Callbacks the presenter uses to show a position's rows and rebuild the bar.
 */
package pritero.business.tv.ui.activity.contact;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;

public interface IContactView extends IBaseView {
    void showData(int pos, List<ShowContactItem> list);
    void refreshBar();
}
