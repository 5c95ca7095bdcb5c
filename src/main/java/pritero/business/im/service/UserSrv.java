/*
 * Forwards user lookups to the shared client and holds the grant type string for IM token
 * requests.
 */
package pritero.business.im.service;

import pritero.business.base.entities.Back;
import pritero.business.im.base.ClientFactory;
import pritero.business.im.entities.UserEntity;

/**
 * 用户服务
 */
public class UserSrv {
    // 获取IM令牌的授权方式
    public static String grantType = "client_credentials";
    private static UserSrv INSTANCE;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static UserSrv getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserSrv();
        }
        return INSTANCE;
    }

    public void userGet(String token, String userId, Back.Result<UserEntity> result) {
        // token, userId and result go straight to ClientFactory, which reports the outcome through
        // result.
        ClientFactory.getInstance().userGet(token, userId, result);
    }
}
