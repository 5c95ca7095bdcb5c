/*
 * A company meeting room with id, name, type, mode, status, a count, remaining and expiry times,
 * creation time, a company role and a club id. Every field is a string with a getter and setter,
 * so numeric and time values arrive here unconverted.
 */
package pritero.business.base.httpApi.response;

/**
 * 企业会议室
 */
public class BusinessRoom {
    private String id;
    private String no;
    private String name;
    private String type;
    /**
     * type, mode and status accept any string; this class enforces no set of values.
     */
    private String mode;
    private String status;
    /**
     * count is text, so parse it before adding or comparing, because "12" sorts before "9" as
     * strings.
     */
    private String count;
    /**
     * remainingTime and expireTime are separate strings, and this class neither derives one from
     * the other nor checks that they agree.
     */
    private String remainingTime;
    private String expireTime;
    private String createdAt;
    private String companyRole;
    private String clubId;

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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCompanyRole() {
        return companyRole;
    }

    public void setCompanyRole(String companyRole) {
        this.companyRole = companyRole;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }
}
