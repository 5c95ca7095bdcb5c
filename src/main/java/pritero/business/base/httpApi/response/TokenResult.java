package pritero.business.base.httpApi.response;

/**
 * Token
 */
public class TokenResult {
}
