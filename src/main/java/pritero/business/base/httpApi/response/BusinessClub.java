/*
 * Club record with id, name, logo, status, creation time and a default-club flag, every one stored
 * as a string.
 */
package pritero.business.base.httpApi.response;

/**
 * 俱乐部
 */
public class BusinessClub {
    private String id;
    private String no;
    private String name;
    private String logo;
    private String status;
    /**
     * Creation time is held as an unparsed string.
     */
    private String createdAt;
    /**
     * This flag has a setter but no getter here, while BusinessClubMessage does expose a getter
     * for a field of the same name.
     */
    private String isDefaultClub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public void setIsDefaultClub(String isDefaultClub) {
        this.isDefaultClub = isDefaultClub;
    }
}
