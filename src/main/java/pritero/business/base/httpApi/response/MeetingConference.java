/*
 * Read-only meeting record with status, conference id, members preview, creation time, creator,
 * flag, an int againCount and a name.
 */
package pritero.business.base.httpApi.response;

/**
 * 会议
 */
public class MeetingConference {
    private String status;
    private String conferenceId;
    /**
     * The members preview is a single string rather than a list, so split or parse it as needed.
     */
    private String membersPreview;
    private String createTime;
    private String creator;
    private String flag;
    /**
     * The only int field, so a missing value reads as 0 rather than null.
     */
    private int againCount;
    private String name;

    public String getStatus() {
        return status;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getMembersPreview() {
        return membersPreview;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getFlag() {
        return flag;
    }

    public int getAgainCount() {
        return againCount;
    }

    public String getName() {
        return name;
    }
}
