/*
 * Wraps a message's server JSON unchanged; parse stores the object without reading any field.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

/**
 * 会话消息（保留服务器返回的JSON）
 */
public class MessageEntity {
    private Json json;

    public static MessageEntity parse(Json json) {
        MessageEntity entity = new MessageEntity();
        entity.json = json;
        return entity;
    }
}
