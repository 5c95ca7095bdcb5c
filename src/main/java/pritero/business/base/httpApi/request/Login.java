/*
 * Write-only login body carrying email and password as plain string fields for serialization.
 */
package pritero.business.base.httpApi.request;

/**
 * 用户登录
 */
public class Login {
    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
