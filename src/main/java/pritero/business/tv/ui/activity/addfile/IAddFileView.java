/*
 * View contract for the upload screen, adding no methods to IBaseView.
 */
package pritero.business.tv.ui.activity.addfile;

import pritero.business.base.baseActivity.IBaseView;

public interface IAddFileView extends IBaseView {

}
