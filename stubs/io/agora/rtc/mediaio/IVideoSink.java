package io.agora.rtc.mediaio;

/**
 * Stand-in for the RTC engine's video renderer (the engine can't be had here): where remote
 * frames would be drawn.
 */
public interface IVideoSink {
    int getBufferType();

    int getPixelFormat();
}
