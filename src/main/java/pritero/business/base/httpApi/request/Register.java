/*
 * Registration request carrying an email, a name and a password as plain strings, each set through
 * its own setter with no checks.
 */
package pritero.business.base.httpApi.request;

/**
 * 注册用户
 */
public class Register {
    private String email;
    private String name;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
