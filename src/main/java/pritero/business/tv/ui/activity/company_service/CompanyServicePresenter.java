/*
 * Delivers company service pages to the view through a Handler that is registered with
 * HandlerManage under the company service key, so other code can post updates to it. initData
 * sends the same message locally. Each message rereads the shared UI result from ServiceSrcManage
 * and passes its pages on only while a view is attached. Registration happens in the constructor
 * and is removed on detach.
 */
package pritero.business.tv.ui.activity.company_service;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.ServiceSrcManage;

public class CompanyServicePresenter extends BasePresenter<ICompanyServiceView> {
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 20033: // 更新界面
                    UIMangerResult uiMangerResult = ServiceSrcManage.getInstance().getUiMangerResult();
                    // If the result or its emall section is still null, the message is dropped
                    // silently, and a later message can fill the screen.
                    if (uiMangerResult != null && uiMangerResult.getEmall() != null) {
                        List<UIMangerResult.Emall.EmallPage> data = uiMangerResult.getEmall().getPages(); //企业服务包括多个pages页面
                        if (isAttachView()) {
                            getView().showData(data);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public CompanyServicePresenter() {
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.companyServiceActivity, mHandler);
    }

    public void initData() {
        mHandler.sendEmptyMessage(20033);
    }

    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.companyServiceActivity);
    }

}
