/*
 * Membership details reduced to a single int level, which is 0 if never assigned.
 */
package pritero.business.base.httpApi.response;

/**
 * 会员信息
 */
public class AssociatorResult {
    private int level;

    public int getLevel() {
        return level;
    }
}
