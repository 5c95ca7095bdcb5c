package pritero.business.base.httpApi.response;

/**
 * 地区列表
 */
public class AreasListResult {
}
