/*
 * Shows a full-screen file picker: a menu bar switches a five-column grid between the local user's
 * private files and the company's files, or hides it to show an upload QR code. Builder.create
 * wires the views, adapter and menu listener, and starts building the QR image in the background.
 * show resets to the private file list each time the dialog appears. rfereshData turns either
 * source into ShowFileItem objects, keeps only spreadsheet, document, presentation, PDF and image
 * files, and hands them to the adapter, whose item clicks reach the OnBtnListener.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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

import pritero.business.base.httpApi.response.BusinessFile;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessFileManage;
import pritero.business.tv.manage.TvFileManage;
import pritero.business.tv.ui.activity.file.FileMenuBarView;
import pritero.business.tv.ui.activity.file.ShowFileItem;
import pritero.business.tv.ui.adapter.RecyclerGridFileAdapter;

public class DialogTvFile extends Dialog implements RecyclerGridFileAdapter.OnRecyFileListener {

    public DialogTvFile(Context context, int themeResId) {
        super(context, themeResId);
    }

    private FileMenuBarView fmbar_dialogfile_menu;

    private RecyclerView recview_file_list;
    private RecyclerGridFileAdapter recyclerGridAdapter;
    private ImageView img_cancel;

    private ImageView iv_dialogfile_qrcode;
    private TextView tv_dialogfile_qrcodeinfo;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, moves focus to the grid's first child if the grid has
        // one.
        if (hasFocus && recview_file_list.getChildAt(0) != null) {
            recview_file_list.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void show() {
        super.show();

        // Every show resets to the grid with private files (index 0), hiding the QR code even if
        // it was up when the dialog was dismissed. This relies on create having bound these views.
        iv_dialogfile_qrcode.setVisibility(View.GONE);
        tv_dialogfile_qrcodeinfo.setVisibility(View.GONE);
        recview_file_list.setVisibility(View.VISIBLE);
        fmbar_dialogfile_menu.initFocus();

        rfereshData(0);
    }

    public static class Builder {

        private DialogTvFile dialog;

        public DialogTvFile create(Context context) {
            dialog = new DialogTvFile(context, R.style.Dialog);
            dialog.setCancelable(true);

            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setGravity(Gravity.CENTER);
            win.setContentView(R.layout.dialog_file);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);

            dialog.fmbar_dialogfile_menu = (FileMenuBarView) win.getDecorView().findViewById(R.id.fmbar_dialogfile_menu);
            dialog.recview_file_list = (RecyclerView) win.getDecorView().findViewById(R.id.recview_dialogfile_list);
            dialog.img_cancel = (ImageView) win.getDecorView().findViewById(R.id.img_cancel);

            // Five columns per row. The adapter gets the dialog itself as its item listener, which
            // routes clicks to onItemClickListener.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            dialog.recview_file_list.setLayoutManager(layoutManager);
            dialog.recyclerGridAdapter = new RecyclerGridFileAdapter(context, dialog);
            dialog.recyclerGridAdapter.setShowMenu(false);
            dialog.recview_file_list.setAdapter(dialog.recyclerGridAdapter);

            dialog.fmbar_dialogfile_menu.setItemSelectListener(new FileMenuBarView.OnItemSelectListener() {
                @Override
                public void onItemSelect(int index) {

                    // Index 2 shows the QR code and makes the grid INVISIBLE rather than GONE, so
                    // the grid keeps its space. Other indices reload data for that index first.
                    // The QR views are bound a few lines below, which is enough because this
                    // callback runs only on later menu selections.
                    if (index == 2) {
                        dialog.iv_dialogfile_qrcode.setVisibility(View.VISIBLE);
                        dialog.tv_dialogfile_qrcodeinfo.setVisibility(View.VISIBLE);
                        dialog.recview_file_list.setVisibility(View.INVISIBLE);
                    } else {
                        dialog.rfereshData(index); // 更新文件视图数据
                        dialog.iv_dialogfile_qrcode.setVisibility(View.GONE);
                        dialog.tv_dialogfile_qrcodeinfo.setVisibility(View.GONE);
                        dialog.recview_file_list.setVisibility(View.VISIBLE);
                    }
                }
            });

            dialog.fmbar_dialogfile_menu.showLineView(true);

            dialog.tv_dialogfile_qrcodeinfo = (TextView) win.getDecorView().findViewById(R.id.tv_dialogfile_qrcodeinfo);
            dialog.iv_dialogfile_qrcode = (ImageView) win.getDecorView().findViewById(R.id.iv_dialogfile_qrcode);

            // The QR payload carries the local user's id and login token as query parameters.
            String content = "https://files.example/#/uploadFile?userId=" + UserManage.getInstance().getLocalUser().getLoginResult().getId() + "&&key=" + UserManage.getInstance().getLocalUser().getLoginResult().getToken();
            CreateQRcodeAysncTask createQRcodeAysncTask = new CreateQRcodeAysncTask(content, null, new CreateQRcodeAysncTask.OnCreateListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    dialog.iv_dialogfile_qrcode.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Throwable e) {

                }
            });
            createQRcodeAysncTask.setLogoId(R.mipmap.logo_wx);
            // The task runs on the shared thread pool. onSuccess puts the bitmap on the image
            // view; on error the image stays empty.
            createQRcodeAysncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            dialog.img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }
    }

    /**
     * Index 0 reads private files. Every other index reads company files, and gives an empty grid
     * when the user has no company info.
     */
    public void rfereshData(int index) {
        List<ShowFileItem> showItems = new ArrayList<>();
        if (index == 0) { // 私有文件
            List<UserFileResult.UserFileItem> userFileItems = TvFileManage.getInstance().getTvFile();
            for (UserFileResult.UserFileItem item : userFileItems) {
                ShowFileItem showFileItem = new ShowFileItem();
                showFileItem.setId(item.getId());
                showFileItem.setName(item.getName());
                showFileItem.setMd5(item.getMd5());
                showFileItem.setExt(item.getExt());
                showFileItem.setSrc(item.getUrl());
                showItems.add(showFileItem);
            }
        } else { // 企业文件
            if (UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                List<BusinessFile> fileItems = BusinessFileManage.getInstance().getFileData(companyId);

                for (BusinessFile item : fileItems) {
                    ShowFileItem showFileItem = new ShowFileItem();
                    showFileItem.setId(item.getId());
                    showFileItem.setName(item.getName());
                    showFileItem.setMd5(item.getMd5());
                    showFileItem.setExt(item.getExt());
                    showFileItem.setSrc(item.getSrc());
                    showItems.add(showFileItem);
                }
            }
        }

        // When ext is empty, the suffix is taken from the name after its last dot and lowercased,
        // so "Report.PDF" gives "pdf". A name with no dot leaves the suffix as it was.
        for (int i = 0; i < showItems.size(); i++) {
            String suffix = showItems.get(i).getExt();
            String fileName = showItems.get(i).getName();
            if (StringUtil.isEmpty(suffix) && fileName != null && fileName.lastIndexOf(".") >= 0) {
                suffix = fileName.substring((fileName.lastIndexOf(".") + 1)).toLowerCase();
            }

            boolean isefile;
            isefile = StringUtil.isXlsFileWithSuffixName(suffix) || StringUtil.isDocFileWithSuffixName(suffix) || StringUtil.isPPTFileWithSuffixName(suffix) || StringUtil.isPdfFileWithSuffixName(suffix) || StringUtil.isImageWithSuffixName(suffix);

            // Decrementing i after a removal makes the loop check the element that slid into this
            // index. For [a.txt, b.pdf], removing a.txt at 0 sets i to -1, so the next pass checks
            // b.pdf at 0.
            if (!isefile) {
                showItems.remove(i);
                i--;
            }
        }
        // Each call builds a new list and passes it whole to the adapter.
        recyclerGridAdapter.setShowData(showItems);
    }

    @Override
    public void onItemClickListener(ShowFileItem item) {
        if (onBtnListener != null)
            onBtnListener.onClick(item);
    }

    @Override
    public void onItemDelect(int position, ShowFileItem item) {

    }


    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.onBtnListener = onBtnListener;
    }

    private OnBtnListener onBtnListener;

    public interface OnBtnListener {
        void onNofile();

        void onClick(ShowFileItem item);
    }

}
