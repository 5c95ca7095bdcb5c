/*
 * Holds one session member's user id read from server JSON. SessionMembers.Remote.sync stores
 * lists of these after each successful fetch.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

import java.io.Serializable;

/**
 * 会话成员
 */
public class SessionMemberEntity implements Serializable {
    private String userId;

    public static SessionMemberEntity parse(Json json) {
        SessionMemberEntity entity = new SessionMemberEntity();
        entity.userId = json.getStr("userId");
        return entity;
    }

    public String getUserId() {
        return userId;
    }
}
