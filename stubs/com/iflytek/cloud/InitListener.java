package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's init callback (the SDK can't be had here).
 */
public interface InitListener {
    void onInit(int code);
}
