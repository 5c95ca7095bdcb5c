/*
 * Holds a user read from server JSON, with setters for building or amending one by hand. myId is
 * never read from JSON and is only set through setMyId.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

import java.io.Serializable;

/**
 * 用户（myId 为所属的当前用户）
 */
public class UserEntity implements Serializable {
    private String id;
    private String myId;
    private String name;
    private String account;
    private String avatarUrl;
    private String createdAt;
    private String updatedAt;

    /**
     * myId stays null after parse.
     */
    public static UserEntity parse(Json json) {
        UserEntity entity = new UserEntity();
        entity.id = json.getStr("id");
        entity.name = json.getStr("name");
        // account takes the JSON "email" value; no "account" key is read.
        entity.account = json.getStr("email");
        entity.avatarUrl = json.getStr("avatarUrl");
        entity.createdAt = json.getStr("createdAt");
        entity.updatedAt = json.getStr("updatedAt");
        return entity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
