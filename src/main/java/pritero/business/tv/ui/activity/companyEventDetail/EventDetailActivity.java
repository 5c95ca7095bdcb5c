/*
 * Shows an event's media in an auto-advancing ViewPager carousel, with a QR code that can be
 * enlarged, a slide-in menu fragment listing images, and a praise action. The presenter fills the
 * screen through the EventDetailView callbacks. Remote keys in dispatchKeyEvent and vertical
 * swipes in dispatchTouchEvent move between three states: plain carousel, enlarged QR code and
 * open menu. showMenu and showQRcodeView close each other and stop or restart auto-play. One
 * Handler carries the delayed auto-advance, the praise dialog and a queue of new images, each
 * sliding in and then flying toward the menu icon.
 */
package pritero.business.tv.ui.activity.companyEventDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.GalleryItem;
import pritero.business.base.entities.ViewLocation;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.widget.DialogChoice;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.activity.companyEventDetail.detailMenu.DetailMenuImgFragment;
import pritero.business.tv.ui.activity.companyEventDetail.detailMenu.EventDetailMenuFragment;
import pritero.business.tv.ui.animTrans.AccordionTransformer;
import pritero.business.tv.ui.animTrans.BackgroundToForegroundTransformer;
import pritero.business.tv.ui.animTrans.CubeOutTransformer;
import pritero.business.tv.ui.animTrans.DepthPageTransformer;
import pritero.business.tv.ui.animTrans.FlipVerticalTransformer;
import pritero.business.tv.ui.animTrans.ForegroundToBackgroundTransformer;
import pritero.business.tv.ui.animTrans.RotateDownTransformer;
import pritero.business.tv.ui.animTrans.RotateUpTransformer;
import pritero.business.tv.ui.animTrans.ScaleInOutTransformer;
import pritero.business.tv.ui.animTrans.StackTransformer;
import pritero.business.tv.ui.animTrans.TabletTransformer;
import pritero.business.tv.ui.animTrans.ZoomInTransformer;
import pritero.business.tv.ui.animTrans.ZoomOutSlideTransformer;
import pritero.business.tv.ui.animTrans.ZoomOutTranformer;
import pritero.business.tv.ui.widget.ViewPagerSkip;

/**
 * Acts as the presenter's EventDetailView and as the single click listener shared by the praise
 * icon, the small QR icon and the enlarged QR layout.
 */
public class EventDetailActivity extends BaseActivity<EventDetailPresenter,EventDetailView> implements EventDetailView, View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private Context mContext = this;

    private ImageView iv_eventdetail_qrcode; // 公司二维码
    /**
     * Set to false in init when the "isDefaultClub" extra is "1"; while false, setQRcodeShow(true)
     * never makes the small QR icon visible.
     */
    private boolean isShowQRcode = true; // 是否显示扫码功能

    private ViewPagerSkip vpage_eventdetail_img; // 轮播ViewPage
    private DetailVpageAdapter vpageAdapter; // adapter

    /**
     * The visibility of these layouts doubles as screen state: qrcode_max visible means
     * enlarged-QR mode, menu visible means menu mode, info visible means normal mode, and new
     * visible means a new-image popup is on screen.
     */
    private RelativeLayout rlay_eventdetail_qrcode_max; // 二维码放大layout
    private RelativeLayout rlay_eventdetail_menu; // 顶部菜单RelativeLayout
    private RelativeLayout rlay_eventdetail_info; // 顶部 info Layout
    private RelativeLayout rlay_eventdetail_new; // 新图

    private EventDetailMenuFragment detailMenuFragment; // menu Fragment 控制对象

    /**
     * Message codes for myHandler; VIEWPAGE_AOTO_PLAY is always sent with a 5000 delay and
     * advances the pager by one page when handled.
     */
    private final static int VIEWPAGE_AOTO_PLAY = 10000; // 轮播
    private final static int SHOW_PRAISE_DIALOG = 10001; // 点赞弹框
    private final static int NEWIMG_AOTO_PLAY = 10002; // 新图

    /**
     * Read from preferences in init and read again each time the menu closes, so a setting changed
     * from the menu takes effect as soon as it is dismissed.
     */
    private boolean isDetailAutoGrally; // 详情页设置是否自动轮播

    @Override
    protected int setLayoutId() {
        return R.layout.activity_event_detail;
    }

    @Override
    protected EventDetailPresenter initPresenter() {
        return new EventDetailPresenter();
    }

    @Override
    protected void initViews() {
        iv_eventdetail_qrcode = findViewById(R.id.iv_eventdetail_qrcode);
        vpage_eventdetail_img = findViewById(R.id.vpage_eventdetail_img);
        rlay_eventdetail_qrcode_max = findViewById(R.id.rlay_eventdetail_qrcode_max);
        rlay_eventdetail_menu = findViewById(R.id.rlay_eventdetail_menu);
        rlay_eventdetail_info = findViewById(R.id.rlay_eventdetail_info);
        rlay_eventdetail_new = findViewById(R.id.rlay_eventdetail_new);
        vpage_eventdetail_img.setScrollDuration(3000);

        vpageAdapter = new DetailVpageAdapter(this);
        vpage_eventdetail_img.setAdapter(vpageAdapter);

        // Routes a tapped page by its type: video opens VideoActivity with the item url, image and
        // clubmessage do nothing here, and any other type opens the file gallery using the MD5
        // taken from the url.
        vpageAdapter.setItemClickListener(new DetailVpageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, DetailShowItem showData) {
                if("pritero".contains("whiteboard")){
                    if(showData.getType().equals("video")){
                        Intent intent = new Intent();
                        intent.putExtra("url", showData.getUrl());
                        intent.setClass(mContext, VideoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else if(showData.getType().equals("image")||showData.getType().equals("clubmessage")){

                    }else{
                        gotoFileGrallery(showData.getName(),Tool.getMd5InUrl(showData.getUrl()));
                    }
                }
            }
        });

        vpage_eventdetail_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            // Together with the handler this forms the auto-play loop: the handler changes the
            // page, SETTLING drops any pending advance, and IDLE schedules the next one, so
            // exactly one advance is queued after each page change.
            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    // A fresh random transformer is picked once the pager is idle, so the next
                    // page change uses a different effect.
                    setRandomPageAnim(vpage_eventdetail_img);

                    // No advance is scheduled while the menu or the enlarged QR code is on screen;
                    // closing either of them schedules it again.
                    if(isDetailAutoGrally
                            && rlay_eventdetail_menu.getVisibility() != View.VISIBLE
                            && rlay_eventdetail_qrcode_max.getVisibility() != View.VISIBLE){
                        myHandler.sendEmptyMessageDelayed(VIEWPAGE_AOTO_PLAY,5000);
                    }
                }else if(state == ViewPager.SCROLL_STATE_SETTLING){
                    myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);

                }
            }
        });

        // Returning false leaves touches to the pager; swipe gestures for the menu are detected
        // earlier, in dispatchTouchEvent.
        vpage_eventdetail_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 标题、图片收藏 Fragment
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added into the menu layout as its container, and its listener is set on
        // the instance directly, so it does not depend on when the transaction commits.
        detailMenuFragment = new EventDetailMenuFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.rlay_eventdetail_menu,detailMenuFragment);
        ft.commit();
        detailMenuFragment.setOnImgClickListener(new DetailMenuImgFragment.OnImgClickListener() {
            @Override
            public void onClick(String url) {
                int pos = vpageAdapter.getUrlPos(url);
                // getUrlPos returns -1 when no pager item has that url, and the current page is
                // then left unchanged.
                if(pos != -1){
                    vpage_eventdetail_img.setCurrentItem(pos,true);
                }
            }
        });

        // 按钮点击事件注册
        findViewById(R.id.iv_eventdetail_praise).setOnClickListener(this);
        // The small QR icon, the enlarged QR layout and the praise icon all go to onClick(View),
        // which switches on the view id.
        iv_eventdetail_qrcode.setOnClickListener(this);
        rlay_eventdetail_qrcode_max.setOnClickListener(this);

        if("pritero".equals("whiteboard")){
            findViewById(R.id.iv_eventdetail_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else{
            // With the back icon hidden, leaving the screen goes through onBackPressed or the
            // default key handling.
            findViewById(R.id.iv_eventdetail_back).setVisibility(View.GONE);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The presenter reads the launch intent; results come back later through
        // refreshDetailData, showMsgInfo and setQrcode, which post their work with runOnUiThread.
        presenter.initData(getIntent());

        isDetailAutoGrally = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isDetailAutoGrally);
        if(isDetailAutoGrally){
            // Only the first advance is scheduled here; later ones are chained by
            // onPageScrollStateChanged.
            myHandler.sendEmptyMessageDelayed(VIEWPAGE_AOTO_PLAY,5000);
        }

        String isShowQRcode_tmp = getIntent().getStringExtra("isDefaultClub");
        // Only the exact value "1" hides the QR icon; any other value keeps it visible.
        isShowQRcode = !isShowQRcode_tmp.equals("1");
        if(!isShowQRcode){
            iv_eventdetail_qrcode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the analytics page timer, which is paired with onPageEnd in onPause.
        TCAgent.onPageStart(this,"活动详情页");
        TCAgent.onEvent(mContext,"查看图片大图");
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(this,"活动详情页");
    }

    /**
     * Touch-down coordinates are kept between ACTION_DOWN and ACTION_UP so the swipe offset can be
     * computed on release.
     */
    private float startX;   //按下时x值
    private float startY;   //按下时y值
    private float offSetX; //偏移量
    private float offSetY; //偏移量

    /**
     * Vertical swipes toggle the menu before any child view sees the release. Example: down at
     * (100,300) and up at (110,250) gives offSetX 10 and offSetY -50; since 10 < 50 and -50 < -25,
     * the menu opens and the UP event is consumed. A swipe down of more than 25 closes it instead.
     * Horizontal or shorter swipes pass through to the pager.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            startX = ev.getX();
            startY = ev.getY();
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            offSetX = ev.getX() - startX;
            offSetY = ev.getY() - startY;

            // While the menu is open, only swipes that start above the height Tool.getDimenhight
            // returns for 540 count, so touches inside the menu area reach the fragment.
            if(rlay_eventdetail_menu.getVisibility() != View.VISIBLE
                    || (rlay_eventdetail_menu.getVisibility() == View.VISIBLE && startY < Tool.getDimenhight(mContext,540))){
                if(Math.abs(offSetX) < Math.abs(offSetY)){
                    if(offSetY < -25){
                        showMenu(true);

                        return true;
                    }else if(offSetY > 25){
                        showMenu(false);

                        return true;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes one layer per press: the enlarged QR code first, then the menu, and finishes only
     * from the plain carousel.
     */
    @Override
    public void onBackPressed() {
        if(rlay_eventdetail_qrcode_max.getVisibility() == View.VISIBLE){
            showQRcodeView(false);
        }else if(rlay_eventdetail_menu.getVisibility() == View.VISIBLE){
            showMenu(false);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes every pending message and posted Runnable, including the delayed auto-advance
        // and the delayed fly-away step of the new-image popup, so none of them run after destroy.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Acts on ACTION_DOWN only. While the QR code is enlarged every key is consumed, and BACK or
     * DPAD_DOWN closes it. With the menu open, BACK or DPAD_UP closes it only when the fragment
     * reports isTableFocus; otherwise keys go to the default handling so focus can move inside the
     * menu. In normal mode UP enlarges the QR code, DOWN opens the menu, and ENTER or CENTER acts
     * on the current page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(rlay_eventdetail_qrcode_max.getVisibility() == View.VISIBLE || rlay_eventdetail_menu.getVisibility() == View.VISIBLE){
                if(rlay_eventdetail_qrcode_max.getVisibility() == View.VISIBLE){
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                        showQRcodeView(false);
                    }
                    return true;
                }else{
                    if(rlay_eventdetail_menu.getVisibility() == View.VISIBLE
                            &&(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                            && detailMenuFragment.isTableFocus()){

                        showMenu(false);
                        return true;
                    }
                }
            }else{
                int keyCode = event.getKeyCode();
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        showQRcodeView(true);

                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        showMenu(true);

                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        int currentItem = vpage_eventdetail_img.getCurrentItem();

                        DetailShowItem showData = vpageAdapter.getShowData(currentItem);
                        if(showData.getType().equals("video")){
                            Intent intent = new Intent();
                            intent.putExtra("url", showData.getUrl());
                            intent.setClass(mContext, VideoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else if(showData.getType().equals("image")||showData.getType().equals("clubmessage")){
                            // ENTER on an image asks for confirmation through the handler's
                            // dialog, while the praise icon in onClick praises at once; in both
                            // cases an earlier praise only shows a toast.
                            if(presenter.isPraise()){
                                showMsgToast("本次活动已点赞!");
                            }else{
                                // 弹框 确认点赞 点赞
                                myHandler.sendEmptyMessage(SHOW_PRAISE_DIALOG);
                            }
                        }else{
                            // Types other than video, image and clubmessage open the file gallery
                            // with the item name and the MD5 taken from its url.
                            gotoFileGrallery(showData.getName(),Tool.getMd5InUrl(showData.getUrl()));
                        }

                        return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlay_eventdetail_qrcode_max: // 取消二维码的点击事件
                showQRcodeView(false);
                break;
            case R.id.iv_eventdetail_qrcode: // 放大二维码
                if(rlay_eventdetail_qrcode_max.getVisibility() != View.VISIBLE){
                    showQRcodeView(true);
                }
                break;
            case R.id.iv_eventdetail_praise: // 点赞
                // The praise flag comes from the presenter, so a second praise is refused here
                // without a dialog.
                if(presenter.isPraise()){
                    showMsgToast("本次活动已点赞!");
                }else{
                    presenter.praiseCompany();
                }
                break;
            default:
                break;
        }
    }

    ////////////////////////////////////////////////////////////// ****************  View数据设置 **********/////////////////////

    @Override
    public void refershPraise(boolean isPraise) {
    }

    @Override
    public void loadingCanelListener() {
    }

    @Override
    public void errorBtnListener() {
    }


    @Override
    public void setQrcode(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView iv_eventdetail_qrcode = findViewById(R.id.iv_eventdetail_qrcode);
                iv_eventdetail_qrcode.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Good items come before common items, so pager index i counts the good list first. Example: 2
     * good and 3 common items with defualtUrl equal to the second common item's url or thumbnail
     * selects index 3. An empty default url or no match keeps the current page. The menu fragment
     * receives the two lists separately.
     */
    @Override
    public void refreshDetailData(final List<DetailShowItem> imgGoodList, final List<DetailShowItem> imgCommonList, final String defualtUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<DetailShowItem> list = new ArrayList<DetailShowItem>();
                list.addAll(imgGoodList);
                list.addAll(imgCommonList);
                vpageAdapter.setData(list);

                if(!Tool.isEmpty(defualtUrl)){
                    for(int i=0;i<list.size();i++){
                        if(defualtUrl.equals(list.get(i).getUrl()) || defualtUrl.equals(list.get(i).getThumbnail())){
                            vpage_eventdetail_img.setCurrentItem(i);
                            break;
                        }
                    }
                }

                detailMenuFragment.setNewData(imgGoodList,imgCommonList);
            }
        });
    }

    /**
     * Fills the title, time and praise count, and picks the praise_ok or praise_no icon from
     * isPraise.
     */
    @Override
    public void showMsgInfo(final String title, final String time, final int praiseTotal,final boolean isPraise) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tv_eventdetail_title = findViewById(R.id.tv_eventdetail_title);
                tv_eventdetail_title.setText(title);

                TextView tv_eventdetail_time = findViewById(R.id.tv_eventdetail_time);
                tv_eventdetail_time.setText(time);

                TextView tv_eventdetail_praise = findViewById(R.id.tv_eventdetail_praise);
                tv_eventdetail_praise.setText(String.valueOf(praiseTotal));

                if(isPraise){
                    ImageView iv_eventdetail_praise = findViewById(R.id.iv_eventdetail_praise);
                    iv_eventdetail_praise.setImageResource(R.mipmap.praise_ok);
                }else{
                    ImageView iv_eventdetail_praise = findViewById(R.id.iv_eventdetail_praise);
                    iv_eventdetail_praise.setImageResource(R.mipmap.praise_no);
                }
            }
        });
    }

    /**
     * Changes visibility only when it differs from the requested state, and showing also needs
     * isShowQRcode. Hiding the icon also disables enlarging, because showQRcodeView returns at
     * once while the icon is not visible.
     */
    @Override
    public void setQRcodeShow(boolean isShow) {
        if(isShow && iv_eventdetail_qrcode.getVisibility() != View.VISIBLE){
            if(isShowQRcode){
                iv_eventdetail_qrcode.setVisibility(View.VISIBLE);
            }
        }else if(!isShow && iv_eventdetail_qrcode.getVisibility() == View.VISIBLE){
            iv_eventdetail_qrcode.setVisibility(View.GONE);
        }
    }

    /**
     * A popup starts only in normal mode with no popup already on screen; otherwise the list is
     * cleared. The animation-end step calls back here with the same list, so clearing it ends the
     * queue. Example: a list of 3 shows one item, leaves 2, comes back here, and so on until it is
     * empty.
     */
    @Override
    public void showNewImgList(List<DetailShowItem> newImgs) {
        if(rlay_eventdetail_info.getVisibility() == View.VISIBLE && rlay_eventdetail_new.getVisibility() == View.GONE){
            // Drops any popup message not yet handled, so two queues never run at once.
            myHandler.removeMessages(NEWIMG_AOTO_PLAY);

            Message msg = new Message();
            msg.what = NEWIMG_AOTO_PLAY;
            msg.obj = newImgs;
            myHandler.sendMessage(msg);
        }else{
            newImgs.clear();
        }
    }

    /** ****************  动画以及其他功能 ***********/

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The handler is created while the activity is constructed, so its callbacks run on
            // the main thread and may touch views directly.
            switch (message.what){
                case VIEWPAGE_AOTO_PLAY:
                    int currentItem = vpage_eventdetail_img.getCurrentItem();
                    // Wraps to the first page after the last. Example: with 5 items and current
                    // page 4, the increment gives 5, which equals the count, so page 0 is shown.
                    if(++currentItem == vpageAdapter.getCount()){
                        currentItem = 0;
                    }

                    vpage_eventdetail_img.setCurrentItem(currentItem);
                    break;
                case SHOW_PRAISE_DIALOG:
                    // The negative button passes no listener and only closes the dialog; the
                    // positive button sends the praise through the presenter.
                    DialogChoice.Builder builder2 = new DialogChoice.Builder(mContext);
                    builder2.setTitle("提示！");
                    builder2.setMessage("觉得本次活动很赞!");
                    builder2.setNegativeButton("我再想想",null);
                    builder2.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.praiseCompany();
                        }
                    });
                    builder2.create().show();
                    break;
                case NEWIMG_AOTO_PLAY:
                    final List<DetailShowItem> newImgList = (List<DetailShowItem>) message.obj;
                    if(newImgList.size() > 0){
                        rlay_eventdetail_new.setVisibility(View.VISIBLE);

                        // Video items show their thumbnail with the video marker icon; other items
                        // load their url. Both go through the 360P thumbnail helper.
                        if(newImgList.get(0).getType().equals("video")){
                            findViewById(R.id.iv_enentdetail_newvideo).setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .load(ImageHandler.getThumbnail360P(newImgList.get(0).getThumbnail()))
                                    .into((ImageView) findViewById(R.id.iv_enentdetail_new));
                        }else{
                            findViewById(R.id.iv_enentdetail_newvideo).setVisibility(View.GONE);
                            Glide.with(mContext)
                                    .load(ImageHandler.getThumbnail360P(newImgList.get(0).getUrl()))
                                    .into((ImageView) findViewById(R.id.iv_enentdetail_new));
                        }

                        // 移除第一张
                        newImgList.remove(0);

                        showNewImgAnim(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            // At the end of the fly-away the popup is hidden and the remaining
                            // images re-enter showNewImgList, which shows the next one only if
                            // normal mode still holds.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rlay_eventdetail_new.clearAnimation();
                                rlay_eventdetail_new.setVisibility(View.GONE);

                                if(newImgList.size() > 0){
                                    showNewImgList(newImgList);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    break;
            }

            return false;
        }
    });

    /** 获取view的位置动画  MoveAnim */
    private AnimationSet getMoveAnim(View from, View to){
        // Builds a 200 ms move from one view's on-screen box to another's. Example: a 100x100 view
        // at (50,40) moving to a 400x400 view at (300,200) scales by 4 and translates by
        // (250,160). fillAfter keeps the end state until clearAnimation.
        int[] location1 = new int[2];
        from.getLocationOnScreen(location1);

        ViewLocation xyFrom = new ViewLocation(location1[0],location1[1]);

        int[] location2 = new int[2];
        to.getLocationOnScreen(location2);
        ViewLocation xyTo = new ViewLocation(location2[0], location2[1]);

        float scalX = (float)to.getWidth()/from.getWidth();
        float scalY = (float)to.getHeight()/from.getHeight();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,scalX,1.0f,scalY);

        TranslateAnimation translateAnimation = new TranslateAnimation(0,xyTo.x-xyFrom.x,0,xyTo.y-xyFrom.y);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    /** 扫码监听事件 二维码放大缩小  */
    private void showQRcodeView(boolean isShow){
        // Does nothing while the small icon is hidden. Showing closes the menu, stops auto-play,
        // and reveals the enlarged layout only after the icon has finished moving into place.
        // Hiding makes the layout INVISIBLE, clears the icon animation so it snaps back, and
        // restarts auto-play from the cached flag without reading preferences again.
        if(iv_eventdetail_qrcode.getVisibility() != View.VISIBLE){
            return;
        }

        if(isShow){
            // 放大显示二维码
            // 如果页面menu 在显示 先隐藏menu
            if(rlay_eventdetail_menu.getVisibility() == View.VISIBLE){
                showMenu(false);
            }

            myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
            AnimationSet animationSet = getMoveAnim(iv_eventdetail_qrcode,findViewById(R.id.iv_eventdetail_codemax));
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlay_eventdetail_qrcode_max.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            iv_eventdetail_qrcode.startAnimation(animationSet);

        }else{

            rlay_eventdetail_qrcode_max.setVisibility(View.INVISIBLE);
            iv_eventdetail_qrcode.clearAnimation();

            if(isDetailAutoGrally){
                myHandler.sendEmptyMessageDelayed(VIEWPAGE_AOTO_PLAY,5000);
            }
        }
    }

    /**
     * Each branch runs only on a real state change. Opening closes the enlarged QR code, hides any
     * new-image popup, stops auto-play, swaps the info bar for the menu and moves focus into the
     * fragment. Closing restores the info bar and re-reads the auto-play preference before
     * rescheduling.
     */
    private void showMenu(boolean isShow){
        if(isShow && rlay_eventdetail_menu.getVisibility() != View.VISIBLE){
            // 显示menu 如果二维码在显示 隐藏二维码
            if(rlay_eventdetail_qrcode_max.getVisibility() == View.VISIBLE){
                showQRcodeView(false);
            }

            // 隐藏最新分享
            if(rlay_eventdetail_new.getVisibility() == View.VISIBLE){
                rlay_eventdetail_new.setVisibility(View.GONE);
            }

            myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
            rlay_eventdetail_menu.setVisibility(View.VISIBLE);
            rlay_eventdetail_info.setVisibility(View.INVISIBLE);

            // The menu slides from the info bar's position to its own. Example: info at y 900 and
            // menu at y 600 starts the menu 300 lower and moves it up to 0 over 200.
            TranslateAnimation animationN = new TranslateAnimation(0, 0, rlay_eventdetail_info.getY()-rlay_eventdetail_menu.getY(), 0);
            animationN.setDuration(200);
            rlay_eventdetail_menu.startAnimation(animationN);

            detailMenuFragment.initFocus();
        }else if(!isShow && rlay_eventdetail_menu.getVisibility() == View.VISIBLE){
            rlay_eventdetail_info.setVisibility(View.VISIBLE);
            rlay_eventdetail_menu.setVisibility(View.GONE);

            isDetailAutoGrally = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isDetailAutoGrally);
            if(isDetailAutoGrally){
                myHandler.sendEmptyMessageDelayed(VIEWPAGE_AOTO_PLAY,5000);
            }
        }
    }

    /** 抛物线动画 ParabolicAnim */
    private AnimationSet parabolicAnim(View from, View to){
        // Builds an 800-long curved flight from one view to another. The set does not share
        // interpolators, so X moves linearly while Y accelerates, which bends the path; the scale
        // ends at the target's size.
        int[] location1 = new int[2];
        from.getLocationOnScreen(location1);

        int[] location2 = new int[2];
        to.getLocationOnScreen(location2);

        int moveX = location2[0] - location1[0];
        int moveY = location2[1] - location1[1];
        TranslateAnimation translateX = new TranslateAnimation(0,moveX,0,0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setFillAfter(true);

        TranslateAnimation translateY = new TranslateAnimation(0,0,0,moveY);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateX.setFillAfter(true);

        float scalX = (float)to.getWidth()/from.getWidth();
        float scalY = (float)to.getHeight()/from.getHeight();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,scalX,1.0f,scalY);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateY);
        animationSet.addAnimation(translateX);
        animationSet.setDuration(800);

        return animationSet;
    }

    /**
     * Slides the popup in from its own width to the right while fading it to 0.8 alpha over 1200.
     * After 3000 it flies to the menu icon, but only if the popup and the info bar are still
     * visible. If the menu opened meanwhile, the listener never fires and the remaining images are
     * not shown.
     */
    private void showNewImgAnim(Animation.AnimationListener listener){

        AnimationSet animationSet = new AnimationSet(false);

        TranslateAnimation translateAnimation = new TranslateAnimation(rlay_eventdetail_new.getWidth(),0,0,0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,0.8f);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1200);
        rlay_eventdetail_new.startAnimation(animationSet);

        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(rlay_eventdetail_new.getVisibility() == View.VISIBLE
                        && rlay_eventdetail_info.getVisibility() == View.VISIBLE){
                    AnimationSet animationSet = parabolicAnim(rlay_eventdetail_new,findViewById(R.id.iv_eventdetail_menushow));
                    animationSet.setAnimationListener(listener);
                    rlay_eventdetail_new.startAnimation(animationSet);
                }
            }
        },3000);
    }

    /**
     * Opens a single-entry gallery of type "pdf" with index and position "0", autoPlay and
     * showType 2. It starts from the application context, and Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context.
     */
    private void gotoFileGrallery(String fileName,String fileMd5){
        // 展示内容
        GalleryItem galleryItem = new GalleryItem();
        galleryItem.setType("pdf");
        galleryItem.setName(fileName);
        galleryItem.setMd5(fileMd5);
        //设置序号
        galleryItem.setIndex("0");

        ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();
        list.add(galleryItem);
        Intent i = new Intent();
        i.putExtra("autoPlay", true);
        i.putExtra("position","0");
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        i.putExtras(bundle);
        i.putExtra("showType",2);
        i.setClass(MyApplication.getAppContext(), GalleryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(i);
    }

    /**
     * (int)(Math.random()*100) gives 0 to 99, and % 14 maps it to 0 to 13, one value per case.
     * Example: 0.37 gives 37, which gives 9 and selects StackTransformer. Because 100 = 7*14 + 2,
     * the values 0 and 1 come up 8 times in 100 and the others 7 times.
     */
    private void setRandomPageAnim(ViewPager viewPager){
        int clickTimes = (int) (Math.random()*100)%14;
        switch (clickTimes){
            case 0:
                viewPager.setPageTransformer(true, new AccordionTransformer());
                break;
            case 1://前景与背景交换
                viewPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
                break;
            case 2://立方体退出
                viewPager.setPageTransformer(true, new CubeOutTransformer());
                break;
            case 3:
                viewPager.setPageTransformer(true, new DepthPageTransformer());
                break;
            case 4:
                viewPager.setPageTransformer(true, new FlipVerticalTransformer());
                break;
            case 5://前景与背景交换
                viewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
                break;
            case 6://下翻
                viewPager.setPageTransformer(true, new RotateDownTransformer());
                break;
            case 7://上翻
                viewPager.setPageTransformer(true, new RotateUpTransformer());
                break;
            case 8:
                viewPager.setPageTransformer(true, new ScaleInOutTransformer());
                break;
            case 9:
                viewPager.setPageTransformer(true, new StackTransformer());
                break;
            case 10:
                viewPager.setPageTransformer(true, new TabletTransformer());
                break;
            case 11:
                viewPager.setPageTransformer(true, new ZoomInTransformer());
                break;
            case 12:
                viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
                break;
            case 13:
                viewPager.setPageTransformer(true, new ZoomOutTranformer());
                break;
        }
    }

    /**
     * Reports the flag init derived from the "isDefaultClub" extra.
     */
    public boolean isShowQRcode() {
        return isShowQRcode;
    }

}
