/*
 * A picture in a club, tied to a club id and a message id, with title, type, thumbnail and source
 * URLs, a device string, two timestamps, and the creator's id, name and avatar URL. All fields are
 * strings with plain getters and setters, so nothing is validated or converted.
 */
package pritero.business.base.httpApi.response;

/**
 * 俱乐部图片
 */
public class BusinessClubPicture {
    private String id;
    private String clubId;
    /**
     * messageId, like clubId, is a bare id string, and no lookup happens in this class.
     */
    private String messageId;
    private String title;
    private String type;
    private String thumbnail;
    private String src;
    /**
     * device is a free string with no fixed set of values.
     */
    private String device;
    /**
     * updatedAt and createdAt are raw strings, so parse them before comparing them as times.
     */
    private String updatedAt;
    private String createdAt;
    /**
     * creator holds the creator's id, and the next two fields carry that creator's name and avatar
     * URL directly on the picture.
     */
    private String creator;
    private String creatorName;
    private String creatorAvatarUrl;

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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorAvatarUrl() {
        return creatorAvatarUrl;
    }

    public void setCreatorAvatarUrl(String creatorAvatarUrl) {
        this.creatorAvatarUrl = creatorAvatarUrl;
    }
}
