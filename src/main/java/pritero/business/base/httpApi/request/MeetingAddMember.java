package pritero.business.base.httpApi.request;

/**
 * 会议添加成员
 */
public class MeetingAddMember {
}
