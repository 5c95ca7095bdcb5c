/*
 * View contract for the company service screen, receiving the list of pages to display.
 */
package pritero.business.tv.ui.activity.company_service;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.httpApi.response.UIMangerResult;

public interface ICompanyServiceView  extends IBaseView {
    public void showData(List<UIMangerResult.Emall.EmallPage> data);
}
