/*
 * Encodes a string as a 600-pixel square QR image on a background thread. It can paint a resource
 * image over the centre and write the result to a JPEG file. The bitmap, or the caught exception,
 * goes to the listener on the main thread. doInBackground stores any exception in error and
 * returns null, and onPostExecute uses that null to pick onError. setLogoId takes effect only if
 * it is called before the task runs.
 */
package pritero.business.base.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import pritero.business.base.base.MyApplication;

/**
 * 生成二维码图片（可在中间加图标，可保存为JPEG），结果在主线程回调
 */
public class CreateQRcodeAysncTask extends AsyncTask<Void, Void, Bitmap> {
    private static final int SIZE = 600;
    private String content;
    private String savePath;
    private OnCreateListener listener;
    private int logoId;
    private Throwable error;

    public interface OnCreateListener {
        void onSuccess(Bitmap bitmap);

        void onError(Throwable e);
    }

    /**
     * @param savePath 不为空时把图片保存到该路径
     */
    public CreateQRcodeAysncTask(String content, String savePath, OnCreateListener listener) {
        this.content = content;
        this.savePath = savePath;
        this.listener = listener;
    }

    /**
     * 中间的图标，0 为不加
     */
    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H leaves the most redundancy, which the centre logo below relies on to keep
            // the code readable. The logo covers a fifth of each side, so 1/25 of the area.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Each module becomes opaque black or white, stored row by row at index y *
                    // SIZE + x, the layout createBitmap expects.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // The copy with mutable set to true is needed because a bitmap built from a pixel
            // array cannot be drawn on by a Canvas.
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            if (logoId != 0) {
                Bitmap logo = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), logoId);
                if (logo != null) {
                    int side = SIZE / 5;
                    // With SIZE 600 the side is 120, so the logo is scaled into the square from
                    // 240 to 360 on both axes.
                    int start = (SIZE - side) / 2;
                    new Canvas(bitmap).drawBitmap(logo, null, new Rect(start, start, start + side, start + side), null);
                }
            }
            if (savePath != null) {
                File file = new File(savePath);
                // Creates any missing folders so the stream can open. A bare file name has no
                // parent and skips this.
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            }
            return bitmap;
        } catch (Exception e) {
            // The exception is kept for onPostExecute, the method that runs on the main thread.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Without a listener the result is dropped. A null bitmap means failure, because the
        // success path always returns a bitmap.
        if (listener == null) return;
        if (bitmap != null) {
            listener.onSuccess(bitmap);
        } else {
            listener.onError(error);
        }
    }
}
