/*
 * Online status of several rooms, held in the nested MeetingRoomStatus, which is a different class
 * from the top-level MeetingRoomStatus.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 多个会议室的在线状态（与请求的房间号顺序相同）
 */
public class MeetingNosResult {
    private List<MeetingRoomStatus> list;

    public List<MeetingRoomStatus> getList() {
        return list;
    }

    public static class MeetingRoomStatus {
        /**
         * Elements are untyped Object, unlike the structured member list in the top-level room
         * status.
         */
        private List<Object> memberstatus;
        private String roomName;

        public List<Object> getMemberstatus() {
            return memberstatus;
        }

        public String getRoomName() {
            return roomName;
        }
    }
}
