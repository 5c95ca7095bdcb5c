/*
 * Immutable pair of a club post image's full URL and its thumbnail URL.
 */
package pritero.business.tv.ui.activity.clubMessage;

/**
 * 俱乐部动态详情的图片
 */
public class DetailShowImgItem {
    private String url;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public DetailShowImgItem(String url, String thumbnail) {
        this.url = url;
        this.thumbnail = thumbnail;
    }
}
