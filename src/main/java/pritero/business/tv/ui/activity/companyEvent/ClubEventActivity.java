/*
 * Shows a TV screen of club events grouped by publish month, with a month table on the left, a
 * vertical event list, and a right-hand drawer listing clubs as a filter. ClubEventPresenter loads
 * the data and calls back into showTimeData and refreshClubList. Picking a month asks the
 * presenter for that month's events. Picking a club sends its id back to the presenter, which
 * reloads and calls showTimeData again. Clicking an item opens a video, detail or gallery screen
 * depending on the type of the clicked preview, and several listeners steer remote-control focus
 * between the list, the filter button and the drawer.
 */
package pritero.business.tv.ui.activity.companyEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.entities.GalleryItem;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.activity.companyEventDetail.DetailShowItem;
import pritero.business.tv.ui.activity.companyEventDetail.EventDetailActivity;

public class ClubEventActivity extends BaseActivity <ClubEventPresenter, ClubEventView> implements ClubEventView,View.OnClickListener{
    
    /**
     * Holds this activity itself; assigned in initViews and used for inflation, adapters and
     * intents.
     */
    private Context mContext;
    private LayoutInflater inflater;
    
    private DrawerLayout dlay_clubevent_main;//整个布局
    private EventTableLeft etab_clubevent_table;//table
    private RecyclerView recy_clubevent_list;//内容列表
    private LinearLayoutManager manager1;//recy用的layoutmanager
    private EventReyAdapter eventReyAdapter;
    
    private LinearLayout llay_clubevent_filter;//过滤条件选择区域(右侧)
    /**
     * Container of one inflated text view per club; rebuilt by refreshClubList, and its first
     * child takes focus when the drawer opens.
     */
    private LinearLayout llay_clubevent_filterlist;
    /**
     * Filter button that opens the drawer and shows the chosen club's name; its focusability
     * follows the list's scroll position.
     */
    private TextView tv_clubevent_select;
    
    private String TAG = this.getClass().getSimpleName();
    @Override
    protected int setLayoutId() {
        return R.layout.activity_club_event;
    }
    
    @Override
    protected ClubEventPresenter initPresenter() {
        return new ClubEventPresenter();
    }
    
    @Override
    protected void initViews() {
        mContext = this;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        dlay_clubevent_main = (DrawerLayout) findViewById(R.id.dlay_clubevent_main);
        etab_clubevent_table = (EventTableLeft) findViewById(R.id.etab_clubevent_table);
        recy_clubevent_list = (RecyclerView) findViewById(R.id.recy_clubevent_list);
        llay_clubevent_filter = (LinearLayout) findViewById(R.id.llay_clubevent_filter);
        llay_clubevent_filterlist = (LinearLayout) findViewById(R.id.llay_clubevent_filterlist);
        tv_clubevent_select = (TextView) findViewById(R.id.tv_clubevent_select);
        
        // The month table reports the index of the chosen month, which indexes the month list the
        // presenter built for the last showTimeData call.
        etab_clubevent_table.setItemListener(new EventTableLeft.OnItemListener() {
            @Override
            public void OnSelect(int s) {
                // A scroll state other than 0 (SCROLL_STATE_IDLE) or a running layout pass makes
                // the selection be dropped, not queued, so the rows keep showing the previous
                // month until a selection arrives while the list is idle.
                if(recy_clubevent_list.isComputingLayout()||recy_clubevent_list.getScrollState()!=0){//列表计算布局或滚动中时不刷新数据
                    return;
                }
                eventReyAdapter.setNewData(
                        presenter.getMonthData(s)
                );
            }
        });
        manager1 = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);//获取LayoutManager协助控件数据线性模式
        recy_clubevent_list.setLayoutManager(manager1);
        
        // Starts with no data; rows arrive through setNewData once the presenter reports months.
        eventReyAdapter=new EventReyAdapter(mContext,null);
        recy_clubevent_list.setAdapter(eventReyAdapter);
        recy_clubevent_list.addItemDecoration(new ItemDecorationAdapterHelper(mContext, 0, 40, false,0));
        
        eventReyAdapter.setOnItemListener(new EventReyAdapter.OnItemListener() {
            @Override
            public void onClick(BusinessClubMessage message, DetailShowItem item) {
                
                // The preview type decides the target: "video" plays the item's URL, "image" and
                // "clubmessage" open the event detail with the club id, message id, default-club
                // flag and clicked image, and every other type goes to the document gallery.
                if(item.getType().equals("video")){//点击播放视频
                    Intent intent = new Intent();
                    intent.putExtra("url",item.getUrl());
                    intent.setClass(mContext, VideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(item.getType().equals("image")||item.getType().equals("clubmessage")){
                    Intent intent=new Intent(mContext, EventDetailActivity.class);
                    intent.putExtra("clubId",message.getClubId());
                    intent.putExtra("msgId",message.getId());
                    intent.putExtra("isDefaultClub",message.getIsDefaultClub());
                    intent.putExtra("clickImgUrl",item.getUrl());
                    mContext.startActivity(intent);
                }else{
                    // The second argument is the MD5 extracted from the item's URL, which
                    // gotoFileGrallery stores as the gallery item's md5.
                    gotoFileGrallery(item.getName(),Tool.getMd5InUrl(item.getUrl()));
                }
            }
        });
        
        //注册recy_clubevent_list焦点
        recy_clubevent_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus landing on the list itself is passed to the first visible row's first
                // preview tile, so remote navigation reaches a clickable element; if that row or
                // tile is absent, focus stays on the list.
                if(hasFocus) {
                    if (recy_clubevent_list.getChildAt(0) != null) {
                        View view = recy_clubevent_list.getChildAt(0).findViewById(R.id.rlay_eventreyitem_img1);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }
            }
        });
        
        //滑动停止时，根据首个可见item是否为第一项决定筛选按钮能否获取焦点
        recy_clubevent_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                    if(recyclerView.getChildCount()>0) {
                        // Adapter position of the first attached child; 0 means the list is at its
                        // top, the only case in which the filter button stays focusable.
                        int position=recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                        if(position==0) {
                            tv_clubevent_select.setFocusable(true);
                        }else{
                            tv_clubevent_select.setFocusable(false);
                        }
                    }
                }
            }
        });
        dlay_clubevent_main.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
            
            @Override
            public void onDrawerOpened(View drawerView) {
                // Moves focus onto the first club entry so the remote can pick at once; with no
                // entries nothing happens.
                if(llay_clubevent_filterlist.getChildAt(0)!=null){
                    llay_clubevent_filterlist.getChildAt(0).requestFocus();
                }
            }
            
            @Override
            public void onDrawerClosed(View drawerView) {
            
            }
            
            @Override
            public void onDrawerStateChanged(int newState) {
            
            }
        });
        
        // Title bar views come from the same inflated layout; the title is set here and the line
        // under it hidden.
        TextView titleName=(TextView) findViewById(R.id.tv_title_title);
        titleName.setText("活动");
        findViewById(R.id.iv_title_line).setVisibility(View.GONE);
        // Clicks on the filter button are handled by this activity's onClick.
        tv_clubevent_select.setOnClickListener(this);
    }
    
    @Override
    protected void init(Bundle savedInstanceState) {
        // Passes the launching intent to the presenter, which reads the optional "clubId" filter
        // and queues the first loads.
        presenter.initData(getIntent());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same page name, so both
        // strings must stay identical.
        TCAgent.onPageStart(ClubEventActivity.this, "企业圈活动页");
        TCAgent.onEvent(mContext, "点击进入活动页");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ClubEventActivity.this, "企业圈活动页");
    }
    
    @Override
    public void errorBtnListener() {
    
    }
    
    @Override
    public void loadingCanelListener() {
    
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer; only when the drawer is closed does it leave
        // the screen.
        if(dlay_clubevent_main.isDrawerOpen(llay_clubevent_filter)){
            dlay_clubevent_main.closeDrawer(Gravity.RIGHT);
        }else{
            super.onBackPressed();
        }
    }
    
    //显示时间列表
    @Override
    public void showTimeData(List<String> times) {
        // Rows are loaded for index 0, the first month in the presenter's list; if the list is
        // busy, the table is still refreshed but the rows keep their old content.
        etab_clubevent_table.setTableData(times);
        if(times.size()>0) {
            if(!recy_clubevent_list.isComputingLayout()&&recy_clubevent_list.getScrollState()==0){//列表计算布局或滚动中时不刷新数据
                eventReyAdapter.setNewData(
                        presenter.getMonthData(0)
                );
            }
        }else{
            // An empty month list clears the rows and shows an error dialog, for example after
            // filtering to a club that has no events.
            eventReyAdapter.setNewData(null);
            showErrorDialog("选择的圈子没有活动列表!",false);
        }
        etab_clubevent_table.initFocus();
    }
    
    //刷新右侧刷选列表
    @Override
    public void refreshClubList(List<BusinessClub> clubList,String clubId) {
        // Old entries are removed first, so repeated calls replace the list instead of appending
        // to it.
        llay_clubevent_filterlist.removeAllViews();
        for (int x=0;x<clubList.size();x++) {
            final BusinessClub businessClub1=clubList.get(x);
            // Inflated without a parent, so the root layout attributes of item_text are not
            // applied and addView gives it the container's default layout parameters.
            TextView result = (TextView) inflater.inflate(R.layout.item_text, null);
            llay_clubevent_filterlist.addView(result);
            result.setText(businessClub1.getName());
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click counts only while the drawer is open: it closes the drawer, asks the
                    // presenter to reload events for this club's id, and shows the club's name on
                    // the filter button.
                    if(dlay_clubevent_main!=null){
                        if(dlay_clubevent_main.isDrawerOpen(llay_clubevent_filter)){
                            dlay_clubevent_main.closeDrawer(llay_clubevent_filter);
                            presenter.showFilterData(businessClub1.getId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_clubevent_select.setText(businessClub1.getName());
                                }
                            });
                        }
                    }
                }
            });
        }
        
        // Shows the name of the club matching the given filter id; an empty id, or one with no
        // matching club, leaves the button text unchanged.
        if (!Tool.isEmpty(clubId)) {
            for(BusinessClub businessClub:clubList){
                if(clubId.equals(businessClub.getId())){
                    final String name=businessClub.getName();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_clubevent_select.setText(name);
                        }
                    });
                    break;
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clubevent_select:
                // Opens the drawer from the right edge, where the filter panel sits, unless it is
                // already open.
                if(!dlay_clubevent_main.isDrawerOpen(llay_clubevent_filter)){
                    dlay_clubevent_main.openDrawer(Gravity.RIGHT);
                }
                break;
        }
    }
    
    /**
     * Opens GalleryActivity on a one-element list describing the file as a "pdf" item at index
     * "0", with autoPlay on and showType 2; the url parameter carries an MD5 string, which is
     * stored through setMd5. The application context has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required for the start.
     */
    private void gotoFileGrallery(String name,String url){
        GalleryItem item=new GalleryItem();
        item.setType("pdf");
        item.setName(name);
        item.setMd5(url);
        item.setIndex("0");
        
        ArrayList<GalleryItem> list=new ArrayList<>();
        list.add(item);
        Intent intent = new Intent();
        intent.putExtra("autoPlay",true );
        intent.putExtra("position","0" );
        Bundle bundle=new Bundle();
        bundle.putSerializable("list", list);
        intent.putExtras(bundle);
        intent.putExtra("showType",2);
        intent.setClass(MyApplication.getAppContext(), GalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }
}
