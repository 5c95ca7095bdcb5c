/*
 * Full-screen image gallery that pages through a list of image URLs passed in the intent, with an
 * optional auto-play mode. A single Handler drives both the per-second auto-play countdown and the
 * reset of the double-tap counter. The auto-play flag is kept in shared preferences, so the mode
 * persists between launches. It can be toggled by the confirm/Enter key or by double-tapping a
 * page. Each time the pager goes idle, a randomly chosen page transition is installed, and each
 * time it settles on a new page the countdown restarts.
 */
package pritero.business.tv.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import pritero.business.base.base.MyApplication;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.manage.PrefManage;
import pritero.business.tv.R;
import pritero.business.tv.ui.animTrans.AccordionTransformer;
import pritero.business.tv.ui.animTrans.BackgroundToForegroundTransformer;
import pritero.business.tv.ui.animTrans.DepthPageTransformer;
import pritero.business.tv.ui.animTrans.StackTransformer;
import pritero.business.tv.ui.animTrans.ZoomOutSlideTransformer;
import pritero.business.tv.ui.animTrans.ZoomOutTranformer;
import pritero.business.tv.ui.widget.ViewPagerSkip;

public class GalleryAnimActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    private ViewPagerSkip vpage_galleryanim_img;
    private TextView tv_galleryanim_notice;
    private List<String> imgUrlList;

    private GalleryVpageAdapter vpageAdapter;

    private String stopAutoNotice;
    private String autoNotice;

    //自动轮播
    private boolean isGalleryAnimAuto;
    /**
     * Message code for one countdown tick; its obj carries the seconds left as a boxed Integer.
     */
    private static final int VIEWPAGE_AOTO_PLAY = 10000;
    /**
     * Countdown start value; the ticks show 5 down to 0 one second apart, so a page advances about
     * five seconds after the countdown begins.
     */
    private final int autoPlayTime = 5;

    /**
     * Taps seen within the current 300 ms window; reset by DOUBLE_CLICK_CLEAN.
     */
    private int  doubleClickCount;
    private static final int DOUBLE_CLICK_CLEAN  = 10001;//清除双击

    /**
     * Runs on the main thread, so every step here may touch the views directly.
     */
    private Handler myHandler =  new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case VIEWPAGE_AOTO_PLAY: //轮播
                    // A tick that arrives after auto-play was switched off is dropped and
                    // schedules no further ticks, which ends the countdown chain.
                    if (isGalleryAnimAuto){
                        // Example: obj 5 shows "5" and queues 4 after 1 s; obj 0 shows "0",
                        // decrements to -1, and takes the else branch to advance the page instead
                        // of queuing.
                        int autoNum = (int)msg.obj;
                        tv_galleryanim_notice.setText(Html.fromHtml("&nbsp "+autoNum+ stopAutoNotice));
                        autoNum--;
                        if(autoNum > -1){
                            Message msg1 = new Message();
                            msg1.obj = autoNum;
                            msg1.what = VIEWPAGE_AOTO_PLAY;
                            myHandler.sendMessageDelayed(msg1, 1000);
                        }else{
                            int currentNum  = vpage_galleryanim_img.getCurrentItem();
                            // Wraps from the last image back to the first, so auto-play loops
                            // forever; with a single image it keeps reselecting index 0.
                            if(currentNum==vpageAdapter.getCount()-1){
                                currentNum = 0;
                            }else{
                                currentNum = vpage_galleryanim_img.getCurrentItem()+1;
                            }
                            // The page change fires SCROLL_STATE_SETTLING in the listener below,
                            // which restarts the countdown; no new tick is queued here.
                            vpage_galleryanim_img.setCurrentItem(currentNum);
                        }
                    }
                    break;
                case DOUBLE_CLICK_CLEAN: //清除双击
                    doubleClickCount = 0;
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_anim);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        mContext = this;
        imgUrlList = new ArrayList<>();

        doubleClickCount = 0;

        // The literal "pritero" does not contain "whiteboard", so the confirm-key prompt texts are
        // the ones assigned.
        if("pritero".contains("whiteboard")){
            autoNotice = "<font color='#FFAE00'>「双击」</font>开始轮播";
            stopAutoNotice = "&nbsp &nbsp &nbsp <font color='#FFAE00'>「双击」</font>结束轮播";
        }else{
            autoNotice = "按<font color='#FFAE00'>「确认」</font>键开始轮播";
            stopAutoNotice = "&nbsp &nbsp &nbsp 再按<font color='#FFAE00'>「确认」</font>键结束轮播";
        }
        //图片View
        vpage_galleryanim_img   = (ViewPagerSkip) findViewById(R.id.vpage_galleryanim_img);
        tv_galleryanim_notice   = (TextView) findViewById(R.id.tv_galleryanim_notice);

        vpage_galleryanim_img.setCurrentItem(3000);
        vpageAdapter    = new GalleryVpageAdapter(mContext);
        vpage_galleryanim_img.setAdapter(vpageAdapter);
        vpage_galleryanim_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A new random transformer is installed only when scrolling stops, so the next
                // page change uses it without altering an animation already in progress.
                if (state == ViewPager.SCROLL_STATE_IDLE) {// viewpager空闲
                    setRandomPageAnim(vpage_galleryanim_img);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) { //正在滑向目标页
                    //自动轮播状态下重新开始倒计时
                    if (isGalleryAnimAuto) {
                        // Pending ticks are removed first, so only one countdown chain ever runs;
                        // starting a second would make pages advance twice as fast.
                        myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
                        myHandler.obtainMessage(VIEWPAGE_AOTO_PLAY, autoPlayTime).sendToTarget();
                    }
                }
            }
        });

        // This equality is false as written, so the back button is hidden and the activity is left
        // via the system back key.
        if("pritero".equals("whiteboard")){
            findViewById(R.id.iv_galleryanim_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else{
            findViewById(R.id.iv_galleryanim_back).setVisibility(View.GONE);
        }

        Bundle bundle = getIntent().getExtras();
        // The adapter reads imgUrlList directly, so the list is replaced before the adapter is
        // told its data changed.
        imgUrlList  = (ArrayList)bundle.getSerializable("list");
        vpageAdapter.notifyDataSetChanged();
        String  pos = getIntent().getStringExtra("position");
        // A missing or non-numeric "position" throws and is caught, and an out-of-range number is
        // ignored; in both cases the pager stays on the first image.
        try{
             int position = Integer.valueOf(pos);
             if((position>-1) && (position<vpageAdapter.getCount())){
                 // Passing false jumps to the start image without a scroll animation.
                 vpage_galleryanim_img.setCurrentItem(position, false);
             }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The stored auto-play choice applies on entry: true starts the countdown immediately,
        // false shows the prompt for turning it on.
        isGalleryAnimAuto   = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isGalleryAnimAuto);
        if(isGalleryAnimAuto){
            myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
            myHandler.obtainMessage(VIEWPAGE_AOTO_PLAY, autoPlayTime).sendToTarget();
        }else{
            tv_galleryanim_notice.setText(Html.fromHtml(autoNotice));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(GalleryAnimActivity.this, "文件区图片预览页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(GalleryAnimActivity.this, "文件区图片预览页");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int  x = event.getAction();
        // Only ACTION_DOWN of Enter or D-pad center is consumed, so one press toggles auto-play
        // once; its ACTION_UP and all other keys go to the default dispatch.
        if ( x == KeyEvent.ACTION_DOWN) {
            int  keyCode = event.getKeyCode();
            if(keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
                changeAutoGallery();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued countdown ticks and tap resets so that none of them run against a
        // destroyed activity's views.
        myHandler.removeCallbacksAndMessages(null);
    }

    //切换自动播放
    private void changeAutoGallery(){
        // Flips both the in-memory flag and the stored preference. Turning auto-play off leaves
        // any queued tick to expire on its own, while turning it on restarts the countdown at 5.
        if(isGalleryAnimAuto){
            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isGalleryAnimAuto, false);
            isGalleryAnimAuto   = false;
            tv_galleryanim_notice.setText(Html.fromHtml(autoNotice));
        }else{
            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isGalleryAnimAuto, true);
            isGalleryAnimAuto   = true;
            myHandler.removeMessages(VIEWPAGE_AOTO_PLAY);
            myHandler.obtainMessage(VIEWPAGE_AOTO_PLAY, autoPlayTime).sendToTarget();
        }
    }

    private void setRandomPageAnim(ViewPager VP6_Img){
        // Math.random() gives [0,1), so a is in [0,100) and position is in 0 to 5. For example, a
        // = 47.3 gives 47 % 6 = 5, which selects ZoomOutTranformer. Over the 100 integer values,
        // cases 0 to 3 each get 17 of them and cases 4 and 5 get 16.
        double  a = Math.random()*100;
        int position = ((int)a)%6;
        switch (position){
            case 0:// 折叠
                 VP6_Img.setPageTransformer(true, new AccordionTransformer());
                break;
            case 1:
                VP6_Img.setPageTransformer(true, new BackgroundToForegroundTransformer());
                break;
            case 2:
                VP6_Img.setPageTransformer(true, new DepthPageTransformer());
                break;
            case 3:
                VP6_Img.setPageTransformer(true, new StackTransformer());
                break;
            case 4:
                VP6_Img.setPageTransformer(true, new ZoomOutSlideTransformer());
                break;
            case 5:
                VP6_Img.setPageTransformer(true, new ZoomOutTranformer());
                break;
        }
    }

    /**
     * Inner class, so it reads the activity's imgUrlList and myHandler directly; its page count
     * follows the list size and is 0 while the list is null.
     */
    public class GalleryVpageAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public GalleryVpageAdapter(Context context) {
            this.mContext   = context;
            this.inflater   = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return (imgUrlList == null) ? 0 : imgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the inflated view returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Cancels pending Glide loads for both image views of the discarded page, so a late
            // result is not delivered into a recycled view.
            Glide.clear((View) view.findViewById(R.id.iv_galleryvpageitem_img));
            Glide.clear((View) view.findViewById(R.id.iv_galleryvpageitem_bg));
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.galleryanim_vpage_item, null);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Positions come from getCount, so they are always valid indexes into the current
            // list.
            String  imgUrl  = imgUrlList.get(position);
            //显示图片
            Glide.with(mContext).load(ImageHandler.getThumbnail1080P(imgUrl)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) view.findViewById(R.id.iv_galleryvpageitem_img));
            //显示背景高斯图
            Glide.with(mContext).load(ImageHandler.getThumbnail1080P(imgUrl)).crossFade().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .bitmapTransform(new BlurTransformation(mContext, 25), new ColorFilterTransformation(mContext, 0x55000000))
                    .into((ImageView) view.findViewById(R.id.iv_galleryvpageitem_bg));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doubleClickCount++;

                    // Every tap queues its own reset 300 ms later. Taps at 0 ms and 200 ms reach a
                    // count of 2 and toggle auto-play, while taps at 0 ms and 400 ms do not,
                    // because the count was reset at 300 ms.
                    myHandler.sendEmptyMessageDelayed(DOUBLE_CLICK_CLEAN, 300);
                    if(doubleClickCount==2){
                        changeAutoGallery();
                    }
                }
            });

            return view;
        }
    }


}
