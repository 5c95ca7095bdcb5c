/*
 * Downloads PDF files into a local cache folder and requests page images of remote files,
 * reporting each result through OnFileGalleryListener. Building an instance empties the cache
 * folder, so a cached PDF lasts only as long as that instance. download reuses a cached file whose
 * name is derived from the URL, and starts a DownloadAsyncTask only on a miss. getPDFImageUrl
 * keeps just its most recent GetFileImgAsyncTask running by cancelling the previous one first.
 */
package pritero.business.tv.manage;

import android.os.AsyncTask;

import java.io.File;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.task.DownloadAsyncTask;
import pritero.business.base.task.GetFileImgAsyncTask;

public class FileGalleryManage {
    private final String TAG = getClass().getSimpleName();

    /**
     * Created lazily by getInstance on first use; because the constructor is public, any extra
     * instance also clears the same folder when it is built.
     */
    private static FileGalleryManage INSTANCE = null;
    private String folderPath;

    public static FileGalleryManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileGalleryManage();
        }
        return INSTANCE;
    }

    public FileGalleryManage() {
        // Each entry in the folder is deleted, so files from an earlier run are never served as
        // cache hits; listFiles returns null for a missing folder, which skips the loop.
        folderPath = Tool.getSavePath("businessTV/pdf");
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Tool.deleteFile(files[i]);
            }
        }
    }

    public void download(String url, OnFileGalleryListener listener) {
        // The same URL always maps to the same file name, so a repeated call for an already
        // downloaded URL returns at once with the existing path.
        final String fileName = Tool.urlToMD5(url) + ".pdf";
        final String filePath = folderPath + fileName;
        // On a cache hit the listener is called synchronously on the caller's thread, before
        // download returns.
        if (new File(filePath).exists()) {
            logUtil.d_3(TAG, "pdf已经下载，返回成功");
            listener.onSuccess(filePath);
            return;
        }
        DownloadAsyncTask task = new DownloadAsyncTask(url, "businessTV/pdf", fileName,
                new DownloadAsyncTask.OnDownCompleteListener() {
                    @Override
                    public void onSuccess(String path) {
                        listener.onSuccess(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }
                });
        // The shared thread pool lets several downloads run in parallel instead of queueing on
        // AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private GetFileImgAsyncTask fileImgAsyncTask;

    public void getPDFImageUrl(String url, String type, final OnFileGalleryListener listener) {
        try {
            if (fileImgAsyncTask != null) {
                // cancel(true) also interrupts the earlier task's thread if it is running, so only
                // the newest request is meant to report.
                fileImgAsyncTask.cancel(true);
            }
            fileImgAsyncTask = new GetFileImgAsyncTask(url, type, new
                    GetFileImgAsyncTask.OnBitmapCompleteListener() {
                        @Override
                        public void onSuccess(String path) {
                            if (listener != null) {
                                listener.onSuccess(path);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
            fileImgAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnFileGalleryListener {
        void onSuccess(String path);
        void onError(Throwable e);
    }
}
