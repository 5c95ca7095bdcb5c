package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Stand-in for the speech SDK's resource path helper (the SDK can't be had here): names where a
 * speech engine resource lies. The stand-in engines read no resource.
 */
public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "/" + path;
    }
}
