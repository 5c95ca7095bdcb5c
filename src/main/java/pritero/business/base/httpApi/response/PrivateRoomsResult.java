/*
 * List of personal meeting rooms. Every entry field, including times and counts, is a read-only
 * String with no setter, so numbers and timestamps stay as text until a caller parses them.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 个人会议室
 */
public class PrivateRoomsResult {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String no;
        private String name;
        /**
         * remainingTime and count are text, not numbers; a missing value is null, never 0.
         */
        private String remainingTime;
        private String count;
        private String expireTime;
        private String status;
        private String createdAt;
        /**
         * companyId, companyRole and companyName describe the owning company, and each can be null
         * on its own.
         */
        private String companyId;
        /**
         * password and lastModifyPasswordTime come with each room; both are null when the reply
         * leaves them out.
         */
        private String password;
        private String lastModifyPasswordTime;
        private String companyRole;
        private String updatedAt;
        private String companyName;

        public String getId() {
            return id;
        }

        public String getNo() {
            return no;
        }

        public String getName() {
            return name;
        }

        public String getRemainingTime() {
            return remainingTime;
        }

        public String getCount() {
            return count;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getStatus() {
            return status;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getPassword() {
            return password;
        }

        public String getLastModifyPasswordTime() {
            return lastModifyPasswordTime;
        }

        public String getCompanyRole() {
            return companyRole;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
