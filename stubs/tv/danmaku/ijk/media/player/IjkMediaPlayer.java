package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for ijkplayer, whose native decoder can't be had here: it keeps the player's state and
 * answers as the player does, on the main thread, but decodes and shows nothing. A local file that
 * exists prepares; a missing one reports an error.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private String path;
    private boolean playing;

    public void setOption(int category, String name, long value) {
    }

    public void setLooping(boolean looping) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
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
        main.post(new Runnable() {
            @Override
            public void run() {
                if (path != null && new File(path).isFile()) {
                    if (preparedListener != null) preparedListener.onPrepared(IjkMediaPlayer.this);
                } else if (errorListener != null) {
                    errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                }
            }
        });
    }

    public void setSurface(Surface surface) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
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
