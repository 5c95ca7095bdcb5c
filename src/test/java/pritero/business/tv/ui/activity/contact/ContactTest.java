/*
 * Robolectric tests for the contacts screen's tabs, inviting a contact into a room, opening a
 * business card, the bind screen after a phone connects, and relating another TV by scanning its
 * QR code in a camera preview frame. setUp logs the TV in, joins company c-1 and waits until the
 * club-card manager holds one card for c-1 and club-1. Tabs are switched by giving them focus, as
 * a remote does, not by clicking them. Messages the app sends are read with host.server.drain for
 * a user id and collected across polls.
 */
package pritero.business.tv.ui.activity.contact;

import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pritero.business.Phone;
import pritero.business.TestHost;
import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubCardManage;
import pritero.business.tv.ui.activity.ScanQRcodeActivity;
import pritero.business.tv.ui.activity.business_card.BusinessCardActivity;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.ui.widget.DialogShowRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private TestHost host;
    private String tv;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
        host.server.joinCompany("c-1", tv);
        host.runUntil(() -> BusinessClubCardManage.getInstance().getBusinessCardData("c-1", "club-1").size() == 1);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Reads each attached child's contact name; a child without that text view makes the cast call
     * fail rather than be skipped.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString());
        return names;
    }

    /**
     * Returns the first attached grid child whose name matches exactly, or null while it is not
     * yet bound.
     */
    private static View row(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString())) return grid.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the focusable item inside the bar entry whose label matches, or null while the bar
     * is not built yet, which is why tests wait for a non-null tab before focusing it.
     */
    private static View tab(ContactActivity screen, String name) {
        ViewGroup bar = screen.findViewById(R.id.ll_contact_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView label = bar.getChildAt(i).findViewById(R.id.tv_contactbaritem_name);
            if (label != null && name.equals(label.getText().toString())) return bar.getChildAt(i).findViewById(R.id.rlay_contactbaritem_item);
        }
        return null;
    }

    @Test
    public void theTabsListTheCompanysUsersAndTheClubsMembers() throws Exception {
        ContactActivity screen = host.open(ContactActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerview_contact);
        host.runUntil(() -> tab(screen, "本公司") != null);
        // Focusing the tab switches the grid to that tab's people; no click is needed.
        tab(screen, "本公司").requestFocus();
        host.runUntil(() -> names(grid).contains("林经理") && names(grid).contains("王工"));
        tab(screen, "读书会").requestFocus();
        // The club tab shows exactly one member, compared as a whole list.
        host.runUntil(() -> names(grid).equals(java.util.Arrays.asList("林经理")));
    }

    @Test
    public void aContactInvitedIntoARoomIsCalledAndTheCallOpens() throws Exception {
        ContactActivity screen = host.open(ContactActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerview_contact);
        host.runUntil(() -> tab(screen, "本公司") != null);
        tab(screen, "本公司").requestFocus();
        host.runUntil(() -> row(grid, "王工") != null);
        // Pressing a contact with no card opens the room picker dialog rather than a business
        // card.
        row(grid, "王工").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogShowRoom);
        RecyclerView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_dialogroom);
        // The picker must show both rooms before the one numbered 60000001 is pressed.
        host.runUntil(() -> rooms.getChildCount() == 2);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if ("60000001".equals(((TextView) rooms.getChildAt(i).findViewById(R.id.tv_dialogroom_item_num)).getText().toString())) {
                rooms.getChildAt(i).performClick();
            }
        }
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPreJoinRoom);
        TextView go = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_go);
        // Nobody is in the chosen room, so the pre-join dialog offers to open it rather than join
        // it.
        host.runUntil(() -> "开启会议室".equals(go.getText().toString()));
        go.performClick();
        host.runUntil(() -> host.activity(AVCallGroupActivity.class) != null);
        List<JsonObject> calls = new ArrayList<>();
        // Drained messages for user 10002 are added to calls on every poll so earlier batches stay
        // counted; addAll returns false for an empty batch, which skips the contains check on that
        // poll.
        host.runUntil(() -> calls.addAll(host.server.drain("10002")) && calls.toString().contains("conferenceroom_60000001"));
        // The collected messages must include the calling signal for the invited contact.
        assertTrue(calls.toString().contains("calling"));
        // the contact is a recent one now
        tab(screen, "最近").requestFocus();
        host.runUntil(() -> names(grid).contains("王工"));
    }

    @Test
    public void aContactWithANameCardOpensTheBusinessCard() throws Exception {
        ContactActivity screen = host.open(ContactActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerview_contact);
        host.runUntil(() -> tab(screen, "读书会") != null);
        tab(screen, "读书会").requestFocus();
        host.runUntil(() -> row(grid, "林经理") != null);
        row(grid, "林经理").performClick();
        host.runUntil(() -> host.activity(BusinessCardActivity.class) != null);
    }

    @Test
    public void theBindScreenShowsTheBoundAppsPictures() throws Exception {
        Phone phone = new Phone();
        // The phone sends a version 2 connect action naming its platform, app and user to the TV's
        // id, which starts the bind flow.
        phone.send(tv, "{\"tv\":{\"version\":\"2\",\"action\":\"connect\",\"appName\":\"会议宝\",\"platform\":\"android\","
                + "\"userId\":\"" + Phone.ID + "\",\"userName\":\"林经理\"}}");
        host.runUntil(() -> host.service(pritero.business.tv.server.FloatBindService.class) != null);
        // The host is advanced by 16000 before the bind user is checked.
        host.pass(16000);
        host.runUntil(() -> UserManage.getInstance().getBindUser() != null);
        pritero.business.tv.ui.activity.showBind.ShowBindActivity bind = host.open(pritero.business.tv.ui.activity.showBind.ShowBindActivity.class);
        ViewPager pictures = bind.findViewById(R.id.vpager_showbind);
        // The picture pager must have at least two pages, and the greeting must carry the bound
        // user's name.
        host.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() >= 2);
        assertEquals("您好，林经理", ((TextView) bind.findViewById(R.id.tv_showbind_name)).getText().toString());
    }

    @Test
    public void aPreviewFrameHoldingATvsQrCodeRelatesThatTv() throws Exception {
        // Robolectric reports no camera unless one is registered, so one default camera info is
        // added before the scan screen opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScanQRcodeActivity scan = host.open(ScanQRcodeActivity.class);
        SurfaceView preview = scan.findViewById(R.id.sv_preview);
        // the preview's surface comes up
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from private fields by reflection, so renaming mCameraManager or
        // mCamera breaks this test.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mCameraManager"), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a frame whose centre holds the QR code of another TV
        BitMatrix code = new QRCodeWriter().encode("http://enterprise.yun2win.com/app/#/tv/" + Phone.ID + "/0",
                BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // The array has the size of a preview frame in the camera's default YUV layout: a
        // full-size luma plane plus half as much chroma, 640*480*3/2 = 460800 bytes for 640x480.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at a light value, so the code's dark modules stand out.
        java.util.Arrays.fill(frame, (byte) 0xEB);
        // Offsets that centre the code; for 640x480 and a 240 code these are left 200 and top 120.
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            // Only the luma plane is written: each dark module sets one byte at row top+y, column
            // left+x to a dark value.
            for (int x = 0; x < code.getWidth(); x++) if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0x10;
        }
        // The frame reaches the scan screen through the shadow camera's preview callback, as a
        // real preview frame would.
        shadowOf(camera).invokePreviewCallback(frame);
        List<JsonObject> got = new ArrayList<>();
        // Success is a saveRelateId message drained for the other TV's id, again collected across
        // polls.
        host.runUntil(() -> got.addAll(host.server.drain(Phone.ID)) && got.toString().contains("saveRelateId"));
    }
}
