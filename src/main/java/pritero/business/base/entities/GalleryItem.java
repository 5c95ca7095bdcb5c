/*
 * Serializable gallery entry. index holds a document page number as a string and stays empty for
 * items that are not documents.
 */
package pritero.business.base.entities;

import java.io.Serializable;

/**
 * 相册显示项，index 为文档页码（空表示非文档）
 */

public class GalleryItem implements Serializable {
    private String type;
    private String url;
    private String name;
    private String md5;
    /**
     * Kept as a String, so "no page" is distinct from page 0.
     */
    private String index;
    /**
     * sessionId and fileId have only getters, so they are filled without setters and stay null
     * otherwise.
     */
    private String sessionId;
    private String fileId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFileId() {
        return fileId;
    }
}
