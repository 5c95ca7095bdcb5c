package com.db.android.api;

/**
 * Stand-in for the ad SDK's debug switch (the ad SDK and its ad server can't be had here; no ad is shown): off, so no raw replies are toasted.
 */
public class a {
    public static boolean c = false;
}
