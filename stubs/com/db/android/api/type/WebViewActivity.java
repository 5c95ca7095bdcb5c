package com.db.android.api.type;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.db.android.api.b;

/**
 * Stand-in for the ad SDK's landing page (the ad SDK and its ad server can't be had here; no ad is shown): shows the landing page's address in a WebView.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        view.loadUrl(getIntent().getStringExtra(b.LANDING_PAGE));
    }
}
