package com.y2w.uikit.utils;

import java.util.Locale;

/**
 * Stand-in for the IM SDK's string helper, which can't be had here: emptiness, and the kind of a
 * file told by the suffix of its name.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    private static boolean hasSuffix(String name, String... suffixes) {
        if (isEmpty(name)) return false;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith("." + suffix) || lower.equals(suffix)) return true;
        }
        return false;
    }

    public static boolean isXlsFileWithSuffixName(String name) {
        return hasSuffix(name, "xls", "xlsx");
    }

    public static boolean isDocFileWithSuffixName(String name) {
        return hasSuffix(name, "doc", "docx");
    }

    public static boolean isPPTFileWithSuffixName(String name) {
        return hasSuffix(name, "ppt", "pptx");
    }

    public static boolean isPdfFileWithSuffixName(String name) {
        return hasSuffix(name, "pdf");
    }

    public static boolean isImageWithSuffixName(String name) {
        return hasSuffix(name, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isAudioWithSuffixName(String name) {
        return hasSuffix(name, "mp3", "wav", "aac", "amr", "m4a", "ogg");
    }

    public static boolean isVideoWithSuffixName(String name) {
        return hasSuffix(name, "mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb");
    }

    public static boolean isTxtFileWithSuffixName(String name) {
        return hasSuffix(name, "txt");
    }

    public static boolean isZIPFileWithSuffixName(String name) {
        return hasSuffix(name, "zip", "rar", "7z");
    }
}
