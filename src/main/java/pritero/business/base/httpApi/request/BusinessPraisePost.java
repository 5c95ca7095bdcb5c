/*
 * Write-only praise request body; its three string fields have no getters and are sent by field
 * name when serialized.
 */
package pritero.business.base.httpApi.request;

/**
 * 点赞
 */
public class BusinessPraisePost {
    private String device;
    private String userAvatarUrl;
    private String userName;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
