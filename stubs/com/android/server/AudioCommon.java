package com.android.server;

import android.content.Context;

/**
 * Stand-in for the TV board vendor's audio routing class (part of the vendor's system image, which
 * can't be had here). It keeps the current capture and playback devices and the last on-board
 * playback in memory ("0" = on-board until set), and takes device connection changes without a
 * sound system behind them; no USB audio card is attached.
 */
public class AudioCommon {
    private static String currentCaptureDevice = "0";
    private static String currentPlaybackDevice = "0";
    private static String lastSocPlayback = "0";

    public static synchronized String getCurrentCaptureDevice() {
        return currentCaptureDevice;
    }

    public static synchronized String getCurrentPlaybackDevice() {
        return currentPlaybackDevice;
    }

    public static synchronized void setCurrentCaptureDevice(String device) {
        currentCaptureDevice = device;
    }

    public static synchronized void setCurrentPlaybackDevice(String device) {
        currentPlaybackDevice = device;
    }

    public static synchronized void setLastSocPlayback(String device) {
        lastSocPlayback = device;
    }

    public static synchronized String getPlaybackCardDeviceName() {
        return lastSocPlayback;
    }

    public static int getUSBCaptureState() {
        return 0;
    }

    public static int getUSBPlaybackState() {
        return 0;
    }

    public static void setDeviceConnectionState(Context context, int device, int state, String param) {
    }
}
