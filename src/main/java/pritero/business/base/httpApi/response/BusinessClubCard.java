/*
 * A name card within a club, linking its own id, the club, the name card and the owning user,
 * together with displayed contact details and two timestamps. Every field is a string with a plain
 * getter and setter, so values are stored exactly as given, with no checks or conversion.
 */
package pritero.business.base.httpApi.response;

/**
 * 俱乐部名片
 */
public class BusinessClubCard {
    private String id;
    private String clubId;
    private String nameCardId;
    /**
     * id, nameCardId and userId are three distinct strings, so they must not be swapped when
     * looking up a card or its user.
     */
    private String userId;
    private String no;
    /**
     * phone is free text; no format is enforced on it.
     */
    private String phone;
    private String name;
    private String avatarUrl;
    private String companyName;
    /**
     * Timestamps stay as strings, and comparing them as text only orders them correctly if their
     * format sorts lexically.
     */
    private String createdAt;
    private String updatedAt;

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

    public String getNameCardId() {
        return nameCardId;
    }

    public void setNameCardId(String nameCardId) {
        this.nameCardId = nameCardId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
