package com.db.android.api.url;

/**
 * Stand-in for the ad SDK's server addresses (the ad SDK and its ad server can't be had here; no ad is shown): the ad fetch and the show/click report.
 */
public class a {
    public static String ef = "http://ad.backend.example/ad/fetch";
    public static String eg = "http://ad.backend.example/ad/report";
}
