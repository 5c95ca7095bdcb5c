/*
 * Session reply carrying only the session id string.
 */
package pritero.business.base.httpApi.response;

/**
 * 会话
 */
public class SessionResult {
    private String id;

    public String getId() {
        return id;
    }
}
