package pritero.business.base.httpApi.response;

/**
 * 音视频key
 */
public class GetAgorakeyResult {
}
