/*
 * Expert schedule entries, each holding proId, index and step as strings. index and step are text
 * rather than numbers, so ordering by them needs parsing.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 专家排班
 */
public class ScheduleListResult {
    private List<ScheduleItem> list;

    public List<ScheduleItem> getList() {
        return list;
    }

    public static class ScheduleItem {
        private String proId;
        private String index;
        private String step;

        public String getProId() {
            return proId;
        }

        public String getIndex() {
            return index;
        }

        public String getStep() {
            return step;
        }
    }
}
