package pritero.business.base.httpApi.response;

/**
 * 升级信息
 */
public class UpdateResult {
}
