/*
 * Telephone fare as a long, which reads 0 when absent.
 */
package pritero.business.base.httpApi.response;

/**
 * 话费（分）
 */
public class UserFareResult {
    private long telephonefare;

    public long getTelephonefare() {
        return telephonefare;
    }
}
