/*
 * Identifies a bound app by its app key and a platform string so its info can be looked up.
 */
package pritero.business.base.httpApi.request;

/**
 * 获取绑定应用的信息
 */
public class SDKInfo {
    private String appKey;
    private String platform;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
