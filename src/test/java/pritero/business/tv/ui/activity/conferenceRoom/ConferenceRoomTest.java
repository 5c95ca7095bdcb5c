/*
 * Robolectric tests that drive the TV app's conference-room screens against the fake backend held
 * by TestHost: the room list, joining by a typed room number, password rooms, reservations, room
 * details, both purchase flows and activity-center rooms. setUp logs the TV in, puts it in company
 * c-1, makes it owner of private room pr-1 and waits until the room manager holds two rooms for
 * c-1, so every screen opened later already has data. Each test opens an activity by intent,
 * clicks views found by id, reaches dialogs through ShadowDialog.getLatestDialog and uses
 * host.runUntil to let the app work until a condition holds. tearDown stops the host so no state
 * leaks into the next test.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import android.graphics.drawable.BitmapDrawable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pritero.business.Phone;
import pritero.business.TestHost;
import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.avcall.monitor.LookActivity;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee.BuyRoomListActivity;
import pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee.BuyRoomDetailActivity;
import pritero.business.tv.manage.BusinessClubActivityCenterManage;
import pritero.business.tv.manage.BusinessDataManage;
import pritero.business.tv.manage.BusinessRoomManage;
import pritero.business.base.widget.DialogError;
import pritero.business.tv.ui.activity.companyEventCenter.CenterActivity;
import pritero.business.tv.ui.activity.conferenceReserves.ReservesActivity;
import pritero.business.tv.ui.activity.conferenceRoom.RoomPay.RoomPayActivity;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.ui.widget.DialogPwdJoinRoom;
import pritero.business.tv.ui.widget.DialogReservesJoinRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomTest {
    /**
     * Harness shared by setUp, the helpers and every test; tv holds the id that loggedIn returned
     * and serves as the TV's user id for joinCompany and as the private room's ownerId.
     */
    private TestHost host;
    private String tv;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
        host.server.joinCompany("c-1", tv);
        // the TV owns the seed's private room
        host.server.find("privateRooms", "id", "pr-1").addProperty("ownerId", tv);
        // setUp does not return until the room manager reports exactly two rooms for c-1, so tests
        // don't race the first load; if the seed's room count changes, every test in this class
        // stalls here.
        host.runUntil(() -> BusinessRoomManage.getInstance().getRoomData("c-1").size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Opens an activity with no extras and returns the instance the host tracks, waiting until
     * that instance exists; the extra-carrying case goes through host.open or centerRooms instead.
     */
    private <T extends android.app.Activity> T open(Class<T> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The intent is started from the Application context, not from an Activity, and Android
        // refuses such a start unless NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        host.runUntil(() -> host.activity(screen) != null);
        return host.activity(screen);
    }

    /** The room tiles: name, number and the online text. */
    private static List<String> tiles(ConferenceActivity screen) {
        List<String> rooms = new ArrayList<>();
        ViewGroup all = screen.findViewById(R.id.llay_conference_all);
        for (int i = 0; i < all.getChildCount(); i++) {
            TextView name = all.getChildAt(i).findViewById(R.id.tv_conferenceitem_name);
            // Children of the container that lack a name view are skipped, so only room tiles end
            // up in the returned list.
            if (name == null) continue;
            TextView online = all.getChildAt(i).findViewById(R.id.tv_conferenceitem_online);
            boolean mine = all.getChildAt(i).findViewById(R.id.iv_conferenceitem_share).getVisibility() == View.VISIBLE;
            // Each entry is the name, a space and the online text, plus the private marker when
            // the share icon is visible; for example a company room with nobody in it and 20 seats
            // reads "二号会议室 0/20".
            rooms.add(name.getText() + " " + online.getText() + (mine ? " 私有" : ""));
        }
        return rooms;
    }

    @Test
    public void theRoomScreenListsTheCompanysRoomsWithOnlineCountsAndTheUsersPrivateRooms() throws Exception {
        // A phone joins room 60000001 before the screen opens, so that room's online count becomes
        // 1/10 instead of 0/10.
        new Phone().join("60000001");
        ConferenceActivity screen = open(ConferenceActivity.class);
        // The counts arrive after the tiles, so the test waits for the updated text before
        // checking the full list.
        host.runUntil(() -> tiles(screen).contains("一号会议室 1/10"));
        // The assertion fixes the order as well as the content: the owned private room with its
        // marker first, then the two company rooms.
        assertEquals(Arrays.asList("林经理的会议室 0/6 私有", "二号会议室 0/20", "一号会议室 1/10"), tiles(screen));
    }

    /** Presses the digit keys of a pad whose keys are named by this prefix. */
    private static void type(View keys, String prefix, String digits) {
        for (char digit : digits.toCharArray()) {
            // The view id is looked up by name, prefix plus digit; for prefix "btn_numberKey_" and
            // digit '6' that is btn_numberKey_6. An unknown name gives id 0, and the click then
            // fails on a null view.
            keys.findViewById(keys.getResources().getIdentifier(prefix + digit, "id", "pritero.business.tv")).performClick();
        }
    }

    @Test
    public void aNumberTypedOnTheKeyboardJoinsThatRoom() throws Exception {
        // A phone is already in 60000002, so the pre-join dialog offers to join a running room.
        new Phone().join("60000002");
        ConferenceActivity screen = open(ConferenceActivity.class);
        type(screen.findViewById(R.id.rlay_keyboard_numkey), "btn_numberKey_", "60000002");
        screen.findViewById(R.id.tv_keyboard_join).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPreJoinRoom);
        TextView go = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_go);
        // The dialog fills in its button text only after it has looked the room up, so the test
        // waits for the join text before it presses the button.
        host.runUntil(() -> "加入会议室".equals(go.getText().toString()));
        go.performClick();
        // Joining this room by number is expected to land on LookActivity, while the password and
        // reservation paths below expect AVCallGroupActivity.
        host.runUntil(() -> host.activity(LookActivity.class) != null);
    }

    @Test
    public void aRoomWithAPasswordAsksForItAndRefusesAWrongOne() throws Exception {
        // The phone starts room 60000001 with password 2468, which is why the dialog asks for a
        // password.
        new Phone().start("60000001", "2468");
        ConferenceActivity screen = open(ConferenceActivity.class);
        type(screen.findViewById(R.id.rlay_keyboard_numkey), "btn_numberKey_", "60000001");
        screen.findViewById(R.id.tv_keyboard_join).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPreJoinRoom);
        TextView go = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_go);
        host.runUntil(() -> "加入会议室".equals(go.getText().toString()));
        go.performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPwdJoinRoom);
        Dialog pad = ShadowDialog.getLatestDialog();
        // The password keys sit inside the dialog's window, so they are searched from its decor
        // view; 1357 is a wrong code.
        type(pad.getWindow().getDecorView(), "btn_dialogpwdjoin_", "1357");
        // A visible notice is the sign that the wrong code was refused.
        host.runUntil(() -> pad.findViewById(R.id.tv_dialogpwdjoin_notice).getVisibility() == View.VISIBLE);
        // The clean key clears the typed digits so the correct code starts from empty.
        pad.findViewById(R.id.btn_dialogpwdjoin_clean).performClick();
        // No confirm key is pressed after the four correct digits; the test relies on the dialog
        // acting on its own once they are typed.
        type(pad.getWindow().getDecorView(), "btn_dialogpwdjoin_", "2468");
        host.runUntil(() -> host.activity(AVCallGroupActivity.class) != null);
    }

    /**
     * Returns the first child whose label with the given id matches the text exactly, or null; it
     * works on any ViewGroup, including a RecyclerView, but sees only children that are currently
     * attached.
     */
    private static View row(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aRunningReservationCanBeJoined() throws Exception {
        ReservesActivity reserves = open(ReservesActivity.class);
        RecyclerView list = reserves.findViewById(R.id.recy_reserves_list);
        // the running and the coming reservations are listed, the ended one is not
        host.runUntil(() -> row(list, R.id.tv_reservesitem_name, "季度复盘") != null && row(list, R.id.tv_reservesitem_name, "年度规划") != null);
        // Exactly two rows: the seed's ended reservation must be left out.
        assertEquals(2, list.getChildCount());
        // The running reservation is told apart by its status text "进行中".
        assertEquals("进行中", ((TextView) row(list, R.id.tv_reservesitem_name, "季度复盘").findViewById(R.id.tv_reservesitem_status)).getText().toString());
        row(list, R.id.tv_reservesitem_name, "季度复盘").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogReservesJoinRoom);
        TextView go = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogreservesjoin_go);
        host.runUntil(() -> "加入会议室".equals(go.getText().toString()));
        go.performClick();
        // Pressing the dialog's join button on a running reservation opens the group call screen.
        host.runUntil(() -> host.activity(AVCallGroupActivity.class) != null);
    }

    @Test
    public void aRoomsDetailsShowItsValidity() throws Exception {
        ConferenceActivity screen = open(ConferenceActivity.class);
        // Three tiles mean the private room and both company rooms are all in place before a
        // details area is pressed.
        host.runUntil(() -> tiles(screen).size() == 3);
        ViewGroup all = screen.findViewById(R.id.llay_conference_all);
        row(all, R.id.tv_conferenceitem_name, "一号会议室").findViewById(R.id.rlay_conferenceitem_details).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogConferenceDetails);
        Dialog details = ShadowDialog.getLatestDialog();
        // A company room's validity is shown as remaining minutes, and its buy button is visible.
        assertEquals("6000分钟", ((TextView) details.findViewById(R.id.tv_conferencedetails_valid)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.bun_conferencedetails_buy).getVisibility());
        // The test keeps the first dialog reference, so it relies on that same dialog being
        // refilled with the private room's expiry date and having its buy button hidden.
        row(all, R.id.tv_conferenceitem_name, "林经理的会议室").findViewById(R.id.rlay_conferenceitem_details).performClick();
        host.runUntil(() -> "2027.06.30 到期".equals(((TextView) details.findViewById(R.id.tv_conferencedetails_valid)).getText().toString()));
        assertEquals(View.GONE, details.findViewById(R.id.bun_conferencedetails_buy).getVisibility());
    }

    @Test
    public void thePurchaseScreenShowsThePlansAndAPayCodeAndStaysUnpaid() throws Exception {
        ConferenceActivity screen = open(ConferenceActivity.class);
        host.runUntil(() -> tiles(screen).size() == 3);
        ViewGroup all = screen.findViewById(R.id.llay_conference_all);
        // The last child of the room container is the one that leads to the purchase screen.
        all.getChildAt(all.getChildCount() - 1).performClick();
        host.runUntil(() -> host.activity(RoomPayActivity.class) != null);
        RoomPayActivity pay = host.activity(RoomPayActivity.class);
        TextView plan = pay.findViewById(R.id.tv_conferencepay_item1name);
        // Plan names load asynchronously; the first and third slots hold the 6-seat and 20-seat
        // plans.
        host.runUntil(() -> "6人会议室".equals(plan.getText().toString()));
        assertEquals("20人会议室", ((TextView) pay.findViewById(R.id.tv_conferencepay_item3name)).getText().toString());
        // Focusing a plan selects it, which is what makes the screen fetch the two pay codes.
        pay.findViewById(R.id.rlay_conferencepay_item2).requestFocus();
        ImageView weixin = pay.findViewById(R.id.iv_conferencepay_weixin);
        ImageView alipay = pay.findViewById(R.id.iv_conferencepay_zhifubao);
        host.runUntil(() -> weixin.getDrawable() != null && alipay.getDrawable() != null);
        // the stand-in never reports the order paid: the screen keeps asking and stays open
        long until = System.currentTimeMillis() + 2500;
        host.runUntil(() -> System.currentTimeMillis() > until);
        assertFalse(pay.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogError && ShadowDialog.getLatestDialog().isShowing());

        // paid (as only a test may make it): the screen says so and closes
        host.server.route("GET", "business.backend.example", "v1/pay/keeplive/([^/]+)", true,
                c -> host.server.ok(JsonParser.parseString("{\"back\":true}")));
        // The payment result is reported through a DialogError whose title reads "支付成功".
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogError && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("支付成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogerror_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogerror_ok).performClick();
        // Confirming that dialog finishes the purchase screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theOlderPurchaseScreensLayOutEachPlanAndAskForAPayCodeOnTheFirstPress() throws Exception {
        // host.open takes the extras as alternating key and value strings; these mark the purchase
        // as a new one that is not started from an activity center.
        BuyRoomListActivity list = host.open(BuyRoomListActivity.class, "isNewBuy", "1", "isActivityCenter", "0");
        RecyclerView plans = list.findViewById(R.id.rv_list);
        // Three plan rows must be bound before the first one is pressed.
        host.runUntil(() -> plans.getChildCount() == 3);
        plans.getChildAt(0).performClick();
        host.runUntil(() -> host.activity(BuyRoomDetailActivity.class) != null);
        BuyRoomDetailActivity detail = host.activity(BuyRoomDetailActivity.class);
        ImageView code = detail.findViewById(R.id.img_bigCode);
        detail.findViewById(R.id.rl_wxPay).performClick();
        // The first press on the WeChat pay row is enough to make the large code visible with a
        // bitmap in it.
        host.runUntil(() -> code.getVisibility() == View.VISIBLE && code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theActivityCenterListsItsClubsRooms() throws Exception {
        ViewGroup all = centerRooms("club-1");
        host.runUntil(() -> row(all, R.id.tv_conferenceitem_name, "读书会活动室") != null);
        // A club room's tile shows its number, 70000001, in the number view.
        assertEquals("70000001", ((TextView) row(all, R.id.tv_conferenceitem_name, "读书会活动室").findViewById(R.id.tv_conferenceitem_num)).getText().toString());
    }

    @Test
    public void aPublicClubsRoomsFromTheDefaultDataAreListedInItsActivityCenter() throws Exception {
        // The default data is requested explicitly, and the public club's rooms reach the
        // activity-center manager only through it.
        BusinessDataManage.getInstance().sysDefaultDataFramService();
        // The manager must hold club-pub rooms before the center screen opens, so the screen has
        // them when it builds its list.
        host.runUntil(() -> !BusinessClubActivityCenterManage.getInstance().getBusinessAtivityCenterRoom("club-pub").isEmpty());
        ViewGroup all = centerRooms("club-pub");
        host.runUntil(() -> row(all, R.id.tv_conferenceitem_name, "企业家俱乐部活动厅") != null);
    }

    /** Opens a club's activity center; its rooms' rows. */
    private ViewGroup centerRooms(String clubId) throws Exception {
        // Works like open but passes the club id as the clubId extra; the returned container has
        // the same id as the room screen's, so row and the same tile ids work on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class);
        intent.putExtra("clubId", clubId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        host.runUntil(() -> host.activity(CenterActivity.class) != null);
        return host.activity(CenterActivity.class).findViewById(R.id.llay_conference_all);
    }
}
