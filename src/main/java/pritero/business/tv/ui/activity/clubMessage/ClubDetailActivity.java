/*
 * Shows a club's detail screen: a title, a QR code, a horizontal thumbnail list and a ViewPager of
 * the same images that advances every five seconds. The presenter loads data from the launch
 * intent and returns it through the ClubDetailView callbacks, which move their work onto the UI
 * thread with runOnUiThread. One Handler drives both the slideshow and delayed focus moves. Much
 * of the code keeps remote-control focus on the thumbnail list after data loads or the list
 * scrolls.
 */
package pritero.business.tv.ui.activity.clubMessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.y2w.uikit.utils.ToastUtil;

import java.util.List;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.companyEventCenter.CenterActivity;
import pritero.business.tv.ui.adapter.ClubDetailAdapter;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.widget.FocusRecyclerView;

/*
    俱乐部详情解说界面
 */
public class ClubDetailActivity extends BaseActivity<ClubDetailPresenter, ClubDetailView> implements ClubDetailView {
    private String TAG = getClass().getSimpleName();

    private TextView tv_clubdetail_title;
    private ImageView iv_clubdetail_qrcode;

    private ViewPager vpage_clubdetail_img;
    private DetailPageAdapter pageAdapter;
    private FocusRecyclerView rey_clubdetail_img;
    private ClubDetailAdapter adapterDetail;

    private Button btn_clubdetail_play;
    private Button btn_clubdetail_action;


    private static final int VIEWPAGE_AOTO_PLAY = 1000;
    private static final int INIT_FOCUS = 1001;
    /**
     * Set when new data starts a smooth scroll; the scroll listener uses it once, after scrolling
     * stops, to focus the last visible thumbnail.
     */
    private boolean reFocus;

    /**
     * Shared by the slideshow and the focus steps; onDestroy removes all its messages, which ends
     * the slideshow loop.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int next;
            switch (msg.what) {
                case VIEWPAGE_AOTO_PLAY:
                    int index = vpage_clubdetail_img.getCurrentItem();

                    next = index + 1;
                    // Wraps to the first page after the last: with 3 pages, item 2 gives next 3,
                    // which equals the count, so page 0 is shown. Each run re-posts itself, so the
                    // loop continues until its message is removed.
                    next = (next == pageAdapter.getCount()) ? 0 : next;

                    vpage_clubdetail_img.setCurrentItem(next);
                    myHandler.sendEmptyMessageDelayed(VIEWPAGE_AOTO_PLAY, 5000);
                    break;
                case INIT_FOCUS:
                    if (rey_clubdetail_img.getChildCount() > 0) {
                        rey_clubdetail_img.getChildAt(0).requestFocus();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected ClubDetailPresenter initPresenter() {
        return new ClubDetailPresenter();
    }

    @Override
    protected void initViews() {
        tv_clubdetail_title = (TextView) findViewById(R.id.tv_clubdetail_title);

        iv_clubdetail_qrcode = (ImageView) findViewById(R.id.iv_clubdetail_qrcode);

        vpage_clubdetail_img = (ViewPager) findViewById(R.id.vpage_clubdetail_img);
        rey_clubdetail_img = (FocusRecyclerView) findViewById(R.id.rey_clubdetail_img);
        btn_clubdetail_play = (Button) findViewById(R.id.btn_clubdetail_play);
        btn_clubdetail_action = (Button) findViewById(R.id.btn_clubdetail_action);


        reFocus = false;

        pageAdapter = new DetailPageAdapter(this);
        vpage_clubdetail_img.setAdapter(pageAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rey_clubdetail_img.setLayoutManager(manager);
        adapterDetail = new ClubDetailAdapter(this, null);
        adapterDetail.isFirstOnly(false);
        adapterDetail.openLoadAnimation(3);
        rey_clubdetail_img.setAdapter(adapterDetail);

        rey_clubdetail_img.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                // When focus lands on the list itself, it is passed to the last visible thumbnail
                // so a child rather than the container holds it.
                if (hasFocus && rey_clubdetail_img.getChildCount() > 0) {
                    rey_clubdetail_img.getChildAt(rey_clubdetail_img.getChildCount() - 1).requestFocus();
                }
            }
        });

        //点击左侧控件，右侧图片显示动画
        adapterDetail.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Clicking a thumbnail shows the page at the same position and pauses the
                // slideshow; the play button appears so the user can resume it.
                vpage_clubdetail_img.setCurrentItem(position);
                myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
                btn_clubdetail_play.setVisibility(android.view.View.VISIBLE);
            }
        });

        //点击播放按钮，右侧图片恢复自动轮播
        btn_clubdetail_play.setVisibility(android.view.View.GONE);
        btn_clubdetail_play.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                v.setVisibility(android.view.View.GONE);
                //如果焦点在右侧则转到左侧
                int num = rey_clubdetail_img.getChildCount();
                if (num > 0) {
                    // Focuses the third visible thumbnail, or the last when fewer than three are
                    // visible: 5 children gives index 2, 2 children gives index 1.
                    rey_clubdetail_img.getChildAt(num > 2 ? 2 : num - 1).requestFocus();
                }
                // Removing before sending keeps a single slideshow loop; the immediate send
                // advances one page now, then one every 5000 ms.
                myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
                myHandler.sendEmptyMessage(VIEWPAGE_AOTO_PLAY);
            }
        });

        //view停止滚动，再检查焦点
        rey_clubdetail_img.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is the idle scroll state, so focus moves only after the scroll started
                // in refreshDetailData ends, and only once per refresh.
                if (reFocus && newState == 0) {
                    reFocus = false;
                    //如果焦点在右侧则转到左侧
                    int num = rey_clubdetail_img.getChildCount();
                    if (num > 0) {
                        rey_clubdetail_img.getChildAt(num - 1).requestFocus();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        findViewById(R.id.btn_clubdetail_action).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(mContext, CenterActivity.class);
                intent.putExtra("clubId", presenter.getClubId());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Loading starts before the slideshow's first tick, which uses whatever page count the
        // adapter holds at that moment.
        presenter.initData(getIntent());

        myHandler.sendEmptyMessage(VIEWPAGE_AOTO_PLAY);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_club_detail;
    }


    @Override
    public void initActivityCenter(String activityState) {
        if ("1".equals(activityState)) {
            // INVISIBLE hides the button but keeps its space in the layout; any other state value,
            // including null, shows it.
            btn_clubdetail_action.setVisibility(android.view.View.INVISIBLE);
        } else {
            btn_clubdetail_action.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void errorBtnListener() {
        finish();
    }

    @Override
    public void loadingCanelListener() {

    }

    @Override
    public void refreshDetailData(final String title, final List<DetailShowImgItem> showDataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old item count chooses the focus strategy below. Both adapters receive the
                // same list, so a thumbnail's position matches its page position, which the item
                // click relies on.
                int oleNum = adapterDetail.getItemCount();
                tv_clubdetail_title.setText(title);
                adapterDetail.setNewData(showDataList);
                pageAdapter.setData(showDataList);

                int newNum = adapterDetail.getItemCount();
                myHandler.removeMessages(INIT_FOCUS);
                //如果焦点在右侧则转到左侧
                if (newNum > 0 && oleNum != 0) {
                    rey_clubdetail_img.smoothScrollToPosition(newNum - 1);
                    reFocus = true;
                } else if (oleNum == 0) {
                    //倒计时焦点切换，否则数据下了之后焦点落在右侧
                    myHandler.sendEmptyMessageDelayed(INIT_FOCUS, 1000);
                }
            }
        });
    }

    @Override
    public void setQrcode(final Bitmap qrcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the image view may only be changed there.
                iv_clubdetail_qrcode.setImageBitmap(qrcode);
            }
        });
    }

    @Override
    public void refershPraise(boolean isPraised) {
        ToastUtil.ToastMessage(mContext, "点赞：" + isPraised);
    }

}
