/*
 * Room password reply: one password string with both a getter and a setter.
 */
package pritero.business.base.httpApi.response;

/**
 * 会议室密码
 */
public class SetPasswordResult {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
