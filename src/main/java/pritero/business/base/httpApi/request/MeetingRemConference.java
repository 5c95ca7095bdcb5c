package pritero.business.base.httpApi.request;

/**
 * 移除会议
 */
public class MeetingRemConference {
}
