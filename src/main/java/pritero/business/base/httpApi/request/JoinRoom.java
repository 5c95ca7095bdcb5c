/*
 * Write-only body for joining a meeting room. Unset fields stay null, and MyRequest's Gson
 * encoding leaves null fields out of both JSON and form or query encoding.
 */
package pritero.business.base.httpApi.request;

/**
 * 进入会议室
 */
public class JoinRoom {
    private String device;
    private String name;
    private String avatarUrl;
    private String password;
    private String roomName;
    /**
     * muteRoom and audienceSpeak are strings, not booleans, so callers pass their text form.
     */
    private String muteRoom;
    private String audienceSpeak;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setMuteRoom(String muteRoom) {
        this.muteRoom = muteRoom;
    }

    public void setAudienceSpeak(String audienceSpeak) {
        this.audienceSpeak = audienceSpeak;
    }
}
