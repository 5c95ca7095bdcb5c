package pritero.business.base.httpApi.request;

/**
 * 添加会话成员
 */
public class SessionUser {
}
