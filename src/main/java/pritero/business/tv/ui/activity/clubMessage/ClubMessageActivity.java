/*
 * Shows one club's messages in a horizontal two-row grid, with a right-side drawer that lists all
 * clubs to switch between. The presenter fills the drawer through refreshClubList and the grid
 * through showData. Picking a club in the drawer records the choice and closes the drawer, and
 * onDrawerClosed then asks the presenter for that club's messages. Delayed Handler messages give
 * D-pad focus back to the grid's first child or the selected drawer row after the lists redraw.
 * Clicking a message opens a viewer for images and videos or the detail screen for list messages,
 * and key presses within 150 ms of the last handled one are swallowed.
 */
package pritero.business.tv.ui.activity.clubMessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.TVGridLayoutManager;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.adapter.ClubMessageAdapter02;
import pritero.business.tv.ui.adapter.TextAdapter;
import pritero.business.base.baseActivity.BaseActivity;

public class ClubMessageActivity extends BaseActivity<ClubMessgaePresenter, ClubMessageView> implements ClubMessageView, View.OnClickListener {

    private RecyclerView recyclerView;
    private ClubMessageAdapter02 adapter;
    private TextAdapter adapterAll;

    private View header;                                //头布局
    private RecyclerView rv_all;                        //右边所有点击选项的recycler

    private LinearLayout ll_drawLayout;                 //抽屉列表布局
    private DrawerLayout drLayout;
    private LayoutInflater inflater;
    private RelativeLayout rlay_clubmessage_default;
    private TextView tv_select;
    /**
     * This is still null when it is passed to the adapter in init. showData replaces it with each
     * non-empty list.
     */
    private List<BusinessClubMessage> msgList;

    private final String TAG = getClass().getSimpleName();

    private boolean position01Focus = false;
    /**
     * GET_FOCUS refocuses the message grid and SELECT_GET_FOCUS refocuses the drawer list. Both
     * are sent with a 100 ms delay.
     */
    private static final int GET_FOCUS = 123456;
    private static final int SELECT_GET_FOCUS = 789;

    /**
     * The previous list is kept so refreshClubList can tell which club disappeared from the new
     * list.
     */
    private List<BusinessClub> clubList;                 //开始是所有的club列表
    private String clubId;                              //当前选中的clubId
    /**
     * Set only when a drawer row is clicked. Until then, refreshClubList skips its fallback for a
     * removed club.
     */
    private BusinessClub selectedClub;

    /**
     * Index of the selected club in clubList. It is also used as the adapter position when
     * refocusing the drawer list.
     */
    private int posSelect = 0;

    /**
     * Runs on the main thread. The 100 ms delay used by every sender gives the RecyclerView time
     * to lay out its children before focus is requested.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_FOCUS:                            //常规刷新列表会出现 列表没有焦点
                    // getChildAt(0) is the first attached child view, which is not adapter
                    // position 0 once the grid has scrolled.
                    if (null != recyclerView && null != recyclerView.getChildAt(0)) {
                        if (!recyclerView.getChildAt(0).hasFocus()){
                            recyclerView.getChildAt(0).requestFocus();
                        }
                    }
                    break;
                case SELECT_GET_FOCUS:
                    // The row is looked up by adapter position. If it is not attached, focus falls
                    // back to tv_select.
                    View selectView = null != rv_all ? rv_all.getLayoutManager().findViewByPosition(posSelect) : null;
                    if (null != selectView){     //选择界面 列表获取焦点
                        if (!selectView.hasFocus()) {
                            selectView.requestFocus();
                        }
                    }else {
                        if(tv_select != null){
                            tv_select.requestFocus();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /* 删除成功之后 第一个是否选中的变量*/
    private boolean deleteSelect = false;
    /**
     * Read by onKeyDown to decide whether D-pad right should close the drawer.
     */
    private boolean drawOpend = false;           //标签栏是否打开
    private boolean closeDrawRefresh = false;        //关闭抽屉是否刷新界面
    private long mLastKeyDownTime = 0;           //上次按键时间 用于过滤过快的按键

    @Override
    protected ClubMessgaePresenter initPresenter() {
        return new ClubMessgaePresenter();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_club_message;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_title.setText("企业圈");

        rlay_clubmessage_default = (RelativeLayout) findViewById(R.id.rlay_clubmessage_default);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);       //主列表

        tv_select = (TextView) findViewById(R.id.tv_select);
        rv_all = (RecyclerView) findViewById(R.id.rv_all);                  //右侧选择当前列表recycleView
        ll_drawLayout = (LinearLayout) findViewById(R.id.ll_animBar);
        drLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        drLayout.setScrimColor(android.graphics.Color.TRANSPARENT);         //设置遮罩层

        tv_select.setOnClickListener(this);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (UserManage.getInstance().getLocalUser() != null) {
            UserManage.getInstance().getLocalUser().getCompanyInfo();
        }

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = inflater.inflate(R.layout.clubmessage_item_large, null);
        // Only the first load gets the entry animation.
        adapter = new ClubMessageAdapter02(ClubMessageActivity.this, msgList);
        //设置 RecyclerView 第一次启动动画
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(5);

        //用来标记是横向还是纵向
        TVGridLayoutManager manager = new TVGridLayoutManager(ClubMessageActivity.this, 2,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ItemDecorationAdapterHelper(this, 0, 0, false, 0));
        recyclerView.setAdapter(adapter);

        //展示数据
        presenter.initClub();
        presenter.initData(null);

        LinearLayoutManager managerAll = new LinearLayoutManager(this);
        managerAll.setOrientation(LinearLayoutManager.VERTICAL);
        rv_all.setLayoutManager(managerAll);
        // The drawer adapter takes clubList as it is at this moment. Later lists arrive through
        // setNewData in refreshClubList.
        adapterAll = new TextAdapter(this, clubList);
        rv_all.addItemDecoration(new ItemDecorationAdapterHelper(this, 0, 25, false, 0));
        rv_all.setAdapter(adapterAll);

        // Listeners are attached last because they use both adapters, which must already exist.
        setListener();

    }

    @Override
    public void showData(List<BusinessClubMessage> list) {
        // A non-empty list shows the grid. A null or empty list shows the placeholder and moves
        // focus to tv_select so the D-pad still has a target.
        if (list != null && list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rlay_clubmessage_default.setVisibility(View.GONE);
            this.msgList = list;
            // The first message gets item type 1 and every other message gets type 2. For example,
            // three messages get types 1, 2, 2.
            for(int i = 0; i < list.size(); i++){
                if(i == 0){
                    list.get(i).setItemType(1);     //第一个为大图
                }else{
                    list.get(i).setItemType(2);
                }
            }
            adapter.setNewData(list);
            recyclerView.requestFocus();
        } else {
            rlay_clubmessage_default.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.setNewData(null);
            tv_select.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // shut.
        if(drLayout != null && drLayout.isDrawerOpen(ll_drawLayout)){
            drLayout.closeDrawer(ll_drawLayout);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 刷新club列表
     * 如果新列表比之前少 且少的是当前选中的club 就选中它前一个并刷新界面
     *
     * @param clubs
     */
    @Override
    public void refreshClubList(List<BusinessClub> clubs) {
        if(clubs != null && clubs.size() >0){
            // The fallback runs only when the list shrank and the selected club is gone. For
            // example, with old list A,B,C,D, C selected and new list A,D, the index starts at 2
            // and becomes 1. B is missing, so it steps to 0, and A is present, so A becomes the
            // selection with posSelect 0 and its messages reload.
            if(clubList != null && clubList.size() > clubs.size() && null != selectedClub && !clubs.contains(selectedClub)){
                int index = clubList.indexOf(selectedClub);
                index = index - 1;              //新列表中相对于老列表删除的有效的值 那就取index前边一个作为选中的选项
                // Walks backwards until it finds a club that still exists. If none does, the index
                // ends at -1 and the selection is left as it was.
                while(index >= 0 && !clubs.contains(clubList.get(index))){
                    index--;
                }
                if(index >=0){
                    posSelect = clubs.indexOf(clubList.get(index));
                    clubId = clubs.get(posSelect).getId();
                    tv_select.setText(clubs.get(posSelect).getName());
                    presenter.initData(clubId);
                }
            }
            // The new list replaces the old one whether or not the fallback ran, so the next
            // refresh compares against it.
            clubList = clubs;
            adapterAll.setNewData(clubList);
            logUtil.d_2(TAG,"刷新列表后选中的"+posSelect);
            // Refocuses the selected drawer row once the adapter has redrawn.
            myHandler.sendEmptyMessageDelayed(SELECT_GET_FOCUS, 100);
        }
    }

    @Override
    public String getClubId() {
        return clubId;
    }

    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:                //展开右侧选择列表
                // Gravity.RIGHT opens the drawer attached to the right edge, which is
                // ll_drawLayout.
                if (!drLayout.isDrawerOpen(ll_drawLayout)){
                    drLayout.openDrawer(Gravity.RIGHT);
                }
                break;
        }
    }

    private void setListener() {
        drLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawOpend = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawOpend = false;
                // Reloads only when a drawer row was picked, so closing the drawer with Back or
                // D-pad right keeps the current messages. The flag is false afterwards either way.
                if(closeDrawRefresh){
                    presenter.initData(clubId);
                    closeDrawRefresh = false;
                }else {
                    closeDrawRefresh = false;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        tv_select.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The icon changes with focus. setCompoundDrawables uses the drawable's bounds
                    // as given, so they are set explicitly to the scaled 40 by 32 size.
                    Drawable drawable = getResources().getDrawable(R.drawable.club_selectall_select);
                    drawable.setBounds(0, 0, Tool.getDimenWidth(ClubMessageActivity.this, 40),
                            Tool.getDimenhight(ClubMessageActivity.this, 32));
                    tv_select.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.club_selectall_unselect);
                    drawable.setBounds(0, 0, Tool.getDimenWidth(ClubMessageActivity.this, 40),
                            Tool.getDimenhight(ClubMessageActivity.this, 32));
                    tv_select.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
        rv_all.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    // When the drawer list itself takes focus, the focus is handed on to the
                    // selected row after the delay.
                    myHandler.sendEmptyMessageDelayed(SELECT_GET_FOCUS, 100);
                }
            }
        });
        drLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        ll_drawLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    // The drawer container passes focus to the list, which then passes it on to
                    // the selected row.
                    rv_all.requestFocus();
                }
            }
        });
        adapterAll.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final BusinessClub club = (BusinessClub) adapter.getData().get(position);
                // Clicks act only while the drawer is open. The message reload waits until
                // onDrawerClosed sees closeDrawRefresh.
                if (drLayout != null && drLayout.isDrawerOpen(ll_drawLayout)) {
                    drLayout.closeDrawer(ll_drawLayout);
                    clubId = club.getId();
                    selectedClub = club;
                    posSelect = position;
                    closeDrawRefresh = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_select.setText(club.getName());
                        }
                    });
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusinessClubMessage message = (BusinessClubMessage) adapter.getData().get(position);

                // Messages without a type ignore the click, and types the switch does not name do
                // nothing.
                if(message.getType() == null) return;
                switch (message.getType()) {
                    case "image":
                        // The image case passes the source through the Tool helper under imgSrc.
                        // The video case passes the raw source under url, and both open
                        // VideoActivity.
                        String imgStr = Tool.getYun2winImg(message.getSrc());
                        Intent it = new Intent();
                        it.putExtra("imgSrc", imgStr);
                        it.setClass(mContext, VideoActivity.class);
                        // NEW_TASK is set because the start goes through mContext.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                        break;
                    case "video":
                        Intent it01 = new Intent();
                        it01.putExtra("url", message.getSrc());
                        it01.setClass(mContext, VideoActivity.class);
                        it01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it01);
                        break;
                    case "list":
                        // The three extras are the ones ClubDetailPresenter.initData reads from
                        // its intent.
                        Intent it02 = new Intent(mContext, ClubDetailActivity.class);
                        it02.putExtra("clubId", message.getClubId());
                        it02.putExtra("msgId", message.getId());
                        it02.putExtra("isDefaultClub", message.getIsDefaultClub());
                        mContext.startActivity(it02);
                        break;
                }
            }
        });

        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    // Refocuses the grid's first child after a refresh leaves the list holding
                    // focus without any focused item.
                    myHandler.sendEmptyMessageDelayed(GET_FOCUS, 100);      //常规刷新列表会出现 列表没有焦点
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad right closes the open drawer because the drawer sits on that side. The key still
        // passes through the throttle below.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && drawOpend){
            drLayout.closeDrawer(ll_drawLayout);
        }

        boolean isContinue;
        long currentTime = System.currentTimeMillis();
        // Example: presses at 0, 100 and 200 ms. The press at 0 is handled and stamps the time.
        // The press at 100 is within 150 ms and is swallowed by returning true without restamping.
        // The press at 200 is 200 ms after the stamp and is handled. A held key therefore gets
        // through about once every 150 ms.
        if ((currentTime - mLastKeyDownTime) < 150) {
            isContinue = true;
        } else {
            isContinue = super.onKeyDown(keyCode, event);
            mLastKeyDownTime = currentTime;
        }

        return isContinue;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending focus messages are removed so they do not run against the destroyed activity's
        // views.
        if(null != myHandler){
            myHandler.removeMessages(GET_FOCUS);
            myHandler.removeMessages(SELECT_GET_FOCUS);
        }
    }
}
