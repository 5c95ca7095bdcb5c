package pritero.business.base.httpApi.request;

/**
 * 会话消息
 */
public class SessionMessage {

    /**
     * 拼接在 "?" 与 "d=" 之间，没有查询项时为空串
     */
    @Override
    public String toString() {
        return "";
    }
}
