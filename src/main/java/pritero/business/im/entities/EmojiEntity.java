/*
 * Wraps an emoji's server JSON unchanged; parse stores the object without reading any field.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

/**
 * 表情（保留服务器返回的JSON）
 */
public class EmojiEntity {
    private Json json;

    public static EmojiEntity parse(Json json) {
        EmojiEntity entity = new EmojiEntity();
        entity.json = json;
        return entity;
    }
}
