/*
 * A company member with an id, name, type, role and avatar URL, each a string with a getter and
 * setter and no validation.
 */
package pritero.business.base.httpApi.response;

/**
 * 企业成员
 */
public class BusinessUser {
    private String id;
    private String no;
    private String name;
    private String type;
    /**
     * role and type are independent strings, so setting one leaves the other unchanged.
     */
    private String role;
    /**
     * avatarUrl stays null until it is set.
     */
    private String avatarUrl;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
