/*
 * Wraps a saved session's server JSON unchanged; parse stores the object without reading any
 * field.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

/**
 * 用户收藏的会话（保留服务器返回的JSON）
 */
public class UserSessionEntity {
    private Json json;

    public static UserSessionEntity parse(Json json) {
        UserSessionEntity entity = new UserSessionEntity();
        entity.json = json;
        return entity;
    }
}
