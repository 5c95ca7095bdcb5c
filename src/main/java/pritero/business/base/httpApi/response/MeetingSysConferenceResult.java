package pritero.business.base.httpApi.response;

/**
 * 会议同步
 */
public class MeetingSysConferenceResult {
}
