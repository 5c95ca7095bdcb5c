package android.hardware;

/**
 * Stand-in for the TV board vendor's headphone switch (part of the vendor's system image, which
 * can't be had here): keeps the last value written ("1110" built-in speaker, "1011" default).
 */
public class WellDoHeadPhoneDetect {
    private static String state = "1011";

    public static synchronized void writebyString(String value) {
        state = value;
    }
}
