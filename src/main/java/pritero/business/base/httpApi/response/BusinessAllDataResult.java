/*
 * A batch of enterprise data changes of one type: a list of items, a flag saying whether the batch
 * is complete, and a timestamp string. Each BusinessItem describes one changed record: its id,
 * type, operation string and content, plus the company and club it belongs to and a
 * default-resource flag. The wrapper is read-only, while items have setters for every field except
 * clubId.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 企业数据增量（all 为 false 时从 timestamp 继续拉取）
 */
public class BusinessAllDataResult {
    private String type;
    private List<BusinessItem> items;
    /**
     * A boolean defaulting to false, so a result where it was never set reads as incomplete.
     */
    private boolean all;
    /**
     * Kept as a string and never parsed in this class.
     */
    private String timestamp;

    public String getType() {
        return type;
    }

    public List<BusinessItem> getItems() {
        return items;
    }

    public boolean isAll() {
        return all;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * One changed record; every field is a string, including isDefaultResource, so flags have to
     * be compared as text.
     */
    public static class BusinessItem {
        private String id;
        private String type;
        /**
         * Operation string for the record; this class does not check its value.
         */
        private String oper;
        /**
         * content is an opaque string that this class never parses.
         */
        private String content;
        private String companyId;
        private String clubId;
        private String isDefaultResource;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOper() {
            return oper;
        }

        public void setOper(String oper) {
            this.oper = oper;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getClubId() {
            return clubId;
        }

        public String getIsDefaultResource() {
            return isDefaultResource;
        }

        public void setIsDefaultResource(String isDefaultResource) {
            this.isDefaultResource = isDefaultResource;
        }
    }
}
