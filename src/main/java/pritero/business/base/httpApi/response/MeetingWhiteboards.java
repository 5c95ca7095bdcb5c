/*
 * Batch of whiteboard items with a long ts. Each ListBean holds a data string, a type, a parent
 * id, a page number and an update time, all read-only.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 白板笔迹（ts 之后的新笔迹）
 */
public class MeetingWhiteboards {
    private List<ListBean> list;
    private long ts;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public static class ListBean {
        private String data;
        private String type;
        private String parentId;
        private int page;
        /**
         * page and updateTime are primitives that read 0 when absent, so 0 cannot be told apart
         * from a missing value.
         */
        private long updateTime;

        public String getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        public String getParentId() {
            return parentId;
        }

        public int getPage() {
            return page;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
