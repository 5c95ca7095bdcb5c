/*
 * Session members listed under entries, each reduced to a single user id string.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 会话成员
 */
public class SessionMembersResult {
    private List<Members> entries;

    public List<Members> getEntries() {
        return entries;
    }

    public static class Members {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
