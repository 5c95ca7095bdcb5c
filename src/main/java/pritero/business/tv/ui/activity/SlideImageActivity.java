/*
 * Shows a full-screen, self-advancing slideshow of images gathered from a chat session's messages,
 * and later intents can steer it to a chosen picture. Nearly all work runs as messages on
 * myHandler. UPDATA_IMAGE fetches messages into imgList, SELECT_DATA orders them by the requested
 * ids, and SET_DATA hands them to the pager adapter. GOTO_POS or SEEK_POS then picks a picture,
 * and AOTO_PAGE keeps turning pages and reporting the current item. imgList, itemList, startPos
 * and getTime are shared by intent parsing, the fetch callback and these cases, and the handler is
 * registered with HandlerManage from onCreate until onDestroy.
 */
package pritero.business.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.PushData;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.QueryParameter;
import pritero.business.base.httpApi.response.ContentFile;
import pritero.business.base.httpApi.response.SessionMessageResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.im.msgEntities.TvMessageForIm;
import pritero.business.tv.R;
import pritero.business.tv.aidl.BrowserCallbackManager;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.adapter.SlideImgAdapter;
import pritero.business.tv.ui.anim.SlidePageTransformer;
import pritero.business.tv.ui.widget.ViewPagerClip;

public class SlideImageActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    /**
     * Created lazily by SHOW_PROGRESS and set back to null by HIDE_PROGRESS, so each later show
     * builds a fresh dialog.
     */
    private MyProgressDialog ProDialog;
    private Context mContext;
    private ViewPagerClip vpager_slide_image;
    private TextView tv_slide_pager;
    private ImageView iv_slide_seek;

    private Gson mGson;
    private ApiTemplate mApi;
    /**
     * Starts as null, so the first intent always counts as a new session and clears imgList.
     */
    private String sessionid = null;
    /**
     * Overwritten by every intent's "token" extra, even when that extra is absent.
     */
    private String token = "YOUR_TOKEN";
    /**
     * Lower time bound for the message fetch. It is moved past each newer message so later fetches
     * return only newer ones, and it is reset when the session changes.
     */
    private String getTime = "1990-01-01 00:00:00";
    /**
     * Handle returned by the most recent fetch request, kept only so onDestroy can cancel it.
     */
    private Object mGetImageTag;

    /**轮播图要显示的信息**/
    private ArrayList<String> itemList = new ArrayList<>();
    /**轮播图信息的原始内容**/
    private List<ImgItem> imgList;
    /**从第几张图片开始轮播**/
    private int startPos = 0;
    /**自动播放到下一张轮播图的停留时间**/
    private int stepTime = 5000;

    /**
     * One picture: id is the message id that requested items and deletion messages are matched
     * against, and src is passed through Tool.getYun2winImg before loading.
     */
    public class ImgItem {
        public String id;
        public String src;
    }

    private SlideImgAdapter slideImgAdapter;
    private final int countOfOne = 100;

    private static final int SET_DATA = 10001;
    /**自动翻页**/
    private static final int AOTO_PAGE = 10002;
    private static final int SELECT_DATA = 10003;
    /**跳转到指定下标位置**/
    private static final int SEEK_POS = 10004;
    private static final int GOTO_POS = 10005;
    private static final int SHOW_PROGRESS = 10006;
    private static final int HIDE_PROGRESS = 10007;

    /**更新轮播图内容**/
    private static final int UPDATA_IMAGE = 10000;
    /**发送当前位置**/
    private static final int GET_POS = 9999;

    /**
     * Set when autoplay itself started the fetch, so SELECT_DATA parks the result instead of
     * redrawing at once.
     */
    private boolean aotoUpdata = false;
    /**
     * Result of an autoplay fetch, applied to the adapter on the next AOTO_PAGE tick and then
     * cleared.
     */
    private List<ImgItem> updataList;
    /**
     * True from a fetch started by onNewIntent until SET_DATA applies its data; onNewIntent uses
     * it only to show a warning.
     */
    private boolean updataIng = false;
    /**
     * Created during construction on the main thread with no explicit Looper, so every case below
     * runs serially on the UI thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case UPDATA_IMAGE:
                    // 发送http,获取数据后回调SELECT_DATA
                    getImageSrc();
                    break;
                case SET_DATA: {
                    // 设置ui;
                    slideImgAdapter.setData((List<ImgItem>) msg.obj);
                    if (itemList.size() == 1){
                        int pos = getPosForList(itemList.get(0));
                        if (pos != -1){
                            myHandler.obtainMessage(SEEK_POS, pos).sendToTarget();
                        } else {
                            Toast.makeText(mContext, "图片获取失败,请重试", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        myHandler.sendEmptyMessage(GOTO_POS);
                    }
                    updataIng = false;
                }break;

                // Each tick turns one page, may start a background refresh, reports the position,
                // and reschedules itself after stepTime.
                case AOTO_PAGE: {
                    // 自动翻页
                    if (vpager_slide_image != null) {
                        synchronized (this) {
                            // With fewer than three adapter pages nothing turns, but the tick
                            // still reports the position and reschedules.
                            if (slideImgAdapter.getCount() > 2){
                                if (updataList != null){
                                    logUtil.d_3(TAG, "自动更新中,刷新界面");
                                    slideImgAdapter.setData(updataList);
                                    updataList = null;
                                }
                                iv_slide_seek.setVisibility(View.GONE);
                                int currentItem = vpager_slide_image.getCurrentItem();
                                // The page counter treats the last adapter page as page 1 again.
                                // From there the pager jumps to 0 without animation and then
                                // animates to 1, so the show appears to loop forward.
                                if (currentItem == slideImgAdapter.getCount() -1 ){
                                    vpager_slide_image.setCurrentItem(0, false);
                                    vpager_slide_image.setCurrentItem(1);
                                } else {
                                    vpager_slide_image.setCurrentItem(currentItem + 1);
                                }
                                // Example: with 6 adapter pages, the tick that leaves page 3 sees
                                // 3+2 == 5 and starts a fetch. This happens only when no ids were
                                // requested, and the new data waits in updataList for the next
                                // tick.
                                if (currentItem + 2 == slideImgAdapter.getCount() - 1
                                        && itemList.size() == 0){
                                    logUtil.d_3(TAG, "自动更新数据,开始");
                                    aotoUpdata = true;
                                    myHandler.sendEmptyMessage(UPDATA_IMAGE);
                                }
                            }
                        }
                        // 通知目前的进度
                        myHandler.sendEmptyMessage(GET_POS);
                        // Removing before reposting keeps a single pending tick even if GOTO_POS
                        // has already scheduled one.
                        myHandler.removeMessages(AOTO_PAGE);
                        myHandler.sendEmptyMessageDelayed(AOTO_PAGE, stepTime);
                    }

                }break;

                case SELECT_DATA: {
                    // 按 itemList 的顺序调整图片顺序
                    List<ImgItem> list = (List<ImgItem>) msg.obj;
                    if (itemList.size() > 1){
                        // Moves each requested id to index i by searching from i onward. Example:
                        // itemList [b, a] and list [a, b, c] become [b, a, c]. An id not found
                        // leaves that slot unchanged.
                        for (int i = 0; i < itemList.size(); i++){
                            String id = itemList.get(i);
                            for (int j = i; j < list.size(); j++){
                                if (list.get(j).id.equals(id)){
                                    if (i != j){
                                        ImgItem item = list.get(j);
                                        list.set(j, list.get(i));
                                        list.set(i, item);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (aotoUpdata){
                        // 自动更新时,等到下次翻页再刷新界面
                        aotoUpdata = false;
                        updataList = list;
                        logUtil.d_3(TAG, "自动更新中,设置数据");
                        break;
                    }
                    // A foreground load drops any parked autoplay result, so the next tick cannot
                    // overwrite the data set here.
                    updataList = null;
                    myHandler.obtainMessage(SET_DATA, list).sendToTarget();
                    myHandler.sendEmptyMessage(HIDE_PROGRESS);
                }break;

                case GOTO_POS: {
                    // 跳转到指定位置
                    if (slideImgAdapter.getCount() > startPos && startPos > -1){
                        vpager_slide_image.setCurrentItem(startPos);

                        // Falls back to the first image when itemList has no entry at startPos,
                        // or its id is not among the loaded images.
                        int posOfImgList = 0;
                        if (itemList.size() > startPos){
                            String id = itemList.get(startPos);
                            posOfImgList = Math.max(getPosForList(id), 0);
                        }
                        // Loads into the overlay image view at the 1920x1080 size scaled by Tool,
                        // skipping the memory cache. This case does not change the view's
                        // visibility.
                        Glide.with(MyApplication.getAppContext())
                                .load(Tool.getYun2winImg(imgList.get(posOfImgList).src))
                                .crossFade()
                                .dontAnimate() // 停用动画,默认有
                                .fitCenter()
                                .skipMemoryCache(true)
                                .override(Tool.getDimenWidth(mContext, 1920), Tool.getDimenhight(mContext, 1080))
                                .placeholder(R.mipmap.slideloading)
                                .error(R.mipmap.slideloaderror)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        //统计
                                        TCAgent.onEvent(MyApplication.getAppContext(), "微信加载图片监听", "失败");
                                        logUtil.d_3(TAG, String.format(Locale.ROOT,"微信加载图片监听 onException(%s, %s, %s, %s)", e, model, target, isFirstResource));
                                        // Returning false lets Glide go on and show the error
                                        // drawable set above.
                                        Glide.clear(target);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        //统计
                                        TCAgent.onEvent(MyApplication.getAppContext(), "微信加载图片监听", "成功");
                                        return false;
                                    }
                                }).into(iv_slide_seek);
                    }
                    // Reset so a later GOTO_POS starts from the first page unless a new intent
                    // sets a position again.
                    startPos = 0;
                    tv_slide_pager.setVisibility(View.VISIBLE);
                    // The total shown is count minus one, since the last page counts as page 1.
                    tv_slide_pager.setText((vpager_slide_image.getCurrentItem()+1) + "/" + (slideImgAdapter.getCount() - 1));
                    myHandler.removeMessages(AOTO_PAGE);
                    myHandler.sendEmptyMessageDelayed(AOTO_PAGE, stepTime);

                }break;

                // Shows one picture in the overlay view and stops autoplay; autoplay resumes only
                // when GOTO_POS runs again.
                case SEEK_POS: {
                    // 跳转到选择位置
                    int seekPos = (int) msg.obj;
                    tv_slide_pager.setVisibility(View.INVISIBLE);
                    if (slideImgAdapter.getCount() > seekPos && seekPos > -1){
                        // Cancels any load still running into the overlay so it cannot replace the
                        // picture requested now.
                        Glide.clear(iv_slide_seek);
                        iv_slide_seek.setVisibility(View.VISIBLE);

                        String url = ImageHandler.getThumbnail1080P(Tool.getYun2winImg(imgList.get(seekPos).src));
                        Glide.with(MyApplication.getAppContext())
                                .load(url)
                                .crossFade()
                                .dontAnimate() // 停用动画,默认有
                                .fitCenter()
                                .skipMemoryCache(true)
                                .placeholder(R.mipmap.slideloading)
                                .error(R.mipmap.slideloaderror)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        //统计
                                        TCAgent.onEvent(MyApplication.getAppContext(), "微信加载图片监听", "失败");
                                        logUtil.d_3(TAG, String.format(Locale.ROOT,"微信加载图片监听 onException(%s, %s, %s, %s)", e, model, target, isFirstResource));
                                        Glide.clear(target);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        //统计
                                        TCAgent.onEvent(MyApplication.getAppContext(), "微信加载图片监听", "成功");
                                        return false;
                                    }
                                }).into(iv_slide_seek);
                    }
                    // Drops the pending tick, so the pager stays frozen under the overlay.
                    myHandler.removeMessages(AOTO_PAGE);

                }break;

                case SHOW_PROGRESS:{
                    if (ProDialog == null){
                        MyProgressDialog.Builder builder = new MyProgressDialog.Builder();
                        ProDialog = builder.CreateDialog(mContext);
                        // Cancelling the loading dialog closes the whole screen.
                        ProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }
                    ProDialog.show();
                }break;

                case HIDE_PROGRESS:{
                    if (ProDialog != null){
                        ProDialog.cleanAnim();
                        ProDialog.dismiss();
                        ProDialog = null;
                    }
                }break;

                case GET_POS: {
                    sendPos();
                }break;

                // The same code this screen sends to the video screen's handler in onCreate, here
                // closing this screen.
                case 20010: // 退出当前界面
                    finish();
                    break;

            }
            // Returning false also passes the message to Handler.handleMessage, which this
            // anonymous handler does not override.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image);
        // Lets the slideshow wake the device, appear over the lock screen and keep the screen on
        // while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        // Registered early so messages posted through HandlerManage reach this screen while it
        // exists.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.slideActivity, myHandler);
        mApi = MyApplication.getInstance().getmApi();
        // Must exist before getIntentData, which clears it on a new session; on the first intent
        // that is always the case.
        imgList = new ArrayList<>();
        mGson = MyApplication.getInstance().getmGson();

        getIntentData(getIntent());

        vpager_slide_image = (ViewPagerClip) findViewById(R.id.vpager_slide_image);
        tv_slide_pager = (TextView) findViewById(R.id.tv_slide_pager);
        iv_slide_seek = (ImageView) findViewById(R.id.iv_slide_seek);

        // 设置ViewPager的滚动速度(毫秒)
        vpager_slide_image.setSpeedScroller(600);
        // 设置切换动画
        vpager_slide_image.setPageTransformer(true, new SlidePageTransformer());

        // Pages are meant to change only from the handler, not from user input.
        vpager_slide_image.setEnabled(false);
        vpager_slide_image.setFocusable(false);

        slideImgAdapter = new SlideImgAdapter(this);
        vpager_slide_image.setAdapter(slideImgAdapter);

        vpager_slide_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                vpager_slide_image.getRootView().invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with the wrap in AOTO_PAGE, where the last page stands
                // for the first.
                if (position == slideImgAdapter.getCount() - 1){
                    tv_slide_pager.setText("1" + "/" + (slideImgAdapter.getCount() - 1));
                } else {
                    tv_slide_pager.setText((position + 1) + "/" + (slideImgAdapter.getCount() - 1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                logUtil.d_3(TAG, "onPageScrollStateChanged ->state="+state);
            }
        });
        // Queued before the fetch so the dialog is up first; SELECT_DATA hides it once data is
        // set.
        myHandler.sendEmptyMessage(SHOW_PROGRESS);
        myHandler.sendEmptyMessage(UPDATA_IMAGE);
        BrowserCallbackManager.getInstance().exit();

        // 通知视频播放页
        Handler handler1 = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
        if (handler1 != null) {
            handler1.sendEmptyMessage(20010);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logUtil.d_3(TAG, "onNewIntent");
        getIntentData(intent);
        // Only a warning: the request below still runs and restarts the fetch.
        if (updataIng){
            Toast.makeText(mContext, "数据正在更新,请稍后再试", Toast.LENGTH_LONG).show();
        }
        // A single id already in imgList is shown at once without a network round trip.
        if (1 == itemList.size()){
            int pos = getPosForList(itemList.get(0));
            if (pos != -1){
                logUtil.d_3(TAG, "直接跳转到 pos = "+pos);
                myHandler.obtainMessage(SEEK_POS, pos).sendToTarget();
                return;
            }
        }
        // Same-session intents keep imgList and getTime, so this fetch adds only messages newer
        // than the last one seen.
        updataIng = true;
        // Removing first leaves a single queued fetch however many intents arrive.
        myHandler.removeMessages(UPDATA_IMAGE);
        myHandler.sendEmptyMessage(UPDATA_IMAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计
        TCAgent.onPageStart(this, "图片幻灯片");
    }


    @Override
    protected void onPause() {
        super.onPause();
        //统计
        TCAgent.onPageEnd(this, "图片幻灯片");
    }

    /**
     * 获取 启动该页面所携带数据
     **/
    private void getIntentData(Intent intent) {
        String sessionPath = intent.getStringExtra("sessionid");
        // Without a session id there is nothing to show, so the screen closes.
        if (sessionPath == null){
            finish();
            return;
        }
        // A new session discards the old pictures and restarts from beginTime, or from the default
        // time when that is empty.
        if (!sessionPath.equals(sessionid)){
            sessionid = sessionPath;
            imgList.clear();

            String time = intent.getStringExtra("beginTime");
            if (!Tool.isEmpty(time)) {
                getTime = time;
            } else {
                getTime = "1990-01-01 00:00:00";
            }
        }
        String tokenPath = intent.getStringExtra("token");
        token = tokenPath;

        String posi = intent.getStringExtra("position");
        ArrayList<String> items = intent.getStringArrayListExtra("items");
        // When the "items" extra is absent, the previous itemList is kept.
        if (items != null) {
            itemList = items;
        }
        if (!Tool.isEmpty(posi)) {
            // A non-numeric position makes Integer.valueOf throw NumberFormatException.
            startPos = Integer.valueOf(posi);
        } else {
            startPos = 0;
        }

        String step = intent.getStringExtra("step");
        if (!Tool.isEmpty(step)) {
            // 传入的是秒数
            stepTime = Integer.valueOf(step) * 1000;
        }else {
            // 默认时间为 5秒
            stepTime = 5000;
        }
    }

    /**
     * 根据sessionid/token 获取服务器的指定会话下的指定主题消息列表
     */
    private void getImageSrc() {
        logUtil.d_3(TAG, "更新图片 时间戳:" + getTime);
        QueryParameter params = new QueryParameter();
        // Asks only for image messages (new pictures) and system messages (deletions), up to 1000
        // per request.
        params.setFilter_term("image,system");
        params.setLimit("1000");
        mGetImageTag = mApi.getDataTemplate().getSessionMessage(token, sessionid, params, getTime, new MyCallback<SessionMessageResult>() {
            @Override
            public void onSuccess(SessionMessageResult tResult) {
                // Total matching messages; compared below with the entries received to tell
                // whether more pages remain.
                int result_num = Integer.valueOf(tResult.getTotal_count());
                for (int i = 0; i < tResult.getEntries().size(); i++) {
                    SessionMessageResult.ImMessage messageResult = tResult.getEntries().get(i);
                    if (messageResult != null) {
                        // 更新更新时间
                        Date getTimeDate = Tool.getTimeFromString(messageResult.getUpdatedAt(), null);
                        Date mGetTimeDate = Tool.getTimeFromString(getTime, null);
                        if (getTimeDate != null && mGetTimeDate != null) {
                            // Only a later updatedAt moves getTime, so entries arriving out of
                            // order never move the bound backward.
                            if (getTimeDate.after(mGetTimeDate)) {
                                getTime = Tool.getDelayTime(getTimeDate, 1);
                            }
                        }

                        try {
                            if (messageResult.getType().equals("image")) {
                                ContentFile content = mGson.fromJson(messageResult.getContent(), ContentFile.class);
                                // A message already in imgList is skipped, so a repeat fetch over
                                // overlapping times adds no duplicates.
                                if (getPosForList(messageResult.getId()) == -1){
                                    ImgItem item = new ImgItem();
                                    item.src = content.getSrc();
                                    item.id = messageResult.getId();
                                    // Inserting at index 0 leaves the newest picture first.
                                    imgList.add(0, item); // 新的图片添加到最前面
                                }
                            } else if (messageResult.getType().equals("system")) {
                                // 删除消息
                                int pos = getPosForList(messageResult.getId());
                                if (pos != -1){
                                    imgList.remove(pos);
                                }
                            } else {
                                logUtil.d_1(TAG, "类型不对的消息");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A short page means more messages remain; since getTime has advanced, the next
                // request continues from there.
                if (tResult.getEntries().size() != result_num) {
                    // 该会话下还有新数据,继续请求
                    myHandler.sendEmptyMessage(UPDATA_IMAGE);
                } else {
                    // Keeps one pending SELECT_DATA, and it carries the same imgList object that
                    // this fetch has just filled.
                    myHandler.removeMessages(SELECT_DATA);
                    myHandler.obtainMessage(SELECT_DATA, imgList).sendToTarget();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(MyErrorMessage myError) {
                // Any request error closes the screen instead of retrying.
                finish();
            }
        });
    }

    /**
     * 发送当前位置
     **/
    private void sendPos() {
        TvMessageForIm tvMessageForIm = new TvMessageForIm();
        tvMessageForIm.setAction("tvPicture_getPlayItemCallBack");
        // Reports the requested id for the current page when it exists, otherwise the image id at
        // that index, otherwise the first requested or loaded id. With nothing loaded, nothing is
        // sent.
        int posPager = vpager_slide_image.getCurrentItem();
        if (posPager < itemList.size()){
            tvMessageForIm.setItem(itemList.get(posPager));
        } else if (posPager < imgList.size()){
            tvMessageForIm.setItem(imgList.get(posPager).id);
        } else {
            if (itemList.size() > 0){
                tvMessageForIm.setItem(itemList.get(0));
            } else {
                if (imgList.size() > 0){
                    tvMessageForIm.setItem(imgList.get(0).id);
                } else {
                    return;
                }
            }
        }
        // 发送通知
        UserInfoResult user = UserManage.getInstance().getBindUser();
        if (user != null){
            PushData pushData = new PushData();
            pushData.setTv(tvMessageForIm);
            String data = mGson.toJson(pushData);
            logUtil.d_2(TAG, "回复推送消息 = " + data);
            ImAidlManage.getInstance().sendMessage(user.getId(), data);
        }
    }


    /**
    * 转为 在本地队列中的位置
    **/
     private int getPosForList(String id) {
        // Linear search by id. It returns the first match, or -1 when absent, and callers use -1
        // to mean "not loaded".
        for (int i=0; i<imgList.size(); i++){
            if (imgList.get(i).id.equals(id)){
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logUtil.d_3(TAG, "@@@ onDestroy");
        // Removes the queued self-driving messages. SEEK_POS, SHOW_PROGRESS and the others are not
        // removed here.
        myHandler.removeMessages(GET_POS);
        myHandler.removeMessages(UPDATA_IMAGE);
        myHandler.removeMessages(SET_DATA);
        myHandler.removeMessages(AOTO_PAGE);
        myHandler.removeMessages(SELECT_DATA);
        myHandler.removeMessages(GOTO_POS);
        // A fetch still pending is cancelled, so its reply restarts no paging on this screen.
        if (mGetImageTag != null) {
            mApi.getDataTemplate().cancelRequest(mGetImageTag);
        }
        // This is run rather than posted, so the dialog is dismissed while its window is still
        // attached.
        myHandler.dispatchMessage(myHandler.obtainMessage(HIDE_PROGRESS));

        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.slideActivity);
        // Unregisters only if the registry still holds this instance's handler, so a handler
        // registered by a newer instance stays in place.
        if (handler != null && myHandler.equals(handler)) {
            HandlerManage.getInstance().removeHandler(HandlerManage.updateType.slideActivity);
        }
        // Frees Glide's in-memory bitmaps held for the large slides.
        Glide.get(MyApplication.getAppContext()).clearMemory();
        // Detaching the adapter before clearing its data keeps the pager from drawing pages whose
        // data is gone.
        vpager_slide_image.setAdapter(null);
        slideImgAdapter.clearData();
    }

}
