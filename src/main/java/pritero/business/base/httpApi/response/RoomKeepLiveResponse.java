/*
 * Keep-alive reply holding one read-only status string.
 */
package pritero.business.base.httpApi.response;

/**
 * 会议室保活，status 为服务端记录的角色
 */
public class RoomKeepLiveResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
