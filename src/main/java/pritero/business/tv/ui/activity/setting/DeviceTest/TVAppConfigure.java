/*
 * Holds fixed settings and audio constants. The device test activity matches the driver strings
 * against card lines, reads HAVEBUILTINSPEAKER as a system property, and stores the key constants
 * as the "key" of its device maps.
 */
package pritero.business.tv.ui.activity.setting.DeviceTest;

public class TVAppConfigure {
    /**
     * 系统应用还是第三方应用
     * 系统    TRUE
     * 第三方  FALSE
     **/
    public static final boolean isSys = true;

    /**
     * debug 日志开关
     * 1	输出  DEBUG、INFO、ERROR、WARN	-->		开发版本模式
     * 0    只输出 ERROR	         -->		发布版本
     */
    public static final int LOG_LEVE = 1;

    /**
     * 声音设置在SharedPreferences中相关节点
     **/
    public static final String SPDATA_AUDIO = "sp_data_audio";

    public static class AudioManage {
        public static final String USBAUDIO_CARD_DRIVER = "USB-Audio";
        public static final String USBAUDIO_CARD_DRIVER_NAME = "USB Audio Device";
        public static final String SPDIF_CARD_DRIVER_NAME = "SPDIF";
        public static final String SPDIF_CARD_CX20921 = "CX20921";
        /**
         * A system property name; the activity adds a built-in speaker entry only when the
         * property reads exactly "true".
         */
        public static final String HAVEBUILTINSPEAKER = "ro.wd.havespeaker";

        /**
         * Used as the map key for the card name; it is not final, so any code can reassign it.
         */
        public static String DEVICE_CARD_NAME_STR = "cardname_device"; //音频设备中声卡驱动名字

        /**
         * These keys are strings because they are compared with the strings AudioCommon returns
         * for the current devices.
         */
        public static final String SPDIF_PASSTHROUGH_KEY = "8";
        public static final String HDMI_PASSTHROUGH_KEY = "6";
        public static final String HDMI_MULTICHANNEL_KEY = "7";
        public static final String SOC_AND_SPDIF_KEY = "9";
        public static final String USB_AUDIO_PLAYBACK_KEY = "4";
        public static final String HEADPHONE_PLAYBACK_KEY = "3";
        public static final String BUILTIN_SPEAKER_KEY = "5";

        public static String HDMI_AUDIO_MULTICHANNEL = "media.cfg.audio.mul";  //MEDIA_CFG_AUDIO_MUL
        public static String MEDIA_CFG_AUDIO_BYPASS = "media.cfg.audio.bypass";    //无损SPDIF输出(多声道)

        public static final int DEVICE_OUT_AUX_DIGITAL = 0x400;// AUDIO_DEVICE_OUT_AUX_DIGITAL  hdmi out
        public static final int DEVICE_OUT_SPDIF = 0x80000; // AUDIO_DEVICE_OUT_SPDIF
        public static final int DEVICE_OUT_USB_DEVICE = 0x4000; // AUDIO_DEVICE_OUT_USB_DEVICE

        /**
         * The literal has its top bit set, so as an int it is negative.
         */
        public static final int DEVICE_IN_USB_DEVICE = 0x80001000;// AudioSystem.DEVICE_IN_USB_DEVICE
    }
}
