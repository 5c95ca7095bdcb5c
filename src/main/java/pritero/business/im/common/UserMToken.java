/*
 * Keeps each user's IM token parts in a process-wide map keyed by user id; a later call for the
 * same id replaces the earlier entry.
 */
package pritero.business.im.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 各用户的IM令牌（进程内保存）
 */
public class UserMToken {
    private static final Map<String, String[]> tokens = new HashMap<>();

    public static synchronized void setImToken(String userId, String tokenType, String accessToken, String expiresIn, String refreshToken) {
        // Array order is token type, access token, expiry, refresh token.
        tokens.put(userId, new String[]{tokenType, accessToken, expiresIn, refreshToken});
    }
}
