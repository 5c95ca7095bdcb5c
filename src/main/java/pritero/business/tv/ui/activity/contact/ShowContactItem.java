/*
 * Mutable row model for the contact list, carrying the identifiers and display fields one entry
 * needs; every member is a plain getter or setter with no checks.
 */
package pritero.business.tv.ui.activity.contact;

/**
 * 联系人列表的显示项，tv 为电视
 */
public class ShowContactItem {
    private String userId;
    private String no;
    private String name;
    private String headUrl;
    private String nameCardId;
    /**
     * Defaults to false, so an entry counts as not tv until setTv(true) is called.
     */
    private boolean tv;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNameCardId() {
        return nameCardId;
    }

    public void setNameCardId(String nameCardId) {
        this.nameCardId = nameCardId;
    }

    public boolean isTv() {
        return tv;
    }

    public void setTv(boolean tv) {
        this.tv = tv;
    }
}
