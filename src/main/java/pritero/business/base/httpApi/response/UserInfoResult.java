/*
 * User profile fields with setters, plus a call that fetches membership info for this user's id.
 * getAssociatorResult reads the local user's token, sends it with id through the company server
 * template, and reports the outcome once through getAssociatorListener.
 */
package pritero.business.base.httpApi.response;

import pritero.business.base.base.MyApplication;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.manage.UserManage;

/**
 * 用户信息
 */
public class UserInfoResult {
    private String id;
    private String name;
    private String avatarUrl;
    private String updatedAt;
    /**
     * role has only a getter, so it keeps whatever was received.
     */
    private String role;
    private String platform;
    private String appName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getRole() {
        return role;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public interface getAssociatorListener {
        void getAssociator(AssociatorResult result);
    }

    /**
     * 该用户的会员信息，取不到时为 null
     */
    public void getAssociatorResult(final getAssociatorListener listener) {
        // The token chain is evaluated before the request is sent, so a null local user or login
        // result throws here instead of reaching the listener.
        MyApplication.getInstance().getmApi().getCompayServerTemplate().getAssociatorInfo(
                UserManage.getInstance().getLocalUser().getLoginResult().getToken(), id, new MyCallback<AssociatorResult>() {
                    @Override
                    public void onSuccess(AssociatorResult result) {
                        listener.getAssociator(result);
                    }

                    @Override
                    public void onError(MyErrorMessage error) {
                        // Errors are reported as null, so the listener cannot tell a failure from
                        // a null success body.
                        listener.getAssociator(null);
                    }

                    // Nothing happens on finish; the listener was already called in onSuccess or
                    // onError.
                    @Override
                    public void onFinish() {
                    }
                });
    }
}
