/*
 * Looks up the current user's sessions through the client and caches each result under a key built
 * from how it was found. Both lookups check the cache first and answer at once on a hit. On a
 * miss, remember wraps the caller's result so the new Session is stored before the caller receives
 * it.
 */
package pritero.business.im.manage;

import java.util.HashMap;
import java.util.Map;

import pritero.business.base.entities.Back;
import pritero.business.im.base.ClientFactory;
import pritero.business.im.entities.SessionEntity;
import pritero.business.im.model.Session;

/**
 * 当前用户的会话：按对方用户或会话id查找，找过的保留
 */
public class Sessions {
    private CurrentUser user;
    private final Map<String, Session> sessions = new HashMap<>();

    public Sessions(CurrentUser user) {
        this.user = user;
    }

    /**
     * 与对方用户的点对点会话
     */
    public void getSessionByTargetId(String targetId, String type, Back.Result<Session> result) {
        // Example: type "p2p" and target "123" give key "p2p/123". type only shapes the key; the
        // request passes the current user's id and the target.
        String key = type + "/" + targetId;
        Session session = cached(key);
        if (session != null) {
            result.onSuccess(session);
            return;
        }
        ClientFactory.getInstance().getSessionP2p(user.getToken(), user.getEntity().getId(), targetId, null, remember(key, result));
    }

    public void getSessionBySessionId(String sessionId, Back.Result<Session> result) {
        // The "id/" prefix keeps session-id keys apart from target keys, so a session found both
        // ways is cached under two keys as two Session objects.
        String key = "id/" + sessionId;
        Session session = cached(key);
        if (session != null) {
            result.onSuccess(session);
            return;
        }
        ClientFactory.getInstance().getSession(user.getToken(), sessionId, remember(key, result));
    }

    private synchronized Session cached(String key) {
        return sessions.get(key);
    }

    /**
     * Errors are forwarded without caching, so a failed lookup goes to the server again on the
     * next call.
     */
    private Back.Result<SessionEntity> remember(final String key, final Back.Result<Session> result) {
        return new Back.Result<SessionEntity>() {
            @Override
            public void onSuccess(SessionEntity entity) {
                Session session = new Session(Sessions.this, entity);
                synchronized (Sessions.this) {
                    sessions.put(key, session);
                }
                result.onSuccess(session);
            }

            @Override
            public void onError(int error, String msg) {
                result.onError(error, msg);
            }
        };
    }
}
