/*
 * Consulting service categories as a list of id and name pairs, both read-only strings and null
 * when absent.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 咨询服务类别
 */
public class ServerListResult {
    private List<ServerItem> list;

    public List<ServerItem> getList() {
        return list;
    }

    public static class ServerItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
