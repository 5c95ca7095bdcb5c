/*
 * Decodes the frame at time 0 of a video URL, saves it as a JPEG named by the URL's MD5, and
 * passes the path to the listener. The listener gets null on any failure. An image that already
 * exists skips the decoding.
 */
package pritero.business.base.task;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import pritero.business.base.base.Tool;

/**
 * 取视频的第一帧保存为图片（businessTV/Cache/地址的MD5.jpg），取不到时回调 null
 * 	回调在后台线程
 */
public class VideoFarstFrameTask extends AsyncTask<Void, Void, Void> {
    private String videoUrl;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onSuccess(String filePath);
    }

    public VideoFarstFrameTask(String videoUrl, OnCompleteListener listener) {
        this.videoUrl = videoUrl;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String path = null;
        try {
            File image = new File(Tool.getSavePath("businessTV/Cache") + Tool.urlToMD5(videoUrl) + ".jpg");
            if (image.exists()) {
                path = image.getPath();
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The overload with a map sets a network URL as the source, with no extra
                    // request headers.
                    retriever.setDataSource(videoUrl, new HashMap<String, String>());
                    // When no frame can be decoded, the result is null, no file is written and the
                    // path stays null.
                    Bitmap frame = retriever.getFrameAtTime(0);
                    if (frame != null) {
                        FileOutputStream out = new FileOutputStream(image);
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        path = image.getPath();
                    }
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception e) {
            // Every exception, including a failed file write, ends as a null path instead of an
            // error callback.
            path = null;
        }
        // This runs from doInBackground, so the listener is called on the worker thread and must
        // post to the main thread before it touches views.
        if (listener != null) listener.onSuccess(path);
        return null;
    }
}
