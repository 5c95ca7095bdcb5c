/*
 * Wraps the meeting file list that comes back after a change; it is null if never set.
 */
package pritero.business.base.httpApi.response;

/**
 * 会议文件变更结果
 */
public class MeetingFilesResult {
    private MeetingFiles files;

    public MeetingFiles getFiles() {
        return files;
    }
}
