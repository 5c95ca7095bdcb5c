/*
 * Builds a sync notification from a type and session id, set through setters only.
 */
package pritero.business.im.msgEntities;

/**
 * 同步通知（PushData.syncs 的元素）
 */

public class SyncRespose {
    private String type;
    private String sessionId;

    public void setType(String type) {
        this.type = type;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
