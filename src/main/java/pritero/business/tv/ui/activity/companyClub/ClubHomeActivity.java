/*
 * Club home screen for browsing club messages, with a right-hand drawer for filtering by club.
 * After the views are bound, init asks the presenter to load data. The presenter then calls back
 * through showClubMsg for the message shown in rotation, and through refreshClubList for the
 * filter entries. Clicks on the display area or the member area open other activities. Each of
 * these is given the club id of the message currently on display. Picking a club in the drawer
 * closes the drawer and makes the presenter reload messages for that club.
 */
package pritero.business.tv.ui.activity.companyClub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.companyEvent.ClubEventActivity;
import pritero.business.tv.ui.activity.companyEventCenter.ClubMemberListActivity;

public class ClubHomeActivity extends BaseActivity<ClubHomePresenter, ClubHomeView> implements ClubHomeView, View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();

    private LayoutInflater inflater;
    private Context mContext;
    private DrawerLayout dlay_clubhome_main;
    private TextView tv_clubhome_name;
    private RelativeLayout rlay_clubhome_member;
    private ClubDisplayView cdv_clubhome_show;
    private TextView tv_clubhome_select;

    /**
     * The drawer panel itself. Open state is checked against this view, while the select button
     * and back key open and close the drawer by Gravity.RIGHT, so the panel must sit on the right
     * edge.
     */
    private LinearLayout llay_clubhome_filter;
    private LinearLayout llay_clubhome_filterlist;

    @Override
    protected ClubHomePresenter initPresenter() {
        return new ClubHomePresenter();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_club_home;
    }

    @Override
    protected void initViews() {
        mContext = this;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dlay_clubhome_main = (DrawerLayout) findViewById(R.id.dlay_clubhome_main);
        tv_clubhome_name = (TextView) findViewById(R.id.tv_clubhome_name);
        rlay_clubhome_member = (RelativeLayout) findViewById(R.id.rlay_clubhome_member);
        cdv_clubhome_show = (ClubDisplayView) findViewById(R.id.cdv_clubhome_show);
        tv_clubhome_select = (TextView) findViewById(R.id.tv_clubhome_select);

        llay_clubhome_filter = (LinearLayout) findViewById(R.id.llay_clubhome_filter);
        llay_clubhome_filterlist = (LinearLayout) findViewById(R.id.llay_clubhome_filterlist);


        tv_clubhome_select.setOnClickListener(this);
        rlay_clubhome_member.setOnClickListener(this);
        cdv_clubhome_show.setOnClickListener(this);

        // The back button is only shown for the whiteboard build
        final String channel = "pritero";
        // channel is a local constant, so this comparison is settled here. With "pritero" the else
        // branch runs and the back button is hidden.
        if ("whiteboard".equals(channel)) {
            findViewById(R.id.iv_clubhome_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClubHomeActivity.this.finish();
                }
            });
        } else {
            findViewById(R.id.iv_clubhome_back).setVisibility(View.GONE);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Loading starts once per activity creation. Every later screen update comes from the
        // presenter calling the two view callbacks.
        presenter.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause with the same page name. The entry
        // event is logged on every resume, including returns from the event and member screens.
        TCAgent.onPageStart(this, "企业圈筛选页");
        TCAgent.onEvent(mContext, "点击进入企业圈");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "企业圈筛选页");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cdv_clubhome_show:
                Intent intent = new Intent(mContext, ClubEventActivity.class);
                // The id comes from the message on display. It is null if no message has been
                // shown yet, so the started activity must accept a missing clubId.
                intent.putExtra("clubId", presenter.getCurentClubId());
                mContext.startActivity(intent);
                break;
            case R.id.rlay_clubhome_member:
                mContext.startActivity(new Intent(mContext, ClubMemberListActivity.class).putExtra("clubId", presenter.getCurentClubId()));
                break;
            case R.id.tv_clubhome_select:
                // A click while the panel is already open does nothing.
                if (!dlay_clubhome_main.isDrawerOpen(llay_clubhome_filter)) {
                    dlay_clubhome_main.openDrawer(Gravity.RIGHT);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer. It only leaves the activity when the drawer is
        // already closed.
        if (dlay_clubhome_main.isDrawerOpen(llay_clubhome_filter)) {
            dlay_clubhome_main.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showClubMsg(final String clubName, final String title, final List<String> imgUrls,final boolean isDetaultClub) {
        // The presenter calls this from its handler callback, so the update is posted to the UI
        // thread before touching views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_clubhome_name.setText(clubName);
                cdv_clubhome_show.setShowContent(title, imgUrls);
            }
        });
    }

    @Override
    public void refreshClubList(List<BusinessClub> clubList) {
        // Existing rows are removed first, so each call rebuilds the list rather than appending to
        // it.
        llay_clubhome_filterlist.removeAllViews();
        for (int i = 0; i < clubList.size(); i++) {
            final BusinessClub businessClub = clubList.get(i);

            // One text row per club, in list order. The presenter puts its catch-all entry first.
            TextView tv_item = (TextView) inflater.inflate(R.layout.item_text, null);
            llay_clubhome_filterlist.addView(tv_item);
            tv_item.setText(businessClub.getName());
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row only acts while the drawer is open. It closes the drawer, asks the
                    // presenter to reload messages for that club id, and shows the chosen name on
                    // the select button.
                    if (dlay_clubhome_main != null && dlay_clubhome_main.isDrawerOpen(llay_clubhome_filter)) {
                        dlay_clubhome_main.closeDrawer(llay_clubhome_filter);
                        presenter.showFilterData(businessClub.getId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_clubhome_select.setText(businessClub.getName());
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void errorBtnListener() {

    }
}
