/*
 * Holds a contact read from server JSON by key, all as strings. parse fills the fields, and
 * parseSync adds the total count of the sync list the item came from.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

/**
 * 联系人（字段与登录结果相同）
 */
public class ContactEntity {
    private String id;
    private String name;
    private String email;
    private String role;
    private String avatarUrl;
    private String createdAt;
    private String updatedAt;
    /**
     * Stays 0 for objects built by parse; only parseSync sets it.
     */
    private int totalCount;

    /**
     * Each value is read by its key with no conversion or check, so createdAt and updatedAt stay
     * in the server's text format.
     */
    public static ContactEntity parse(Json json) {
        ContactEntity entity = new ContactEntity();
        entity.id = json.getStr("id");
        entity.name = json.getStr("name");
        entity.email = json.getStr("email");
        entity.role = json.getStr("role");
        entity.avatarUrl = json.getStr("avatarUrl");
        entity.createdAt = json.getStr("createdAt");
        entity.updatedAt = json.getStr("updatedAt");
        return entity;
    }

    /**
     * 同步列表中的一项，带列表总数
     */
    public static ContactEntity parseSync(Json json, int totalCount) {
        ContactEntity entity = parse(json);
        entity.totalCount = totalCount;
        return entity;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
