package pritero.business.base.httpApi.response;

/**
 * 历史会议
 */
public class MeetingGetConferenceResult {
}
