/*
 * Container for a push payload: an optional notification part, an untyped av object, a list of
 * sync responses and a TV message.
 */
package pritero.business.base.entities;

import java.util.List;

import pritero.business.im.msgEntities.SyncRespose;
import pritero.business.im.msgEntities.TvMessageForIm;

public class PushData {
	Pns pns;
	Object av;
	List<SyncRespose> syncs;
	TvMessageForIm tv;            //电视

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
	 * Creates the Pns part on the first call and returns that same instance afterwards. Callers
	 * therefore fill it through setMsg, since it has no setter.
	 */
	public Pns addPns() {
		if (pns == null) {
			pns = new Pns();
		}
		return pns;
	}

	public class Pns {
		String msg;
		String payload;
		/**
		 * Each new Pns starts with this sound name, and nothing here changes it.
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
