/*
 * Wraps a search category's server JSON unchanged; parse stores the object without reading any
 * field.
 */
package pritero.business.im.entities;

import com.yun2win.utils.Json;

/**
 * 搜索分类（保留服务器返回的JSON）
 */
public class CategoryEntity {
    private Json json;

    public static CategoryEntity parse(Json json) {
        CategoryEntity entity = new CategoryEntity();
        entity.json = json;
        return entity;
    }
}
