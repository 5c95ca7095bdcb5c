/*
 * User file changes: an int total_count and entries, each giving a file's id, name, extension,
 * md5, URL, create and update times, plus a delete flag.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 用户文件变更（按更新时间排序）
 */
public class UserFileResult {
    private int total_count;
    private List<UserFileItem> entries;

    public int getTotal_count() {
        return total_count;
    }

    public List<UserFileItem> getEntries() {
        return entries;
    }

    public static class UserFileItem {
        private String id;
        private String name;
        private String ext;
        private String md5;
        private String url;
        private String createdAt;
        private String updatedAt;
        /**
         * Primitive boolean, so a missing flag reads false and the entry looks like an existing
         * file.
         */
        private boolean isDelete;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExt() {
            return ext;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        /**
         * The getter is named getIsDelete rather than isDelete, following the field name.
         */
        public boolean getIsDelete() {
            return isDelete;
        }
    }
}
