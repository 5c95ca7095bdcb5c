/*
 * TV number reply pairing a number string with the owning user id.
 */
package pritero.business.base.httpApi.response;

/**
 * 电视号
 */
public class TVNumberResult {
    private String number;
    private String userId;

    public String getNumber() {
        return number;
    }

    public String getUserId() {
        return userId;
    }
}
