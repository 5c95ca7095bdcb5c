/*
 * Wraps a list of organizations, each with a company id, logo, name and remark, all read-only.
 */
package pritero.business.base.httpApi.response;

import java.io.Serializable;
import java.util.List;

/**
 * 咨询机构
 */
public class CompayListResult {
    private List<CompayItem> list;

    public List<CompayItem> getList() {
        return list;
    }

    /**
     * Only the item implements Serializable and the wrapper does not, so Java serialization works
     * on single items but not on the whole result.
     */
    public static class CompayItem implements Serializable {
        private String companyId;
        private String logo;
        private String name;
        private String remark;

        public String getCompanyId() {
            return companyId;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }
    }
}
