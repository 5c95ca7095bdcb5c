package pritero.business.base.httpApi.request;

/**
 * 预约查询
 */
public class GetReserves {
}
