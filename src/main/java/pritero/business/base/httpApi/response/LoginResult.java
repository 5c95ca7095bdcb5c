/*
 * Login response holding the user profile (id, email, name, role, avatar and timestamps) together
 * with the session token, key, secret and expiry. Only name and role can be changed after loading,
 * and every other field is read-only.
 */
package pritero.business.base.httpApi.response;

/**
 * 登录结果（expires 为有效秒数）
 */
public class LoginResult {
    private String id;
    private String email;
    private String name;
    private String role;
    private String avatarUrl;
    private String createdAt;
    private String updatedAt;
    private String token;
    private String key;
    private String secret;
    /**
     * This is a string, so parse it before adding it to a clock time; for example, "3600" means
     * one hour.
     */
    private String expires;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getExpires() {
        return expires;
    }
}
