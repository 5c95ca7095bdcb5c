/*
 * Result of checking a room before joining: room number and names, a mode string and three flags.
 * canJoin and needPassword have setters, so a caller can override them after the reply arrives,
 * while canCharge is read-only. All three flags read false when absent.
 */
package pritero.business.base.httpApi.response;

/**
 * 预进入会议室的结果
 */
public class PreJoinResult {
    private String no;
    private String roomName;
    private String name;
    private String mode;
    private boolean canJoin;
    private boolean canCharge;
    private boolean needPassword;

    public String getNo() {
        return no;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public boolean isCanJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean isCanCharge() {
        return canCharge;
    }

    public boolean isNeedPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }
}
