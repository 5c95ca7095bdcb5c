/*
 * Turns a server status into an error code: 404 stays 404, while 0 or -1 become 133.
 */
package pritero.business.im.service;

/**
 * 服务器错误码
 */
public class ErrorCode {

    /**
     * 服务器的错误状态即为错误码；无效的状态（<=0）为通用错误133
     */
    public static int errorCodeParse(int status) {
        return status > 0 ? status : 133;
    }
}
