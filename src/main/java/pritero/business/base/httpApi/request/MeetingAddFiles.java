/*
 * Write-only body that adds files to a meeting: a device string and a list of ShareFile entries,
 * each naming one attachment by id, md5, name and type.
 */
package pritero.business.base.httpApi.request;

import java.util.List;

/**
 * 会议添加文件
 */
public class MeetingAddFiles {
    private String device;
    /**
     * Stays null unless set; setList stores the given list by reference.
     */
    private List<ShareFile> list;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setList(List<ShareFile> list) {
        this.list = list;
    }

    /**
     * Each entry serializes as one object in the list array, with its four string fields.
     */
    public static class ShareFile {
        private String attachId;
        private String md5;
        private String name;
        private String type;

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
    }
}
