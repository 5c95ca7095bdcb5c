/*
 * Mutable file entry for the file grid. ext may be empty, in which case the grid derives the
 * extension from name.
 */
package pritero.business.base.entities;

/**
 * 文件列表显示项
 */
public class ShowFileItem {
    private String id;
    private String name;
    private String md5;
    /**
     * The grid compares this against its type lists as given, without lowercasing.
     */
    private String ext;
    /**
     * The grid turns src into an image URL with Tool.getYun2winImg before loading a thumbnail.
     */
    private String src;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String time;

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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
