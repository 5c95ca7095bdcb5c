package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer, whose native decoder can't be had here: it keeps the player's state and
 * the options it is given, and answers as the player does, on the main thread, but decodes and
 * shows nothing (so a source never completes). A local file that exists prepares, and so does a
 * url that its server serves; a missing one reports an error.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    private final Handler main = new Handler(Looper.getMainLooper());
    // "category:name" -> value, as set
    private final Map<String, Long> options = new HashMap<>();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private String path;
    private boolean playing;
    private long position;

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setLooping(boolean looping) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        // nothing is decoded, so nothing completes
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDataSource(String path) throws IOException {
        this.path = path;
    }

    public void prepareAsync() {
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean found = source != null && (source.startsWith("http") ? served(source) : new File(source).isFile());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // a player reset or released since reports nothing
                        if (path != source) return;
                        if (found) {
                            if (preparedListener != null) preparedListener.onPrepared(IjkMediaPlayer.this);
                        } else if (errorListener != null) {
                            errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    private static boolean served(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            boolean found = connection.getResponseCode() == 200;
            connection.disconnect();
            return found;
        } catch (IOException e) {
            return false;
        }
    }

    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        path = null;
    }

    public void release() {
        reset();
        main.removeCallbacksAndMessages(null);
    }
}
