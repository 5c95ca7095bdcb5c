/*
 * Checks an update server for a newer build and installs it. getUpdateAppInfo compares the server
 * versionCode with the installed one and, when the server's is newer, stores the reply in latest.
 * gotoUpdateApp then downloads that package on a background thread. It reports progress and
 * completion on the main thread through the registered listener and opens the system installer.
 * The check must find a newer version before gotoUpdateApp does anything.
 */
package pritero.business.base.manage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.UpdateResult;

/**
 * 软件升级：从升级服务器取最新版本，比已安装的新时提示，下载安装包（businessTV/apk）后打开安装
 */
public class UpdateManager {
    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UpdateManager INSTANCE;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when a newer version is found and never cleared, so a later check that finds no
     * update leaves the earlier reply in place.
     */
    private UpdateResult latest;
    private OnDownRatioListener downRatioListener;

    public static UpdateManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UpdateManager();
        }
        return INSTANCE;
    }

    public static class UpdateInfo {
        public String versionName;
        public String updateLog;
    }

    /**
     * 有新版本时为版本信息，否则为 null
     */
    public interface OnUpdateInfoListener {
        void onSuccess(UpdateInfo info);
    }

    /**
     * 下载进度（0..1）与下载完成，在主线程回调
     */
    public interface OnDownRatioListener {
        void onRatio(double ratio);

        void onFinish();
    }

    public void getUpdateAppInfo(final OnUpdateInfoListener listener) {
        MyApplication.getInstance().getmApi().getUpdateTemplate().getUpdate(new MyCallback<UpdateResult>() {
            @Override
            public void onSuccess(UpdateResult result) {
                UpdateInfo info = null;
                // Example: with 12 installed, a server code of 13 stores the reply and returns
                // info, while a server code of 12 returns null. A null reply also yields null.
                if (result != null && result.getVersionCode() > installedVersionCode()) {
                    latest = result;
                    info = new UpdateInfo();
                    info.versionName = result.getVersionName();
                    info.updateLog = result.getUpdateLog();
                }
                listener.onSuccess(info);
            }

            @Override
            public void onError(MyErrorMessage error) {
                // A failed check reports null, the same as no update.
                listener.onSuccess(null);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static int installedVersionCode() {
        Context context = MyApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Falling back to 0 makes any positive server versionCode count as newer.
            return 0;
        }
    }

    public void setDownRatioListener(OnDownRatioListener listener) {
        downRatioListener = listener;
    }

    /**
     * 下载最新的安装包并打开安装界面
     */
    public void gotoUpdateApp(final Context context) {
        // Copies latest into a local, so the background thread keeps one reply even if a new check
        // replaces the field.
        final UpdateResult update = latest;
        if (update == null || Tool.isEmpty(update.getUrl())) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: versionName 2.1 gives businessTV_2.1.apk under the save path.
                final File apk = new File(Tool.getSavePath("businessTV/apk") + "businessTV_" + update.getVersionName() + ".apk");
                try {
                    download(update.getUrl(), apk);
                } catch (IOException e) {
                    logUtil.d_3(TAG, "安装包下载失败 " + e);
                    // The partial file is removed and the listener gets no onFinish, so a failed
                    // download produces no callback.
                    apk.delete();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downRatioListener != null) downRatioListener.onFinish();
                        // The authority is the package name plus .fileprovider; getUriForFile
                        // throws if no provider declares that authority.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // NEW_TASK lets a non-Activity context start the installer, and the read
                        // grant lets the installer open the content URI.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    }
                });
            }
        }, "update").start();
    }

    private void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A status of 400 or above becomes an IOException, which gotoUpdateApp handles by
            // deleting the file.
            if (connection.getResponseCode() >= 400) throw new IOException("HTTP " + connection.getResponseCode());
            // getContentLength returns -1 when the length is unknown, and then no progress is
            // posted below.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Example: 1 MB done of 4 MB gives 0.25; one post is queued for each buffer
                    // read.
                    final double ratio = (double) done / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downRatioListener != null) downRatioListener.onRatio(ratio);
                        }
                    });
                }
            }
            out.close();
            in.close();
        } finally {
            // Disconnect runs whether the copy finishes or throws.
            connection.disconnect();
        }
    }
}
