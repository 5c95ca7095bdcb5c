package pritero.business.base.httpApi.request;

/**
 * 获取音视频key
 */
public class GetAgorakey {
}
