/*
 * Request body naming the uid of the member to remove.
 */
package pritero.business.base.httpApi.request;

/**
 * 踢出成员
 */
public class Kick {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
