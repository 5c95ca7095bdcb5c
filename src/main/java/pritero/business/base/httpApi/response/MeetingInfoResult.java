/*
 * Everything returned on entering a meeting: room status, a role, a key, the user's conference
 * record, whiteboards, members and files.
 */
package pritero.business.base.httpApi.response;

/**
 * 进入会议的结果
 */
public class MeetingInfoResult {
    private MeetingRoomStatus room;
    private String role;
    private String key;
    private MeetingConference userConference;
    /**
     * role and whiteboards are the only fields with setters, so they are the only ones that can be
     * replaced after loading.
     */
    private MeetingWhiteboards whiteboards;
    private MeetingMembers members;
    /**
     * files has the same type that MeetingFilesResult wraps, so both can be handled by the same
     * code.
     */
    private MeetingFiles files;

    public MeetingRoomStatus getRoom() {
        return room;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getKey() {
        return key;
    }

    public MeetingConference getUserConference() {
        return userConference;
    }

    public MeetingWhiteboards getWhiteboards() {
        return whiteboards;
    }

    public void setWhiteboards(MeetingWhiteboards whiteboards) {
        this.whiteboards = whiteboards;
    }

    public MeetingMembers getMembers() {
        return members;
    }

    public MeetingFiles getFiles() {
        return files;
    }
}
