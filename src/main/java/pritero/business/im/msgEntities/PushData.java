/*
 * Carries one push payload. It holds an optional TV message, a list of sync responses, an untyped
 * AV object and an optional notification part with a message, a payload and a sound.
 */
package pritero.business.im.msgEntities;

import java.util.List;

public class PushData {

    TvMessageForIm tv;
    List<SyncRespose> syncs;
    Object av;
    Pns pns;

    public TvMessageForIm getTv() {
        return tv;
    }

    public void setTv(TvMessageForIm tv) {
        this.tv = tv;
    }

    public List<SyncRespose> getSyncs() {
        return syncs;
    }

    public void setSyncs(List<SyncRespose> syncs) {
        this.syncs = syncs;
    }

    public Object getAv() {
        return av;
    }

    public void setAv(Object av) {
        this.av = av;
    }

    /**
     * Creates the notification part on the first call and returns the same instance afterwards, so
     * repeated calls fill one Pns.
     */
    public Pns addPns(){
        if(pns == null) {
            pns = new Pns();
        }
        return pns;
    }

    public class  Pns {
        String msg;
        String payload;
        /**
         * Defaults to bell1.mp3; nothing in this class changes it.
         */
        String sound = "bell1.mp3";

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
