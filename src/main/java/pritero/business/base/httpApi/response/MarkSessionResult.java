/*
 * Returns the session id created for marking up a file.
 */
package pritero.business.base.httpApi.response;

/**
 * 文件标注会话
 */
public class MarkSessionResult {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
