/*
 * Fetches PDF content for display and caches files in businessTV/pdf, named by the MD5 of the URL.
 * getPdfServerImage downloads a ready-made JPEG for the URL. getPdfLocalImage downloads the PDF
 * itself and then uses getPDFImageUrl to produce an image of the page given by index. Both methods
 * share one download slot and one render slot: starting a new task cancels the task in that slot,
 * and each task's callbacks clear the slot when it ends. The public fetch methods and
 * getPDFImageUrl are synchronized on the shared instance.
 */
package pritero.business.base.manage;

import android.os.AsyncTask;

import java.io.File;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.task.DownloadAsyncTask;
import pritero.business.base.task.GetPdfImgAsyncTask;

/**
 * pdf文件相关操作
 */

public class PdfManage {
    private static PdfManage INSTANCE = null;
    private final String TAG = getClass().getSimpleName();
    /**
     * Holds the latest download from either fetch method, so a new request of either kind cancels
     * the one still running.
     */
    private DownloadAsyncTask downloadAsyncTask;
    private GetPdfImgAsyncTask pdfImgAsyncTask;
    private String folderPath = Tool.getSavePath("businessTV/pdf");

    public PdfManage(){}

    public static PdfManage getInstance(){
        if (INSTANCE == null){
            INSTANCE = new PdfManage();
        }
        return INSTANCE;
    }

    public interface OnPdfListener {
        void onSuccess(String path);
        void onError(Throwable e);
    }

    /** 加载服务器的pdf文件返回Image */
    public synchronized void getPdfServerImage(final String pdfUrl, final OnPdfListener listener) {
        // The cache check uses the same name that is given to the download task, so a finished
        // download is found on the next call.
        String imgName = Tool.urlToMD5(pdfUrl)+".jpg";
        String tempPath = folderPath+imgName;

        // When the image is already cached, the listener is called synchronously on the caller's
        // thread with the cached path.
        if (!(new File(tempPath)).exists()) {
            if (downloadAsyncTask != null) {
                downloadAsyncTask.cancel(true);
            }
            downloadAsyncTask = new DownloadAsyncTask(pdfUrl, "businessTV/pdf", imgName, new DownloadAsyncTask.OnDownCompleteListener() {
                @Override
                public void onSuccess(String filePath) {
                    downloadAsyncTask = null;
                    if (listener != null) {
                        listener.onSuccess(filePath);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    downloadAsyncTask =null;
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            });
            // Only the server-image download gets a time limit; the PDF download in
            // getPdfLocalImage does not set one.
            downloadAsyncTask.setOuttime(5);
            // On the serial executor, downloads run one at a time in the order they were
            // submitted.
            downloadAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }else {
            logUtil.d_3(TAG,"pdf服务器图片已经下载,直接返回");
            if (listener != null) {
                listener.onSuccess(tempPath);
            }
        }
    }

    /** 获取本地文件的pdf文件返回Image */
    public synchronized void getPdfLocalImage(final String pdfUrl, final String index, final OnPdfListener listener) {
        String fileName = Tool.urlToMD5(pdfUrl)+".pdf";
        String tempPath = folderPath+fileName;
        if (!(new File(tempPath)).exists()) {
            if (downloadAsyncTask != null) {
                downloadAsyncTask.cancel(true);
            }
            downloadAsyncTask = new DownloadAsyncTask(pdfUrl, "businessTV/pdf", fileName, new DownloadAsyncTask.OnDownCompleteListener() {
                @Override
                public void onSuccess(String filePath) {
                    downloadAsyncTask = null;
                    // The render step receives the original URL and page index, not the downloaded
                    // file path.
                    getPDFImageUrl(pdfUrl, index, listener);
                }

                @Override
                public void onError(Throwable e) {
                    downloadAsyncTask =null;
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            });
            downloadAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }else{
            logUtil.d_3(TAG,"pdf已经下载，转档获取image");
            getPDFImageUrl(pdfUrl,index,listener);
        }
    }

    private synchronized void getPDFImageUrl(final String url, final String index, final OnPdfListener listener) {
        try {
            if (pdfImgAsyncTask != null) {
                pdfImgAsyncTask.cancel(true);
            }
            pdfImgAsyncTask = new GetPdfImgAsyncTask(url, index, new GetPdfImgAsyncTask.OnBitmapCompleteListener() {
                @Override
                public void onSuccess(String strResult) {
                    pdfImgAsyncTask = null;
                    if (listener != null) {
                        listener.onSuccess(strResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    pdfImgAsyncTask = null;
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            });
            // Rendering runs on the thread pool, so it can overlap with downloads on the serial
            // executor.
            pdfImgAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // A failure while creating or starting the task reaches the listener as a generic
                // error, without the original exception.
                listener.onError(new Exception("error"));
            }
        }
    }

    /**
     * 正在获取pdf的图片
     * */
    public boolean isPDFImageBusy(){
        // A task that is still pending or has already finished does not count as busy; only
        // RUNNING does.
        if (pdfImgAsyncTask!=null&&AsyncTask.Status.RUNNING.equals(pdfImgAsyncTask.getStatus())) {
            return true;
        }
        return false;
    }
    /** 取消当前下载任务,慎用 */
    public void canelAll(){
        // Cancelled tasks are dropped from their slots right away, so the next fetch starts a new
        // task without cancelling them again.
        if (pdfImgAsyncTask != null){
            pdfImgAsyncTask.cancel(true);
            pdfImgAsyncTask = null;
        }
        if (downloadAsyncTask != null){
            downloadAsyncTask.cancel(true);
            downloadAsyncTask = null;
        }
    }

}
