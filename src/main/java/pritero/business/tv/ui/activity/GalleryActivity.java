/*
 * Shows one item of a list passed in by intent on a full-screen TV page, and lets the user page
 * through image lists, document pages and media launchers with keys, swipes and double taps.
 * Nearly every UI change is posted to the single main-thread handler. Network and download
 * callbacks reach the UI by sending it messages. Showing an item follows a chain: SHOW_IMAGE leads
 * to showImage, then loadImg, then GET_SESSION, getFileSession, GET_PAINT_DATA or ADD_SESSION,
 * getPainData, SHOW_PAINTS and finally showPaintsView, which draws shared whiteboard strokes over
 * the image once its drawable is ready. Shared state is currentItem, currentPos, the zoom
 * animation values and paintinfoList, which paintLock guards.
 */
package pritero.business.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.GalleryItem;
import pritero.business.base.entities.PushData;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.MarkSession;
import pritero.business.base.httpApi.request.QueryParameter;
import pritero.business.base.httpApi.response.FilePdfInfoResult;
import pritero.business.base.httpApi.response.MarkSessionResult;
import pritero.business.base.httpApi.response.SessionMembersResult;
import pritero.business.base.httpApi.response.SessionMessageResult;
import pritero.business.base.httpApi.response.SessionResult;
import pritero.business.base.manage.PdfManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.DialogError;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.im.msgEntities.SyncRespose;
import pritero.business.tv.R;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.paint.Paintinfo;

/**
 * Registers its handler with HandlerManage under the galleryActivity key, so code holding that
 * registry can post zoom, paint-refresh and close messages to this page.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private Context mContext = this;
    /**
     * True only while the autoplay countdown is running. openCurrentItem toggles it, and
     * getIntentData resets it for each new list.
     */
    private boolean isPlayIng = false;
    /**
     * Comes from the "autoPlay" intent extra. It enables left/right paging among list items that
     * have no page index, and the autoplay toggle.
     */
    private boolean autoPlay;

    // 自动轮播间隔 4s
    private final int autoPlayTime = 4;

    /**
     * Message codes the handler switches on. The handler also reacts to the literal codes 20010,
     * 20012 and 20023, which other components send through HandlerManage.
     */
    private final static int SHOW_IMAGE = 10000;
    private final static int PRE_IMAGE = 10001;
    private final static int SHOW_PROGRESS = 10006;
    private final static int HIDE_PROGRESS = 10007;
    private final static int AUTO_PLAY = 10008;
    private final static int GET_PAINT_DATA = 10009;
    private final static int GET_SESSION = 10010;
    private final static int ADD_SESSION = 10011;
    private final static int SHOW_PAINTS = 10012;

    private final static int SHOW_ERROR = 11013;
    private final static int GOTO_VIDEO = 11014;

    /**
     * Cache of page-count info per document md5, appended when fetched and searched linearly by
     * getPdfInfo. onNewIntent does not clear it, so info survives across lists.
     */
    private List<FilePdfInfo> filePdfInfos;

    private ApiTemplate mApi;
    /**
     * Created once and reused for every SHOW_ERROR; an open instance is dismissed before its title
     * is replaced.
     */
    private DialogError dialogError;
    /**
     * Created lazily by SHOW_PROGRESS and set to null by HIDE_PROGRESS, so each new progress phase
     * builds a fresh dialog.
     */
    private MyProgressDialog ProDialog;
    /**
     * Built in the instance initializer, before onCreate runs, so every field that messages touch
     * must be created in onCreate before the queued messages are handled.
     */
    private Handler myHandler;
    private Runnable runnable;

    /**
     * Counts the first tap of a double tap on the image. The runnable resets it after 1000 ms,
     * which ends the double-tap window.
     */
    private static int clickCount = 0;
    private GalleryItem currentItem;
    /**
     * Set when Glide delivers the image and cleared on SHOW_IMAGE. showPaintsView needs its
     * intrinsic size to build the overlay bitmap.
     */
    private GlideDrawable currentDrawable;
    /**
     * Overlay bitmap holding the drawn strokes; the previous one is recycled before a new one is
     * created.
     */
    private Bitmap paintBitmap;
    private RelativeLayout rlay_gallery_image;

    private ImageView iv_gallery_show;
    private ImageView iv_gallery_paint;
    private TextView tv_gallery_name;
    private TextView tv_gallery_notice;
    private TextView tv_gallery_pageinfo;
    /**
     * True only for the first intent. While it is true, video and audio players start 500 ms later
     * through GOTO_VIDEO instead of at once.
     */
    private boolean isFarst;

    private String autoNotice;
    private String stopAutoNotice;

    /**
     * Index into list of the item shown; set to -1 before the position extra is parsed.
     */
    private int currentPos;

    /**
     * Serializable "list" extra; replaced by every intent handled in getIntentData.
     */
    private ArrayList<GalleryItem> list;

    /**
     * Collects non-image items from preLoadImage; cleared on a new intent and on document page
     * changes.
     */
    private List<GalleryItem> preItemList;

    // 保存上次移动后的x,y轴信息；
    private float oldX, oldY, oldW, oldH;

    /**
     * Set when paints are requested before the image has loaded. onResourceReady consumes it by
     * posting SHOW_PAINTS.
     */
    private boolean isWaitDrawable;
    /**
     * Touch-down position; dispatchTouchEvent compares it with the lift-up position to detect
     * swipes.
     */
    private float startX, startY;
    private float offSetX, offSetY;
    private List<Paintinfo> paintinfoList;
    /**
     * Handle of the paint query in flight. getPainData cancels it before starting another, so at
     * most one paint query runs at a time.
     */
    private Object mGetPaintTag;
    /**
     * Incremental cursor for paint queries. Null means a full reload, and GET_PAINT_DATA then
     * clears paintinfoList before fetching.
     */
    private String getPainTime;
    /**
     * Guards paintinfoList where it is cleared, filled from callbacks and read while drawing.
     */
    private Object paintLock;
    /**
     * Path or URL of the last string load. It is null for built-in cover images, which turns zoom
     * off. zoomImage compares it with the value it captured to drop stale bitmaps.
     */
    private String currentImageSrc;
    /**
     * Intent extra that chooses the analytics page name in onResume and onPause; 0 or any value
     * outside 1–4 logs nothing.
     */
    private int showTypeStatic;

    /**
     * Set by showError. The error dialog's button closes the activity only when this is true.
     */
    private boolean isErrorFinish = false;

    {
        // Because the Handler is built on the thread that constructs the activity, it processes
        // messages on the main looper. Returning false still lets the Handler's own handleMessage
        // run, which does nothing by default.
        myHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    case SHOW_IMAGE:
                        // Clearing the drawable and the wait flag first keeps strokes fetched for
                        // the previous image from being drawn over the new one.
                        currentDrawable = null;
                        isWaitDrawable = false;
                        GalleryItem item = (GalleryItem) msg.obj;
                        currentItem = item;
                        showImage(item);
                        break;

                    case PRE_IMAGE:
                        preLoadImage((GalleryItem) msg.obj);
                        break;

                    case SHOW_PROGRESS:
                        // Cancelling the dialog aborts every PdfManage download. Later
                        // SHOW_PROGRESS messages only update the text when it is non-empty, so one
                        // dialog spans several phases.
                        if (ProDialog == null) {
                            MyProgressDialog.Builder builder = new MyProgressDialog.Builder();
                            ProDialog = builder.CreateDialog(mContext);
                            ProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    PdfManage.getInstance().canelAll();
                                }
                            });
                        }
                        String text = (String) msg.obj;

                        if (!Tool.isEmpty(text))
                            ProDialog.tv_mydialog_text.setText(text);
                        if (!ProDialog.isShowing()) {
                            ProDialog.show();
                        }
                        break;

                    case HIDE_PROGRESS:
                        // Dropping the reference means the next SHOW_PROGRESS creates a new dialog
                        // with a fresh cancel listener.
                        if (ProDialog != null) {
                            ProDialog.cleanAnim();
                            ProDialog.dismiss();
                            ProDialog = null;
                        }
                        break;

                    case AUTO_PLAY:
                        // Countdown ticks once per second. Starting from 4, the notice shows 4, 3,
                        // 2, 1 and 0. On the 0 tick, time drops to -1 and the next image shows at
                        // once, about 4 s after the start.
                        int time = (int) msg.obj;
                        tv_gallery_notice.setText("  " + time + stopAutoNotice);
                        time--;
                        if (time > -1) {
                            Message message = new Message();
                            message.obj = time;
                            message.what = AUTO_PLAY;
                            myHandler.sendMessageDelayed(message, 1000);
                        } else {
                            // Wraps to the first item. For example, with 3 items at position 2,
                            // the next position is 0.
                            if (currentPos + 1 < list.size()) {
                                currentPos++;
                            } else {
                                currentPos = 0;
                            }
                            myHandler.obtainMessage(SHOW_IMAGE, list.get(currentPos)).sendToTarget();
                            // Removing pending ticks before restarting keeps two countdowns from
                            // running side by side.
                            myHandler.removeMessages(AUTO_PLAY);
                            myHandler.obtainMessage(AUTO_PLAY, (int) autoPlayTime).sendToTarget();
                        }
                        break;

                    case GET_PAINT_DATA:
                    // A null cursor means a full reload, so the old strokes are cleared under the
                    // lock. Follow-up pages requested with a cursor keep what was already
                    // collected.
                    case 20023:
                        if (currentItem != null) {
                            if (getPainTime == null) {
                                synchronized (paintLock) {
                                    paintinfoList.clear();
                                }
                            }
                            String id = (String) msg.obj;
                            getPainData(id);
                        }
                        break;

                    case 20012:
                        // Zoom string in "x&y&w&h" form with values relative to the image; see
                        // zoomImage.
                        String zoomStr = (String) msg.obj;
                        if (!Tool.isEmpty(zoomStr)) {
                            zoomImage(zoomStr);
                        }
                        break;

                    case SHOW_PAINTS:
                        String paintSessionId = (String) msg.obj;
                        if (!Tool.isEmpty(paintSessionId)) {
                            showPaintsView(paintSessionId);
                        }
                        break;

                    case 20010:

                        // The same code 20010 is sent to the video page's handler in
                        // getIntentData, which makes that page close.
                        finish();
                        break;

                    case GET_SESSION:
                        // Posted by loadImg after every string image load; getFileSession ignores
                        // ids that no longer match the current item.
                        String sessionId2 = (String) msg.obj;
                        if (!Tool.isEmpty(sessionId2)) {
                            getFileSession(sessionId2);
                        }
                        break;

                    case ADD_SESSION:
                        // Posted when the user is not a member of the file's session;
                        // addFileSession checks the id against the current item again.
                        String fileId = (String) msg.obj;
                        if (!Tool.isEmpty(fileId)) {
                            addFileSession(fileId);
                        }
                        break;

                    case SHOW_ERROR:
                        // Hides any progress first, so the error dialog is not covered by a
                        // spinner left from the failed step.
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                        String errorMes = (String) msg.obj;
                        if (!Tool.isEmpty(errorMes)) {
                            if (dialogError == null) {
                                DialogError.Builder builder = new DialogError.Builder();
                                dialogError = builder.create(mContext);
                            } else {
                                dialogError.dismiss();
                            }
                            dialogError.setTitle(errorMes);
                            dialogError.setOnBtnListener(new DialogError.OnBtnListener() {

                                @Override
                                public void onClick() {
                                    dialogError.dismiss();
                                    if (isErrorFinish) {
                                        finish();
                                    }
                                }
                            });
                            if (!dialogError.isShowing()) dialogError.show();
                        }
                        break;

                    case GOTO_VIDEO:
                        Intent intent = (Intent) msg.obj;
                        // Started from the application context, which is why every intent routed
                        // here carries FLAG_ACTIVITY_NEW_TASK.
                        MyApplication.getAppContext().startActivity(intent);
                        break;
                }

                return false;
            }
        });

        runnable = new Runnable() {
            @Override
            public void run() {
                // Ends the double-tap window, so a later single tap counts as a new first tap.
                clickCount = 0;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Keeps the screen on and shows the page over the lock screen, turning the screen on if
        // needed, so a list pushed to the TV becomes visible at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.galleryActivity, myHandler);

        isFarst = true;
        // These collections must exist before getIntentData queues PRE_IMAGE and GET_PAINT_DATA
        // work that uses them.
        paintLock = new Object();
        filePdfInfos = new ArrayList<>();
        preItemList = new ArrayList<>();
        paintinfoList = new ArrayList<>();
        if ("pritero".contains("whiteboard")) {
            autoNotice = "双击屏幕自动轮播图片";
            stopAutoNotice = "      再次双击屏幕退出轮播";
        } else {
            autoNotice = "按\"确定键\"自动轮播图片";
            stopAutoNotice = "      再按\"确定键\"退出轮播";
        }

        mApi = MyApplication.getInstance().getmApi();
        rlay_gallery_image = (RelativeLayout) findViewById(R.id.rlay_gallery_image);
        iv_gallery_show = (ImageView) findViewById(R.id.iv_gallery_show);
        iv_gallery_paint = (ImageView) findViewById(R.id.iv_gallery_paint);
        tv_gallery_name = (TextView) findViewById(R.id.tv_gallery_name);
        tv_gallery_notice = (TextView) findViewById(R.id.tv_gallery_notice);
        tv_gallery_pageinfo = (TextView) findViewById(R.id.tv_gallery_pageinfo);

        // Taps on the image feed double-tap detection in onClick.
        iv_gallery_show.setOnClickListener(this);

        // Shown before the intent is parsed; the first loadImg hides it again.
        myHandler.obtainMessage(SHOW_PROGRESS, "数据加载中...").sendToTarget();
        Intent intent = getIntent();
        showTypeStatic = intent.getIntExtra("showType", 0);
        if (intent != null)
            getIntentData(intent);

        if ("whiteboard".equals("pritero")) {
            findViewById(R.id.iv_gallery_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.iv_gallery_back).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logUtil.d_3(TAG, "onNewIntent");
        if (dialogError != null && dialogError.isShowing()) {
            dialogError.dismiss();
        }
        isFarst = false;
        currentItem = null;
        preItemList.clear();
        oldX = oldY = 0;
        oldW = oldH = 1;
        rlay_gallery_image.clearAnimation();
        iv_gallery_paint.setImageBitmap(null);
        getIntentData(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showTypeStatic == 1) {
            TCAgent.onPageStart(this, "联系人名片产品浏览页");
        } else if (showTypeStatic == 2) {
            TCAgent.onPageStart(this, "企业圈活动详情文件浏览页");
        } else if (showTypeStatic == 3) {
            TCAgent.onPageStart(this, "文件区文件浏览页");
        } else if (showTypeStatic == 4) {
            TCAgent.onPageStart(this, "投屏浏览页");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (showTypeStatic == 1) {
            TCAgent.onPageEnd(this, "联系人名片产品浏览页");
        } else if (showTypeStatic == 2) {
            TCAgent.onPageEnd(this, "企业圈活动详情文件浏览页");
        } else if (showTypeStatic == 3) {
            TCAgent.onPageEnd(this, "文件区文件浏览页");
        } else if (showTypeStatic == 4) {
            TCAgent.onPageEnd(this, "投屏浏览页");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                openCurrentItem();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                pageLeft();
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pageRight();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.iv_gallery_show:
                if (clickCount == 0) {
                    clickCount++;
                    myHandler.postDelayed(runnable, 1000);
                } else {
                    clickCount = 0;
                    myHandler.removeCallbacks(runnable);
                    openCurrentItem();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                offSetX = event.getX() - startX;
                offSetY = event.getY() - startY;
                if (Math.abs(offSetX) > Math.abs(offSetY)) {
                    if (offSetX < -25) {
                        pageRight();
                        return true;
                    } else if (offSetX > 25) {
                        pageLeft();
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeMessages(SHOW_PROGRESS);
        myHandler.sendEmptyMessage(HIDE_PROGRESS);
        myHandler.removeMessages(AUTO_PLAY);
        myHandler.removeMessages(GOTO_VIDEO);
        if (ProDialog != null) {
            ProDialog.cleanAnim();
            ProDialog.dismiss();
            ProDialog = null;
        }
        if (dialogError != null && dialogError.isShowing()) {
            dialogError.dismiss();
        }
        Handler mHandler1 = HandlerManage.getInstance().getHandler(HandlerManage.updateType.galleryActivity);
        // Unregisters only if the registry still holds this instance's handler, so a newer
        // instance's registration is not removed.
        if (mHandler1 != null && myHandler.equals(mHandler1)) {
            HandlerManage.getInstance().removeHandler(HandlerManage.updateType.galleryActivity);
        }
    }

    /**
     * @Description 从Intent中获取页面需要的数据，并进行相关的逻辑
     */
    private void getIntentData(Intent intent) {
        if (intent.getExtras() != null) {
            list = (ArrayList<GalleryItem>) intent.getExtras().getSerializable("list");
            String stringExtra = intent.getStringExtra("position");
            autoPlay = intent.getBooleanExtra("autoPlay", false);
            myHandler.removeMessages(AUTO_PLAY);
            isPlayIng = false;
            tv_gallery_notice.setVisibility(View.GONE);
            tv_gallery_pageinfo.setVisibility(View.GONE);
            currentPos = -1;
            if (!Tool.isEmpty(stringExtra) && list != null) {
                try {
                    currentPos = Integer.valueOf(stringExtra);
                    if (currentPos > -1 && currentPos < list.size()) {
                        myHandler.removeMessages(SHOW_IMAGE);
                        myHandler.obtainMessage(SHOW_IMAGE, list.get(currentPos)).sendToTarget();
                        // Tells an open video page to close, unless the start item is audio or
                        // video with a page index; in that case showImage relaunches the player.
                        if (!((list.get(currentPos).getType().equals("audio") || list.get(currentPos).getType().equals("video")) && !Tool.isEmpty(list.get(currentPos).getIndex()))) {
                            Handler mHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(20010);
                            }
                        }

                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (i != currentPos) {
                            myHandler.obtainMessage(PRE_IMAGE, list.get(i)).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 如果传进来的数据为空，关闭当前页面
            finish();
        }
    }

    /**
     * description: 根据传入的item展示相关内容
     */
    private void showImage(GalleryItem showItem) {
        // 区分标准文档类型格式（pdf ppt excel word）和其他文件
        if (Tool.isEmpty(showItem.getIndex())) {
            if (!Tool.isEmpty(showItem.getName()))
                tv_gallery_name.setText(showItem.getName());
            if (showItem.getType().equals("image")) {
                tv_gallery_name.setText("");
                loadImg(showItem.getUrl());

                if (autoPlay) {
                    tv_gallery_notice.setText(autoNotice);
                    tv_gallery_notice.setVisibility(View.VISIBLE);
                }
            } else if (showItem.getType().equals("video")) {
                loadImg(R.mipmap.gallery_cover_video);

            } else if (showItem.getType().equals("pdf")) {
                loadImg(R.mipmap.gallery_cover_pdf);
            } else if (showItem.getType().equals("ppt")) {
                loadImg(R.mipmap.gallery_cover_ppt);

            } else if (showItem.getType().equals("excel")) {
                loadImg(R.mipmap.gallery_cover_excel);

            } else if (showItem.getType().equals("word")) {
                loadImg(R.mipmap.gallery_cover_word);
            } else if (showItem.getType().equals("wb")) {
                loadImg(R.mipmap.gallery_cover_wb);
            } else if (showItem.getType().equals("audio")) {
                loadImg(R.mipmap.gallery_cover_audio);
            } else if (showItem.getType().equals("rar")) {
                loadImg(R.mipmap.gallery_cover_rar);
            } else if (showItem.getType().equals("txt")) {
                loadImg(R.mipmap.gallery_cover_txt);
            } else {
                Toast.makeText(mContext, "文件类型无法识别", Toast.LENGTH_SHORT).show();
                loadImg(R.mipmap.gallery_cover_unknown);
            }

        } else {
            // Document pages come either from a local render of the file at this index, when a URL
            // is present, or from the md5 through the page service. Page info from the service is
            // cached in filePdfInfos.
            if (showItem.getType().equals("pdf") || showItem.getType().equals("ppt") || showItem.getType().equals("excel") || showItem.getType().equals("word")) {
                tv_gallery_name.setText("");
                if (!Tool.isEmpty(showItem.getUrl())) {
                    myHandler.obtainMessage(SHOW_PROGRESS, "下载文件中...").sendToTarget();
                    PdfManage.getInstance().getPdfLocalImage(showItem.getUrl(), showItem.getIndex(), new PdfManage.OnPdfListener() {
                        @Override
                        public void onError(Throwable e) {
                            showError("获取文件或者预览图失败", false);
                        }

                        @Override
                        public void onSuccess(String imagePath) {
                            loadImg(imagePath);
                        }
                    });
                } else if (!Tool.isEmpty(showItem.getMd5())) {
                    // A cached entry skips the info request, so later pages of the same document
                    // load straight away.
                    FilePdfInfoResult pdfInfo = getPdfInfo(showItem.getMd5());
                    if (pdfInfo == null) {
                        myHandler.obtainMessage(SHOW_PROGRESS, "获取文件信息中...").sendToTarget();
                        mApi.getToPdfTemplate().getFileInfo(showItem.getMd5(), new MyCallback<FilePdfInfoResult>() {
                            @Override
                            public void onSuccess(FilePdfInfoResult result) {
                                filePdfInfos.add(new FilePdfInfo(showItem.getMd5(), result));
                                myHandler.obtainMessage(SHOW_PROGRESS, "文件下载中...").sendToTarget();
                                FilePdfLoad(showItem, result);
                            }

                            @Override
                            public void onError(MyErrorMessage error) {
                                showError("获取文件信息失败", false);

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    } else {
                        myHandler.obtainMessage(SHOW_PROGRESS, "文件下载中...").sendToTarget();
                        FilePdfLoad(showItem, pdfInfo);
                    }
                }

            } else if (showItem.getType().equals("video")) {
                // Shows the video cover and launches the player. On the first intent the launch
                // waits 500 ms through GOTO_VIDEO, which onDestroy can still cancel.
                if (!Tool.isEmpty(showItem.getName()))
                    tv_gallery_name.setText(showItem.getName());
                loadImg(R.mipmap.gallery_cover_video);
                Intent intent = new Intent();
                intent.putExtra("url", showItem.getUrl());
                intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isFarst) {
                    Message message = new Message();
                    message.what = GOTO_VIDEO;
                    message.obj = intent;
                    myHandler.sendMessageDelayed(message, 500);
                } else {
                    MyApplication.getAppContext().startActivity(intent);
                }
            } else if (showItem.getType().equals("audio")) {
                if (!Tool.isEmpty(showItem.getName()))
                    tv_gallery_name.setText(showItem.getName());
                loadImg(R.mipmap.gallery_cover_audio);
                Intent intent = new Intent();
                intent.putExtra("audioUrl", showItem.getUrl());
                intent.putExtra("name", showItem.getName());
                intent.putExtra("alwaysShow", true);
                intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isFarst) {
                    Message message = new Message();
                    message.what = GOTO_VIDEO;
                    message.obj = intent;
                    myHandler.sendMessageDelayed(message, 500);
                } else {
                    MyApplication.getAppContext().startActivity(intent);
                }
            } else if (showItem.getType().equals("wb")) {
                // Opens the whiteboard URL in the web view at once; unlike video and audio, there
                // is no first-intent delay.
                if (!Tool.isEmpty(showItem.getName()))
                    tv_gallery_name.setText(showItem.getName());
                loadImg(R.mipmap.gallery_cover_wb);

                Intent intent = new Intent();
                intent.putExtra("webUrl", showItem.getUrl());
                intent.putExtra("isWhiteboard", true);
                intent.setClass(MyApplication.getAppContext(), StrongWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            } else if (showItem.getType().equals("image")) {
                tv_gallery_name.setText("");
                loadImg(showItem.getUrl());

                if (autoPlay) {
                    tv_gallery_notice.setText(autoNotice);
                    tv_gallery_notice.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(mContext, "TV暂不支持打开此文件", Toast.LENGTH_SHORT).show();
                loadImg(R.mipmap.gallery_cover_unknown);
            }
        }

    }

    /**
     * Resets zoom to identity, hides progress and cancels the previous Glide load before starting
     * the new one. URLs on the image service host are swapped for a 1080p thumbnail. The memory
     * cache is skipped, while the source is kept on disk. Whatever the URL, it ends by asking for
     * the current item's session, which leads to the paint overlay.
     */
    private void loadImg(String url) {
        currentImageSrc = url;
        rlay_gallery_image.clearAnimation();
        oldX = oldY = 0;
        oldW = oldH = 1;
        myHandler.sendEmptyMessage(HIDE_PROGRESS);

        Glide.clear(iv_gallery_show);
        if (!Tool.isEmpty(url)) {
            if (url.contains("yun2win.com")) {
                url = ImageHandler.getThumbnail1080P(url);
            }
            logUtil.d_3(TAG, "Glide 加载 url;" + url);
            try {
                Glide.with(mContext).load(url).crossFade().dontAnimate().fitCenter().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.slideloading).error(R.mipmap.slideloaderror).into(new GlideDrawableImageViewTarget(iv_gallery_show) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                // Once the drawable exists, paints that arrived earlier and set
                                // isWaitDrawable are drawn now.
                                currentDrawable = resource;
                                if (isWaitDrawable && currentItem != null) {
                                    isWaitDrawable = false;
                                    myHandler.obtainMessage(SHOW_PAINTS, currentItem.getSessionId()).sendToTarget();
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (currentItem != null)
            myHandler.obtainMessage(GET_SESSION, currentItem.getSessionId()).sendToTarget();
    }

    private void loadImg(int id) {
        // Cover images clear currentImageSrc, which makes zoomImage return early. They also
        // request no session, so covers never get strokes.
        currentImageSrc = null;
        rlay_gallery_image.clearAnimation();
        oldX = oldY = 0;
        oldW = oldH = 1;
        myHandler.sendEmptyMessage(HIDE_PROGRESS);
        Glide.clear(iv_gallery_show);
        iv_gallery_show.setImageResource(id);
    }

    /**
     * Linear search for the first entry with this md5; returns null when the document info has not
     * been fetched yet.
     */
    private FilePdfInfoResult getPdfInfo(String md5) {
        for (int i = 0; i < filePdfInfos.size(); i++) {
            FilePdfInfo filePdf = filePdfInfos.get(i);
            if (filePdf.md5.equals(md5)) {
                return filePdf.pdfInfo;
            }
        }
        return null;
    }

    private void FilePdfLoad(GalleryItem item, FilePdfInfoResult result) {
        try {
            // A non-numeric index throws here, and the catch below only hides progress.
            int index = Integer.valueOf(item.getIndex());
            // The index is 0-based and shown 1-based. Index 2 of 10 pages displays "3/10". An
            // index at or beyond the page count only hides the progress dialog.
            if (index < result.getPageCount()) {
                myHandler.obtainMessage(SHOW_PROGRESS, "文件处理中...").sendToTarget();
                tv_gallery_pageinfo.setVisibility(View.VISIBLE);
                tv_gallery_pageinfo.setText((index + 1) + "/" + result.getPageCount());
                // Page images are addressed by md5 and zero-based page index, so page "3/10"
                // requests image 2.
                String url = "http://doc2pi.yun2win.com/v1/documents/" + item.getMd5() + "/images/" + (index);
                PdfManage.getInstance().getPdfServerImage(url, new PdfManage.OnPdfListener() {
                    @Override
                    public void onError(Throwable e) {
                        showError("预览文件失败", false);
                    }

                    @Override
                    public void onSuccess(String imagePath) {
                        loadImg(imagePath);

                        // Prefetches the next page once this one is shown, so paging right is
                        // faster.
                        PreFilePdfLoad(item, result);
                    }
                });

            } else {
                myHandler.sendEmptyMessage(HIDE_PROGRESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(HIDE_PROGRESS);
        }
    }

    /**
     * Warms the page cache with the next page, passing no listener. For example, index 8 of 10
     * prefetches page 9, while index 9 stops because 10 is not below the page count.
     */
    private void PreFilePdfLoad(GalleryItem item, FilePdfInfoResult result) {
        try {
            int index = Integer.valueOf(item.getIndex()) + 1;
            if (index < result.getPageCount()) {
                logUtil.d_3(TAG, "预加载图片 index = " + index);

                String url = "http://doc2pi.yun2win.com/v1/documents/" + item.getMd5() + "/images/" + (index);
                PdfManage.getInstance().getPdfServerImage(url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 预先下载图片，加快下次操作页面的速度；非图片项加入preItemList
     */
    private void preLoadImage(GalleryItem item) {
        if (item.getType().equals("image")) {
            String preLoadUrl;
            if (item.getUrl().contains("yun2win.com")) {
                preLoadUrl = ImageHandler.getThumbnail1080P(item.getUrl());
            } else {
                preLoadUrl = item.getUrl();
            }
            logUtil.d_3(TAG, "预加载图片:" + preLoadUrl);
            if (!Tool.isEmpty(preLoadUrl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.with(MyApplication.getAppContext()).load(preLoadUrl)
                                    .downloadOnly(Tool.getDimenWidth(mContext, 1920), Tool.getDimenhight(mContext, 1080)).get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } else {
            preItemList.add(item);
        }
    }

    /**
     * @Description 加载原图后，根据传入的区域参数进行移动和缩放
     */
    private void zoomImage(final String zoomStr) {
        // Zoom needs a string source, so it is ignored while a built-in cover is shown.
        if (currentImageSrc == null) return;

        // 加载原图
        String imgurl = currentImageSrc;
        String finalImgurl = currentImageSrc;
        if (currentImageSrc.startsWith("http")) {
            // Remote images are reloaded as 4K thumbnails so that a zoomed area stays sharp; local
            // paths are used as they are.
            imgurl = ImageHandler.getThumbnail4K(currentImageSrc);
        }
        logUtil.d_3(TAG, "加载原图4K;" + imgurl);
        Glide.with(mContext).load(imgurl).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                try {
                    // A page change during the load changes currentImageSrc, and then the bitmap
                    // is dropped instead of replacing the new image.
                    if (finalImgurl.equals(currentImageSrc)) {
                        logUtil.d_3(TAG, "原图加载成功");
                        iv_gallery_show.setImageBitmap(resource);
                        String[] zoomInfo = zoomStr.split("&");
                        // Inputs with other than four parts only swap in the full-resolution
                        // bitmap without moving it.
                        if (zoomInfo.length == 4) {
                            // 解析各个相对位置;宽高是占原图的相对位置,x ，y是矩形左上角占原图的相对位置

                            float rectX = Float.parseFloat(zoomInfo[0]);
                            float rectY = Float.parseFloat(zoomInfo[1]);
                            float rectW = Float.parseFloat(zoomInfo[2]);
                            float rectH = Float.parseFloat(zoomInfo[3]);

                            // 获取矩形的中心点相对位置坐标
                            float rectCenterLeft = rectX + rectW / 2f;
                            float rectCenterTop = rectY + rectH / 2f;

                            // 控件的宽度，高度
                            int imgWidth = iv_gallery_show.getWidth();
                            int imgHeight = iv_gallery_show.getHeight();

                            float imgWidthF = (float) imgWidth;
                            float imgHeightF = (float) imgHeight;

                            // 图片的比例scale 表示宽度占高度的比例
                            float imgScale = (float) resource.getWidth() / (float) resource.getHeight();
                            // 控件的比例scale2 表示宽度占高度的比例
                            float viewScale = imgWidthF / imgHeightF;
                            // The image is fitted inside the view, so the rectangle is
                            // re-expressed relative to the view by adding the letterbox bars. For
                            // example, a 1000×1000 image in a 1920×1080 view takes the else
                            // branch. The content is 1080 wide with 420 px bars, so a rectangle
                            // "0.25&0.25&0.5&0.5" keeps its centre at 0.5 and its width becomes
                            // 0.5×1080/1920 = 0.28125.
                            if (imgScale > viewScale) {
                                // 按宽的（控件宽度来做处理），图片原始宽度除图片原始高度 >控件宽度除控件高度
                                // 获取图片显示后的高度，刨除控件高度，在按相对比例计算位置

                                float contenHeight = imgWidthF / imgScale;
                                rectH *= contenHeight / imgHeightF;

                                float blackHeight = (imgHeightF - contenHeight) / 2f;
                                float actionHeight = blackHeight + rectCenterTop * contenHeight;
                                rectCenterTop = actionHeight / imgHeightF;

                            } else {
                                // 按高的算
                                float contenWidth = imgScale * imgHeightF;
                                rectW *= contenWidth / imgWidthF;

                                float blackWidth = (imgWidthF - contenWidth) / 2f;
                                float actionWidth = blackWidth + rectCenterLeft * contenWidth;
                                rectCenterLeft = actionWidth / imgWidthF;

                            }
                            // Both sides take the larger value so the scale is the same on both
                            // axes. In the example, width and height both become 0.5.
                            if (rectW > rectH) {
                                rectH = rectW;
                            } else {
                                rectW = rectH;
                            }
                            // 获得矩形左上角的位置，就是图片现在的要达到的位置
                            rectX = rectCenterLeft - rectW / 2f;
                            rectY = rectCenterTop - rectH / 2f;

                            // 计算位移距离
                            float moveX = -rectX * imgWidthF, moveY = -rectY * imgHeightF;
                            AnimationSet animationSet = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(oldX, moveX, oldY, moveY);
                            animationSet.addAnimation(translateAnimation);
                            // 获得缩放值，取矩形宽高的最大值；要求长宽比例缩放一致
                            float scaleW = 1 / rectW, scaleH = 1 / rectH;
                            // Animates from the last stored offset and scale with its pivot at the
                            // top-left corner, so each zoom continues from the previous one
                            // instead of snapping back.
                            ScaleAnimation scaleAnim = new ScaleAnimation(oldW, scaleW, oldH, scaleH, 0, 0);
                            animationSet.addAnimation(scaleAnim);
                            // fillAfter keeps the final transform after the 500 ms animation ends;
                            // loadImg clears it for the next image.
                            animationSet.setFillAfter(true);
                            animationSet.setDuration(500);
                            rlay_gallery_image.startAnimation(animationSet);

                            // Stored for the next zoom's starting point; loadImg and onNewIntent
                            // reset them to 0 and 1.
                            oldX = moveX;
                            oldY = moveY;
                            oldW = scaleW;
                            oldH = scaleH;
                        }
                    } else {
                        logUtil.d_3(TAG, "原图加载失败,非显示图片");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*******************************白板画笔 Begin*********************************/

    /**
     * @Description 向服务器请求当前照片的画笔
     */
    private void getPainData(final String getTag) {
        QueryParameter queryParameter = new QueryParameter();
        queryParameter.setFilter_term("mark,system");
        queryParameter.setLimit("1000");
        if (mGetPaintTag != null) {
            mApi.getDataTemplate().cancelRequest(mGetPaintTag);
        }
        // Returns after cancelling the earlier query, so a stale id still stops the old request.
        if (Tool.isEmpty(getTag) || !getTag.equals(currentItem.getSessionId())) return;
        mGetPaintTag = mApi.getDataTemplate().getSessionMessage(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getTag, queryParameter, getPainTime, new MyCallback<SessionMessageResult>() {
            @Override
            public void onSuccess(SessionMessageResult result) {
                int length = result.getEntries().size();
                if (length > 0) {
                    getPainTime = Tool.getNewUpdataTime(result.getEntries().get(length - 1).getUpdatedAt());
                    boolean isContinue = false;
                    if (Integer.valueOf(result.getTotal_count()) != length) {
                        myHandler.obtainMessage(GET_PAINT_DATA, getTag).sendToTarget();
                        isContinue = true;
                    }
                    synchronized (paintLock) {
                        // Drops the reply if the user has moved to another item while it was in
                        // flight.
                        if (currentItem == null || !getTag.equals(currentItem.getSessionId())) return;
                        for (int i = 0; i < length; i++) {
                            // "mark" entries of type "stroke" add a stroke keyed by the message
                            // id, and a "system" entry removes the first stroke with its id.
                            if (result.getEntries().get(i).getType().equals("mark")) {
                                String json = result.getEntries().get(i).getContent();
                                Paintinfo paintinfo = MyApplication.getInstance().getmGson().fromJson(json, Paintinfo.class);
                                if (paintinfo != null)
                                    paintinfo.setId(result.getEntries().get(i).getId());
                                if (paintinfo != null && paintinfo.getType().equals("stroke")) {
                                    paintinfoList.add(paintinfo);
                                    logUtil.d_3(TAG, "增加一笔,id:" + paintinfo.getId());
                                }
                            } else if (result.getEntries().get(i).getType().equals("system")) {
                                String id = result.getEntries().get(i).getId();
                                for (int j = 0; j < paintinfoList.size(); j++) {
                                    if (paintinfoList.get(j).getId().equals(id)) {
                                        paintinfoList.remove(j);
                                        logUtil.d_3(TAG, "画笔删除一笔,剩余:" + paintinfoList.size());
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isContinue) {
                            myHandler.obtainMessage(SHOW_PAINTS, getTag).sendToTarget();
                        }
                    }
                }
            }

            @Override
            public void onError(MyErrorMessage error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * @Description 查询当前文件session的成员，已是成员则请求画笔，否则根据文件id加入该session
     */
    private void getFileSession(final String getTag) {
        if (Tool.isEmpty(getTag) || currentItem == null) return;
        if (!getTag.equals(currentItem.getSessionId())) return;
        mApi.getDataTemplate().getSession(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), getTag, new MyCallback<SessionResult>() {
            @Override
            public void onSuccess(SessionResult result) {
                mApi.getDataTemplate().getSessionMembers(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), result.getId(), new MyCallback<SessionMembersResult>() {
                    @Override
                    public void onSuccess(SessionMembersResult result) {
                        boolean isMember = false;
                        for (int i = 0; i < result.getEntries().size(); i++) {
                            if (result.getEntries().get(i).getUserId().equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())) {
                                isMember = true;
                                break;
                            }
                        }
                        // Checked after both async calls, because the user may have paged away
                        // meanwhile.
                        if (currentItem == null || !getTag.equals(currentItem.getSessionId())) return;
                        if (isMember) {
                            getPainTime = null;
                            myHandler.obtainMessage(GET_PAINT_DATA, currentItem.getSessionId()).sendToTarget();
                        } else {
                            myHandler.obtainMessage(ADD_SESSION, currentItem.getFileId()).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onError(MyErrorMessage error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * @Description 根据传入的fileId，向session中添加一个用户；成功后再请求当前图片的画笔
     */
    private void addFileSession(final String fileId) {
        if (Tool.isEmpty(fileId) || currentItem == null) return;
        if (!fileId.equals(currentItem.getFileId())) return;
        MarkSession markSession = new MarkSession();
        markSession.setUserName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        markSession.setFileName(currentItem.getName());
        markSession.setAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());

        final String sessionId = currentItem.getSessionId();
        mApi.getDataTemplate().getMarkSession(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), fileId, markSession, new MyCallback<MarkSessionResult>() {
            @Override
            public void onSuccess(MarkSessionResult result) {
                ImAidlManage.getInstance().forceupdateMembers(result.getSessionId());
                List<SyncRespose> list = new ArrayList<>();
                SyncRespose syncRespose = new SyncRespose();
                syncRespose.setType("0");

                SyncRespose syncRespose1 = new SyncRespose();
                syncRespose1.setType("1");
                syncRespose1.setSessionId("group_" + result.getSessionId());
                list.add(syncRespose);
                list.add(syncRespose1);
                PushData pushData = new PushData();
                pushData.setSyncs(list);
                String data = MyApplication.getInstance().getmGson().toJson(pushData);
                logUtil.d_2(TAG, "邀请所有成员同步session = " + data);
                ImAidlManage.getInstance().sendMessageBySession(result.getSessionId(), data);
                getPainTime = null;
                myHandler.obtainMessage(GET_PAINT_DATA, sessionId).sendToTarget();

            }

            @Override
            public void onError(MyErrorMessage error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * @Description 显示图片的画笔
     */
    private void showPaintsView(final String sessionId) {
        logUtil.d_3(TAG, "画图片的画笔");
        // Called before the image has loaded, it only records the wish; onResourceReady posts
        // SHOW_PAINTS again.
        if (currentDrawable == null) {
            // 要显示的图片还未解析完毕，等图片解析完毕在进行画笔
            isWaitDrawable = true;

            return;
        }
        if (currentItem == null || !sessionId.equals(currentItem.getSessionId())) return;

        int width = currentDrawable.getIntrinsicWidth();
        int height = currentDrawable.getIntrinsicHeight();
        // 释放上次的图片
        if (paintBitmap != null)
            paintBitmap.recycle();
        paintBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(paintBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);
        synchronized (paintLock) {
        for (int i = 0; i < paintinfoList.size(); i++) {
            Paintinfo info = paintinfoList.get(i);
            if (Tool.isEmpty(info.getPageId()) || info.getPageId().equals(currentItem.getIndex())) {
                // Strokes without a file id, or with an empty colour or one containing "null", are
                // skipped.
                if (!Tool.isEmpty(info.getFileId()) && !Tool.isEmpty(info.getColor()) && !info.getColor().contains("null")) {
                    paint.setColor(Color.parseColor(info.getColor()));
                    List<Paintinfo.Point> pointList = paintinfoList.get(i).getPoints();

                    Path path = new Path();

                    for (int j = 0; j < pointList.size(); j++) {
                        if (j == 0) {
                            path.moveTo(pointList.get(j).getX() * width, pointList.get(j).getY() * height);
                        } else {
                            path.quadTo((pointList.get(j - 1).getX() * width + pointList.get(j).getX() * width) / 2f,
                                    (pointList.get(j - 1).getY() * height + pointList.get(j).getY() * height) / 2f,
                                    pointList.get(j).getX() * width, pointList.get(j).getY() * height);
                        }
                    }
                    canvas.drawPath(path, paint);
                }
            }
        }
        }
        // Set only if the item has not changed while drawing.
        if (sessionId.equals(currentItem.getSessionId()))
            iv_gallery_paint.setImageBitmap(paintBitmap);

    }

    /*******************************白板画笔 End*********************************/

    /**
     * @Description 下载或者解析文件失败后，弹出报错提示；isFinish 决定继续在这个页面还是返回上级页面
     */
    private void showError(String errorMessage, boolean isFinish) {
        tv_gallery_name.setText("");

        loadImg(R.mipmap.slideloaderror);
        isErrorFinish = isFinish;
        myHandler.obtainMessage(SHOW_ERROR, errorMessage).sendToTarget();
        logUtil.d_3(TAG, errorMessage);
    }

    /**
     * For documents with an index, this moves back one page. On the md5 path it stops at index 0.
     * On the URL path it commits the new index only after the page renders, and a failed render is
     * reported as the first page. Items without an index cycle the list backward only when
     * autoPlay is set, wrapping from 0 to the last item, and the countdown restarts if it is
     * playing.
     */
    private void pageLeft() {
        if (currentItem == null) return;
        if (!Tool.isEmpty(currentItem.getIndex())) {
            if (currentItem.getType().equals("pdf") || currentItem.getType().equals("ppt") || currentItem.getType().equals("excel") || currentItem.getType().equals("word")) {
                // 上一页
                String index = currentItem.getIndex();
                try {
                    if (!Tool.isEmpty(currentItem.getMd5())) {
                        FilePdfInfoResult pdfInfo = getPdfInfo(currentItem.getMd5());
                        if (pdfInfo != null) {
                            int indexN = Integer.valueOf(index);
                            if (indexN > 0) {
                                indexN--;
                                currentItem.setIndex("" + indexN);
                                // The document keeps the same item, so FilePdfLoad is called
                                // directly instead of posting SHOW_IMAGE.
                                preItemList.clear();
                                FilePdfLoad(currentItem, pdfInfo);
                            }
                        }
                    } else if (!Tool.isEmpty(currentItem.getUrl())) {
                        int indexN = Integer.valueOf(index);
                        indexN--;
                        final int index2 = indexN;
                        myHandler.obtainMessage(SHOW_PROGRESS, "下载文件中...").sendToTarget();
                        PdfManage.getInstance().getPdfLocalImage(currentItem.getUrl(), "" + indexN, new PdfManage.OnPdfListener() {
                            @Override
                            public void onError(Throwable e) {
                                showError("已经是首页", false);
                            }

                            @Override
                            public void onSuccess(String imagePath) {
                                currentItem.setIndex("" + index2);
                                loadImg(imagePath);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (autoPlay) {
            if (currentPos > 0) {
                currentPos--;
            } else {
                currentPos = list.size() - 1;
            }
            myHandler.obtainMessage(SHOW_IMAGE, list.get(currentPos)).sendToTarget();
            if (isPlayIng) {
                myHandler.removeMessages(AUTO_PLAY);
                myHandler.obtainMessage(AUTO_PLAY, (int) autoPlayTime).sendToTarget();
            }
        }
    }

    /**
     * Mirrors pageLeft in the other direction. On the md5 path the index stops at pageCount - 1;
     * with 10 pages, index 9 does not advance. A failed render on the URL path is reported as the
     * last page, and list cycling wraps to 0.
     */
    private void pageRight() {
        if (currentItem == null) return;
        if (!Tool.isEmpty(currentItem.getIndex())) {
            if (currentItem.getType().equals("pdf") || currentItem.getType().equals("ppt") || currentItem.getType().equals("excel") || currentItem.getType().equals("word")) {
                // 下一页
                String index = currentItem.getIndex();
                try {
                    if (!Tool.isEmpty(currentItem.getMd5())) {
                        FilePdfInfoResult pdfInfo = getPdfInfo(currentItem.getMd5());
                        if (pdfInfo != null) {
                            int indexN = Integer.valueOf(index);
                            if (indexN < pdfInfo.getPageCount() - 1) {
                                indexN++;
                                currentItem.setIndex("" + indexN);
                                preItemList.clear();
                                FilePdfLoad(currentItem, pdfInfo);
                            }
                        }
                    } else if (!Tool.isEmpty(currentItem.getUrl())) {
                        int indexN = Integer.valueOf(index);
                        indexN++;
                        final int index2 = indexN;
                        myHandler.obtainMessage(SHOW_PROGRESS, "下载文件中...").sendToTarget();
                        PdfManage.getInstance().getPdfLocalImage(currentItem.getUrl(), "" + indexN, new PdfManage.OnPdfListener() {
                            @Override
                            public void onError(Throwable e) {
                                showError("已经是末页", false);
                            }

                            @Override
                            public void onSuccess(String imagePath) {
                                currentItem.setIndex("" + index2);
                                loadImg(imagePath);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (autoPlay) {
            if (currentPos + 1 < list.size()) {
                currentPos++;
            } else {
                currentPos = 0;
            }
            myHandler.obtainMessage(SHOW_IMAGE, list.get(currentPos)).sendToTarget();
            if (isPlayIng) {
                myHandler.removeMessages(AUTO_PLAY);
                myHandler.obtainMessage(AUTO_PLAY, (int) autoPlayTime).sendToTarget();
            }
        }
    }

    /**
     * Video and audio items start the player again through the application context and report an
     * empty URL with a toast. An image item with autoPlay set and more than one list item starts
     * or stops the countdown instead; stopping restores the start-autoplay notice.
     */
    private void openCurrentItem() {
        if (currentItem != null && currentItem.getType().equals("video")) {
            String url = currentItem.getUrl();
            if (!Tool.isEmpty(url)) {
                logUtil.d_3(TAG, "播放视频URL = " + url);
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            } else {
                Toast.makeText(mContext, "此视频的url为空", Toast.LENGTH_LONG).show();
            }
        } else if (currentItem != null && currentItem.getType().equals("audio")) {
            String url = currentItem.getUrl();
            if (!Tool.isEmpty(url)) {
                logUtil.d_3(TAG, "播放音乐URL = " + url);
                Intent intent = new Intent();
                intent.putExtra("audioUrl", url);
                intent.putExtra("name", currentItem.getName());
                intent.putExtra("alwaysShow", true);
                intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            } else {
                Toast.makeText(mContext, "此音乐的url为空", Toast.LENGTH_LONG).show();
            }
        } else if (currentItem != null && currentItem.getType().equals("image") && autoPlay && list.size() > 1) {
            // 自动轮播播放
            if (isPlayIng) {
                isPlayIng = false;
                myHandler.removeMessages(AUTO_PLAY);
                tv_gallery_notice.setText(autoNotice);
            } else {
                isPlayIng = true;
                myHandler.obtainMessage(AUTO_PLAY, (int) autoPlayTime).sendToTarget();
            }
        }
    }

    /**
     * Pairs a document md5 with its page-count info for getPdfInfo.
     */
    class FilePdfInfo {
        String md5;
        FilePdfInfoResult pdfInfo;

        FilePdfInfo(String md5, FilePdfInfoResult pdfInfo) {
            this.md5 = md5;
            this.pdfInfo = pdfInfo;
        }
    }

}
