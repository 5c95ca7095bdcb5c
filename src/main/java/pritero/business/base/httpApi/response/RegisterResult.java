package pritero.business.base.httpApi.response;

/**
 * 注册结果
 */
public class RegisterResult {
}
