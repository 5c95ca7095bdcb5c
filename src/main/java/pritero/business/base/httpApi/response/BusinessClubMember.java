/*
 * One member of a club, holding the club and user ids, company name, display name, role, status,
 * type, avatar URL and creation time, all as strings. id can be set but cannot be read back
 * through this class, while every other field has both a getter and a setter.
 */
package pritero.business.base.httpApi.response;

/**
 * 俱乐部成员
 */
public class BusinessClubMember {
    private String id;
    private String clubId;
    private String userId;
    private String companyName;
    private String no;
    private String name;
    /**
     * role, status and type are free strings; no allowed values are enforced here.
     */
    private String role;
    private String status;
    private String type;
    private String avartarUrl;
    /**
     * Creation time is kept as an unparsed string.
     */
    private String createdAt;

    public void setId(String id) {
        this.id = id;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvartarUrl() {
        return avartarUrl;
    }

    public void setAvartarUrl(String avartarUrl) {
        this.avartarUrl = avartarUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
