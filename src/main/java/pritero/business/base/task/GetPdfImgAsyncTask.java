/*
 * Turns one page of a PDF already stored under businessTV/pdf into a JPEG next to it, on a
 * background thread, and reports the image path or the exception on the main thread. File names
 * come from the MD5 of the URL. renderPage is shared with GetFileImgAsyncTask and skips rendering
 * when the image already exists, so each page file is drawn only once.
 */
package pritero.business.base.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;

import pritero.business.base.base.Tool;

/**
 * 把已下载的PDF（businessTV/pdf/地址的MD5.pdf）的一页转成图片文件，结果在主线程回调
 */
public class GetPdfImgAsyncTask extends AsyncTask<Void, Void, String> {
    private String url;
    private String pageIndex;
    private OnBitmapCompleteListener listener;
    private Throwable error;

    public interface OnBitmapCompleteListener {
        void onSuccess(String imgPath);

        void onError(Throwable e);
    }

    /**
     * @param pageIndex 页码，从0开始
     */
    public GetPdfImgAsyncTask(String url, String pageIndex, OnBitmapCompleteListener listener) {
        this.url = url;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String base = Tool.getSavePath("businessTV/pdf") + Tool.urlToMD5(url);
            // A pageIndex that is not a number fails in parseInt, and one out of range fails in
            // openPage; both end in onError. The image name keeps pageIndex as given, so "2" gives
            // base_2.jpg.
            return renderPage(new File(base + ".pdf"), Integer.parseInt(pageIndex), new File(base + "_" + pageIndex + ".jpg"));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    /**
     * 按页面的长宽比，以1920宽渲染，白底
     */
    static String renderPage(File pdf, int index, File image) throws Exception {
        // A cached image is returned without opening the PDF.
        if (image.exists()) return image.getPath();
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        try {
            renderer = new PdfRenderer(descriptor);
        } catch (Exception e) {
            // The descriptor is closed here because the finally block below covers only a renderer
            // that was actually created.
            descriptor.close();
            throw e;
        }
        try {
            PdfRenderer.Page page = renderer.openPage(index);
            int width = 1920;
            // Height follows the page ratio using integer division. For a 595 by 842 page: 1920 *
            // 842 / 595 = 2717 pixels.
            int height = width * page.getHeight() / page.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Filling with white first means transparent areas of the page come out white, because
            // JPEG cannot store transparency.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            FileOutputStream out = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return image.getPath();
        } finally {
            // The renderer is closed before its descriptor. Both are closed even when rendering or
            // writing throws.
            renderer.close();
            descriptor.close();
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
