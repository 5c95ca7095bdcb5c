/*
 * Holds an IM token read from a JSON reply with snake_case keys, all kept as strings; expiresIn
 * stays text and is not turned into a number or a time.
 */
package pritero.business.im.model;

import com.yun2win.utils.Json;

/**
 * IM令牌
 */
public class MToken {
    private String tokenType;
    private String accessToken;
    private String expiresIn;
    private String refreshToken;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * This is the only place the fields are set; with no setters, a token is fixed once parsed.
     */
    public static MToken parse(Json json) {
        MToken token = new MToken();
        token.tokenType = json.getStr("token_type");
        token.accessToken = json.getStr("access_token");
        token.expiresIn = json.getStr("expires_in");
        token.refreshToken = json.getStr("refresh_token");
        return token;
    }
}
