/*
 * Names one meeting member by uid and gives the status string to apply to that member.
 */
package pritero.business.base.httpApi.request;

/**
 * 修改成员状态（broadcaster / audience）
 */
public class MemberStatus {
    private String uid;
    private String status;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
