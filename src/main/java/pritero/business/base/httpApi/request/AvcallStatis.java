/*
 * Write-only call-statistics request body with uid, version and creator, which are read only when
 * serialized.
 */
package pritero.business.base.httpApi.request;

/**
 * 通话统计
 */
public class AvcallStatis {
    private String uid;
    private String version;
    private String creator;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
