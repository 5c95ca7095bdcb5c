/*
 * Request to start a meeting: a boolean flag plus the user-id string, each set separately.
 */
package pritero.business.base.httpApi.request;

/**
 * 发起会议，uids 为逗号分隔的用户id
 */
public class MettingConvoke {
    private boolean pro;
    private String uids;

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }
}
