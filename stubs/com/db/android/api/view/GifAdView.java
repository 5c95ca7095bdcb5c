package com.db.android.api.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.db.android.api.ui.factory.ViewConfig;

/**
 * Stand-in for the ad SDK's GIF ad view (the ad SDK can't be had here; no ad is shown).
 */
public class GifAdView extends BaseAdView {
    public GifImage fv;

    /** Shows a GIF's first frame. */
    public static class GifImage extends ImageView {
        private byte[] bytes;

        public GifImage(Activity activity) {
            super(activity);
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        /** Starts showing. */
        public void as() {
            if (bytes != null) setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }


    public GifAdView(Activity activity) {
        super(activity);
        fv = new GifImage(activity);
        addView(fv);
    }

    public GifAdView(Activity activity, int model) {
        super(activity);
        fv = new GifImage(activity);
        addView(fv);
    }

    public GifAdView(Activity activity, ViewConfig config) {
        super(activity);
        fv = new GifImage(activity);
        addView(fv);
    }
}
