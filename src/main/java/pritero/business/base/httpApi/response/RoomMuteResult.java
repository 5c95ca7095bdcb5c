/*
 * Room mute reply; mute is a string with a setter, and null when absent.
 */
package pritero.business.base.httpApi.response;

/**
 * 会议室静音
 */
public class RoomMuteResult {
    private String mute;

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }
}
