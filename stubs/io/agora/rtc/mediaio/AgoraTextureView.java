package io.agora.rtc.mediaio;

import android.content.Context;
import android.view.TextureView;

/**
 * Stand-in for the RTC engine's texture view (the engine can't be had here): a TextureView that
 * would draw a remote user's frames in the buffer type and pixel format set on it.
 */
public class AgoraTextureView extends TextureView implements IVideoSink {
    private MediaIO.BufferType bufferType = MediaIO.BufferType.BYTE_ARRAY;
    private MediaIO.PixelFormat pixelFormat = MediaIO.PixelFormat.I420;

    public AgoraTextureView(Context context) {
        super(context);
    }

    /**
     * The engine shares an EGL context here; null means its own.
     */
    public void init(Object sharedContext) {
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    @Override
    public int getBufferType() {
        return bufferType.intValue();
    }

    @Override
    public int getPixelFormat() {
        return pixelFormat.intValue();
    }
}
