package pritero.business.base.httpApi.response;

/**
 * 添加会话成员的结果
 */
public class SessionUserResult {
}
