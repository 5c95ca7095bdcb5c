/*
 * Gson target for a JSON object whose data array holds entries with url, thumbnail and type.
 */
package pritero.business.tv.ui.activity.companyEventDetail;

import java.util.List;

/**
 * 活动内容（由 "{ data:" + 列表 + "}" 解析）
 */
public class DetaildData {
    /**
     * Stays null when the parsed JSON has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String thumbnail;
        private String type;

        public String getUrl() {
            return url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getType() {
            return type;
        }
    }
}
