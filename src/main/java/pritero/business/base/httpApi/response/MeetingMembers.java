/*
 * Meeting member list with a ts string; each Member carries only a uid, and nothing in these
 * classes writes the fields.
 */
package pritero.business.base.httpApi.response;

import java.util.List;

/**
 * 会议成员
 */
public class MeetingMembers {
    private List<Member> list;
    private String ts;

    public List<Member> getList() {
        return list;
    }

    public String getTs() {
        return ts;
    }

    public static class Member {
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
