/*
 * Keeps a session's member list and fetches it from the server through a lazily created Remote.
 * sync requests the session's members with the current user's token, replaces the stored list on
 * success and passes the outcome to the optional result.
 */
package pritero.business.im.manage;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.entities.Back;
import pritero.business.im.base.ClientFactory;
import pritero.business.im.entities.SessionMemberEntity;
import pritero.business.im.model.Session;

/**
 * 会话成员
 */
public class SessionMembers {
    private Session session;
    /**
     * Empty until the first successful sync; each success replaces the whole list with the
     * server's list.
     */
    private List<SessionMemberEntity> members = new ArrayList<>();
    private Remote remote;

    public SessionMembers(Session session) {
        this.session = session;
    }

    public Remote getRemote() {
        // Remote is an inner class, so it reads this object's session and writes its members
        // directly.
        if (remote == null) remote = new Remote();
        return remote;
    }

    /**
     * 成员的远端请求
     */
    public class Remote {
        /**
         * 从服务器重新获取成员，result 可以为空
         */
        public void sync(final Back.Result<List<SessionMemberEntity>> result) {
            ClientFactory.getInstance().sessionMembersGet(Users.getInstance().getCurrentUser().getToken(), null,
                    session.getEntity().getId(), new Back.Result<List<SessionMemberEntity>>() {
                        @Override
                        public void onSuccess(List<SessionMemberEntity> list) {
                            members = list;
                            if (result != null) result.onSuccess(list);
                        }

                        @Override
                        public void onError(int error, String msg) {
                            // On error the stored list is left as it was.
                            if (result != null) result.onError(error, msg);
                        }
                    });
        }
    }
}
