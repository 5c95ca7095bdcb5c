/*
 * Runs the push connection for one user on its own thread and sends messages through a shared
 * network pool. connect starts the thread only if none is set. receive registers with the connect
 * endpoint, then long-polls and passes each message's sender and payload to dispatch, which routes
 * the tv, av, wb and syncs parts to their handlers. Any IOException, including an error reply
 * turned into one by check, sets status 1 and retries after RETRY_DELAY. disConnect clears
 * pollThread, and the loop checks it through isRunning, so the old thread exits at its next check.
 */
package pritero.business.im.manage;

import android.os.Handler;

import com.y2w.uikit.utils.ThreadPool;
import com.yun2win.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pritero.business.base.base.logUtil;
import pritero.business.base.entities.Back;
import pritero.business.im.aidl.UiCallbackManage;
import pritero.business.im.common.HttpUtil;
import pritero.business.im.model.Session;
import pritero.business.tv.manage.HandlerManage;

/**
 * IM连接：经IM服务器的推送通道收发消息
 * 	connect 后先登记连接，再循环长轮询 v1/push/poll 取得发给本人的消息；发送为 POST v1/push/send
 * 	消息通道为 会话类型_会话id（如 p2p_123、group_456），第三方应用为 p2p_应用名_用户id_电视id
 * 	连接状态：1 失败，2 连接中，3 已连接；通知 localLoginService 的Handler 与界面进程
 * 	收到的消息按 tv、av、syncs 交给 DealTvMsgManage、DealAvMsgManage、DealSyncMsgManage
 */
public class ImBridges {
    private final String TAG = getClass().getSimpleName();
    private static final String PUSH_URL = "http://im.yun2win.com/v1/push/";
    // 连接失败后重试的间隔
    private static final long RETRY_DELAY = 5000;
    private CurrentUser user;
    /**
     * volatile because the poll thread writes it while other threads read it through
     * getConnectstatus. It is 0 until the first status change.
     */
    private volatile int connectstatus;
    /**
     * Marks the live poll thread; isRunning compares the current thread against it, so a thread
     * that has been cleared or replaced stops itself.
     */
    private Thread pollThread;

    public ImBridges(CurrentUser user) {
        this.user = user;
    }

    public int getConnectstatus() {
        return connectstatus;
    }

    public synchronized void connect() {
        // A call while a thread is set does nothing, so repeated calls don't start extra loops.
        // After disConnect, connect starts a fresh thread.
        if (pollThread != null) return;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "im-push");
        pollThread.start();
    }

    public synchronized void disConnect() {
        if (pollThread != null) {
            // The interrupt ends a retry sleep at once; otherwise the thread stops when it next
            // checks isRunning.
            pollThread.interrupt();
            pollThread = null;
        }
        // Status 1 is reported even when no thread was running.
        setStatus(1);
    }

    private synchronized boolean isRunning() {
        return pollThread == Thread.currentThread();
    }

    /**
     * 在会话的通道上发送
     */
    public void avCallMessage(Session session, String payload, Back.Callback callback) {
        // Example: a group session with id 456 sends on channel "group_456".
        send(session.getEntity().getType() + "_" + session.getEntity().getId(), payload, callback);
    }

    /**
     * 在第三方应用的通道上发送
     */
    public void sendMessageForSDK(String channel, String payload, Back.Callback callback) {
        send(channel, payload, callback);
    }

    private void send(final String channel, final String payload, final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("channel", channel);
                params.put("payload", payload);
                try {
                    Json reply = new Json(HttpUtil.post(user.getToken(), PUSH_URL + "send", params));
                    // An empty status means success; otherwise the status and message go to the
                    // callback. Callbacks run on the pool thread, not the UI thread.
                    if (reply.getStr("status").isEmpty()) {
                        if (callback != null) callback.onSuccess();
                    } else if (callback != null) {
                        callback.onError(reply.getInt("status"), reply.getStr("message"));
                    }
                } catch (IOException e) {
                    logUtil.d_3(TAG, "发送失败 " + channel);
                    // Network failures report code 101 with a fixed message instead of the
                    // exception text.
                    if (callback != null) callback.onError(101, "请检查网络连接!");
                }
            }
        });
    }

    private void receive() {
        while (isRunning()) {
            try {
                // The status is set under the same lock as the isRunning check, and disConnect
                // reports 1 under that lock too, so once disConnect has reported 1 this thread
                // cannot report 2 or 3.
                synchronized (this) {
                    if (!isRunning()) return;
                    setStatus(2);
                }
                // The token is read from the user for every request, so a token replaced on
                // CurrentUser applies from the next call.
                check(HttpUtil.post(user.getToken(), PUSH_URL + "connect", null));
                synchronized (this) {
                    if (!isRunning()) return;
                    setStatus(3);
                }
                while (isRunning()) {
                    Json reply = check(HttpUtil.get(user.getToken(), PUSH_URL + "poll", null));
                    // One poll reply may carry several messages; each is dispatched in order on
                    // this thread, so slow handlers delay the next poll.
                    for (Json message : reply.get("messages").toList()) {
                        dispatch(message.getStr("from"), message.getStr("payload"));
                    }
                }
            } catch (IOException e) {
                // A failure after disConnect ends the loop without reporting status 1 a second
                // time.
                if (!isRunning()) return;
                logUtil.d_3(TAG, "IM连接失败 " + e.getMessage());
                setStatus(1);
                try {
                    Thread.sleep(RETRY_DELAY);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    /**
     * Error bodies carry status and message; a non-empty status becomes an IOException with that
     * message, so server errors take the same retry path as network errors.
     */
    private static Json check(String body) throws IOException {
        Json reply = new Json(body);
        if (!reply.getStr("status").isEmpty()) throw new IOException(reply.getStr("message"));
        return reply;
    }

    /**
     * Each key is optional and checked separately, so one payload can reach several handlers. Any
     * parse or handler exception is logged and swallowed so the poll loop keeps running; handlers
     * already called for earlier keys are not undone.
     */
    private void dispatch(String from, String payload) {
        try {
            JSONObject push = new JSONObject(payload);
            JSONObject tv = push.optJSONObject("tv");
            if (tv != null) DealTvMsgManage.getInstance().dealWithTvMsg(from, tv.toString());
            JSONObject av = push.optJSONObject("av");
            if (av != null) DealAvMsgManage.getInstance().dealWithAVMsg(from, av.toString());
            JSONObject wb = push.optJSONObject("wb");
            if (wb != null) UiCallbackManage.getInstance().dealWithWbMsg(wb.toString());
            JSONArray syncs = push.optJSONArray("syncs");
            for (int i = 0; syncs != null && i < syncs.length(); i++) {
                DealSyncMsgManage.getInstance().dealWithSyncMsg(from, syncs.getJSONObject(i).toString());
            }
        } catch (Exception e) {
            logUtil.d_3(TAG, "无法处理的消息 " + payload);
        }
    }

    /**
     * Runs on the calling thread. The localLoginService handler, if registered, gets the status as
     * the message code, and the UI callback is always told.
     */
    private void setStatus(int status) {
        connectstatus = status;
        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.localLoginService);
        if (handler != null) handler.sendEmptyMessage(status);
        UiCallbackManage.getInstance().connectStateChange(status);
    }
}
