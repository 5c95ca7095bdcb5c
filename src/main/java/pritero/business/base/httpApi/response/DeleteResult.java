/*
 * Reports the outcome of a deletion as a single read-only state string.
 */
package pritero.business.base.httpApi.response;

/**
 * 删除结果
 */
public class DeleteResult {
    private String state;

    public String getState() {
        return state;
    }
}
