/*
 * Carries a reply to an audio/video call: action, sender, conference id and reason, all as
 * strings. It has setters only, with no getters.
 */
package pritero.business.im.msgEntities;

/**
 * 音视频呼叫的回复（PushData.av）
 */
public class AvResponse {
    private String action;
    private String from;
    private String conferenceId;
    private String reason;

    public void setAction(String action) {
        this.action = action;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
