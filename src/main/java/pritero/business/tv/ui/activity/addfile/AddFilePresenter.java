/*
 * Binds BasePresenter to IAddFileView with no behaviour of its own.
 */
package pritero.business.tv.ui.activity.addfile;

import pritero.business.base.baseActivity.BasePresenter;

public class AddFilePresenter extends BasePresenter<IAddFileView> {
}
