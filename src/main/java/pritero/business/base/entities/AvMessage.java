/*
 * Data holder for an audio/video push message. Most fields have only getters, so they are set by
 * mapping field names directly rather than through setters. Flag-like values stay strings,
 * whiteboard entries reuse the response list type, and Content nests one member's details.
 */
package pritero.business.base.entities;

import java.util.List;

import pritero.business.base.httpApi.response.MeetingWhiteboards;

/**
 * 音视频消息（PushData.av）
 */
public class AvMessage {
    private String version;
    private String action;
    private String from;
    private String conferenceId;
    private String status;
    private String openType;
    private String kind;
    private String role;
    private String reason;
    private String uid;
    /**
     * These speak and mute values are strings, not booleans, so callers compare their text.
     */
    private String audienceSpeak;
    private String audienceSpeakers;
    private String mute;
    private String muteSpeaker;
    private String password;
    private String host;
    private String type;
    /**
     * page and ts are primitives and read 0 when absent; prev is a boxed Long and stays null.
     */
    private int page;
    private String attachId;
    private String md5;
    private String name;
    private String shareTime;
    private Long prev;
    private long ts;
    /**
     * Items share the type used by the meeting whiteboards response.
     */
    private List<MeetingWhiteboards.ListBean> list;
    /**
     * Null unless the message carries member details.
     */
    private Content content;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getRole() {
        return role;
    }

    public String getReason() {
        return reason;
    }

    public String getUid() {
        return uid;
    }

    public String getAudienceSpeak() {
        return audienceSpeak;
    }

    public String getAudienceSpeakers() {
        return audienceSpeakers;
    }

    public String getMute() {
        return mute;
    }

    public String getMuteSpeaker() {
        return muteSpeaker;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public String getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public String getAttachId() {
        return attachId;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getShareTime() {
        return shareTime;
    }

    public Long getPrev() {
        return prev;
    }

    public long getTs() {
        return ts;
    }

    public List<MeetingWhiteboards.ListBean> getList() {
        return list;
    }

    public Content getContent() {
        return content;
    }

    /**
     * One member's details inside the message; canCharge is a primitive and reads false when
     * absent.
     */
    public static class Content {
        private String uid;
        private String status;
        private String device;
        private boolean canCharge;
        private String name;
        private String avatarUrl;
        private String role;

        public String getUid() {
            return uid;
        }

        public String getStatus() {
            return status;
        }

        public String getDevice() {
            return device;
        }

        public boolean isCanCharge() {
            return canCharge;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getRole() {
            return role;
        }
    }
}
