/*
 * Mutable display model for one conference room row, joining room fields such as number, name,
 * count, time limits and status with the owning company's id, name and role and with password
 * data. All values are held as strings, and the class does no checks or conversion.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

/**
 * 会议室列表的显示项（企业会议室、个人会议室），_dataType 为数据来源
 */
public class ConferenceShowItem {
    /**
     * Stored and returned as given; this class gives its values no meaning.
     */
    private String _dataType;
    private String id;
    private String no;
    private String name;
    /**
     * Like every field here this is a String, so callers parse counts and times before doing any
     * arithmetic or comparison.
     */
    private String count;
    private String remainingTime;
    private String expireTime;
    private String status;
    /**
     * Timestamps such as createdAt and updatedAt keep whatever text format the source supplied.
     */
    private String createdAt;
    private String clubId;
    private String type;
    private String mode;
    private String companyId;
    private String companyName;
    private String companyRole;
    private String password;
    private String lastModifyPasswordTime;
    private String updatedAt;

    public String get_dataType() {
        return _dataType;
    }

    public void set_dataType(String _dataType) {
        this._dataType = _dataType;
    }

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

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyRole(String companyRole) {
        this.companyRole = companyRole;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastModifyPasswordTime(String lastModifyPasswordTime) {
        this.lastModifyPasswordTime = lastModifyPasswordTime;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
