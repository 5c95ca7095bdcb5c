/*
 * Snapshot of one meeting room: identity strings, control settings kept as strings, the member
 * list and the item being shared. The identity fields (id, no, name) have only getters. The
 * control fields, member status and share also have setters, so local code can patch a received
 * snapshot in place. Members are held in Memberstatus.Status entries, which compare by value over
 * all their fields, so an unchanged member set can be told apart from a changed one.
 */
package pritero.business.base.httpApi.response;

import java.util.List;
import java.util.Objects;

/**
 * 会议室状态
 */
public class MeetingRoomStatus {
    private String id;
    private String no;
    private String name;
    private String host;
    private String focus;
    /**
     * Mute settings are strings, not booleans: compare their text, and expect null when the reply
     * left the field out.
     */
    private String mute;
    private String muteSpeaker;
    private String password;
    private String audienceSpeak;
    private String audienceSpeakers;
    /**
     * Null when absent; reaching members goes through getMemberstatus().getList(), which needs
     * both levels to be non-null.
     */
    private Memberstatus memberstatus;
    private Share share;

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getMuteSpeaker() {
        return muteSpeaker;
    }

    public void setMuteSpeaker(String muteSpeaker) {
        this.muteSpeaker = muteSpeaker;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAudienceSpeak() {
        return audienceSpeak;
    }

    public void setAudienceSpeak(String audienceSpeak) {
        this.audienceSpeak = audienceSpeak;
    }

    public String getAudienceSpeakers() {
        return audienceSpeakers;
    }

    public void setAudienceSpeakers(String audienceSpeakers) {
        this.audienceSpeakers = audienceSpeakers;
    }

    public Memberstatus getMemberstatus() {
        return memberstatus;
    }

    public void setMemberstatus(Memberstatus memberstatus) {
        this.memberstatus = memberstatus;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * Wrapper around the member list; it has no setter for the list, so the list only arrives with
     * the received data.
     */
    public static class Memberstatus {
        private List<Status> list;

        public List<Status> getList() {
            return list;
        }

        public static class Status {
            private String uid;
            private String name;
            private String no;
            private String status;
            private String device;
            private String avatarUrl;
            /**
             * Primitive, so a missing value reads as false rather than null.
             */
            private boolean canCharge;

            // 成员列表按值比较：服务器的列表与本地的相同时不重建画面
            @Override
            public boolean equals(Object o) {
                // instanceof also rejects null, so equals(null) returns false without a separate
                // check.
                if (!(o instanceof Status)) return false;
                Status other = (Status) o;
                // All seven fields take part, and Objects.equals treats two nulls as equal, so
                // members missing the same fields still match.
                return canCharge == other.canCharge && Objects.equals(uid, other.uid) && Objects.equals(name, other.name)
                        && Objects.equals(no, other.no) && Objects.equals(status, other.status)
                        && Objects.equals(device, other.device) && Objects.equals(avatarUrl, other.avatarUrl);
            }

            @Override
            public int hashCode() {
                // Hashes only uid and status, which equals also compares, so equal members always
                // get equal hashes. Members that differ only in name, device or avatar share a
                // hash but still compare unequal.
                return Objects.hash(uid, status);
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getDevice() {
                return device;
            }

            public void setDevice(String device) {
                this.device = device;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public boolean isCanCharge() {
                return canCharge;
            }

            public void setCanCharge(boolean canCharge) {
                this.canCharge = canCharge;
            }
        }
    }

    /**
     * Item currently shared in the room; every field has a setter, and page is an int that reads 0
     * when absent.
     */
    public static class Share {
        private String from;
        private String md5;
        private String name;
        private String type;
        private String attachId;
        private int page;
        private String shareTime;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getShareTime() {
            return shareTime;
        }

        public void setShareTime(String shareTime) {
            this.shareTime = shareTime;
        }
    }
}
