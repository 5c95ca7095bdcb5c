/*
 * Keeps the logged-in user and password as process-wide static state, and defines LoginInfo, which
 * reads a login reply into a token, key, secret and contact fields. Both static fields are written
 * and read under the class lock, so a reader on another thread sees the values from the latest
 * setCurrentInfo.
 */
package pritero.business.im.common;

import com.yun2win.utils.Json;

import pritero.business.im.entities.ContactEntity;
import pritero.business.im.manage.CurrentUser;

/**
 * 当前登录信息（进程内保存）
 */
public class UserInfo {
    private static CurrentUser currentUser;
    private static String passWord;

    public static synchronized void setCurrentInfo(CurrentUser user, String password) {
        currentUser = user;
        passWord = password;
    }

    public static synchronized String getPassWord() {
        return passWord;
    }

    /**
     * 登录结果：令牌与用户信息
     */
    public static class LoginInfo {
        private String token;
        private String key;
        private String secret;
        private ContactEntity entity;
        private String role;

        /**
         * The token, key, secret and contact fields all come from the top level of the same JSON
         * object. role is not read here and stays null until setRole is called.
         */
        public static LoginInfo parseJson(Json json) {
            LoginInfo info = new LoginInfo();
            info.token = json.getStr("token");
            info.key = json.getStr("key");
            info.secret = json.getStr("secret");
            info.entity = ContactEntity.parse(json);
            return info;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public ContactEntity getEntity() {
            return entity;
        }

        public void setEntity(ContactEntity entity) {
            this.entity = entity;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
