/*
 * Write-only whiteboard stroke body: a string payload in data with id, type and parentId, plus an
 * int page that serializes as 0 when never set.
 */
package pritero.business.base.httpApi.request;

/**
 * 白板笔迹
 */
public class Draw {
    private String data;
    private String id;
    private String type;
    private String parentId;
    private int page;

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
