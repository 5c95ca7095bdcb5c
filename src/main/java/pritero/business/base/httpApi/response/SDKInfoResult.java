/*
 * Advertisement list and background URL, both read-only; the list is null, not empty, when absent.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 绑定应用的广告与背景
 */
public class SDKInfoResult {
    private List<String> advertisements;
    private String backgroundUrl;

    public List<String> getAdvertisements() {
        return advertisements;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }
}
