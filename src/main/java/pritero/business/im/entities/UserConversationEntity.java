/*
 * Wraps one conversation-list item's server JSON unchanged; parse stores the object without
 * reading any field.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

/**
 * 用户会话列表项（保留服务器返回的JSON）
 */
public class UserConversationEntity {
    private Json json;

    public static UserConversationEntity parse(Json json) {
        UserConversationEntity entity = new UserConversationEntity();
        entity.json = json;
        return entity;
    }
}
