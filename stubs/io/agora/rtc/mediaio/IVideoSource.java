package io.agora.rtc.mediaio;

/**
 * Stand-in for the RTC engine's custom video source (the engine can't be had here).
 */
public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
