/*
 * Reads and sets the music stream volume through AudioManager, and switches the active playback or
 * capture device by passing device codes and connect states to AudioCommon. The volume methods are
 * instance methods reached through a lazily created single instance, and each fetches AudioManager
 * from the given Context on every call. setDeviceConnectState picks a branch by mode and device
 * type, clears other outputs before connecting the chosen one, records the choice in AudioCommon,
 * and on boards other than WCB writes a headphone-detect string. Every connection change goes
 * through setConnect, which logs and forwards to AudioCommon.
 */
package pritero.business.tv.ui.activity.setting.DeviceTest;

import android.content.Context;
import android.hardware.WellDoHeadPhoneDetect;
import android.media.AudioManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.server.AudioCommon;

public class AudioUtil {

    private static String TAG = "AudioDemo";


    /**
     * Created on the first getInstance call and then kept; nothing here resets it.
     */
    private  static AudioUtil instance;

    public static AudioUtil getInstance() {
        if (null == instance) {
            instance = new AudioUtil();
        }
        return instance;
    }

    /**
     * 获取音乐播放的最大音量
     */
    public int getMusicMaxVolume(Context mContext) {
        // 通过AudioManager控制音量大小
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This is the upper bound of the range that setMusicVolume takes, and getMusicCurVolume
        // reports a value within it.
        return maxVolume;
    }

    /**
     * 获取当前音量大小
     */
    public int getMusicCurVolume(Context mContext) {
        // 通过AudioManager控制音量大小
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 当前音量
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    /**
     * 设置音量大小
     */
    public void setMusicVolume(Context mContext, int volume) {
        // 通过AudioManager控制音量大小
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        /**
         * audioManager.setStreamVolume
         * ，flags设置一个为0即可，另一个设置1，否则音量改变时系统会弹出一个小窗口。
         */
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Mode 0 switches playback and mode 1 switches capture; any other mode does nothing. Any
     * exception is caught and printed, so setConnect calls made before the failure stay applied.
     */
    public static void setDeviceConnectState(Context context, int HdmiOutType, int mode, String name) {

        String boardName;

        try {
            // Falls back to "HD8" when the property is unset; below, the value is only compared
            // against "WCB".
            boardName = SystemProperties.get("ro.wd.board", "HD8");

            if (mode == 0) {                // 播放设备

                String value = AudioCommon.getPlaybackCardDeviceName();
                String HeadPhone;
                switch (HdmiOutType) {

                    case 1:
                        // 外接USB
                        Log.d(TAG, "SND_DEV_TYPE_USB" + ", cardDeviceName : "
                                + value);
                        // The two other output codes are set to state 0 before 16384 is connected
                        // with the card name, so USB is the only one of these three left
                        // connected.
                        setConnect(context, 524288, 0, "");
                        setConnect(context, 1024, 0, "");
                        setConnect(context, 16384, 1, value);
                        break;
                    // Type 7 and the default case both clear 16384 and connect 1024. They differ
                    // only in the card name passed and the detect string written, "1110" versus
                    // "1011".
                    case 7:
                        setConnect(context, 16384, 0, "");
                        setConnect(context, 1024, 1, "");
                        AudioCommon.setLastSocPlayback(name);
                        // The headphone-detect write is skipped only when the board property
                        // equals WCB.
                        if (boardName == null || !(boardName.equals("WCB"))) {
                            HeadPhone = "1110";
                            WellDoHeadPhoneDetect.writebyString(HeadPhone);
                        }
                        break;
                    default:
                        setConnect(context, 16384, 0, "");
                        setConnect(context, 1024, 1, value);
                        AudioCommon.setLastSocPlayback(name);
                        if (boardName == null || !(boardName.equals("WCB"))) {
                            HeadPhone = "1011";
                            WellDoHeadPhoneDetect.writebyString(HeadPhone);
                        }
                        break;

                }
                // Runs for every playback type, USB included, once the switch has finished.
                AudioCommon.setCurrentPlaybackDevice(name);
            } else if (mode == 1) {         // 录音设备
                String value = AudioCommon.getPlaybackCardDeviceName();
                int mCaptureState = AudioCommon.getUSBCaptureState();
                int mPlaybackState = AudioCommon.getUSBPlaybackState();
                switch (HdmiOutType) {
                    case 1:
                        // 外接usb麦克风
                        Log.d(TAG, "extern usb, cardDeviceName: " + value
                                + "  mPlaybackState: " + mPlaybackState + " mCaptureState:"
                                + mCaptureState + "  setCurrentCaptureDevice: "
                                + Integer.toString(mCaptureState / 10));
                        // The external USB capture device is connected only when the playback and
                        // capture states match and are at least 30. The device number is the state
                        // divided by 10, so a state of 35 gives "3".
                        if (mPlaybackState == mCaptureState
                                && mCaptureState >= 30) {
                            Log.d(TAG, "extern usb---------------cardDeviceName: "
                                    + value);
                            AudioCommon.setCurrentCaptureDevice(Integer
                                    .toString(mCaptureState / 10));
                            setConnect(context, -2147479552, 1, value);
                        }
                        break;
                    case 7:
                        // 自带usb麦克风
                        Log.d(TAG, "build-in usb mCaptureState: " + mCaptureState
                                + " cardDeviceName: " + value);
                        // Only the capture state is checked here, and card 3, device 0 is always
                        // used whatever the state. For example, a state of 45 still selects "3".
                        if (mCaptureState >= 30) {
                            Log.d(TAG, "build-in usb---------------cardDeviceName: "
                                    + value
                                    + ", CaptureDevice: "
                                    + Integer.toString(mCaptureState / 10));
                            AudioCommon.setCurrentCaptureDevice("3");
                            setConnect(context, -2147479552, 1, "card=3;device=0");
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass state 1 to connect with a card name and state 0 with an empty name to clear.
     */
    public static void setConnect(Context context,int device, int state, String param) {
        Log.d(TAG, "setConnect..."+device +" state: "+state +" name: "+ param);
        AudioCommon.setDeviceConnectionState(context,device, state, param);
    }
}
