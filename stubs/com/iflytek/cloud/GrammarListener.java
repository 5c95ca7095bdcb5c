package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's grammar build callback (the SDK can't be had here).
 */
public interface GrammarListener {
    void onBuildFinish(String grammarId, SpeechError error);
}
