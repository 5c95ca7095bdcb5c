package pritero.business.base.httpApi.response;

/**
 * 预约历史
 */
public class HistoryReservesResult {
}
