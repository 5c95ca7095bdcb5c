/*
 * A meeting's shared file list paired with a ts string. Each MeetingFile gives an attachment id,
 * MD5, name and type, the same fields a MeetingShare request sends apart from page.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 会议文件
 */
public class MeetingFiles {
    /**
     * The getter returns this list object itself, so any change made through it alters this
     * result.
     */
    private List<MeetingFile> list;
    private String ts;

    public List<MeetingFile> getList() {
        return list;
    }

    public String getTs() {
        return ts;
    }

    /**
     * Entries have setters while the wrapper does not, so single files can be edited in place.
     */
    public static class MeetingFile {
        private String attachId;
        private String md5;
        private String name;
        private String type;

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
