/*
 * Result of a request to speak: the current audience speaker list plus separate info and error
 * strings, all read-only.
 */
package pritero.business.base.httpApi.response;

/**
 * 申请发言的结果
 */
public class ApplySpeakResponse {
    private String audienceSpeakers;
    private String info;
    private String error;

    public String getAudienceSpeakers() {
        return audienceSpeakers;
    }

    public String getInfo() {
        return info;
    }

    public String getError() {
        return error;
    }
}
