/*
 * Robolectric tests that drive the TV app against the fake backend held by TestHost and check that
 * company data, the TV's own files and its TV number reach the local managers. Each test starts
 * from a logged-in TV account whose id setUp keeps. It then pushes a change through host.server
 * and polls with host.runUntil until a manager's data shows it, because the pulls finish off the
 * test thread. tearDown stops the host after every test.
 */
package pritero.business.tv.manage;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pritero.business.TestHost;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.base.httpApi.response.BusinessUser;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.server.FloatShowMsgService;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusinessSyncTest {
    private TestHost host;
    /**
     * The TV user's id returned by loggedIn; the server calls below name the TV by it.
     */
    private String tv;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * The id r-1 is fixed, so a change sent with this body addresses that one room; only the name
     * differs between calls.
     */
    private static JsonObject room(String name) {
        JsonObject room = new JsonObject();
        room.addProperty("id", "r-1");
        room.addProperty("no", "60000001");
        room.addProperty("name", name);
        room.addProperty("createdAt", "2026-01-05T02:00:00.000Z");
        return room;
    }

    @Test
    public void joiningACompanyFillsTheTablesAndLaterPullsApplyChanges() throws Exception {
        // each change is a sync notice, on which the TV pulls the company's data
        host.server.joinCompany("c-1", tv);
        // Waits for two rooms, two users and the float message service together, since the joined
        // notice is shown by that service and may come up after the tables fill.
        host.runUntil(() -> BusinessRoomManage.getInstance().getRoomData("c-1").size() == 2
                && BusinessUserManage.getInstance().getUserData("c-1").size() == 2 && host.service(FloatShowMsgService.class) != null);
        assertEquals("星河科技", UserManage.getInstance().getLocalUser().getCompanyInfo().getName());
        assertEquals(1, BusinessFileManage.getInstance().getFileData("c-1").size());
        assertEquals(1, BusinessClubManage.getInstance().getClubData("c-1", null).size());
        FloatShowMsgService shown = host.service(FloatShowMsgService.class);
        // Reads the service's private TextView by its field name through reflection, so renaming
        // that field breaks this test.
        TextView message = ReflectionHelpers.getField(shown, "tv_floatshowmsg_msg");
        assertEquals("已成功加入公司", message.getText().toString());

        // An update and a delete are sent back to back, and the single wait below needs both to
        // have been pulled.
        host.server.changeItem("c-1", "room", "r-1", "update", room("董事会议室"));
        host.server.changeItem("c-1", "user", "10002", "delete", new JsonObject());
        host.runUntil(() -> {
            boolean renamed = false;
            // Scans every room with |= so the rename is found wherever the room sits in the list.
            for (BusinessRoom room : BusinessRoomManage.getInstance().getRoomData("c-1")) renamed |= "董事会议室".equals(room.getName());
            return renamed && BusinessUserManage.getInstance().getUserData("c-1").size() == 1;
        });
        // After the delete only user 10001 may remain, so every user left must carry that id.
        for (BusinessUser user : BusinessUserManage.getInstance().getUserData("c-1")) assertEquals("10001", user.getId());
    }

    @Test
    public void theTvsFilesSyncAndADeleteReachesTheServer() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("id", "tvf-1");
        file.addProperty("name", "会议纪要.pdf");
        file.addProperty("ext", "pdf");
        file.addProperty("md5", "0cc175b9c0f1b6a831c399e269772661");
        file.addProperty("url", "http://attachment.yun2win.com/v1/attachments/f-1/0cc175b9c0f1b6a831c399e269772661");
        host.server.addFile(tv, file);
        // The pull is started by hand and fills the list asynchronously, hence the wait for one
        // file.
        TvFileManage.getInstance().updataServiceData();
        host.runUntil(() -> TvFileManage.getInstance().getTvFile().size() == 1);
        UserFileResult.UserFileItem synced = TvFileManage.getInstance().getTvFile().get(0);
        assertEquals("会议纪要.pdf", synced.getName());

        // The local list is checked right after the call with no wait, so the delete must drop the
        // file at once; the server's isDelete flag is only waited for afterwards.
        TvFileManage.getInstance().deleteServiceData("tvf-1");
        assertEquals(0, TvFileManage.getInstance().getTvFile().size());
        host.runUntil(() -> host.server.find("files", "id", "tvf-1").get("isDelete").getAsBoolean());
    }

    @Test
    public void theTvNumberIsCreatedOnFirstAskThenReadBack() throws Exception {
        final String[] number = new String[1];
        LocalUser user = UserManage.getInstance().getLocalUser();
        // The callback writes into a one-element array because the lambda can only capture an
        // effectively final variable.
        user.getLocalTvNumbar(result -> number[0] = result);
        host.runUntil(() -> number[0] != null);
        assertEquals(number[0], host.server.find("numbers", "userId", tv).get("number").getAsString());

        // From here the init route answers 500, so if the second ask tried to create a number
        // again it would fail; getting the same number back shows it was read instead.
        host.server.route("GET", "enterprise.backend.example", "v1/number/([^/]+)/init", true, call -> host.server.error(500, "asked twice"));
        final String[] again = new String[1];
        user.getLocalTvNumbar(result -> again[0] = result);
        host.runUntil(() -> again[0] != null);
        assertEquals(number[0], again[0]);
    }
}
