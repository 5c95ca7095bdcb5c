package pritero.business.base.httpApi.response;

/**
 * 通用结果
 */
public class ServerCommonResult {
}
