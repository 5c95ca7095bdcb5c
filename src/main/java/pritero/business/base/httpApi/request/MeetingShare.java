/*
 * Describes a file to share in a meeting: its attachment id, MD5 digest, display name, type and a
 * page number, each filled through its own setter.
 */
package pritero.business.base.httpApi.request;

/**
 * 会议共享文件
 */
public class MeetingShare {
    private String attachId;
    private String md5;
    private String name;
    private String type;
    /**
     * Primitive int, so a page that is never set reads as 0 rather than null.
     */
    private int page;

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
