/*
 * Robolectric tests of the group call screen. They drive the app through a TestHost, with a
 * logged-in TV that belongs to company c-1, and use Phone as the other member of a room. Each test
 * acts on views, dialogs or the phone, then loops host.runUntil until the result shows in one of
 * three places: the screen's views, the backend's RTC channel state read by inChannel, or the "av"
 * messages queued for the phone and read by phoneGot. The setUp order matters: creating the host
 * starts the backend and the proxy, and loggedIn must then succeed before any room is entered.
 */
package pritero.business.avcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import pritero.business.Phone;
import pritero.business.TestHost;
import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.avcall.activity.AvcallPresenter;
import pritero.business.avcall.control.DialogMemberControl;
import pritero.business.avcall.control.DialogMemberManager;
import pritero.business.avcall.control.DialogMemberManagerItem;
import pritero.business.avcall.monitor.LookActivity;
import pritero.business.avcall.widget.DialogTvFile;
import pritero.business.base.base.MyApplication;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.widget.DialogChoice;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessFileManage;
import pritero.business.tv.server.FloatAvCallService;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * A new host for each test, which owns the backend, the created services and the opened
     * activities; tearDown stops it.
     */
    private TestHost host;
    /**
     * The TV's user id from loggedIn: the uid that inChannel matches in the channel, and the
     * target of phone.send.
     */
    private String tv;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
        // The file-sharing test waits for this company's file data, under the same id.
        host.server.joinCompany("c-1", tv);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after failed tests too, so the IM link and the backend server do not carry into the
        // next test.
        host.stop();
    }

    /** Opens the call screen on a room, as accepting an invitation does. */
    private AVCallGroupActivity enter(String no) throws Exception {
        // The application context starts the screen, as the overlay does; the room number becomes
        // the session id, e.g. 60000001 gives conferenceroom_60000001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVCallGroupActivity.class);
        intent.putExtra("sessionId", "conferenceroom_" + no);
        intent.putExtra("isAVCallCamera", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Intent is only queued here; host.step builds the activity when it drains started
        // activities, so the next line waits for it.
        RuntimeEnvironment.getApplication().startActivity(intent);
        host.runUntil(() -> host.activity(AVCallGroupActivity.class) != null);
        // Returns the newest instance of the class; the leaving test relies on this when it enters
        // the same room twice.
        return host.activity(AVCallGroupActivity.class);
    }

    /** The names that the tiles placed on the screen show. */
    private static List<String> tiles(AVCallGroupActivity call) {
        List<String> names = new ArrayList<>();
        collect(call.findViewById(R.id.rlay_avcall_video), names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        // A tile is known by its video frame, and the name is read from the frame's parent, so the
        // recursion stops there. Names come out in view-tree order, which is the order the
        // assertions compare.
        if (view.getId() == R.id.flay_avcall_item_video) {
            View tile = (View) view.getParent();
            names.add(((TextView) tile.findViewById(R.id.tv_avcall_item_name)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
        }
    }

    private static int seconds(TextView clock) {
        // Reads the clock as minutes and seconds: "01:05" gives 65. Before the clock shows text
        // there is a single part, so it counts as 0.
        String[] parts = clock.getText().toString().split(":");
        return parts.length < 2 ? 0 : Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The TV's own state in the room's RTC channel, as the other members' engines see it. */
    private JsonObject inChannel(String no) throws Exception {
        // The backend's RTC endpoint lists every user in the channel; the TV's entry is the one
        // whose uid equals tv.
        JsonArray users = Phone.call("GET", "http://rtc.backend.example/channels/conferenceroom_" + no + "/users", null, null).getAsJsonArray("users");
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getAsJsonObject().get("uid").getAsString().equals(tv)) return users.get(i).getAsJsonObject();
        }
        // Null until the TV has joined the channel, so callers wait for a non-null entry before
        // reading its fields.
        return null;
    }

    @Test
    public void joiningARoomShowsItsMembersAndRunsTheClock() throws Exception {
        Phone phone = new Phone();
        // The phone is in the room before the TV enters, so the TV should find two members on
        // entry.
        phone.join("60000001");
        AVCallGroupActivity call = enter("60000001");
        TextView clock = call.findViewById(R.id.tv_avcall_time);
        // The clock and the tile count must both hold in the same step: at least 4 s elapsed and
        // exactly two tiles.
        host.runUntil(() -> seconds(clock) >= 4 && tiles(call).size() == 2);
        // The TV's own tile comes first, under its own label, then the phone user's tile.
        assertEquals(Arrays.asList("（我）", "林经理"), tiles(call));
        assertEquals("一号会议室:60000001", ((TextView) call.findViewById(R.id.tv_avcall_title)).getText().toString());
        assertEquals("2", ((TextView) call.findViewById(R.id.tv_avcall_onLineCount)).getText().toString());
        // a speaker broadcasts
        assertEquals(1, inChannel("60000001").get("role").getAsInt());
    }

    @Test
    public void ownMicAndCameraTurnOffAndOnInTheChannel() throws Exception {
        AVCallGroupActivity call = enter("60000001");
        // Waiting for the channel entry first keeps the next checks from reading fields of null.
        host.runUntil(() -> inChannel("60000001") != null);
        View mic = call.findViewById(R.id.iv_avcall_menu_mic);
        View camera = call.findViewById(R.id.iv_avcall_menu_camera);
        mic.performClick();
        host.runUntil(() -> inChannel("60000001").get("audioMuted").getAsBoolean());
        // Selected marks the mic as on, so after muting it is not selected.
        assertFalse(mic.isSelected());
        camera.performClick();
        host.runUntil(() -> inChannel("60000001").get("videoMuted").getAsBoolean());
        mic.performClick();
        camera.performClick();
        // Both the mic and the camera are clicked back on, and the wait holds until the channel
        // shows neither muted.
        host.runUntil(() -> !inChannel("60000001").get("audioMuted").getAsBoolean() && !inChannel("60000001").get("videoMuted").getAsBoolean());
        assertTrue(mic.isSelected() && camera.isSelected());
        // the host broadcasts
        assertEquals(1, inChannel("60000001").get("role").getAsInt());
    }

    @Test
    public void anAdmittedAudienceSpeakerSendsVoiceOnly() throws Exception {
        Phone phone = new Phone();
        phone.join("60000001");
        // Audience speech is enabled on the room before the TV enters, which lets its later
        // request to speak go through.
        phone.room("60000001", "audienceSpeak", "audienceSpeak=enable");
        AVCallGroupActivity call = enter("60000001");
        host.runUntil(() -> inChannel("60000001") != null);
        // The phone moves the TV to audience status; the channel then reports role 2 for it.
        phone.room("60000001", "memberstatus/change", "uid=" + tv + "&status=audience");
        host.runUntil(() -> inChannel("60000001").get("role").getAsInt() == 2);
        // Requests to speak; the wait below expects role 1 with audio unmuted while video stays
        // muted.
        call.findViewById(R.id.img_adu_applySpeak).performClick();
        // it broadcasts its voice, and no video
        host.runUntil(() -> inChannel("60000001").get("role").getAsInt() == 1 && !inChannel("60000001").get("audioMuted").getAsBoolean());
        assertTrue(inChannel("60000001").get("videoMuted").getAsBoolean());
    }

    /** Opens the member manager from the menu and returns it once shown. */
    private Dialog memberManager(AVCallGroupActivity call) throws Exception {
        call.findViewById(R.id.iv_avcall_menu_memmber).performClick();
        // The dialog is read from the activity's private field, and the wait holds until it exists
        // and is showing. Each call clicks the menu again.
        host.runUntil(() -> ReflectionHelpers.getField(call, "dialogMemberManager") != null
                && ((Dialog) ReflectionHelpers.getField(call, "dialogMemberManager")).isShowing());
        return ReflectionHelpers.getField(call, "dialogMemberManager");
    }

    @Test
    public void demotingOrKickingTheMemberInFocusClearsTheFocus() throws Exception {
        AVCallGroupActivity call = enter("60000001");
        // The presenter keeps per-uid member state and the uid now in focus, which is what this
        // test checks.
        AvcallPresenter presenter = ReflectionHelpers.getField(call, "presenter");
        // a second member keeps the call in the large layout after the phone's tile goes
        Phone.call("POST", "http://room.backend.example/rooms/60000001/join", Phone.registered("wang@company.example", "王工").token,
                "device=android&name=" + URLEncoder.encode("王工", "UTF-8"));
        Phone phone = new Phone();
        // The same scenario runs twice: the first pass demotes the phone with the role button, the
        // second kicks it. The phone rejoins at the start of each pass.
        for (int button : new int[]{R.id.btn_dialogmmageritem_role, R.id.btn_dialogmmageritem_kick}) {
            phone.join("60000001");
            phone.inChannel("60000001", false);
            // Phone.ID parsed as an int is the uid under which the presenter keeps the phone's
            // state.
            host.runUntil(() -> presenter.getUserState(Integer.parseInt(Phone.ID)) != null);
            // all look at the phone
            memberManager(call).findViewById(R.id.rl_allLookHe).performClick();
            host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMemberControl);
            RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rv_member);
            // clickMember is false until the row is laid out, so runUntil retries it on each step.
            host.runUntil(() -> clickMember(choices, "林经理"));
            host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogChoice);
            confirm();
            // After the confirm, the presenter's focus is the phone's uid.
            host.runUntil(() -> presenter.getFocusUid() == Integer.parseInt(Phone.ID));
            // then demote or kick it
            RecyclerView broadcasters = memberManager(call).findViewById(R.id.recyclerView_dialogmmager_broad);
            host.runUntil(() -> clickMember(broadcasters, "林经理"));
            host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMemberManagerItem);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogChoice);
            confirm();
            // A focus uid of -1 means no member is in focus; the phone's state must also be gone.
            host.runUntil(() -> presenter.getFocusUid() == -1 && presenter.getUserState(Integer.parseInt(Phone.ID)) == null);
            // Two seconds of app time pass so that a delayed close would show. The second member
            // keeps the call open.
            host.pass(2000);
            assertFalse(call.isFinishing());
            // Leaving lets the next pass join afresh.
            phone.leave("60000001");
        }
    }

    @Test
    public void aSecondMemberJoiningMutingAndLeavingIsFollowed() throws Exception {
        AVCallGroupActivity call = enter("60000001");
        // Before the phone joins, only the TV's own tile is shown.
        host.runUntil(() -> tiles(call).size() == 1);
        Phone phone = new Phone();
        phone.join("60000001");
        host.runUntil(() -> tiles(call).contains("林经理"));
        phone.inChannel("60000001", true);
        AvcallPresenter presenter = ReflectionHelpers.getField(call, "presenter");
        // The phone's change in the channel must reach the presenter as audio off for its uid.
        host.runUntil(() -> !presenter.getUserState(Integer.parseInt(Phone.ID)).audio);
        phone.leave("60000001");
        // The phone's leaving takes its tile away, so only the own tile remains.
        host.runUntil(() -> tiles(call).size() == 1);
        assertEquals(Arrays.asList("（我）"), tiles(call));
    }

    /** Clicks the row of a member list that shows this name. */
    private static boolean clickMember(RecyclerView list, String name) {
        // Only rows currently attached as children are searched. startsWith matches a row whose
        // name carries extra text after it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Returns performClick's result, which is true when the row has a click listener.
            if (((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString().startsWith(name)) return row.performClick();
        }
        return false;
    }

    private static void confirm() {
        // Clicks the positive button of whichever dialog is latest; callers first wait until that
        // is a DialogChoice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogchoice_positive).performClick();
    }

    /** The "av" actions the phone was sent since the last look. */
    private List<String> phoneGot() {
        List<String> actions = new ArrayList<>();
        // drain empties the phone's queue, so each call also discards what it returns. Each
        // payload is a JSON string, and messages without an "av" object are skipped.
        for (JsonObject message : host.server.drain(Phone.ID)) {
            JsonObject av = JsonParser.parseString(message.get("payload").getAsString()).getAsJsonObject().getAsJsonObject("av");
            if (av != null) actions.add(av.get("action").getAsString());
        }
        return actions;
    }

    @Test
    public void theHostMutesSetsAPasswordAllowsSpeechKicksAndHandsOver() throws Exception {
        AVCallGroupActivity call = enter("60000001");
        Phone phone = new Phone();
        phone.join("60000001");
        host.runUntil(() -> tiles(call).contains("林经理"));
        // Discards the messages queued so far, so later checks only see actions that follow.
        phoneGot();
        call.findViewById(R.id.iv_avcall_menu_memmber).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMemberManager);
        Dialog manager = ShadowDialog.getLatestDialog();
        JsonObject room = phone.join("60000001").getAsJsonObject("room");
        manager.findViewById(R.id.btn_dialog_allMute).performClick();
        manager.findViewById(R.id.btn_allowAudSpeak).performClick();
        manager.findViewById(R.id.btn_dialogmmager_password).performClick();
        Set<String> got = new TreeSet<>();
        // addAll is true only when a new action arrives, and the set drops duplicates, so size 3
        // means three distinct actions. The TreeSet makes the comparison ignore order.
        host.runUntil(() -> got.addAll(phoneGot()) && got.size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList("muteRoom", "audienceSpeakStatusChanged", "passwordChanged")), got);
        room = phone.join("60000001").getAsJsonObject("room");
        assertEquals("mute", room.get("mute").getAsString());
        assertEquals("enable", room.get("audienceSpeak").getAsString());
        // Only the password's length, 4, is checked.
        assertEquals(4, room.get("password").getAsString().length());

        // kick the phone from its row
        RecyclerView broadcasters = manager.findViewById(R.id.recyclerView_dialogmmager_broad);
        host.runUntil(() -> clickMember(broadcasters, "林经理"));
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMemberManagerItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogmmageritem_kick).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogChoice);
        confirm();
        // The same set keeps collecting; the wait ends once the kick action has reached the phone.
        host.runUntil(() -> got.addAll(phoneGot()) && got.contains("controlKick"));
        host.runUntil(() -> !tiles(call).contains("林经理"));

        // the phone comes back and is handed the host
        phone.join("60000001");
        host.runUntil(() -> tiles(call).contains("林经理"));
        manager.findViewById(R.id.rl_dialog_changeHhost).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMemberControl);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rv_member);
        host.runUntil(() -> clickMember(choices, "林经理"));
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogChoice);
        confirm();
        // After the confirm, the phone must receive the handover, and the room must then list it
        // as host.
        host.runUntil(() -> got.addAll(phoneGot()) && got.contains("changeHost"));
        assertEquals(Phone.ID, phone.join("60000001").getAsJsonObject("room").get("host").getAsString());
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first view, in tree order, whose text matches
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(Activity activity, int action, float x, float y) {
        // The event goes to the activity, so whichever view lies under the point handles it, as a
        // real touch would.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aSharedFileTurnsItsPageAndItsStrokesAreSynced() throws Exception {
        // the company's files reach the TV with the company's data, which it syncs when told
        host.runUntil(() -> !BusinessFileManage.getInstance().getFileData("c-1").isEmpty());
        AVCallGroupActivity call = enter("60000001");
        Phone phone = new Phone();
        phone.join("60000001");
        host.runUntil(() -> tiles(call).contains("林经理"));
        phoneGot();

        call.findViewById(R.id.iv_avcall_menu_file).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTvFile);
        Dialog files = ShadowDialog.getLatestDialog();
        ((View) withText(files.getWindow().getDecorView(), "本公司").getParent()).performClick();
        host.runUntil(() -> withText(files.getWindow().getDecorView(), "季度报告.pdf") != null);
        View item = withText(files.getWindow().getDecorView(), "季度报告.pdf");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        List<String> got = new ArrayList<>();
        host.runUntil(() -> got.addAll(phoneGot()) && got.contains("share"));
        AvcallPresenter presenter = ReflectionHelpers.getField(call, "presenter");
        // The shared page is drawn in the file image of the tile kept under uid 0.
        ImageView page = presenter.getUserState(0).view.findViewById(R.id.iv_avcall_item_file);
        host.runUntil(() -> page.getDrawable() instanceof BitmapDrawable);

        // swiping up turns to the next page for everyone
        touch(call, MotionEvent.ACTION_DOWN, 300, 400);
        // A swipe from y 400 up to y 200, 200 px in all, turns the page.
        touch(call, MotionEvent.ACTION_UP, 300, 200);
        host.runUntil(() -> presenter.getRoomStatus().getShare().getPage() == 1);
        // got is a list here; size 2 means the share action plus one action sent for the page
        // turn.
        host.runUntil(() -> got.addAll(phoneGot()) && got.size() == 2);

        // a stroke drawn on the page reaches the phone, and the phone's stroke reaches the TV
        call.findViewById(R.id.iv_whiteboardmenu_open).performClick();
        touch(call, MotionEvent.ACTION_DOWN, 100, 100);
        touch(call, MotionEvent.ACTION_MOVE, 150, 150);
        touch(call, MotionEvent.ACTION_MOVE, 200, 220);
        // One stroke from (100,100) through two moves to (260,300).
        touch(call, MotionEvent.ACTION_UP, 260, 300);
        host.runUntil(() -> got.addAll(phoneGot()) && got.contains("draw"));
        MeetingInfoResult meeting = ReflectionHelpers.getField(presenter, "meetingInfoResult");
        // The phone posts its own stroke for page 1, whose colour the TV's whiteboard list must
        // then contain.
        phone.room("60000001", "whiteboard/draw", "id=s-2&type=pencil&parentId=f-1&page=1&data="
                + URLEncoder.encode("{\"color\":\"#0000ff\",\"points\":[{\"x\":0.1,\"y\":0.1},{\"x\":0.5,\"y\":0.5}]}", "UTF-8"));
        // The whiteboard list is serialized with the app's Gson, and the text is searched for the
        // phone's colour.
        host.runUntil(() -> MyApplication.getInstance().getmGson().toJson(meeting.getWhiteboards().getList()).contains("#0000ff"));
    }

    @Test
    public void aKeepaliveThatFindsTheMeetingOverEndsTheCall() throws Exception {
        // The keepalive for this room now gets a 403 error from the backend, which must make the
        // call screen finish.
        host.server.route("POST", "room.backend.example", "rooms/conferenceroom_60000001/keepalive", true,
                c -> host.server.error(403, "会议已结束"));
        AVCallGroupActivity call = enter("60000001");
        host.runUntil(call::isFinishing);
    }

    @Test
    public void aCallWhileInAMeetingIsAnsweredBusy() throws Exception {
        AVCallGroupActivity call = enter("60000001");
        host.runUntil(() -> inChannel("60000001") != null);
        Phone phone = new Phone();
        // An invitation to a different room while the TV is already in a call.
        phone.send(tv, "{\"av\":{\"version\":\"1.0\",\"action\":\"calling\",\"from\":\"" + Phone.ID
                + "\",\"conferenceId\":\"conferenceroom_60000002\"}}");
        List<JsonObject> answers = new ArrayList<>();
        // Every message drained for the phone is kept; the wait holds until a reply to the
        // invitation is among them.
        host.runUntil(() -> answers.addAll(host.server.drain(Phone.ID)) && answers.toString().contains("callingResponse"));
        assertTrue(answers.toString(), answers.toString().contains("busy"));
        // A busy answer must not bring up the invitation overlay service.
        assertEquals(null, host.service(FloatAvCallService.class));
        assertFalse(call.isFinishing());
    }

    @Test
    public void anIncomingCallIsAcceptedFromTheOverlayAndTheCallerHearsAccept() throws Exception {
        Phone phone = new Phone();
        phone.join("60000001");
        phoneGot();
        // This invitation names the room the phone already joined, with video, so accepting it
        // puts both in one call.
        phone.send(tv, "{\"av\":{\"version\":\"1.0\",\"action\":\"calling\",\"from\":\"" + Phone.ID
                + "\",\"conferenceId\":\"conferenceroom_60000001\",\"openType\":\"video\",\"kind\":\"conferenceroom\"}}");
        // The app starts the overlay as a service, and the host creates it during a step.
        host.runUntil(() -> host.service(FloatAvCallService.class) != null);
        FloatAvCallService overlay = host.service(FloatAvCallService.class);
        TextView message = ReflectionHelpers.getField(overlay, "tv_float_msg");
        host.runUntil(() -> message.getText().toString().equals("林经理 邀请你加入通话"));
        ((View) ReflectionHelpers.getField(overlay, "btn_float_ok")).performClick();
        host.runUntil(() -> host.activity(AVCallGroupActivity.class) != null);
        AVCallGroupActivity call = host.activity(AVCallGroupActivity.class);
        host.runUntil(() -> tiles(call).size() == 2);
        List<JsonObject> answers = new ArrayList<>();
        host.runUntil(() -> answers.addAll(host.server.drain(Phone.ID)) && answers.toString().contains("callingResponse"));
        assertTrue(answers.toString(), answers.toString().contains("accept"));
    }

    @Test
    public void leavingEndsTheCallForTheTvAndTheHostsLeavingForAll() throws Exception {
        Phone phone = new Phone();
        phone.join("60000001");
        AVCallGroupActivity call = enter("60000001");
        host.runUntil(() -> tiles(call).size() == 2);
        phoneGot();
        host.runUntil(() -> {
            // Back is pressed until a choice dialog shows, and is not pressed again while one is
            // showing.
            if (!(ShadowDialog.getLatestDialog() instanceof DialogChoice) || !ShadowDialog.getLatestDialog().isShowing()) call.onBackPressed();
            return ShadowDialog.getLatestDialog() instanceof DialogChoice && ShadowDialog.getLatestDialog().isShowing();
        });
        confirm();
        host.runUntil(call::isFinishing);
        List<String> got = new ArrayList<>();
        // The TV's leaving reaches the phone as a chat message.
        host.runUntil(() -> got.addAll(phoneGot()) && got.contains("chatmessage"));
        // After the TV leaves, the room's member list holds only the phone.
        assertEquals(1, phone.join("60000001").getAsJsonObject("room").getAsJsonObject("memberstatus").getAsJsonArray("list").size());

        // back in the call, the host's leaving closes it
        AVCallGroupActivity again = enter("60000001");
        // again != call ensures that a new instance was opened, since activity() returns the
        // newest of the class.
        host.runUntil(() -> again != call && tiles(again).size() == 2);
        // The phone joined before the TV, and the test expects its leaving to finish the TV's call
        // screen.
        phone.leave("60000001");
        host.runUntil(again::isFinishing);
    }

    @Test
    public void aMonitorRoomOpensTheMonitorScreenWhoseCameraTheHostControls() throws Exception {
        // Registers camera 0, so the monitor screen finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Phone phone = new Phone();
        phone.join("60000002");
        // A bare activity outside the host serves only as the dialog's owner.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPreJoinRoom prejoin = new DialogPreJoinRoom.Builder().create(screen);
        prejoin.upDate("60000002");
        // Any pre-join error fails the test at once.
        prejoin.setOnDialogError(msg -> { throw new AssertionError(msg); });
        prejoin.show();
        TextView go = prejoin.findViewById(R.id.tv_dialog_go);
        // The go button shows the join label only once the room has been looked up.
        host.runUntil(() -> "加入会议室".equals(go.getText().toString()));
        go.performClick();
        host.runUntil(() -> host.activity(LookActivity.class) != null);
        // a monitor joins with the mic off and the camera on
        host.runUntil(() -> inChannel("60000002") != null && inChannel("60000002").get("audioMuted").getAsBoolean());
        assertFalse(inChannel("60000002").get("videoMuted").getAsBoolean());
        // The phone tells the TV to close its camera, which must show as video muted in the
        // channel.
        phone.send(tv, "{\"av\":{\"version\":\"1.0\",\"action\":\"controlCamera\",\"from\":\"" + Phone.ID
                + "\",\"conferenceId\":\"conferenceroom_60000002\",\"status\":\"close\"}}");
        host.runUntil(() -> inChannel("60000002").get("videoMuted").getAsBoolean());
        // the monitor broadcasts
        assertEquals(1, inChannel("60000002").get("role").getAsInt());
    }
}
