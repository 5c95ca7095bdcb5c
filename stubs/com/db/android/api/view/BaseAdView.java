package com.db.android.api.view;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's ad view (the ad SDK can't be had here; no ad is shown): a frame with the countdown.
 */
public class BaseAdView extends FrameLayout {
    private final TextView countdown;

    public BaseAdView(Activity activity) {
        super(activity);
        countdown = new TextView(activity);
        addView(countdown);
    }

    /** Shows or hides the close hint. */
    public void j(boolean showClose) {
        countdown.setVisibility(showClose ? VISIBLE : GONE);
    }

    /** Seconds left. */
    public void setText(int seconds) {
        countdown.setText(String.valueOf(seconds));
    }

    public void clear() {
        removeAllViews();
    }

    /** Called once the view is attached. */
    public void aT() {
        requestFocus();
    }
}
