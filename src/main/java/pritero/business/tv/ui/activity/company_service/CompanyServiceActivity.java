/*
 * Shows company service entries as a four-column grid. The activity finds its views, builds the
 * adapter and then asks the presenter for data. The presenter pushes pages back through showData,
 * which merges them into the adapter and focuses the first tile. The adapter reports its tile size
 * while it is being constructed, so the grid height is set before any data arrives.
 */
package pritero.business.tv.ui.activity.company_service;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.R;

public class CompanyServiceActivity extends BaseActivity<CompanyServicePresenter, ICompanyServiceView> implements ICompanyServiceView,
        CompanyServiceAdapter.OnCompanyServiceOperationListener {

    private RecyclerView recyclerview_company_service;
    private CompanyServiceAdapter mAdapter;

    @Override
    protected CompanyServicePresenter initPresenter() {
        return new CompanyServicePresenter();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_company_service;
    }

    @Override
    protected void initViews() {
        TextView tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setText("企业服务");
        recyclerview_company_service = (RecyclerView) findViewById(R.id.recyclerview_company_service);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The adapter constructor calls onMeasuredChildHeight right away, so
        // recyclerview_company_service must already be found by initViews.
        mAdapter = new CompanyServiceAdapter(this, this);
        // The span count of 4 must match the adapter's division of the width by 4, or tiles will
        // not fill the row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerview_company_service.setLayoutManager(manager);
        recyclerview_company_service.setAdapter(mAdapter);
        presenter.initData();
    }

    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void onMeasuredChildHeight(int itemWH) {
        // The cast requires the grid's parent to be a LinearLayout. With itemWH 270, the grid
        // becomes 540 pixels tall.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerview_company_service.getLayoutParams();
        layoutParams.height = itemWH * 2; // 两行，高度为一个item高度*2
        recyclerview_company_service.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void showData(List<UIMangerResult.Emall.EmallPage> data) {
        List<UIMangerResult.Emall.EmallPage.EmallPageItem> mList = new ArrayList<>();
        // Items from every page are joined in page order into one list, so page boundaries do not
        // show in the grid.
        for (int i = 0; i < data.size(); i++) {
            mList.addAll(data.get(i).getList());
        }
        mAdapter.setData(mList);
        // Focus is requested in a posted runnable, because children exist only after the
        // RecyclerView lays out the new data. On an empty list nothing gets focus.
        recyclerview_company_service.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerview_company_service.getChildCount() > 0) {
                    View view = recyclerview_company_service.getChildAt(0);
                    view.requestFocus();
                }
            }
        });
    }
}
