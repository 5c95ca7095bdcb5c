/*
 * Pairs a session's updated-at value with the messages synced for it. Both are set through
 * setters, and the list is stored as the same object the caller passed in.
 */
package pritero.business.im.model;

import java.util.List;

import pritero.business.im.entities.MessageEntity;

/**
 * 同步到的会话消息
 */
public class SyncMessagesModel {
    private String sessionUpdatedAt;
    private List<MessageEntity> messageEntities;

    public void setSessionUpdatedAt(String sessionUpdatedAt) {
        this.sessionUpdatedAt = sessionUpdatedAt;
    }

    public void setMessageEntities(List<MessageEntity> messageEntities) {
        this.messageEntities = messageEntities;
    }
}
