package io.agora.rtc.video;

import android.view.View;

/**
 * Stand-in for the RTC engine's render target (the engine can't be had here): a view, its render
 * mode and the user it shows.
 */
public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view) {
        this(view, 1, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
