package pritero.business.base.httpApi.request;

/**
 * 通话统计
 */
public class AvcallStatis {
    private String uid;
    private String deviceType;
    private String version;
    private String creator;
    private String code;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
