/*
 * Shows a TV screen with two focusable category cards, local and company, above a scrollable grid
 * of files grouped by month. When a card gains focus, the presenter is asked to load that
 * category, and it answers through loadFileData and refreshUpCount, which rebuild the grid and the
 * counters. A scroll view slides between the card area and the grid; the slide distance is
 * measured once, after the window first gains focus. Each grid tile opens its file on enter, zooms
 * while focused and, for local files, offers a menu-key delete; reFocusPos carries the deleted
 * tile's position into the rebuild so focus lands on a neighbouring tile. An upload QR code is
 * built in the background and shown in an overlay that the upload button toggles.
 */
package pritero.business.tv.ui.activity.file;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;
import com.y2w.uikit.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.ShowFileItem;
import pritero.business.base.entities.ViewLocation;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.base.widget.RoundImageDrawable;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.TvFileManage;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;
import pritero.business.tv.ui.widget.ToEndScrollView;

public class FileActivity extends BaseActivity<FilePresenter,FileView> implements FileView {

    private String TAG = getClass().getSimpleName();

    private ToEndScrollView scrv_file_main;
    private Rk3288LayoutFocusView focv_file_local;
    private Rk3288LayoutFocusView focv_file_company;
    private LinearLayout rlay_file_list;
    private LayoutInflater inflater;
    /**
     * Shared by getTimeListData and isTimeFile, so both turn a file's time into the same month
     * key, for example a March file becomes "2023-03"-style text.
     */
    private SimpleDateFormat format;//时间格式
    /**
     * Stays zero until onWindowFocusChanged measures it, and zero doubles as the "not yet
     * measured" flag. Example: scroll view 1080 px tall and title 200 px tall give a slide of 880
     * px.
     */
    private int slideHeight;//先上滑动的高度
    private RelativeLayout rlay_file_qrcodebig;
    private ImageView iv_file_qrcodebig;

    /**
     * Message code posted 300 ms after the grid scrolls back up, to make both category cards
     * focusable again and refocus the active one.
     */
    private final int RE_FOCUS = 10000;
    /**
     * Returning false from the callback lets the Handler's own handleMessage run afterwards, which
     * changes nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case RE_FOCUS:
                    // Both cards are made unfocusable while the grid is shown, so both must be
                    // restored here; presenter.isLocal decides which one takes focus.
                    if (presenter.isLocal){
                        focv_file_local.setFocusable(true);
                        focv_file_local.requestFocus();
                        focv_file_company.setFocusable(true);
                    }else{
                        focv_file_company.setFocusable(true);
                        focv_file_company.requestFocus();
                        focv_file_local.setFocusable(true);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    protected FilePresenter initPresenter() {
        return new FilePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start; onPause ends the same page name, so the two calls must stay
        // paired.
        TCAgent.onPageStart(this, "本地");
        TCAgent.onEvent(mContext, "点击进入文件");//功能统计
        // The shared handler is looked up by type and may not be registered, hence the null check;
        // onPause sends the opposite message.
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if (handler != null){
            handler.sendEmptyMessage(20075);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "本地");
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
        if (handler != null){
            handler.sendEmptyMessage(20076);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the QR overlay if it is open, and only leaves the screen when the
        // overlay is already hidden.
        if (rlay_file_qrcodebig != null && rlay_file_qrcodebig.getVisibility() == View.VISIBLE){
            rlay_file_qrcodebig.setVisibility(View.INVISIBLE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Reset so onWindowFocusChanged measures the layout again for this view hierarchy.
        slideHeight = 0;
        format = new SimpleDateFormat("yyyy-MM");//时间格式
        // Used by loadFileData and addShowFile to inflate month groups and tiles.
        inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

        scrv_file_main = (ToEndScrollView) findViewById(R.id.scrv_file_main);
        focv_file_local = (Rk3288LayoutFocusView) findViewById(R.id.focv_file_local);
        focv_file_company = (Rk3288LayoutFocusView) findViewById(R.id.focv_file_company);
        rlay_file_list = (LinearLayout) findViewById(R.id.rlay_file_list);
        focv_file_local.setBackgroundResource(R.drawable.file_item_selector);
        focv_file_company.setBackgroundResource(R.drawable.file_item_selector);
        // Each time the local card gains focus, the header text changes, the upload button is
        // shown, the company name is hidden and local files are reloaded.
        focv_file_local.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener(){
            @Override
            public void onFocused(boolean isFoused) {
                if (isFoused) {
                    ((TextView) findViewById(R.id.tv_file_title)).setText("本地文件");
                    ((TextView) findViewById(R.id.tv_file_info)).setText("选中文件，按遥控器菜单键可编辑");
                    findViewById(R.id.btn_file_upload).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_file_companyname).setVisibility(View.GONE);
                    presenter.loadLocalFile();
                }
            }
        });
        // A non-edge down press slides to the grid, then focuses the first tile of the first month
        // group. When the list is empty, rlay_file_list has no children, so nothing is focused.
        focv_file_local.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isEdge) {
                if (!isEdge) {
                    scrv_file_main.smoothScrollBy(0, slideHeight);
                    View item = rlay_file_list.getChildAt(0);
                    if (item != null) {
                        // Each month view built in loadFileData holds its tiles in this
                        // RelativeLayout; child 0 is the first tile added.
                        RelativeLayout relayout = (RelativeLayout) item.findViewById(R.id.rlay_timetable_filelist);
                        View v = relayout.getChildAt(0);
                        if (v != null) {
                            v.findViewById(R.id.focv_timetableitem_focus).requestFocus();
                        }
                    }
                }
            }
        });
        // Same downward move as the local card, so both cards enter the grid at its first tile.
        focv_file_company.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isEdge) {
                if (!isEdge) {
                    scrv_file_main.smoothScrollBy(0, slideHeight);
                    View item = rlay_file_list.getChildAt(0);
                    if (item != null) {
                        RelativeLayout relayout = (RelativeLayout) item.findViewById(R.id.rlay_timetable_filelist);
                        View v = relayout.getChildAt(0);
                        if (v != null) {
                            v.findViewById(R.id.focv_timetableitem_focus).requestFocus();
                        }
                    }
                }
            }
        });
        // Company focus hides the upload button and shows the company name before loading the
        // company file list.
        focv_file_company.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener(){
            @Override
            public void onFocused(boolean isFoused) {
                if (isFoused) {
                    ((TextView) findViewById(R.id.tv_file_title)).setText("公司文件");
                    ((TextView) findViewById(R.id.tv_file_info)).setText("此类型文件仅支持公司管理员在PC端编辑");
                    findViewById(R.id.btn_file_upload).setVisibility(View.GONE);

                    TextView tv = (TextView) findViewById(R.id.tv_file_companyname);
                    tv.setVisibility(View.VISIBLE);
                    // User or company info may be absent, in which case the name is cleared rather
                    // than left from an earlier value.
                    if (UserManage.getInstance().getLocalUser() != null && UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
                        tv.setText(UserManage.getInstance().getLocalUser().getCompanyInfo().getName());
                    }else {
                        tv.setText("");
                    }
                    presenter.loadCompanyFile();
                }
            }
        });

        rlay_file_qrcodebig = (RelativeLayout) findViewById(R.id.rlay_file_qrcodebig);
        iv_file_qrcodebig = (ImageView) findViewById(R.id.iv_file_qrcodebig);

        // The upload button toggles the QR overlay; on opening, moveView animates the overlay card
        // so it grows out of the button.
        findViewById(R.id.btn_file_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlay_file_qrcodebig.getVisibility() == View.VISIBLE){
                    rlay_file_qrcodebig.setVisibility(View.INVISIBLE);
                }else{
                    rlay_file_qrcodebig.setVisibility(View.VISIBLE);
                    moveView(findViewById(R.id.btn_file_upload),findViewById(R.id.llay_file_qrcodebig));
                    TCAgent.onEvent(mContext, "上传本地文件二维码页");//功能统计
                }
            }
        });
        // Hides the overlay when the button loses focus, so the overlay never stays open while
        // focus is elsewhere.
        findViewById(R.id.btn_file_upload).setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点调整
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    rlay_file_qrcodebig.setVisibility(View.INVISIBLE);
                }
            }
        });

        // toEnd is true when the grid is shown and false when the view is back at the card area.
        scrv_file_main.setToEndListener(new ToEndScrollView.OnToEndListener() {
            @Override
            public void onScroll(boolean toEnd) {
                if (toEnd) {//滑动到下方
                    Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
                    if (handler != null){
                        handler.sendEmptyMessage(20075);
                    }
                    // Both branches make both cards unfocusable, so the D-pad cannot jump from the
                    // grid back to the cards; RE_FOCUS restores them.
                    if (focv_file_local.hasFocus()){
                        focv_file_company.setFocusable(false);
                        focv_file_local.setFocusable(false);
                    }else{
                        focv_file_local.setFocusable(false);
                        focv_file_company.setFocusable(false);
                    }
                    ((ImageView)findViewById(R.id.iv_file_scrollfalg)).setImageResource(R.mipmap.file_more_up);
                } else {
                    Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.folatSystemService);
                    if (handler != null){
                        handler.sendEmptyMessage(20076);
                    }

                    // Back at the card area, the counters are refreshed and the cards are
                    // re-enabled after the delayed RE_FOCUS message.
                    presenter.refreshFileCount();
                    ((ImageView)findViewById(R.id.iv_file_scrollfalg)).setImageResource(R.mipmap.file_more_down);
                    mHandler.sendEmptyMessageDelayed(RE_FOCUS,300);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are only known once the window has focus; the slideHeight check makes this block
        // run once per initViews.
        if (hasFocus && slideHeight == 0) {
            // The slide is the scroll view's height minus the title's height, so after sliding,
            // the title stays visible above the grid.
            slideHeight = scrv_file_main.getHeight() - findViewById(R.id.rlay_file_title).getHeight();//view的距离屏幕底部的距离

            LinearLayout llay_file_up = (LinearLayout) findViewById(R.id.llay_file_up);
            ViewGroup.LayoutParams up_lp = llay_file_up.getLayoutParams();
            // The upper section is sized to one slide and the lower section to a full scroll-view
            // height, so one slide moves exactly between them.
            up_lp.height = slideHeight;
            llay_file_up.setLayoutParams(up_lp);

            RelativeLayout rlay_file_down = (RelativeLayout) findViewById(R.id.rlay_file_down);
            ViewGroup.LayoutParams down_lp = rlay_file_down.getLayoutParams();
            down_lp.height = scrv_file_main.getHeight();
            rlay_file_down.setLayoutParams(down_lp);

            scrv_file_main.setScrollLenth(slideHeight);
            // Also scrolls by one slide at start-up, and makes the company card unfocusable so it
            // is skipped as an initial focus target.
            scrv_file_main.smoothScrollBy(0, slideHeight);
            focv_file_company.setFocusable(false);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Local files are loaded first, to match presenter state at start.
        loadCodeFile();
        presenter.loadLocalFile();
    }

    private void loadCodeFile(){
        // Without a logged-in user and login result, no QR code is built and the overlay image
        // stays empty.
        if (UserManage.getInstance().getLocalUser() == null || UserManage.getInstance().getLocalUser().getLoginResult() == null){
            return;
        }
        // The upload address carries the login result's id and token as query parameters.
        String url = "https://upload.example"+ "/#/uploadFile?userId="+ UserManage.getInstance().getLocalUser().getLoginResult().getId()+"&&key="+ UserManage.getInstance().getLocalUser().getLoginResult().getToken();
        // The callbacks may arrive off the UI thread, so each one posts its ImageView update
        // through runOnUiThread.
        CreateQRcodeAysncTask task =  new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_file_qrcodebig.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_file_qrcodebig.setImageResource(R.mipmap.slideloaderror);
                    }
                });
            }
        });
        task.setLogoId(R.mipmap.logo_wx);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadFileData(List<ShowFileItem> data) {
        rlay_file_list.removeAllViews();
        // An empty list shows the default placeholder and hides the grid, leaving rlay_file_list
        // with no children.
        if (data.size() > 0) {
            findViewById(R.id.rlay_file_default).setVisibility(View.GONE);
            findViewById(R.id.scrv_file_list).setVisibility(View.VISIBLE);

            // A 1-based position counted across all month groups in display order. Example: items
            // in months A, A, B get positions 1, 2, 3; delete and refocus use these positions.
            int delectPos = 0;
            List<String> times = getTimeListData(data);
            for (String time : times) {
                View timetableItemView = inflater.inflate(R.layout.file_timetable_item, null);
                rlay_file_list.addView(timetableItemView);
                TextView tv_timatable_time = (TextView) timetableItemView.findViewById(R.id.tv_timatable_time);
                tv_timatable_time.setText(time);

                RelativeLayout rlay_timetable_filelist = (RelativeLayout) timetableItemView.findViewById(R.id.rlay_timetable_filelist);
                // Each month scans the whole list again, so the cost grows with months times
                // items.
                for (ShowFileItem fileItem : data) {
                    if (isTimeFile(time, fileItem)) {
                        delectPos++;
                        addShowFile(fileItem, rlay_timetable_filelist, delectPos);
                    }
                }
            }
        } else {
            findViewById(R.id.rlay_file_default).setVisibility(View.VISIBLE);
            findViewById(R.id.scrv_file_list).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the six counts to their text views as plain numbers.
     */
    @Override
    public void refreshUpCount(int localFileCount, int localImageCount, int localVideoCount, int companyFileCount, int companyImageCount, int companyVideoCount) {
        ((TextView)findViewById(R.id.tv_file_local_filecount)).setText(String.valueOf(localFileCount));
        ((TextView)findViewById(R.id.tv_file_local_imgcount)).setText(String.valueOf(localImageCount));
        ((TextView)findViewById(R.id.tv_file_local_videocount)).setText(String.valueOf(localVideoCount));

        ((TextView)findViewById(R.id.tv_file_company_filecount)).setText(String.valueOf(companyFileCount));
        ((TextView)findViewById(R.id.tv_file_company_imgcount)).setText(String.valueOf(companyImageCount));
        ((TextView)findViewById(R.id.tv_file_company_videocount)).setText(String.valueOf(companyVideoCount));
    }

    /**
     * Zero means no pending refocus. The delete callback sets it to the deleted tile's position,
     * and addShowFile clears it once the matching tile is rebuilt.
     */
    private int reFocusPos;
    //将一个包装成员变量一样，传输到另一个View上去
    public void moveView(View startView, View endView) {
        int[] loca = new int[2];
        startView.getLocationOnScreen(loca);
        ViewLocation mStartLocation = new ViewLocation(loca[0], loca[1]);

        loca = new int[2];
        endView.getLocationOnScreen(loca);
        ViewLocation destLocation = new ViewLocation(loca[0], loca[1]);

        float widthR = (float) startView.getWidth() / endView.getWidth();
        float heightR = (float) startView.getHeight()/ endView.getHeight();
        ScaleAnimation scanimation = new ScaleAnimation(widthR, 1.0f, heightR, 1.0f);
        TranslateAnimation tranimation = new TranslateAnimation(mStartLocation.x - destLocation.x, 0,
                mStartLocation.y - destLocation.y, 0);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scanimation);
        set.addAnimation(tranimation);
        set.setDuration(200);
        endView.startAnimation(set);
    }

    //获取时间列表（yyyy-MM）
    private List<String> getTimeListData(List<ShowFileItem> files) {
        // Months are de-duplicated with contains, so the list keeps the input order of first
        // appearance.
        List<String> times = new ArrayList<String>();
        for (ShowFileItem item : files) {
            Date date = Tool.getTimeFromString(item.getTime(), null);
            String time = format.format(date);
            if (!times.contains(time)) {
                times.add(time);
            }
        }
        return times;
    }

    //判断file是否属于相应时间
    private boolean isTimeFile(String time, ShowFileItem fileItem) {
        // Parses the time the same way as getTimeListData, so every item matches exactly one month
        // produced there.
        Date date = Tool.getTimeFromString(fileItem.getTime(), null);
        String tempTime = format.format(date);
        if (tempTime.equals(time)) {
            return true;
        }
        return false;
    }

    private void addShowFile(final ShowFileItem fileItem, RelativeLayout parentView, final int delectPos) {
        // Tiles are placed in a 6-column grid by margin, using the number of tiles already in this
        // month group as the index.
        final View childView = inflater.inflate(R.layout.file_timetableitem_item, null);
        int width = Tool.getDimenWidth(mContext, 310);
        int hight = Tool.getDimenhight(mContext, 310);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, hight);
        int index = parentView.getChildCount();
        // Example: index 7 is column 1, row 1, so left is 291 + 68 = 359 and top is 291 + 20 =
        // 311, before the Tool dimen scaling.
        lp.leftMargin = index % 6 * Tool.getDimenhight(mContext, 291) + Tool.getDimenhight(mContext, 68);
        lp.topMargin = index / 6 * Tool.getDimenhight(mContext, 291) + Tool.getDimenhight(mContext, 20);
        lp.bottomMargin = Tool.getDimenhight(mContext, 10);
        parentView.addView(childView, index, lp);
        if (!"pritero".equals("rk3288")) {
            // Resizes the image container inside the tile to a square of the dp_1080p_200px
            // dimension.
            View fourChildView = childView.findViewById(R.id.rlay_timetableitem_img);
            ViewGroup.LayoutParams layoutParams = fourChildView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_1080p_200px);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp_1080p_200px);
            fourChildView.setLayoutParams(layoutParams);
        }
        ImageView iv_timetableitem_thumbnail = (ImageView) childView.findViewById(R.id.iv_timetableitem_thumbnail);
        TextView iv_timetableitem_icon = (TextView) childView.findViewById(R.id.iv_timetableitem_icon);
        TextView tv_timetableitem_name = (TextView) childView.findViewById(R.id.tv_timetableitem_name);
        final Rk3288LayoutFocusView focv_timetableitem_focus = (Rk3288LayoutFocusView) childView.findViewById(R.id.focv_timetableitem_focus);
        tv_timetableitem_name.setText(fileItem.getName());
        // When no extension is given, the text after the last dot is used, lowercased;
        // "Report.PDF" gives "pdf".
        String ext = fileItem.getExt();
        if (StringUtil.isEmpty(ext) && fileItem.getName() != null && fileItem.getName().lastIndexOf(".") >= 0) {
            ext = fileItem.getName().substring(fileItem.getName().lastIndexOf(".") + 1)
                    .toLowerCase();
        }
        // The first matching type wins. Document types get a coloured rounded square with a letter
        // badge, and audio and video get an icon instead of a letter. An unmatched extension
        // leaves the tile's layout defaults.
        if (StringUtil.isAudioWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("");
            iv_timetableitem_icon.setBackgroundResource(R.mipmap.file_icon_audio);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#c12c7a"), 10));
        } else if (StringUtil.isXlsFileWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("X");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#247948"), 10));
        } else if (StringUtil.isTxtFileWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("T");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#b6b6b6"), 10));
        } else if (StringUtil.isDocFileWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("W");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#3776cb"), 10));
        } else if (StringUtil.isVideoWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("");
            iv_timetableitem_icon.setBackgroundResource(R.mipmap.file_icon_video);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#6b337c"), 10));
        } else if (StringUtil.isPPTFileWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("P");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#df613b"), 10));
        } else if (StringUtil.isPdfFileWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("PDF");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#cb3748"), 10));
        } else if (StringUtil.isZIPFileWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("RAR");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#999999"), 10));
        } else if ("wb".equals(ext)) {
            iv_timetableitem_icon.setText("WB");
            iv_timetableitem_icon.setBackground(null);
            iv_timetableitem_thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor("#08321e"), 10));
        } else if (StringUtil.isImageWithSuffixName(ext)) {
            iv_timetableitem_icon.setText("");
            iv_timetableitem_icon.setBackground(null);
            String src = fileItem.getSrc();
            if (!Tool.isEmpty(src)) {
                Glide.with(mContext).load(ImageHandler.getFit360(Tool.getYun2winImg(src))).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_timetableitem_thumbnail);
            }
            tv_timetableitem_name.setText("");
        } else if ("add".equals(ext)) {
            iv_timetableitem_icon.setText("");
            iv_timetableitem_icon.setBackground(null);
            tv_timetableitem_name.setText("");
            iv_timetableitem_thumbnail.setImageResource(R.mipmap.item_add_thumbnail);
        }
        focv_timetableitem_focus.setBackgroundResource(R.drawable.rk3288_filetableitem_selector);
        // Enter on a tile opens that item through the presenter.
        focv_timetableitem_focus.setEntenListener(new Rk3288LayoutFocusView.OnEntenListener() {
            @Override
            public void onDown(boolean isEdge) {
                if (!isEdge) {
                    presenter.openPosFile(fileItem);
                }
            }
        });

        // The tile zooms while focused and its animation is cleared when focus leaves.
        final Animation anim = focv_timetableitem_focus.getAnimationZoom();
        focv_timetableitem_focus.setFocusListener(new Rk3288LayoutFocusView.OnFocusListener() {
            @Override
            public void onFocused(boolean isFoused) {
                if (isFoused) {
                    childView.startAnimation(anim);
                } else {
                    childView.clearAnimation();
                }
            }
        });

        // Only local files react, and only on the menu key's down event; returning false passes
        // every key on to default handling.
        focv_timetableitem_focus.setOnKeyListener(new View.OnKeyListener() {//显示编辑菜单
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (presenter.isLocal) {//本地文件
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {//Menu键，弹出删除表
                        DialogFileMenu.Builder builder = new DialogFileMenu.Builder();
                        DialogFileMenu dialogShowMode = builder.create(mContext);
                        dialogShowMode.setDelectListener(new DialogFileMenu.OnDelectListener() {
                            @Override
                            public void onDelect() {//删除本地文件
                                // Records the position before reloading, because loadLocalFile
                                // leads to loadFileData, which rebuilds every tile through
                                // addShowFile.
                                reFocusPos = delectPos;
                                // Deletes the database record, then removes the image, then
                                // reloads the list.
                                TvFileManage.getInstance().deleteServiceData(fileItem.getId());//删除数据库
                                presenter.removeImg(Tool.getYun2winImg(fileItem.getSrc()));
                                presenter.loadLocalFile();
                            }
                        });
                        dialogShowMode.show();
                    }
                }
                return false;
            }
        });


        //选中后重新消失后刷新选项
        if (reFocusPos != 0){
            if (reFocusPos == 1 && delectPos == 1){
                focv_timetableitem_focus.requestFocus();
                reFocusPos = 0;
            }else if (reFocusPos > 1 && (delectPos == reFocusPos - 1)){
                focv_timetableitem_focus.requestFocus();
                reFocusPos = 0;
            }
        }
    }

    /**
     * Required by FileView; nothing is done here.
     */
    @Override
    public void errorBtnListener() {

    }

    /**
     * Required by FileView; nothing is done here.
     */
    @Override
    public void loadingCanelListener() {

    }
}
