/*
 * One meeting reservation: id, topic, room number, start and end times, status and creator, all
 * read-only strings.
 */
package pritero.business.base.httpApi.response;

/**
 * 会议预约
 */
public class ReservesResult {
    private String id;
    private String topic;
    private String roomNo;
    /**
     * Times are strings, so ordering or comparing them needs parsing by the caller.
     */
    private String startTime;
    private String endTime;
    private String status;
    private String creator;

    public String getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getCreator() {
        return creator;
    }
}
