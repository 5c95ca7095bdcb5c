/*
 * A club feed entry with title, type, thumbnail, source and background URLs, a list field, publish
 * and creation times, status and a default-club flag, all as strings, plus an int itemType. Each
 * field has a plain getter and setter with no checks.
 */
package pritero.business.base.httpApi.response;

/**
 * 俱乐部动态（list 为 JSON 数组字符串）
 */
public class BusinessClubMessage {
    private String id;
    private String clubId;
    private String title;
    private String type;
    private String thumbnail;
    private String src;
    /**
     * list stays a raw string, so callers have to parse it before they use it.
     */
    private String list;
    private String bgSrc;
    /**
     * publishDate and createdAt are separate strings, and neither is parsed here.
     */
    private String publishDate;
    private String status;
    private String createdAt;
    /**
     * Unlike in BusinessClub, this flag can be read back through getIsDefaultClub.
     */
    private String isDefaultClub;
    /**
     * The only int field, which is 0 when unset; it is separate from the string type field, and
     * setting one does not change the other.
     */
    private int itemType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getBgSrc() {
        return bgSrc;
    }

    public void setBgSrc(String bgSrc) {
        this.bgSrc = bgSrc;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getIsDefaultClub() {
        return isDefaultClub;
    }

    public void setIsDefaultClub(String isDefaultClub) {
        this.isDefaultClub = isDefaultClub;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
