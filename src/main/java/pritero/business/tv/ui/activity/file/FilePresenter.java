/*
 * Turns two file sources into ShowFileItem lists for the view and opens a chosen item by its
 * extension. The two sources are the TvFileManage list and the company files that
 * BusinessFileManage holds for the user's company id. Each load also rebuilds imgList, the image
 * URLs that openPosFile searches to find a gallery position, so a list must be loaded before an
 * image can be opened. A handler registered with HandlerManage under fileActivity reloads
 * whichever source isLocal names when it gets message 20020, and detachView unregisters it.
 * refreshFileCount separately tallies images, videos and other files for both sources and hands
 * the six counts to the view.
 */
package pritero.business.tv.ui.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TCAgent;
import com.y2w.uikit.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.GalleryItem;
import pritero.business.base.entities.ShowFileItem;
import pritero.business.base.httpApi.response.BusinessFile;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.manage.UserManage;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.tv.manage.BusinessFileManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.TvFileManage;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.GalleryAnimActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.activity.addfile.AddFileActivity;

public class FilePresenter extends BasePresenter<FileView> {
    private String TAG = getClass().getSimpleName();
    private Activity mContext;
    /**
     * Set to true by loadLocalFile and false by loadCompanyFile; the handler reads it to decide
     * which source to reload.
     */
    public boolean isLocal;
    /**
     * Image URLs, already passed through Tool.getYun2winImg, from the last loaded list in list
     * order; an entry's index is the position handed to the gallery.
     */
    private ArrayList<String> imgList = new ArrayList<>();//图片集合

    /** 更新handler */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while no view is attached are dropped, so the load methods
            // never reach getView() without a view.
            if (!isAttachView()) return false;
            // 20020 is the only code handled; it reloads the source that was shown last.
            if (msg.what == 20020) {
                if (isLocal){
                    loadLocalFile();
                }else {
                    loadCompanyFile();
                }
            }
            // Returning false passes the message on to the Handler's own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    public FilePresenter(Activity mContext) {
        this.mContext = mContext;

        // Other code can post update messages to this handler through HandlerManage under
        // fileActivity until detachView removes it.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.fileActivity, mHandler);
    }

    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.fileActivity);
        // Clears messages already queued, so a pending 20020 cannot trigger a load after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载本地文件
     */
    public void loadLocalFile() {
        // The flag is set first so that a later 20020 refresh reloads this same source.
        isLocal = true;
        List<ShowFileItem> files = new ArrayList<>();

        List<UserFileResult.UserFileItem> localFiles = TvFileManage.getInstance().getTvFile();
        for (UserFileResult.UserFileItem tmp : localFiles) {
            ShowFileItem item = new ShowFileItem();
            item.setId(tmp.getId());
            item.setName(tmp.getName());
            item.setMd5(tmp.getMd5());
            item.setExt(tmp.getExt());
            item.setSrc(tmp.getUrl());
            item.setTime(tmp.getCreatedAt());
            files.add(item);
        }
        // Unlike refreshFileCount, this path does not check isAttachView, so it should be called
        // only while a view is attached.
        getView().loadFileData(files);

        // imgList is rebuilt from the same list the view shows, so gallery indices line up with
        // the displayed images.
        getImageList(files);
    }

    /**
     * 加载公司文件
     */
    public void loadCompanyFile() {
        isLocal = false;
        List<ShowFileItem> files = new ArrayList<>();

        // With no company info, an empty list is still pushed, which clears the view and empties
        // imgList.
        if (UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
            String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
            List<BusinessFile> localFiles = BusinessFileManage.getInstance().getFileData(companyId);
            for (BusinessFile tmp : localFiles) {
                ShowFileItem item = new ShowFileItem();
                item.setId(tmp.getId());
                item.setName(tmp.getName());
                item.setMd5(tmp.getMd5());
                item.setExt(tmp.getExt());
                item.setSrc(tmp.getSrc());
                item.setTime(tmp.getCreatedAt());
                files.add(item);
            }
        }
        getView().loadFileData(files);

        getImageList(files);
    }

    /**
     * 统计文件数量
     */
    public void refreshFileCount(){
        //其他  图片  视频
        int comFileCount=0,comPhotoCount=0,comVideosCount=0;
        // The six counters cover other files, images and videos, first for the TvFileManage source
        // and then for the company source.
        int localFileCount=0,localPhotoCount=0,localVideosCount=0;

        int i;
        //本地文件
        List<ShowFileItem> files = new ArrayList<>();

        List<UserFileResult.UserFileItem> localFiles = TvFileManage.getInstance().getTvFile();
        for (UserFileResult.UserFileItem tmp : localFiles) {
            ShowFileItem item = new ShowFileItem();
            item.setId(tmp.getId());
            item.setName(tmp.getName());
            item.setMd5(tmp.getMd5());
            item.setExt(tmp.getExt());
            item.setSrc(tmp.getUrl());
            files.add(item);
        }

        String itemFileExt="";
        // Extension rule, shared with getImageList and openPosFile: a non-empty ext field is used
        // as is; otherwise the text after the last dot is lowercased, so "Report.PDF" becomes
        // "pdf". A name with no dot leaves the ext empty, and it is counted as other.
        for (i=0;i<files.size();i++){
            ShowFileItem item=files.get(i);
            String fileExt = item.getExt();
            String name = item.getName();
            if (StringUtil.isEmpty(fileExt) && name != null
                    && name.lastIndexOf(".") >= 0) {// 过滤掉文件名字为空的，有奇怪的文件
                fileExt = name.substring(name.lastIndexOf(".") + 1).toLowerCase();// 获取文件后缀
            }
            itemFileExt=fileExt;

            if (StringUtil.isImageWithSuffixName(itemFileExt)) {// 图片
                localPhotoCount++;
            } else if (StringUtil.isVideoWithSuffixName(itemFileExt) || "mov".equals(itemFileExt)) {// 视频
                localVideosCount++;
            } else {
                localFileCount++;
            }
        }
        // The same list is reused for the company files, so it must be emptied before they are
        // added.
        files.clear();

        //公司文件
        if (UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
            String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
            List<BusinessFile> localFiles2 = BusinessFileManage.getInstance().getFileData(companyId);
            for (BusinessFile tmp : localFiles2) {
                ShowFileItem item = new ShowFileItem();
                item.setId(tmp.getId());
                item.setName(tmp.getName());
                item.setMd5(tmp.getMd5());
                item.setExt(tmp.getExt());
                item.setSrc(tmp.getSrc());
                files.add(item);
            }
        }
        for (i=0;i<files.size();i++){
            ShowFileItem item=files.get(i);
            String fileExt = item.getExt();
            String name = item.getName();
            if (StringUtil.isEmpty(fileExt) && name != null
                    && name.lastIndexOf(".") >= 0) {// 过滤掉文件名字为空的，有奇怪的文件
                fileExt = name.substring(name.lastIndexOf(".") + 1).toLowerCase();// 获取文件后缀
            }
            itemFileExt=fileExt;

            if (StringUtil.isImageWithSuffixName(itemFileExt)) {// 图片
                comPhotoCount++;
            } else if (StringUtil.isVideoWithSuffixName(itemFileExt) || "mov".equals(itemFileExt)) {// 视频
                comVideosCount++;
            } else {
                comFileCount++;
            }
        }
        // The counts are computed even when detached; only their delivery is skipped.
        if(isAttachView()){
            getView().refreshUpCount(localFileCount,localPhotoCount,localVideosCount,comFileCount,comPhotoCount,comVideosCount);
        }
    }

    /**
     * 遍历图片集合
     * @param list 所有文件集合
     */
    private void getImageList(List<ShowFileItem> list){
        // Cleared so images from the previously shown source do not stay in the gallery list.
        imgList.clear();
        for (int i=0;i<list.size();i++){
            ShowFileItem item = list.get(i);
            String fileExt = item.getExt();
            String name = item.getName();
            if (StringUtil.isEmpty(fileExt) && name != null && name.lastIndexOf(".") >= 0) {// 过滤掉文件名字为空的，有奇怪的文件
                fileExt = name.substring(name.lastIndexOf(".") + 1).toLowerCase();// 获取文件后缀
            }
            if (StringUtil.isImageWithSuffixName(fileExt)) {// 图片
                // The converted URL is stored, not the raw src; openPosFile converts the clicked
                // item the same way before comparing.
                imgList.add(Tool.getYun2winImg(item.getSrc()));
            }
        }
    }

    /**
     * 打开文件
     * @param item 文件
     */
    public void openPosFile(ShowFileItem item) {
        boolean success = true;

        String itemFileExt="";
        String itemName="";

        String fileExt = item.getExt();
        String name = item.getName();
        if (StringUtil.isEmpty(fileExt) && name != null
                && name.lastIndexOf(".") >= 0) {// 过滤掉文件名字为空的，有奇怪的文件
            fileExt = name.substring(name.lastIndexOf(".") + 1).toLowerCase();// 获取文件后缀
        }
        itemFileExt=fileExt;
        itemName=name;

        if (StringUtil.isImageWithSuffixName(itemFileExt)) {// 图片
            String itemUrl = Tool.getYun2winImg(item.getSrc());
            // Matches the clicked image by its converted URL. If it is not in imgList, for example
            // after removeImg, nothing opens, yet success stays true and the success event is
            // still sent.
            for (int i=0;i<imgList.size();i++){
                if (itemUrl.equals(imgList.get(i))){
                    startGalleryAnimActivity(i,imgList);
                    break;
                }
            }

        } else if (StringUtil.isAudioWithSuffixName(itemFileExt)) {// 音频
            // Audio goes to VideoActivity as audioUrl with name and alwaysShow, while video uses
            // the url extra instead.
            Intent aintent = new Intent();
            aintent.putExtra("audioUrl", item.getSrc());
            aintent.putExtra("name", item.getName());
            aintent.putExtra("alwaysShow", true);
            aintent.setClass(MyApplication.getAppContext(), VideoActivity.class);
            // NEW_TASK is set because the activity is started from the application context rather
            // than from an Activity.
            aintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(aintent);

            TCAgent.onEvent(mContext, "播放本地音视频");
        } else if (StringUtil.isVideoWithSuffixName(itemFileExt)
                || "mov".equals(itemFileExt)) {// 视频
            Intent intent = new Intent();
            intent.putExtra("url", item.getSrc());
            intent.setClass(MyApplication.getAppContext(), VideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);

            TCAgent.onEvent(mContext, "播放本地音视频");

        } else if (StringUtil.isXlsFileWithSuffixName(itemFileExt)// xls
                || StringUtil.isDocFileWithSuffixName(itemFileExt)// doc
                || StringUtil.isPPTFileWithSuffixName(itemFileExt)// ppt
                || StringUtil.isPdfFileWithSuffixName(itemFileExt)) {// pdf
            // Spreadsheet, document, slide and PDF files are all sent to the gallery as a single
            // item typed "pdf", identified by name and md5 and not by src.
            GalleryItem aitem = new GalleryItem();
            aitem.setType("pdf");
            aitem.setName(itemName);
            aitem.setMd5(item.getMd5());
            aitem.setIndex("0");

            ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();
            list.add(aitem);
            this.startGalleryActivity(0, list);

        } else if ("wb".equals(itemFileExt)) {// 白板
            // The "wb" extension opens src in StrongWebViewActivity as a whiteboard page.
            Intent intent3 = new Intent();
            intent3.putExtra("webUrl", item.getSrc());
            intent3.putExtra("isWhiteboard", true);
            intent3.setClass(MyApplication.getAppContext(), StrongWebViewActivity.class);
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent3);

        }else if ("add".equals(itemFileExt)){
            // The "add" entry is started from the Activity context, so no NEW_TASK flag is needed
            // here.
            mContext.startActivity(new Intent(mContext, AddFileActivity.class));
        } else {
            // Unsupported extensions show a toast and skip the success event.
            success = false;
            getView().showMsgToast("TV暂不支持打开此格式的文件");
        }

        if (success) {
            TCAgent.onEvent(mContext, "成功打开文件");
        }
    }

    private void startGalleryActivity(int position, ArrayList<GalleryItem> list) {
        Intent intent = new Intent();
        intent.putExtra("autoPlay", true);
        // The position travels as a string, so index 0 is sent as "0"; startGalleryAnimActivity
        // does the same.
        intent.putExtra("position", "" + position);
        Bundle data = new Bundle();
        data.putSerializable("list", list);
        intent.putExtras(data);
        intent.putExtra("showType", 3);
        intent.setClass(MyApplication.getAppContext(), GalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    private void startGalleryAnimActivity(int position, ArrayList<String> list) {
        Intent intent = new Intent();

        intent.putExtra("position", "" + position);
        Bundle data = new Bundle();
        data.putSerializable("list", list);
        intent.putExtras(data);

        intent.setClass(MyApplication.getAppContext(), GalleryAnimActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    public void removeImg(String url){
        for (String tmp:imgList){
            if (tmp.equals(url)){
                // The break right after remove ends the for-each loop, so the list is not iterated
                // after it changes; only the first matching URL is removed.
                imgList.remove(tmp);
                break;
            }
        }
    }
}
