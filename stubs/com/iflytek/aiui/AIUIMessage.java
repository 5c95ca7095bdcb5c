package com.iflytek.aiui;

/**
 * Stand-in for the voice assistant SDK's message (the SDK can't be had here).
 */
public class AIUIMessage {
    final int msgType;
    final int arg1;
    final int arg2;
    final String params;
    final byte[] data;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.params = params;
        this.data = data;
    }
}
