/*
 * Praise response; success reads false when the field is absent.
 */
package pritero.business.base.entities;

/**
 * 点赞结果
 */
public class PraiseResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
