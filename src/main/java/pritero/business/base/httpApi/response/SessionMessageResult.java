/*
 * Session messages: an int total_count plus entries, each with an id, type, content and update
 * time as strings.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 会话消息
 */
public class SessionMessageResult {
    /**
     * total_count is kept apart from entries, so it can differ from entries.size(); it reads 0
     * when absent.
     */
    private int total_count;
    private List<ImMessage> entries;

    public int getTotal_count() {
        return total_count;
    }

    public List<ImMessage> getEntries() {
        return entries;
    }

    public static class ImMessage {
        private String id;
        private String type;
        private String content;
        private String updatedAt;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
