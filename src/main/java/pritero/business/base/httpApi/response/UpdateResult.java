/*
 * versionCode is the number that UpdateManager compares with the installed code; versionName,
 * updateLog and url describe the package.
 */
package pritero.business.base.httpApi.response;

/**
 * 升级信息：最新版本与安装包地址
 */
public class UpdateResult {
    private int versionCode;
    private String versionName;
    private String updateLog;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getUrl() {
        return url;
    }
}
