/*
 * Holds one event detail entry: URL, thumbnail and type fixed at construction, plus a name set
 * later.
 */
package pritero.business.tv.ui.activity.companyEventDetail;

/**
 * 活动详情的一项：图片、视频或文件
 */
public class DetailShowItem {
    private String url;
    private String thumbnail;
    private String type;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name stays null until setName is called.
     */
    public DetailShowItem(String url, String thumbnail, String type) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.type = type;
    }
}
