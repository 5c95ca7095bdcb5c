/*
 * User search results under entries, each with an id, name, avatar URL and update time, all
 * read-only strings.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 搜索到的用户
 */
public class SearchUserResult {
    /**
     * Null rather than an empty list when the reply omits entries, so check it before iterating.
     */
    private List<Entry> entries;

    public List<Entry> getEntries() {
        return entries;
    }

    public static class Entry {
        private String id;
        private String name;
        private String avatarUrl;
        private String updatedAt;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
