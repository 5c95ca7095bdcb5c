/*
 * Extends User with the logged-in user's app key, secret, token, role and IM token. It owns one
 * Sessions and one ImBridges, each created on first use. The lazy getters are synchronized, so
 * concurrent callers share a single instance of each, built with this user.
 */
package pritero.business.im.manage;

import pritero.business.im.model.MToken;
import pritero.business.im.model.User;

/**
 * 当前登录的用户：令牌、会话与IM连接
 */
public class CurrentUser extends User {
    private String appKey;
    private String secret;
    private String token;
    private String role;
    private MToken imToken;
    private Sessions sessions;
    private ImBridges imBridges;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setImToken(MToken imToken) {
        this.imToken = imToken;
    }

    /**
     * Once created, the same instance is returned for the life of this object.
     */
    public synchronized Sessions getSessions() {
        if (sessions == null) sessions = new Sessions(this);
        return sessions;
    }

    public synchronized ImBridges getImBridges() {
        if (imBridges == null) imBridges = new ImBridges(this);
        return imBridges;
    }
}
