package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's error codes (the SDK can't be had here): the ones the app reads.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;
}
