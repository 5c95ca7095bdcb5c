package pritero.business.base.httpApi.request;

/**
 * 获取Token
 */
public class Token {
}
