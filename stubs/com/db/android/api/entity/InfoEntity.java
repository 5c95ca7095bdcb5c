package com.db.android.api.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's ad record (the ad SDK and its ad server can't be had here; no ad is shown): what an ad-server reply says of one ad, and its
 * show and click counts.
 */
public class InfoEntity {
    private String adId;
    private int adPosition;
    private int adType;
    private int iscloseadtag;
    private int seconds;
    private int showTimes;
    private int clicktimes;
    private String adMediaUrls;
    private String md5s;
    private String cipherkey;
    private String onposeUrls;
    private String onclickUrls;
    private String extraUrl;

    public void parser(JSONObject json, String cipherKey, int position) {
        cipherkey = cipherKey;
        adPosition = position;
        adType = json.optInt("adtype");
        iscloseadtag = json.optInt("iscloseadtag");
        seconds = json.optInt("seconds");
        adMediaUrls = json.optString("admediaurls");
        md5s = json.optString("md5s");
        onposeUrls = json.optString("onposeurls");
        onclickUrls = json.optString("onclickurls");
        extraUrl = json.optString("extraurl");
    }

    /** A JSON array of strings, or a single plain string, as a list. */
    public static List<String> parJSONArray(String text) {
        List<String> list = new ArrayList<>();
        if (text == null || text.isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        } catch (JSONException e) {
            list.add(text);
        }
        return list;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getAdType() {
        return adType;
    }

    public int getIscloseadtag() {
        return iscloseadtag;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public int getClicktimes() {
        return clicktimes;
    }

    public void setClicktimes(int clicktimes) {
        this.clicktimes = clicktimes;
    }

    public String getAdMediaUrls() {
        return adMediaUrls;
    }

    public String getMd5s() {
        return md5s;
    }

    public String getCipherkey() {
        return cipherkey;
    }

    public String getOnposeUrls() {
        return onposeUrls;
    }

    public String getOnclickUrls() {
        return onclickUrls;
    }

    public String getExtraUrl() {
        return extraUrl;
    }
}
