/*
 * Builds a preview image for a downloaded file on a background thread and reports its path, or the
 * exception, on the main thread. Only type "pdf" is handled, by rendering page 0 through
 * GetPdfImgAsyncTask.renderPage.
 */
package pritero.business.base.task;

import android.os.AsyncTask;

import java.io.File;

import pritero.business.base.base.Tool;

/**
 * 已下载文件的预览图：pdf 为第一页的图片，结果在主线程回调
 */
public class GetFileImgAsyncTask extends AsyncTask<Void, Void, String> {
    private String url;
    private String type;
    private OnBitmapCompleteListener listener;
    private Throwable error;

    public interface OnBitmapCompleteListener {
        void onSuccess(String path);

        void onError(Throwable e);
    }

    public GetFileImgAsyncTask(String url, String type, OnBitmapCompleteListener listener) {
        this.url = url;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Any other type, including null, throws, and the exception reaches onError.
            if (!"pdf".equals(type)) throw new IllegalArgumentException("no preview for " + type);
            // Uses the same folder and MD5 naming as GetPdfImgAsyncTask, so both tasks share the
            // cached page-0 image base_0.jpg.
            String base = Tool.getSavePath("businessTV/pdf") + Tool.urlToMD5(url);
            return GetPdfImgAsyncTask.renderPage(new File(base + ".pdf"), 0, new File(base + "_0.jpg"));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener == null) return;
        if (path != null) {
            listener.onSuccess(path);
        } else {
            listener.onError(error);
        }
    }
}
