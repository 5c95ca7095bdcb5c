package io.agora.rtc.mediaio;

/**
 * Stand-in for the RTC engine's frame formats (the engine can't be had here).
 */
public class MediaIO {

    public enum BufferType {
        BYTE_ARRAY(2);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum PixelFormat {
        I420(1);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
