package pritero.business.base.httpApi.request;

/**
 * 创建会话
 */
public class SessionData {
}
