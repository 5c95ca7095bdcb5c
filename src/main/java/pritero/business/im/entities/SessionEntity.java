/*
 * Holds a session's id and type as read from server JSON. The class is Serializable, so both
 * fields travel with it when it is serialized.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

import java.io.Serializable;

/**
 * 会话：type 为 p2p 或 group，消息通道为 type_id
 */
public class SessionEntity implements Serializable {
    private String id;
    private String type;

    public static SessionEntity parse(Json json) {
        SessionEntity entity = new SessionEntity();
        entity.id = json.getStr("id");
        entity.type = json.getStr("type");
        return entity;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
