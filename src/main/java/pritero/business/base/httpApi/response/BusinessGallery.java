/*
 * One gallery image with an id, MD5 digest, URL and position string, all of them mutable.
 */
package pritero.business.base.httpApi.response;

/**
 * 企业相册
 */
public class BusinessGallery {
    private String id;
    private String md5;
    private String url;
    /**
     * position is a string, so sorting by it as text puts "10" before "2"; parse it first to sort
     * by number.
     */
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
