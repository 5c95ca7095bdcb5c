/*
 * Praise list with an int total, which reads 0 when absent, and entries that hold only a user id.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 点赞列表
 */
public class PraiseListResult {
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
