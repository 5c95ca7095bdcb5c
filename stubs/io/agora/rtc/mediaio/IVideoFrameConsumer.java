package io.agora.rtc.mediaio;

/**
 * Stand-in for the RTC engine's frame consumer (the engine can't be had here): where a custom
 * video source hands its frames.
 */
public interface IVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
