/*
 * Holds the state that ad types shown in an Activity share: the parent view, ad view, listener,
 * timing and flags. It also builds a view object for a numeric ad type. The loading, key, close
 * and open hooks are empty here and are filled in by subclasses. Messages posted to mHandler reach
 * handleCmd of the owning instance through a weak reference, so the handler keeps no strong
 * reference to the ad.
 */
package com.db.android.api.type;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.db.android.api.factory.a;
import com.db.android.api.listener.AdListener;
import com.db.android.api.retry.c;
import com.db.android.api.ui.factory.ViewConfig;
import com.db.android.api.view.BaseAdView;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;
import com.db.android.api.view.VideoAdView;

import java.lang.ref.WeakReference;

public class BaseAd implements a, com.db.android.api.inter.a {
  

    protected ViewGroup mViewParent;

    protected BaseAdView mAdView;

    protected Activity mContext;

    protected Handler mHandler;

    protected AdListener mListener;

    protected String mAdmediaurl;

    /**
     * Millisecond timestamp from System.currentTimeMillis, taken when the ad is shown.
     */
    protected long openTime;

    protected boolean isShowing;

    protected int mAdType;

    protected boolean isAutoRemove;

    /**
     * When this is 2, generateAd passes it to the view constructors and ignores config.
     */
    protected int mModel;

    protected ViewConfig config;

    protected String adId;

    /**
     * Message.what codes that handleCmd reads; the end and no-ad codes are 0 or negative.
     */
    public static final int NO_AD_MESSAGE = -1;

    public static final int AD_EXIT = -2;

    public static final int AD_END = 0;

    /**
     * Milliseconds after openTime during which PauseAd.close posts NO_AD_MESSAGE instead of
     * AD_END.
     */
    public static final int FORBIDDEN_TIME = 1200;

    /**
     * Only creates the handler; mContext and mViewParent stay null.
     */
    public BaseAd() {
        mHandler = new MyHandler(this);
    }

    public BaseAd(Activity activity) {
        c.n(activity);
        mHandler = new MyHandler(this);
        mContext = activity;
    }

    public BaseAd(Activity activity, ViewGroup rl) {
        c.n(activity);
        mHandler = new MyHandler(this);
        this.mViewParent = rl;
        this.mContext = activity;
    }

    /**
     * Picks a constructor by precedence: mModel == 2 first, then a non-null config, else the plain
     * one. For example, ad_type 3 with mModel 0 and a config set gives new GifAdView(mContext,
     * config). Any ad_type other than 1, 2 or 3 returns null.
     */
    public BaseAdView generateAd(int ad_type) {
        // 1: 图片, 2: 视频, 3: gif
        if (mModel == 2) {

            switch (ad_type) {
                case 1:
                    return new PictureAdView(mContext, mModel);
                case 2:
                    return new VideoAdView(mContext, mModel);
                case 3:
                    return new GifAdView(mContext, mModel);

            }
        } else if (config != null) {

            switch (ad_type) {
                case 1:
                    return new PictureAdView(mContext, config);
                case 2:
                    return new VideoAdView(mContext, config);
                case 3:
                    return new GifAdView(mContext, config);

            }
        } else {

            switch (ad_type) {
                case 1:
                    return new PictureAdView(mContext);
                case 2:
                    return new VideoAdView(mContext);
                case 3:
                    return new GifAdView(mContext);

            }
        }

        return null;


    }

    public void setmModel(int adResVewModel) {
        mModel = adResVewModel;
    }


    public void loadData() {

    }

    public void getFromLoc() {
    }

    public void getDataFromNet() {
    }

    public void postDataToNet() {
    }

    public void handleCmd(Message msg) {
    }

    public void onClear() {
    }

    /**
     * Replaces mAdView without touching any earlier view; it becomes null for an unknown type.
     */
    public void initView(int ad_type) {
        mAdType = ad_type;
        mAdView = generateAd(ad_type);
    }

    public boolean onKeyOkDown(View view, int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMenuDown(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returning false leaves the key event unhandled.
     */
    public boolean onKeyBackDown(View view, int keyCode, KeyEvent event) {

        return false;
    }

    /**
     * Defaults autoremove to true, which in PauseAd makes the end path call onClear.
     */
    public void open() {
        open(true);
    }

    public void open(boolean autoremove) {
    }

    protected static class MyHandler extends Handler {

        private WeakReference<com.db.android.api.inter.a> weak;

        public MyHandler(com.db.android.api.inter.a home) {
            weak = new WeakReference<com.db.android.api.inter.a>(home);
        }

        /**
         * Messages that arrive after the ad instance has been collected are dropped.
         */
        public void handleMessage(Message msg) {

            if (weak.get() != null) {
                weak.get().handleCmd(msg);
            }
        }

    }

    public void setConfig(ViewConfig config) {
        this.config = config;
    }


    public void setmListener(AdListener mListener) {
        this.mListener = mListener;
    }
}
