/*
 * Shows a title ad at ad position 3 inside a RelativeLayout parent. open first reads a stored
 * InfoEntity and builds a picture, video or GIF view from its type, then requests fresh ad entries
 * from the network and stores them through the same entity calls. A Handler countdown in handleCmd
 * treats msg.what as the remaining seconds: 0 ends the display and reports a show, and -1 tears
 * the view down after a failed open. Clicks are counted and reported through postDataToNet, whose
 * reply either resets the counters or hands the entity to g. isShowing, openTime, adId, showTime
 * and urls are shared by all these paths.
 */
package com.db.android.api.type;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.db.android.api.AdSystem;
import com.db.android.api.b;
import com.db.android.api.bitmap.core.f;
import com.db.android.api.bitmap.core.g;
import com.db.android.api.entity.InfoEntity;
import com.db.android.api.l;
import com.db.android.api.q;
import com.db.android.api.ui.factory.ViewConfig;
import com.db.android.api.url.a;
import com.db.android.api.utils.k;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;
import com.db.android.api.view.VideoAdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleAd extends BaseAd
{
    /**
     * Default of 6 seconds, replaced by info.getSeconds() in getFromLoc. It is the first value
     * posted to the countdown and, for video, the total that playback position is counted down
     * from.
     */
    public int showTime = 6;
    /**
     * Parsed from the entity's media URLs in getFromLoc; only the first element is ever used, for
     * the image, the video path and the second onAdCloseed argument.
     */
    private List<String> urls;

    /**
     * No setConfig call is made here, so initView sizes the view from whatever config BaseAd
     * holds, or fills the parent when it is null.
     */
    private TitleAd(Activity context)
    {
        super(context);
    }

    /**
     * viewParent may be null; initView then falls back to the activity's content view.
     */
    public TitleAd(Activity context, RelativeLayout viewParent, ViewConfig config)
    {
        super(context, viewParent);
        setConfig(config);
    }

    @Override
    public void getDataFromNet()
    {
        Map<String, String> map = new HashMap<String, String>();
        b.a(mContext).a(map);
        // Put after the shared fields are filled in, so with HashMap semantics this value replaces
        // any adposition already in the map.
        map.put("adposition", "3");

        b.a(mContext).a(a.ef, f.c(map), new com.db.android.api.callback.b()
        {

            @Override
            public void onSuccess(String obj, String rawJson)
            {
                g.n("rawJson:" + rawJson);
                if (com.db.android.api.a.c)
                {
                    Toast.makeText(mContext, "rawJson:" + rawJson, Toast.LENGTH_LONG).show();
                }
                // A JSON error in any entry ends the whole loop, but entries handled before it
                // have already been stored through q.d(mContext).a.
                try
                {
                    JSONObject jsonObject = new JSONObject(rawJson);

                    JSONArray jsonArray = jsonObject.optJSONArray("ads");
                    String cipherKey = jsonObject.optString("adkey");
                    InfoEntity info = null;
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++)
                    {
                        JSONObject jsonInfo = (JSONObject) jsonArray.get(i);
                        String adId = jsonInfo.optString("adid");
                        // An entity already held for this id is reused and then re-parsed; a new
                        // one is created only when the lookup returns null.
                        info = q.d(mContext).f(adId);
                        if (info == null)
                        {
                            info = new InfoEntity();
                        }
                        info.setAdId(adId);
                        g.n("adid:" + adId);
                        // Every entry is parsed with the response-wide "adkey" and the fixed
                        // position 3, then stored before the type-specific call below.
                        info.parser(jsonInfo, cipherKey, 3);

                        q.d(mContext).a(info);

                        if (info.getAdType() == 1)
                        {
                            l.c(mContext).a(mContext, info.getAdId());
                        }
                        else
                        {
                            b.a(mContext).a(mContext, k.z(info.getAdMediaUrls()), info);
                        }
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg)
            {
                // Only error code 2 with the exact message "appkey not exist" triggers
                // q.d(mContext).f(); every other failure is just logged and, when
                // com.db.android.api.a.c is set, shown as a toast.
                if (errorCode == 2)
                {
                    if (!TextUtils.isEmpty(msg) && "appkey not exist".equals(msg))
                    {
                        q.d(mContext).f();
                    }
                }
                g.n("onfail: code:" + errorCode + ",msg:" + msg);
                if (com.db.android.api.a.c)
                {
                    Toast.makeText(mContext, "onfail: code:" + errorCode + ",msg:" + msg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void getFromLoc()
    {
        // Every path below that cannot show the ad posts -1, so handleCmd removes the view, and
        // reports onAdOpened(false) to the listener if one is set.
        InfoEntity info = q.d(mContext).a(3);
        if (info != null)
        {
            openTime = System.currentTimeMillis();
            // initView must run before the lines below, because it creates mAdView, which is used
            // at once.
            initView(info.getAdType());

            mAdView.j(info.getIscloseadtag() == 1 ? true : false);
            adId = info.getAdId();
            showTime = info.getSeconds();

            urls = info.parJSONArray(info.getAdMediaUrls());

            // Type 1 shows nothing yet: loadData reports the open only after the image has loaded.
            if (info.getAdType() == 1 && !k.a(urls))
            {
                loadData();
            }
            else if (info.getAdType() == 2 && !k.a(urls))
            {
               // When this check equals 0 the video is never started and the open fails like the
               // other failure paths.
               if(com.db.android.api.utils.b.q(mContext).equals(0)){
                    mHandler.sendEmptyMessage(-1);
                    if (mListener != null)
                    {
                        mListener.onAdOpened(false);
                    }
                    return;
                }
                // Set before playback starts, so the open is reported here and the prepared callback
                // will not post a second countdown start or open report for this video.
                isShowing = true;
                openTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(showTime);
                if (mListener != null)
                {
                    mListener.onAdOpened(true);
                }

                ((VideoAdView) mAdView).fx.setVideoPath(urls.get(0));
                ((VideoAdView) mAdView).fx.setOnErrorListener(mOnErrorListener);
                ((VideoAdView) mAdView).fx.setOnPreparedListener(mOnPreparedListener);
                ((VideoAdView) mAdView).fx.setOnCompletionListener(onCompletionListener);
                ((VideoAdView) mAdView).fx.start();
            }
            else if (info.getAdType() == 3)
            {

                // Type 3 reads a local file at the path taken from the media URLs. File.length()
                // is 0 for a missing file as well as an empty one, so both fail the open and pass
                // the entity to g.
                File file = new File(k.z(info.getAdMediaUrls()));
                if(file.length() <= 0){
                    q.d(mContext).g(info);
                    mHandler.sendEmptyMessage(-1);
                    if (mListener != null)
                    {
                        mListener.onAdOpened(false);
                    }
                    return;
                }
                // The file's k.c value must equal the first entry of the stored md5 list; an empty
                // list or any mismatch fails the open in the same way as an empty file.
                String md5 = k.c(file);
                if (k.a(info.parJSONArray(info.getMd5s()))
                        || !info.parJSONArray(info.getMd5s()).get(0).equals(md5))
                {
                    q.d(mContext).g(info);
                    mHandler.sendEmptyMessage(-1);
                    if (mListener != null)
                    {
                        mListener.onAdOpened(false);
                    }
                    return;
                }

                ((GifAdView) mAdView).fv.setBytes(k.b(file));

                // For type 3, loadData starts the GIF and reports the open at once.
                loadData();
            }
            else
            {
                // Reached for any other type, and also for types 1 and 2 when the URL list check
                // rejects urls.
                mHandler.sendEmptyMessage(-1);
                if (mListener != null)
                {
                    mListener.onAdOpened(false);
                }
            }
        }
        else
        {
            mHandler.sendEmptyMessage(-1);
            if (mListener != null)
            {
                mListener.onAdOpened(false);
            }
        }

    }

    @Override
    public void handleCmd(Message msg)
    {
        // Messages that arrive after onClear has set mAdView to null are dropped here.
        if (mAdView == null)
            return;
        int time = msg.what;
        g.n("Titled time:" + time);

        // The entity is looked up again on every tick by adId, so counters changed by a click are
        // seen when the show is reported.
        InfoEntity info = q.d(mContext).f(adId);

        // While showing, video ads count from the player position and other ads count the message
        // value down by one per second until 0 is posted.
        if (isShowing && time > 0)
        {
            if (info != null && info.getAdType() == 2)
            {
                // Elapsed playback rounded to whole seconds: with showTime 6 and position 2600 ms,
                // 2600 / 1000 = 2, and 600 > 500 bumps it to 3, so 3 is shown and 2 is posted one
                // second later.
                mVideoLength = ((VideoAdView) mAdView).fx.getCurrentPosition() / 1000;

                g.n("mVideoLength:" + mVideoLength);
                if (((VideoAdView) mAdView).fx.getCurrentPosition() % 1000 > 500)
                {
                    mVideoLength++;
                }
                mAdView.setText(showTime - mVideoLength);

                // If playback runs past showTime this value drops below 0, so no 0 is posted from
                // here; the completion, error, key and touch handlers post 0 instead.
                mHandler.sendEmptyMessageDelayed(showTime - mVideoLength - 1, 1000);
            }
            else
            {
                // For picture and GIF ads, a start value of 6 shows 6, 5, 4, 3, 2, 1 at one-second
                // steps and then posts 0.
                mAdView.setText(time);

                mHandler.sendEmptyMessageDelayed(time - 1, 1000);
            }
        }
        else if (isShowing && time == 0)
        {
            // Clearing isShowing first means a second 0 message matches no branch, so the show is
            // reported only once per display.
            isShowing = false;
            mAdView.clearFocus();
            mAdView.setFocusable(false);

            // With isAutoRemove false the view stays in the parent after the countdown ends; only
            // the -1 path removes it regardless.
            if (isAutoRemove)
            {
                onClear();
            }
            if (info != null)
            {
                // The show counter goes up by one, is stored, and is then sent with postDataToNet.
                b.a(mContext).d(info.getOnposeUrls());
                info.setShowTimes(info.getShowTimes() + 1);
                q.d(mContext).a(info);
                postDataToNet();
            }

            if (mListener != null)
            {
                mListener.onAdCloseed();
                // The two-argument close callback also needs a non-empty URL list and a stored
                // entity; the no-argument one is always called when a listener is set.
                if (!k.a(urls) && info != null)
                {
                    mListener.onAdCloseed(urls.get(0), info.getSeconds());
                }
            }

            mHandler.removeCallbacksAndMessages(null);
            return;
        }

        // -1 means the ad could not be shown: tear the view down
        else if (time == -1)
        {
            mAdView.clearFocus();
            mAdView.setFocusable(false);
            onClear();
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initView(int type)
    {
        super.initView(type);
        // The cast assumes the content view is a ViewGroup, which it is for a standard activity.
        if (mViewParent == null)
        {
            mViewParent = (ViewGroup) mContext.findViewById(android.R.id.content);
        }

        RelativeLayout.LayoutParams params = null;
        // A config gives a fixed width and height; without one the view fills its parent. Either
        // way it is centred.
        if (config != null)
        {
            params = new RelativeLayout.LayoutParams(config.width, config.height);
        }
        else
        {
            params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mAdView.setLayoutParams(params);
        mViewParent.addView(mAdView);

        mAdView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Keys within FORBIDDEN_TIME ms of opening are consumed. For video, any key after
                // showTime seconds (6000 ms for 6) ends the ad through a 0 message. Otherwise
                // false lets the key go on to default handling.
                if (System.currentTimeMillis() - openTime < FORBIDDEN_TIME)
                {
                    return true;
                }
                else if (System.currentTimeMillis() - openTime > showTime * 1000 && mAdType == 2)
                {
                    isShowing = true;
                    mHandler.sendEmptyMessage(0);
                    return true;
                }
                return false;
            }
        });

        mAdView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (System.currentTimeMillis() - openTime < FORBIDDEN_TIME)
                {
                    return;
                }
                // Clicks are counted and reported only when an entity exists for adId. With no
                // listener set, the extra URL is opened in WebViewActivity.
                InfoEntity info = q.d(mContext).f(adId);
                if (info != null)
                {
                    info.setClicktimes(info.getClicktimes() + 1);
                    q.d(mContext).a(info);
                    b.a(mContext).d(info.getOnclickUrls());
                    postDataToNet();
                }

                if (info == null)
                {
                    return;
                }
                if (mListener != null)
                {
                    mListener.onAdClicked(info.getExtraUrl());
                }
                else
                {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra(b.LANDING_PAGE, info.getExtraUrl());
                    mContext.startActivity(intent);
                }
            }
        });

        mAdView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Returning true consumes the touch, which also stops onClick from firing inside
                // the forbidden window. After showTime seconds a touch on a video ends it the same
                // way a key does.
                if (System.currentTimeMillis() - openTime < FORBIDDEN_TIME)
                {
                    return true;
                }
                else if (System.currentTimeMillis() - openTime > showTime * 1000 && mAdType == 2)
                {
                    isShowing = true;
                    mHandler.sendEmptyMessage(0);
                    return true;
                }
                return false;
            }
        });
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener()
    {

        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // isShowing is set to true so the 0 message passes handleCmd's isShowing check and
            // runs the normal close path when playback ends.
            if (mAdType == 2)
            {
                isShowing = true;
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener()
    {

        @Override
        public void onPrepared(MediaPlayer mp)
        {
            if (!isShowing)
            {
                isShowing = true;
                openTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(showTime);
                if (mListener != null)
                {
                    mListener.onAdOpened(true);
                }
            }
        }
    };

    /**
     * Whole seconds of video already played, rounded to the nearest second; set on each countdown
     * tick in handleCmd.
     */
    private int mVideoLength;

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener()
    {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            // Returning false makes MediaPlayer also call the completion listener after an error.
            if (mAdType == 2)
            {
                isShowing = true;
                mHandler.sendEmptyMessage(0);
            }
            return false;
        }
    };

    @Override
    public void loadData()
    {
        // Type 1 loads urls.get(0) into the picture view through l.c(mContext).a. The open is
        // reported, and the click handler attached, only in the completion callback.
        InfoEntity info = q.d(mContext).f(adId);
        if (info.getAdType() == 1)
        {
            l.c(mContext).a(((PictureAdView) mAdView).fw, urls.get(0), new com.db.android.api.bitmap.core.c<g>()
            {

                @Override
                public void onCompleted(g bitmap)
                {
                    if (!isShowing)
                    {
                        isShowing = true;
                        openTime = System.currentTimeMillis();
                        mHandler.sendEmptyMessage(showTime);
                        if (mListener != null)
                        {
                            mListener.onAdOpened(true);
                        }
                    }
                    // Captured once when the image loads; the click handler below updates and
                    // reports this same instance.
                    final InfoEntity info = q.d(mContext).f(adId);
                    ((PictureAdView) mAdView).fw.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (System.currentTimeMillis() - openTime < FORBIDDEN_TIME)
                            {
                                return;
                            }

                            info.setClicktimes(info.getClicktimes() + 1);
                            q.d(mContext).a(info);
                            b.a(mContext).d(info.getOnclickUrls());

                            postDataToNet();

                            if (mListener != null)
                            {
                                // When the entity has no extra URL, the picture view's own
                                // actionUrl is used as the landing page.
                                mListener
                                        .onAdClicked(
                                                TextUtils.isEmpty(info.getExtraUrl()) ? ((PictureAdView) mAdView).actionUrl
                                                        : info.getExtraUrl());
                            }
                            else
                            {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra(b.LANDING_PAGE,
                                        TextUtils.isEmpty(info.getExtraUrl()) ? ((PictureAdView) mAdView).actionUrl
                                                : info.getExtraUrl());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            });
        }
        else if (info.getAdType() == 3)
        {
            ((GifAdView) mAdView).fv.as();
            // The isShowing guard stops a second open report and a second countdown if loadData
            // runs again while the GIF is showing.
            if (!isShowing)
            {
                isShowing = true;
                openTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(showTime);
                if (mListener != null)
                {
                    mListener.onAdOpened(true);
                }
            }
        }
    }

    @Override
    public void onClear()
    {
        // Pending countdown messages are removed first, and mAdView is then nulled, so any tick
        // still queued stops at handleCmd's null check.
        mHandler.removeCallbacksAndMessages(null);

        if (mAdView != null)
        {
            mViewParent.removeView(mAdView);
            mAdView.clear();
            mAdView = null;
        }
        // Called even when no view was ever added.
        l.c(mContext).d();
    }

    @Override
    public void open()
    {
        // The no-argument form removes the view automatically when the countdown ends.
        open(true);
    }

    @Override
    public void open(boolean isAutoRemove)
    {
        // Without AdSystem.isInit nothing is read or requested. The catch covers both the local
        // display and the network request, so a Throwable from either one reports
        // onAdOpened(false).
        if (AdSystem.isInit)
        {
            try
            {
                this.isAutoRemove = isAutoRemove;
                getFromLoc();
                getDataFromNet();
            }
            catch (Throwable e)
            {
                if (mListener != null)
                {
                    mListener.onAdOpened(false);
                }
            }
        }
        else
        {
            if (mListener != null)
            {
                mListener.onAdOpened(false);
            }
        }

    }

    @Override
    public void postDataToNet()
    {
        // The report carries the stored counters, id and position, plus whatever b.a(mContext).a
        // adds to the map.
        final InfoEntity info = q.d(mContext).f(adId);
        Map<String, String> ydadInfo = new HashMap<String, String>();
        b.a(mContext).a(ydadInfo);
        ydadInfo.put("adid", info.getAdId());
        ydadInfo.put("showtimes", info.getShowTimes() + "");
        ydadInfo.put("clicktimes", info.getClicktimes() + "");
        ydadInfo.put("adposition", info.getAdPosition() + "");

        try
        {
            // dbadvalidate is added only when AdSystem.isLoadLib is set; if computing it throws,
            // the error is logged and the report is sent without it.
            if (AdSystem.isLoadLib)
            {
                String dbadvalidate = com.db.android.api.utils.a.a(info.getCipherkey(), AdSystem.getParams());
                ydadInfo.put("dbadvalidate", dbadvalidate);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        b.a(mContext).a(a.eg, f.c(ydadInfo), new com.db.android.api.callback.b()
        {
            @Override
            public void onSuccess(String obj, String rawJson)
            {
                {
                    g.n("postDatatoNet success" + rawJson);
                    if (com.db.android.api.a.c)
                    {
                        Toast.makeText(mContext, "adId:" + info.getAdId() + "postDatatoNet success" + rawJson,
                                Toast.LENGTH_LONG).show();
                    }
                    try
                    {
                        JSONObject jsonObject = new JSONObject(rawJson);
                        String msg = jsonObject.optString("msg");
                        // Only the reply message "available" resets the show and click counters to
                        // 0 and stores the entity. A missing or different message hands the entity
                        // to g instead.
                        if (TextUtils.isEmpty(msg) || !msg.equals("available"))
                        {
                            q.d(mContext).g(info);
                            return;
                        }
                        else
                        {
                            info.setShowTimes(0);
                            info.setClicktimes(0);
                            q.d(mContext).a(info);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg)
            {
                // Error code 2 with "appkey not exist" triggers q.d(mContext).f(); any other
                // failure stores the entity with its counters unchanged, so they are sent again
                // next time.
                if (errorCode == 2)
                {
                    if (!TextUtils.isEmpty(msg) && "appkey not exist".equals(msg))
                    {
                        q.d(mContext).f();
                    }
                }
                else
                {
                    q.d(mContext).a(info);
                }
                g.n("postDatatoNet failcode:" + errorCode + ",msg:" + msg);
                if (com.db.android.api.a.c)
                {
                    Toast.makeText(mContext,
                            "adId:" + info.getAdId() + "postDatatoNet failcode:" + errorCode + ",msg:" + msg,
                            Toast.LENGTH_LONG).show();
                }
                q.d(mContext).a(info);
            }
        });

    }

    /**
     * Each call flips config.isFullScreen, alternating between the configured size and filling the
     * parent. If it starts false, the first call fills the parent and the second returns to
     * config.width by config.height. With a null config the view always fills the parent, and
     * nothing happens until both the view and its parent exist.
     */
    public void resize()
    {

        if (mAdView != null && mViewParent != null)
        {

            if (config != null)
            {
                config.isFullScreen = !config.isFullScreen;
            }

            if (mViewParent == null)
            {
                mViewParent = (ViewGroup) mContext.findViewById(android.R.id.content);
            }
            RelativeLayout.LayoutParams params = null;
            if (config != null && !config.isFullScreen)
            {
                params = new RelativeLayout.LayoutParams(config.width, config.height);
            }
            else
            {
                params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            mAdView.setLayoutParams(params);
            mAdView.invalidate();
            mViewParent.invalidate();

        }
    }
}
