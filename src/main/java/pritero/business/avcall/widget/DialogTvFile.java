/*
 * Shows a full-screen file picker dialog with a menu bar, a five-column file grid and a QR code
 * panel. Builder.create finds the views and wires the menu bar, grid focus, QR generation and
 * close button into one DialogTvFile. It must run before show or showLocal, because both use the
 * views it looks up. Menu index 2 swaps the grid for the QR panel. Any other index reloads the
 * grid through rfereshData, which builds ShowFileItem lists from TV files or company space files
 * and keeps only the types StringUtil accepts. Grid clicks go to the OnBtnListener, if one is set.
 */
package pritero.business.avcall.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.y2w.uikit.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import pritero.business.avcall.aidl.AvcallAidlManage;
import pritero.business.base.display.RecyclerGridFileAdapter;
import pritero.business.base.entities.ShowFileItem;
import pritero.business.base.httpApi.response.BusinessFile;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.ui.activity.file.FileMenuBarView;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessFileManage;
import pritero.business.tv.manage.TvFileManage;

/**
 * 弹出面板：tv和文件
 */
public class DialogTvFile extends Dialog implements RecyclerGridFileAdapter.OnRecyFileListener {
    /**
     * These view fields are assigned only in Builder.create, so a dialog made with the constructor
     * alone would fail in show, showLocal and rfereshData.
     */
    private FileMenuBarView fmbar_dialogfile_menu;
    private RecyclerGridFileAdapter recyclerGridAdapter;
    private RecyclerView recview_file_list;
    private ImageView img_cancel;
    private TextView tv_dialogfile_qrcodeinfo;
    private ImageView iv_dialogfile_qrcode;
    /**
     * Receives grid item clicks; while it is null, clicks are dropped.
     */
    private OnBtnListener onBtnListener;

    public DialogTvFile(Context context, int theme) {
        super(context, theme);
        // Sends a message with code 30004 through the AvcallAidlManage singleton each time a
        // dialog is constructed, before any view exists.
        AvcallAidlManage.getInstance().sendMessage(Message.obtain(null, 30004));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, moves focus to the first grid cell so key navigation starts inside
        // the list; this is skipped when the grid has no child views yet.
        if (hasFocus) {
            if (recview_file_list.getChildAt(0) != null)
                recview_file_list.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void show() {
        // Each showing resets to the TV file tab: QR panel hidden, grid visible, menu focus reset
        // and TV files reloaded.
        super.show();
        iv_dialogfile_qrcode.setVisibility(View.GONE);
        tv_dialogfile_qrcodeinfo.setVisibility(View.GONE);
        recview_file_list.setVisibility(View.VISIBLE);
        fmbar_dialogfile_menu.initFocus();
        rfereshData(0);
    }

    @Override
    public void onItemClickListener(ShowFileItem item) {
        if (onBtnListener != null) {
            onBtnListener.onClick(item);
        }
    }

    public interface OnBtnListener {
        void onClick(ShowFileItem item);

        void onNofile();
    }

    public static class Builder {
        private DialogTvFile dialog;

        public Builder() {

        }

        public DialogTvFile create(Context context) {
            dialog = new DialogTvFile(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            // The decor padding is cleared above and the size is set to match parent below, so the
            // layout fills the whole screen.
            window.setContentView(R.layout.dialog_file);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            // Views are looked up through the decor view after setContentView; the QR views are
            // looked up further down, still before the dialog is returned and before any menu
            // event can reach them.
            dialog.fmbar_dialogfile_menu = (FileMenuBarView) window.getDecorView().findViewById(R.id.fmbar_dialogfile_menu);
            dialog.recview_file_list = (RecyclerView) window.getDecorView().findViewById(R.id.recview_dialogfile_list);
            dialog.img_cancel = (ImageView) window.getDecorView().findViewById(R.id.img_cancel);

            // Five cells per grid row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            dialog.recview_file_list.setLayoutManager(layoutManager);
            dialog.recyclerGridAdapter = new RecyclerGridFileAdapter(context, dialog);
            dialog.recyclerGridAdapter.setShowMenu(false);
            dialog.recview_file_list.setAdapter(dialog.recyclerGridAdapter);

            dialog.fmbar_dialogfile_menu.setItemSelectListener(new FileMenuBarView.OnItemSelectListener() {
                @Override
                public void onItemSelect(int index) {
                    // Index 2 only switches panels without reloading, and the grid goes INVISIBLE
                    // rather than GONE, so it keeps its space. Every other index reloads data
                    // first; for example, index 1 loads company files, because rfereshData treats
                    // any nonzero type that way.
                    switch (index) {
                        case 2:
                            //二维码
                            dialog.iv_dialogfile_qrcode.setVisibility(View.VISIBLE);
                            dialog.tv_dialogfile_qrcodeinfo.setVisibility(View.VISIBLE);
                            dialog.recview_file_list.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            dialog.rfereshData(index);
                            dialog.iv_dialogfile_qrcode.setVisibility(View.GONE);
                            dialog.tv_dialogfile_qrcodeinfo.setVisibility(View.GONE);
                            dialog.recview_file_list.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            // When focus lands on the RecyclerView itself, it is passed to its first child so a
            // cell, not the container, holds focus.
            dialog.recview_file_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        if (dialog.recview_file_list.getChildCount() > 0)
                            dialog.recview_file_list.getChildAt(0).requestFocus();
                    }
                }
            });

            dialog.fmbar_dialogfile_menu.showLineView(true);

            dialog.tv_dialogfile_qrcodeinfo = (TextView) window.getDecorView().findViewById(R.id.tv_dialogfile_qrcodeinfo);
            dialog.iv_dialogfile_qrcode = (ImageView) window.getDecorView().findViewById(R.id.iv_dialogfile_qrcode);
            // The QR content embeds the local user's id and token from the login result, so a
            // logged-in local user must exist when create runs.
            String content = "https://upload.example/#/uploadFile?userId=" + UserManage.getInstance().getLocalUser().getLoginResult().getId() + "&&key=" + UserManage.getInstance().getLocalUser().getLoginResult().getToken();
            // Runs off the UI thread; on success the bitmap fills the QR image, and on error
            // nothing happens, so the image stays as the layout left it.
            CreateQRcodeAysncTask asyncTask = new CreateQRcodeAysncTask(content, null, new CreateQRcodeAysncTask.OnCreateListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    dialog.iv_dialogfile_qrcode.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
            asyncTask.setLogoId(R.mipmap.logo_wx);
            // Uses the shared thread pool instead of the serial default executor, so it does not
            // wait behind other AsyncTasks.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            dialog.img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }
    }

    @Override
    public void onItemDelect(int position, ShowFileItem item) {

    }

    /**
     * type 0 loads TV files; any other value loads files of the current company space, and gives
     * an empty grid when the user has no company info. Both sources are copied field by field into
     * ShowFileItem, with a TV item's url becoming src.
     */
    public void rfereshData(int type) {
        List<ShowFileItem> showDatas = new ArrayList();
        if (type == 0) {
            List<UserFileResult.UserFileItem> listData = TvFileManage.getInstance().getTvFile();
            ShowFileItem fileItem;
            for (UserFileResult.UserFileItem fileItem2 : listData) {
                fileItem = new ShowFileItem();
                fileItem.setId(fileItem2.getId());
                fileItem.setName(fileItem2.getName());
                fileItem.setMd5(fileItem2.getMd5());
                fileItem.setExt(fileItem2.getExt());
                fileItem.setSrc(fileItem2.getUrl());
                showDatas.add(fileItem);
            }
        } else {
            if (UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                String spaceId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                List<BusinessFile> listData = BusinessFileManage.getInstance().getFileData(spaceId);
                ShowFileItem fileItem;
                for (BusinessFile f : listData) {
                    fileItem = new ShowFileItem();
                    fileItem.setId(f.getId());
                    fileItem.setName(f.getName());
                    fileItem.setMd5(f.getMd5());
                    fileItem.setExt(f.getExt());
                    fileItem.setSrc(f.getSrc());
                    showDatas.add(fileItem);
                }
            }
        }

        // Filters in place. An empty ext falls back to the lowercased text after the last dot of
        // the name: for name "Report.PDF" with empty ext, the check uses "pdf". A given ext is
        // used unchanged, and a name without a dot leaves ext empty.
        for (int i = 0; i < showDatas.size(); i++) {
            String ext = showDatas.get(i).getExt();
            String name = showDatas.get(i).getName();
            if (StringUtil.isEmpty(ext)) {
                if (name != null && name.lastIndexOf(".") >= 0) {
                    ext = name.substring(name.lastIndexOf(".") + 1);
                    ext = ext.toLowerCase();
                }
            }
            boolean isLimit =   StringUtil.isXlsFileWithSuffixName(ext)         //excel
                    ||  StringUtil.isDocFileWithSuffixName(ext)         //word
                    ||  StringUtil.isPPTFileWithSuffixName(ext)         //PPT
                    ||  StringUtil.isPdfFileWithSuffixName(ext)         //pdf
                    ||  StringUtil.isImageWithSuffixName(ext);          //图片资源


            // Removing at i shifts later items left, so i is decremented to recheck the same
            // index; for example, dropping item 2 of 5 makes the old item 3 the next one checked
            // at index 2.
            if(!isLimit) {
                showDatas.remove(i);
                i --;
            }
        }

        // The adapter always gets a newly built list, which may be empty.
        recyclerGridAdapter.setShowData(showDatas);
    }

    /**
     * Same reset as show() but without calling super.show(), for returning a dialog that is
     * already showing to the TV file tab.
     */
    public void showLocal() {
        fmbar_dialogfile_menu.initFocus();
        rfereshData(0);
        iv_dialogfile_qrcode.setVisibility(View.GONE);
        tv_dialogfile_qrcodeinfo.setVisibility(View.GONE);
        recview_file_list.setVisibility(View.VISIBLE);
    }

    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.onBtnListener = onBtnListener;
    }
}
