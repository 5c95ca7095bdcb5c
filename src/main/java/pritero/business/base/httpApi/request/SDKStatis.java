package pritero.business.base.httpApi.request;

/**
 * SDK统计
 */
public class SDKStatis {
}
