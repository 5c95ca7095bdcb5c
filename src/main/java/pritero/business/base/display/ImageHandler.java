/*
 * Builds thumbnail or fit URLs by appending one query parameter to attachment-server addresses.
 * Each public method fixes only the parameter value.
 */
package pritero.business.base.display;

/**
 * 附件服务器图片的缩略图地址：在地址后加 thumbnail（按高度缩放）或 fit（按宽度适配）参数
 * 	不是附件服务器的地址原样返回
 */
public class ImageHandler {
    private static final String ATTACHMENT = "/v1/attachments/";

    private static String with(String url, String param) {
        // Null URLs and URLs without the attachment path are returned unchanged.
        if (url == null || !url.contains(ATTACHMENT)) return url;
        // Uses & when a query string already exists; .../v1/attachments/7?a=1 becomes
        // .../v1/attachments/7?a=1&thumbnail=360.
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    public static String getThumbnail144P(String url) {
        return with(url, "thumbnail=144");
    }

    public static String getThumbnail240P(String url) {
        return with(url, "thumbnail=240");
    }

    public static String getThumbnail360P(String url) {
        return with(url, "thumbnail=360");
    }

    public static String getThumbnail720P(String url) {
        return with(url, "thumbnail=720");
    }

    public static String getThumbnail1080P(String url) {
        return with(url, "thumbnail=1080");
    }

    /**
     * The 4K variant asks for height 2160.
     */
    public static String getThumbnail4K(String url) {
        return with(url, "thumbnail=2160");
    }

    public static String getFit360(String url) {
        return with(url, "fit=360");
    }

    public static String getFit640(String url) {
        return with(url, "fit=640");
    }
}
