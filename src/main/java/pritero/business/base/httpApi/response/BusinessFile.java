/*
 * Metadata for a stored enterprise file: id, name, extension, MD5 digest, size, type, attachment
 * id, source URL and creation time, each a string with a getter and setter.
 */
package pritero.business.base.httpApi.response;

/**
 * 企业文件
 */
public class BusinessFile {
    private String id;
    private String name;
    private String ext;
    /**
     * md5 holds the digest as text; this class neither computes it nor checks it.
     */
    private String md5;
    /**
     * size is a string, so parse it before doing any arithmetic or comparison, since "10" sorts
     * before "9" as text.
     */
    private String size;
    private String type;
    private String attachId;
    private String src;
    private String createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
