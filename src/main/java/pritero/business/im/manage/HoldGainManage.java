/*
 * Sends the replies that tell a sender whether it got the screen. Both send methods wrap a
 * TvMessageForIm in PushData's tv field and serialize it with the application's Gson.
 * sendResultMessage resolves a p2p session for a user id asynchronously, then sends through
 * avCallMessage. sendResultMessageSDk sends at once to a session id the caller has already built.
 */
package pritero.business.im.manage;

import android.content.Context;

import com.google.gson.Gson;

import pritero.business.base.base.MyApplication;
import pritero.business.base.entities.Back;
import pritero.business.base.entities.PushData;
import pritero.business.im.model.Session;
import pritero.business.im.msgEntities.TvMessageForIm;

/**
 * 处理手机号抢占
 *
 */
public class HoldGainManage {
	private static HoldGainManage INSTANCE;
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private Gson mGson;
	
	/**
	 * Each constant's name is sent as the reply action text, so renaming one changes what
	 * receivers see.
	 */
	public enum ActionKey{
        busy,
        wait,
        success,
        reject,
    }
	
	public static HoldGainManage getInstance(){
		if(INSTANCE == null){
			INSTANCE = new HoldGainManage();
		}
		return INSTANCE;
	}

	public HoldGainManage() {
		mContext = MyApplication.getAppContext();
		mGson = MyApplication.getInstance().getmGson();
	}
	
	/**
	 * 回复操作结果
	 * @param targetId
	 * @param body
	 */
	public void sendResultMessage(final String targetId,TvMessageForIm body){
		PushData push = new PushData();
		push.setTv(body);
		final String sendMsg = mGson.toJson(push);
		// The send happens only in onSuccess, after the session lookup returns; the message string
		// is built beforehand and captured as final.
		Users.getInstance().getCurrentUser().getSessions().getSessionByTargetId(targetId, "p2p", new Back.Result<Session>() {
            @Override
            public void onSuccess(Session session) {
                Users.getInstance().getCurrentUser().getImBridges().avCallMessage(session,sendMsg,null);
            }

            // A failed session lookup is ignored, so that reply is never sent and the caller is
            // not told.
            @Override
            public void onError(int code, String msg) {
            }
        });
	}

    public void sendResultMessageSDk(final String sessionId,TvMessageForIm body){
        PushData push = new PushData();
        push.setTv(body);
        final String sendMsg = mGson.toJson(push);
		// No session lookup is done here: the caller's sessionId must already name the target
		// session.
		Users.getInstance().getCurrentUser().getImBridges().sendMessageForSDK(sessionId, sendMsg, null);
    }
}
