/*
 * Binds a message holder to one session; it only stores the session it was created for.
 */
package pritero.business.im.manage;

import pritero.business.im.model.Session;

/**
 * 会话的消息（消息经 ImBridges 收发）
 */
public class Messages {
    private Session session;

    public Messages(Session session) {
        this.session = session;
    }
}
