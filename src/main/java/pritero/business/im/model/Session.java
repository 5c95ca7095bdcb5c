/*
 * Holds one session's entity together with the Sessions object that owns it. The constructor also
 * creates a Messages and a SessionMembers for the session, passing this Session to each
 * constructor.
 */
package pritero.business.im.model;

import java.io.Serializable;

import pritero.business.im.entities.SessionEntity;
import pritero.business.im.manage.Messages;
import pritero.business.im.manage.SessionMembers;
import pritero.business.im.manage.Sessions;

/**
 * 模拟前端的session
 * 主要包含messages,SessionMembers等东西
 */
public class Session implements Serializable {
    private Sessions sessions;
    private SessionEntity entity;
    private Messages messages;
    private SessionMembers members;

    public Session(Sessions sessions, SessionEntity entity) {
        this.sessions = sessions;
        this.entity = entity;

        // Both helpers are created here and no setter replaces them, so getMessages and getMembers
        // never return null.
        messages = new Messages(this);//新建一个的时候要初始化一个Messages类
        members = new SessionMembers(this);//新建一个的时候,初始化一个SessionMembers类
    }



    public SessionMembers getMembers() {
        return members;
    }

    public Messages getMessages(){
        return messages;
    }

    public Sessions getSessions(){
        return sessions;
    }

    public SessionEntity getEntity(){
        return entity;
    }


}
