/*
 * Downloads a URL over HttpURLConnection on a background thread and reports the final path, or the
 * caught exception, on the main thread. The connection, both streams and the temp file are each
 * released on every path through nested finally blocks and the catch. setOuttime must be called
 * before execute to change the timeouts.
 */
package pritero.business.base.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pritero.business.base.base.Tool;

/**
 * 下载文件到 Tool.getSavePath(folder) + fileName，结果在主线程回调
 * 	先写入临时文件，完成后改名，未完成的下载不会留下同名文件
 */
public class DownloadAsyncTask extends AsyncTask<Void, Void, String> {
    private String url;
    private String folder;
    private String fileName;
    private OnDownCompleteListener listener;
    // 连接与读取的超时（秒）
    private int outtime = 30;
    private Throwable error;

    public interface OnDownCompleteListener {
        void onSuccess(String path);

        void onError(Throwable e);
    }

    public DownloadAsyncTask(String url, String folder, String fileName, OnDownCompleteListener listener) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.listener = listener;
    }

    public void setOuttime(int seconds) {
        outtime = seconds;
    }

    @Override
    protected String doInBackground(Void... params) {
        File target = new File(Tool.getSavePath(folder) + fileName);
        File temp = new File(target.getPath() + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds become milliseconds: the default 30 gives 30000 ms for connecting and the
            // same for each read.
            connection.setConnectTimeout(outtime * 1000);
            connection.setReadTimeout(outtime * 1000);
            try {
                // Status 400 and above fails before any byte is written, so an error page never
                // becomes a temp file.
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                }
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream, and the loop stops on any count that
                        // is not positive.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            // Throwing inside the copy lets the catch below delete the partial
                            // temp file. A cancelled task gets no onPostExecute, so the listener
                            // hears nothing.
                            if (isCancelled()) throw new IOException("cancelled");
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename is raised as an error, so the temp file is removed and onError is
            // called.
            if (!temp.renameTo(target)) throw new IOException("cannot save " + target);
            return target.getPath();
        } catch (Exception e) {
            // Deletes whatever a failed step left behind. If the temp file was never created, this
            // does nothing.
            temp.delete();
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
