/*
 * List of experts, each with an id, name, avatar URL, price and remark, all read-only strings.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 专家
 */
public class PersonListResult {
    private List<ExpertItem> list;

    public List<ExpertItem> getList() {
        return list;
    }

    public static class ExpertItem {
        private String id;
        private String name;
        private String avatarUrl;
        /**
         * Price is kept as a string, so any arithmetic needs parsing, and a missing price reads as
         * null.
         */
        private String price;
        private String remark;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }
    }
}
