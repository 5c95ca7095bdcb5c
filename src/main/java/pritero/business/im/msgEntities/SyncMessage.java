/*
 * Reads one sync notification's type, session id, conference id and sender as strings, through
 * getters only.
 */
package pritero.business.im.msgEntities;

/**
 * 同步通知（PushData.syncs 中的一项）
 */
public class SyncMessage {
    private String type;
    private String sessionId;
    private String conferenceId;
    private String from;

    public String getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getFrom() {
        return from;
    }
}
