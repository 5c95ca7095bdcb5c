/*
 * Holds the audience-speak setting, the audience speaker list and the focus, together with the
 * device and uid they concern.
 */
package pritero.business.base.httpApi.response;

/**
 * 观众发言与焦点
 */
public class AllowSpeakAndFocusResponse {
    /**
     * device and uid can be set, but this class has no getters for them.
     */
    private String device;
    private String uid;
    private String audienceSpeak;
    private String audienceSpeakers;
    private String focus;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAudienceSpeak() {
        return audienceSpeak;
    }

    /**
     * audienceSpeak is the only readable field here that can also be overwritten after loading.
     */
    public void setAudienceSpeak(String audienceSpeak) {
        this.audienceSpeak = audienceSpeak;
    }

    public String getAudienceSpeakers() {
        return audienceSpeakers;
    }

    public String getFocus() {
        return focus;
    }
}
