package pritero.business.base.httpApi.response;

/**
 * 会议添加成员的结果
 */
public class MeetingAddMemberResult {
}
