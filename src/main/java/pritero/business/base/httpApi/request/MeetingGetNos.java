/*
 * Carries one settable string that picks which meeting rooms' status is looked up.
 */
package pritero.business.base.httpApi.request;

/**
 * 查询会议室状态，nos 为逗号分隔的房间号
 */
public class MeetingGetNos {
    private String nos;

    public void setNos(String nos) {
        this.nos = nos;
    }
}
