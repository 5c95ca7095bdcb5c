/*
 * Drives the TV bind screen, switching between an unbound state that shows a QR code over a
 * default carousel and a bound state that shows the user's name, avatar, VIP badge and a carousel
 * of channel items with an optional background. ShowBindPresenter, created in initPresenter,
 * pushes data through the ShowBindView callbacks; those that may arrive off the main thread post
 * their work with runOnUiThread. The ViewPager and the dot row under it are kept in step by
 * setPointCount and setPointPos, and the presenter moves pages forward through setViewPagerItem.
 */
package pritero.business.tv.ui.activity.showBind;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.ui.adapter.HomeBaesAdapter;
import pritero.business.tv.ui.adapter.HomeChangePageAdapter;
import pritero.business.tv.ui.adapter.HomePagerAdapter;

public class ShowBindActivity extends BaseActivity<ShowBindPresenter, ShowBindView> implements ShowBindView {

    private LinearLayout llay_showbind_point;
    private RelativeLayout rlay_showbind_main;
    private RelativeLayout rlay_showbind_qrcode;
    private RelativeLayout rlay_showbind_user;
    private TextView tv_showbind_number;
    private ViewPager vpager_showbind;
    private ImageView iv_showbind_qrcode;
    private ImageView iv_showbind_head;
    private TextView tv_showbind_name;
    /**
     * The arrow images beside the pager switch to their selected versions while the pager holds
     * focus.
     */
    private ImageView iv_showbind_left, iv_showbind_right, iv_showbind_vip;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_showbind;
    }

    @Override
    protected ShowBindPresenter initPresenter() {
        return new ShowBindPresenter(this);
    }

    /**
     * Built from the runtime class name; used only to tag the avatar log line.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The default carousel adapter for the unbound state, kept so showBindView(false) can put the
     * same instance back on the pager.
     */
    private HomePagerAdapter mAdapter;

    @Override
    protected void initViews() {
        rlay_showbind_main = (RelativeLayout) findViewById(R.id.rlay_showbind_main);
        rlay_showbind_qrcode = (RelativeLayout) findViewById(R.id.rlay_showbind_qrcode);
        rlay_showbind_user = (RelativeLayout) findViewById(R.id.rlay_showbind_user);
        llay_showbind_point = (LinearLayout) findViewById(R.id.llay_showbind_point);
        vpager_showbind = (ViewPager) findViewById(R.id.vpager_showbind);
        iv_showbind_qrcode = (ImageView) findViewById(R.id.iv_showbind_qrcode);
        iv_showbind_head = (ImageView) findViewById(R.id.iv_showbind_head);
        tv_showbind_name = (TextView) findViewById(R.id.tv_showbind_name);
        iv_showbind_left = (ImageView) findViewById(R.id.iv_showbind_left);
        iv_showbind_right = (ImageView) findViewById(R.id.iv_showbind_right);
        iv_showbind_vip = (ImageView) findViewById(R.id.iv_showbind_vip);
        tv_showbind_number = (TextView) findViewById(R.id.tv_showbind_number);

        vpager_showbind.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                presenter.resetAutoPalyImg();//重新计时自动轮播
                setPointPos(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        vpager_showbind.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_showbind_left.setImageResource(R.mipmap.home_left_select);
                    iv_showbind_right.setImageResource(R.mipmap.home_right_select);
                }else{
                    iv_showbind_left.setImageResource(R.mipmap.home_left_no);
                    iv_showbind_right.setImageResource(R.mipmap.home_right_no);
                }
            }
        });
        vpager_showbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter on the pager must be a HomeBaesAdapter at click time, or the cast
                // throws ClassCastException; both carousel states go through this path.
                int currentItem = vpager_showbind.getCurrentItem();
                ((HomeBaesAdapter)vpager_showbind.getAdapter()).onClickItem(currentItem);
            }
        });
        // Taking focus at start lets the remote's keys act on the pager and triggers the listener
        // above, which lights the arrows.
        vpager_showbind.requestFocus();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Needs vpager_showbind and the dot container assigned by initViews; the dots are built
        // from this adapter's count before the presenter loads anything.
        mAdapter = new HomePagerAdapter(this);
        vpager_showbind.setAdapter(mAdapter);//未绑定的viewPage
        setPointCount(mAdapter.getCount());//设置下方的导航点
        presenter.initData();
    }

    @Override
    public void onBackPressed() {
        // While a user is bound, Back only unbinds and returns to the QR view, and the activity
        // stays open; only with no bound user does Back close it.
        if (UserManage.getInstance().getBindUser() != null) {
            // 返回键解绑当前用户
            TCAgent.onEvent(MyApplication.getAppContext(), "返回键解绑TV");
            showMsgToast("用户退出成功,电视可换人使用");
            UserManage.getInstance().setBindUser(null);
            showBindView(false);
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setViewPagerItem() {
        int currentItem = vpager_showbind.getCurrentItem();
        // Wraps the carousel: with 3 pages, index 2 jumps to 0 without animation, while index 0 or
        // 1 scrolls smoothly to the next page.
        if (currentItem == vpager_showbind.getAdapter().getCount()-1) {
            vpager_showbind.setCurrentItem(0,false);
        }else{
            vpager_showbind.setCurrentItem(currentItem+1,true);
        }
    }


    @Override
    public void showBindChannelView(final List<UIMangerResult.SrcItem> srcItemList, final String bgPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call installs a fresh adapter built from the given items, then rebuilds the
                // dots to match its count.
                vpager_showbind.setAdapter(new HomeChangePageAdapter(ShowBindActivity.this.mContext,srcItemList));
                setPointCount(vpager_showbind.getAdapter().getCount());
                // With an empty bgPath the background is left as it was; otherwise Glide loads the
                // image, keeping the source download in its disk cache, into a target wrapping the
                // main layout.
                if (!Tool.isEmpty(bgPath)) {
                    Glide.with((Context) mContext).load(bgPath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .into(new ViewTarget<View, GlideDrawable>(rlay_showbind_main) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // Sets the loaded drawable's current frame as the layout's
                                    // background instead of an ImageView image.
                                    this.view.setBackground(resource.getCurrent());
                                }
                            });
                }
            }
        });

    }

    /**
     * Removes all dots and adds one 20-by-20 dot per page, with 10 on each side, scaled by Tool.
     * setPointPos runs after each addition, so the current page's dot is selected once its index
     * exists; with 4 pages and page 2 current, no dot is selected after the first two passes and
     * dot 2 is from the third on.
     */
    private void setPointCount(int pagerCount) {
        llay_showbind_point.removeAllViews();
        for (int i = 0; i < pagerCount; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.pager_point_item_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Tool.getDimenWidth(this, 20), Tool.getDimenhight(this, 20));
            params.leftMargin = Tool.getDimenWidth(this, 10);
            params.rightMargin = Tool.getDimenWidth(this, 10);
            llay_showbind_point.addView(iv, params);
            setPointPos(vpager_showbind.getCurrentItem());
        }
    }

    private void setPointPos(int pagerPos) {
        // The selected flag drives pager_point_item_selector, so exactly the dot at pagerPos looks
        // active; a position past the last dot selects none.
        for (int i = 0; i < llay_showbind_point.getChildCount(); i++) {
            View childAt = llay_showbind_point.getChildAt(i);
            if (childAt != null) {
                if (i == pagerPos) {
                    childAt.setSelected(true);
                } else {
                    childAt.setSelected(false);
                }
            }
        }
    }

    @Override
    public void showTvNumber(final String tvNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_showbind_number.setText(tvNumber);
            }
        });

    }

    @Override
    public void showBindView(boolean isShow) {
        if (isShow) {
            rlay_showbind_user.setVisibility(View.VISIBLE);
            rlay_showbind_qrcode.setVisibility(View.GONE);
            presenter.getBindChannelData();
        } else {
            rlay_showbind_user.setVisibility(View.GONE);
            rlay_showbind_qrcode.setVisibility(View.VISIBLE);
            vpager_showbind.setAdapter(mAdapter);
            setPointCount(mAdapter.getCount());
            rlay_showbind_main.setBackgroundResource(R.mipmap.common_bg);
        }

    }


    @Override
    public void loadBindUserInfo(final boolean isVip, final String Name, final String imgSrc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVip) {
                    iv_showbind_vip.setImageResource(R.mipmap.logo_vip);
                } else {
                    iv_showbind_vip.setImageResource(R.mipmap.logo_vip_no);
                }
                tv_showbind_name.setText(Name);
                // An empty avatar source shows the default head; otherwise the 240P thumbnail is
                // loaded and cropped to a circle, with the default head shown while loading and on
                // failure.
                if (Tool.isEmpty(imgSrc)) {
                    iv_showbind_head.setImageResource(R.mipmap.head_default);
                } else {
                    Glide.with((Context) mContext)
                            .load(ImageHandler.getThumbnail240P(imgSrc))
                            .dontAnimate()
                            .placeholder(R.mipmap.head_default)
                            .error(R.mipmap.head_default)
                            .transform(new GlideCircleTransform(mContext, false))
                            .into(iv_showbind_head);
                }
                logUtil.d_3(TAG, "头像的src = " + imgSrc);
            }
        });

    }

    @Override
    public void loadingQRcode(String url) {
        // No disk caching, so each call fetches the image at the URL again rather than showing a
        // stored copy. Glide's into must run on the main thread, which callers of this method have
        // to respect.
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(iv_showbind_qrcode);
    }

    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }
}
