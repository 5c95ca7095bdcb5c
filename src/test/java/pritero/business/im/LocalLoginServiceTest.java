/*
 * Runs LocalLoginService end to end on a TestHost. loggedIn waits until the service has logged the
 * TV in and returns the TV user's id, and runUntil keeps the app and backend running until a
 * condition holds. phoneSends injects an IM message from PHONE to the TV on the p2p_phone channel.
 * The tests cover the first registration and a later reuse of the saved login, the answer to a
 * busy query, the routing of av and sync messages to HandlerManage handlers, and the reaction to
 * losing the network. Each test gets a fresh host in setUp, which tearDown stops.
 */
package pritero.business.im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pritero.business.TestHost;
import pritero.business.base.manage.UserManage;
import pritero.business.im.manage.Users;
import pritero.business.im.service.LocalLoginService;
import pritero.business.tv.manage.HandlerManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalLoginServiceTest {
    /**
     * Sender of every injected message, and the queue drained for the TV's replies.
     */
    private static final String PHONE = "10001";
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void phoneSends(String tv, String payload) {
        host.server.deliver(PHONE, tv, "p2p_phone", payload);
    }

    @Test
    public void firstStartRegistersAsTvAndConnectsThenALaterStartReusesTheLogin() throws Exception {
        String tv = host.loggedIn();
        JsonObject registered = host.server.find("users", "id", tv);
        // Waits until the server-side record of the TV user shows the role "tv".
        host.runUntil(() -> "tv".equals(registered.get("role").getAsString()));
        String token = UserManage.getInstance().getLocalUser().getLoginResult().getToken();

        // a later start: the saved login is still valid, so a second login would be a fault
        Users.getInstance().getCurrentUser().getImBridges().disConnect();
        // From now on any login answers 500, so the restart below works only if the service does
        // not log in again.
        host.server.route("POST", "im.backend.example", "v1/users/login", false, call -> host.server.error(500, "second login"));
        // The service is stopped and started anew after the IM link is cut, and loggedIn waits for
        // the new start to finish.
        host.stopService(LocalLoginService.class);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), LocalLoginService.class));
        host.loggedIn();
        // An unchanged token shows the saved login was reused.
        assertEquals(token, UserManage.getInstance().getLocalUser().getLoginResult().getToken());
    }

    @Test
    public void aPhonesBusyQueryIsAnsweredOverIm() throws Exception {
        String tv = host.loggedIn();
        // The tv object asks isbusy and passes q-1 as extra, which the reply must echo.
        phoneSends(tv, "{\"tv\":{\"version\":\"2\",\"action\":\"isbusy\",\"extra\":\"q-1\"}}");
        final List<JsonObject> replies = new ArrayList<>();
        // drain empties the phone's queue, so replies gather in the list and the loop ends once
        // any reply is there.
        host.runUntil(() -> replies.addAll(host.server.drain(PHONE)) || !replies.isEmpty());
        String payload = replies.get(0).get("payload").getAsString();
        // The payload is also the assertion message, so a wrong reply is shown on failure.
        assertTrue(payload, payload.contains("\"action\":\"success\"") && payload.contains("q-1"));
        assertEquals(tv, replies.get(0).get("from").getAsString());
    }

    @Test
    public void avAndSyncMessagesReachTheUiManagers() throws Exception {
        String tv = host.loggedIn();
        final List<Message> got = new ArrayList<>();
        // The message is copied because Looper recycles a Message once handleMessage returns.
        Handler record = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // One recording handler is registered for both update types, so got holds their messages
        // in arrival order.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.reservesActivity, record);
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.galleryActivity, record);
        phoneSends(tv, "{\"av\":{\"action\":\"syncReserves\",\"from\":\"" + PHONE + "\"}}");
        // Two sync entries are sent, type 0 and type 1 with session group_77.
        phoneSends(tv, "{\"syncs\":[{\"type\":\"0\"},{\"type\":\"1\",\"sessionId\":\"group_77\"}]}");
        host.runUntil(() -> got.size() == 2);
        // Only two messages reach the handlers: the av action first, then a sync message.
        assertEquals(20071, got.get(0).what);
        assertEquals(20023, got.get(1).what);
        // The session id group_77 arrives as obj "77".
        assertEquals("77", got.get(1).obj);
    }

    @Test
    public void losingTheNetworkShowsTheFailedConnection() throws Exception {
        host.loggedIn();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the system look offline, and the broadcast tells the app's
        // receivers about the change.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The service's private time_view field is read by reflection to see the text it shows.
        TextView overlay = ReflectionHelpers.getField(host.service(LocalLoginService.class), "time_view");
        host.runUntil(() -> overlay.getText().toString().contains("连接服务器失败"));
        // After the failed connection the local user is cleared.
        assertEquals(null, UserManage.getInstance().getLocalUser());
    }
}
