/*
 * Holds two read-only flags; with no setter or constructor, both stay false unless set from
 * outside the class.
 */
package pritero.business.base.httpApi.response;

/**
 * 等待进入会议室的结果
 */
public class WaiteJoinResult {
    private boolean canJoin;
    private boolean needPassword;

    public boolean isCanJoin() {
        return canJoin;
    }

    public boolean isNeedPassword() {
        return needPassword;
    }
}
