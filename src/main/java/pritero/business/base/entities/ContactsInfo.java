/*
 * Serializable contact record holding an id, an avatar address, two timestamp strings, a name, a
 * remark, a TV number and three flags. Every accessor plainly reads or writes its field except the
 * name getter, which prefers the remark. Because of that, while a remark is set, no getter returns
 * the stored name.
 */
package pritero.business.base.entities;

import java.io.Serializable;

import pritero.business.base.base.Tool;

public class ContactsInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -1168085495874487572L;
    private String userId;
    private String headUrl;
    /**
     * Both timestamps are kept as raw strings; nothing here parses or checks their format.
     */
    private String updatatime;
    private String savetime;
    private String name;
    private String remark;
    private String tvNumber;
    private boolean usually;
    private boolean friend;
    private boolean isTV;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getHeadUrl() {
        return headUrl;
    }
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
    public String getUpdatatime() {
        return updatatime;
    }
    public void setUpdatatime(String updatatime) {
        this.updatatime = updatatime;
    }
    public String getSavetime() {
        return savetime;
    }
    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }
    /**
     * Display name: when Tool.isEmpty says the remark is not empty, the remark wins. For example,
     * name "A" with remark "B" returns "B". With no remark, the stored name comes back, even if it
     * is null. setName and setRemark each write only their own field.
     */
    public String getName() {
        if (!Tool.isEmpty(remark)) {
            return remark;
        } else {
            return name;
        }
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getTvNumber() {
        return tvNumber;
    }
    public void setTvNumber(String tvNumber) {
        this.tvNumber = tvNumber;
    }
    public boolean isUsually() {
        return usually;
    }
    public void setUsually(boolean usually) {
        this.usually = usually;
    }
    public boolean isFriend() {
        return friend;
    }
    public void setFriend(boolean friend) {
        this.friend = friend;
    }
    public boolean isTV() {
        return isTV;
    }
    public void setTV(boolean isTV) {
        this.isTV = isTV;
    }
}
