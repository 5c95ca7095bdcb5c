package com.db.android.api.utils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * Stand-in for the ad SDK's file helpers (the ad SDK and its ad server can't be had here; no ad is shown): emptiness, the local path of an ad's media, a
 * file's md5 and bytes.
 */
public class k {

    public static boolean a(List<String> list) {
        return list == null || list.isEmpty();
    }

    public static String z(String mediaUrls) {
        return new File(System.getProperty("java.io.tmpdir"), "ad_" + Integer.toHexString(String.valueOf(mediaUrls).hashCode())).getPath();
    }

    public static String c(File file) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b(file))));
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] b(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
