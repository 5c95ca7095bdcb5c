/*
 * Tests the club, event, business card and service screens against the fake backend's data. setUp
 * joins company c-1 and waits until its two club messages are in place, then loads the default
 * data and waits for its one message, since the screens read these from BusinessClubManage. Each
 * test opens a screen with host.open and any extras, waits for texts or views to appear, and
 * clicks or sends keys to follow into the next screen. The texts and withText helpers walk the
 * whole view tree of a screen.
 */
package pritero.business.tv.ui.activity.companyClub;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import pritero.business.Phone;
import pritero.business.TestHost;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessDataManage;
import pritero.business.tv.manage.ServiceSrcManage;
import pritero.business.tv.ui.activity.CourseActivity;
import pritero.business.tv.ui.activity.GalleryAnimActivity;
import pritero.business.tv.ui.activity.HelpActivity;
import pritero.business.tv.ui.activity.MallMoreActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.activity.business_card.BusinessCardActivity;
import pritero.business.tv.ui.activity.clubMessage.ClubDetailActivity;
import pritero.business.tv.ui.activity.clubMessage.ClubMessageActivity;
import pritero.business.tv.ui.activity.companyEvent.ClubEventActivity;
import pritero.business.tv.ui.activity.companyEventCenter.ClubMemberListActivity;
import pritero.business.tv.ui.activity.companyService.CompayDetailActivity;
import pritero.business.tv.ui.activity.companyService.CompayServeActivity;
import pritero.business.tv.ui.activity.companyService.CustomerServiceActivity;
import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.tv.ui.activity.company_service.CompanyServiceActivity;
import pritero.business.tv.ui.activity.companyEventDetail.EventDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    private TestHost host;
    private String tv;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
        host.server.joinCompany("c-1", tv);
        // Both the company's messages and the default ones must be loaded, because the club home
        // rotates through all three titles.
        host.runUntil(() -> BusinessClubManage.getInstance().getClubMessageData("c-1", null).size() == 2);
        BusinessDataManage.getInstance().sysDefaultDataFramService();
        host.runUntil(() -> BusinessClubManage.getInstance().getClubMessageData("default", null).size() == 1);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Walks the tree depth first and keeps only visible TextViews, but a visible TextView inside a
     * hidden group is still collected, since groups are not checked.
     */
    static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    static List<String> texts(Activity screen) {
        List<String> all = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), all);
        return all;
    }

    /** The title the club home shows now. */
    private static String shown(ClubHomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_clubhomedisplay_titile)).getText().toString();
    }

    /**
     * Returns the first view in depth-first order whose text matches, visible or not, or null if
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theClubHomeRotatesTheMessagesAndItsDrawerFiltersThemByClub() throws Exception {
        ClubHomeActivity home = host.open(ClubHomeActivity.class);
        Set<String> seen = new HashSet<>();
        // seen.add is false for a title already seen, so the && stops there; the wait ends on the
        // poll where a new title completes the set of three.
        host.runUntil(() -> seen.add(shown(home)) && seen.containsAll(Arrays.asList("春季读书分享", "新年联欢", "年度论坛")));
        home.findViewById(R.id.tv_clubhome_select).performClick();
        DrawerLayout drawer = home.findViewById(R.id.dlay_clubhome_main);
        host.runUntil(() -> drawer.isDrawerOpen(Gravity.RIGHT));
        // Picks the club filter in the open drawer, then clears the seen titles and advances the
        // clock 12 s before sampling titles again.
        withText(home.findViewById(R.id.llay_clubhome_filterlist), "读书会").performClick();
        seen.clear();
        host.pass(12000);
        host.runUntil(() -> seen.add(shown(home)) && seen.size() >= 2);
        // Only the two messages of that club may have been shown once it is chosen.
        assertEquals(new HashSet<>(Arrays.asList("春季读书分享", "新年联欢")), seen);
        assertEquals("读书会", ((TextView) home.findViewById(R.id.tv_clubhome_select)).getText().toString());
        // its members' cards
        home.findViewById(R.id.rlay_clubhome_member).performClick();
        host.runUntil(() -> host.activity(ClubMemberListActivity.class) != null);
        ClubMemberListActivity members = host.activity(ClubMemberListActivity.class);
        host.runUntil(() -> texts(members).contains("林经理"));
    }

    @Test
    public void theEventsListAClubsEventsByMonthAndOpenTheDetail() throws Exception {
        ClubEventActivity events = host.open(ClubEventActivity.class, "clubId", "club-1");
        // Events are grouped under month headings, which appear as texts.
        host.runUntil(() -> texts(events).containsAll(Arrays.asList("2026.03", "2026.02")));
        RecyclerView list = events.findViewById(R.id.recy_clubevent_list);
        host.runUntil(() -> texts(events).contains("春季读书分享"));
        // The first row's first image opens the event detail.
        View row = list.getChildAt(0);
        row.findViewById(R.id.rlay_eventreyitem_img1).performClick();
        host.runUntil(() -> host.activity(EventDetailActivity.class) != null);
    }

    @Test
    public void theDetailPagesItsImagesShowsItsCodeAndTakesOnePraise() throws Exception {
        EventDetailActivity detail = host.open(EventDetailActivity.class, "clubId", "club-1", "msgId", "msg-2", "isDefaultClub", "0");
        ViewPager pager = detail.findViewById(R.id.vpage_eventdetail_img);
        host.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        ImageView code = detail.findViewById(R.id.iv_eventdetail_qrcode);
        host.runUntil(() -> code.getDrawable() != null);
        // A D-pad right key must move the pager off the page it started on.
        int first = pager.getCurrentItem();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.runUntil(() -> pager.getCurrentItem() != first);
        // its menu shows on DOWN only
        View menu = detail.findViewById(R.id.rlay_eventdetail_menu);
        assertEquals(View.GONE, menu.getVisibility());

        TextView count = detail.findViewById(R.id.tv_eventdetail_praise);
        host.runUntil(() -> "0".equals(count.getText().toString()));
        detail.findViewById(R.id.iv_eventdetail_praise).performClick();
        host.runUntil(() -> "1".equals(count.getText().toString()));
        detail.findViewById(R.id.iv_eventdetail_praise).performClick();
        // A second praise is refused with a toast, and the count stays at 1.
        assertEquals("本次活动已点赞!", ShadowToast.getTextOfLatestToast());
        host.pass(500);
        // Asked directly after 500 ms, the server's praise total is still 1.
        assertEquals(1, Phone.call("GET", "http://business.backend.example/v1/social/msg-2/praises", new Phone().token, null).get("total").getAsInt());
        // The menu, hidden until now, shows after a D-pad down key.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        host.runUntil(() -> menu.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBusinessCardShowsTheNameCardAndItsProductsOpen() throws Exception {
        // The contact extra is a JSON string with the user's id, number, name and name card id.
        BusinessCardActivity card = host.open(BusinessCardActivity.class, "contact",
                "{\"userId\":\"10001\",\"no\":\"80000001\",\"name\":\"林经理\",\"nameCardId\":\"nc-1\"}");
        host.runUntil(() -> texts(card).containsAll(Arrays.asList("林经理", "总经理", "星河科技", "lin@company.example")));
        ViewGroup products = card.findViewById(R.id.llay_businesscard_myproduct);
        // The card lists two products; the first opens the animated gallery and the second a
        // video.
        assertEquals(2, products.getChildCount());
        products.getChildAt(0).findViewById(R.id.rlay_conferenceitem_main).performClick();
        host.runUntil(() -> host.activity(GalleryAnimActivity.class) != null);
        products.getChildAt(1).findViewById(R.id.rlay_conferenceitem_main).performClick();
        host.runUntil(() -> host.activity(VideoActivity.class) != null);
    }

    @Test
    public void theServiceScreensListCategoriesCompaniesProfessorsAndTheSchedule() throws Exception {
        CompayServeActivity serve = host.open(CompayServeActivity.class);
        host.runUntil(() -> texts(serve).containsAll(Arrays.asList("法律咨询", "财税咨询")));
        // the remote's focus on a category lists its companies
        ((RecyclerView) serve.findViewById(R.id.listv_server_menu)).getChildAt(0).requestFocus();
        host.runUntil(() -> texts(serve).contains("明德律师事务所"));
        GridView companies = serve.findViewById(R.id.gridv_server_body);
        // A grid click on the first company opens its detail with its professors and schedule.
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        host.runUntil(() -> host.activity(CompayDetailActivity.class) != null);
        CompayDetailActivity detail = host.activity(CompayDetailActivity.class);
        host.runUntil(() -> texts(detail).containsAll(Arrays.asList("明德律师事务所", "周律师")));
        host.runUntil(() -> texts(detail).contains("09:00-11:00") && texts(detail).contains("500元/小时"));

        // the enterprise services grid shows the UI manager's service items, which open
        ServiceSrcManage.getInstance().updataImage();
        host.runUntil(() -> ServiceSrcManage.getInstance().getUiMangerResult() != null);
        CompanyServiceActivity services = host.open(CompanyServiceActivity.class);
        host.runUntil(() -> texts(services).containsAll(Arrays.asList("商务会议室", "企业培训")));
        RecyclerView grid = services.findViewById(R.id.recyclerview_company_service);
        grid.getChildAt(0).performClick();
        host.runUntil(() -> host.activity(VideoActivity.class) != null);
    }

    @Test
    public void theCustomerServiceCallConvokesAMeetingThatCallsTheServiceUser() throws Exception {
        // callNumbers gives the number to call; the call button starts a group call.
        CustomerServiceActivity service = host.open(CustomerServiceActivity.class, "callNumbers", "80000001");
        service.findViewById(R.id.tv_customer_call_now).performClick();
        host.runUntil(() -> host.activity(AVCallGroupActivity.class) != null);
        List<JsonObject> got = new ArrayList<>();
        // addAll is false when nothing was drained, so an empty poll ends the condition early; the
        // wait ends once a drained message for that user mentions calling.
        host.runUntil(() -> got.addAll(host.server.drain(Phone.ID)) && got.toString().contains("calling"));
    }

    @Test
    public void theOlderClubScreensOpenOnTheirExtras() throws Exception {
        ClubMessageActivity messages = host.open(ClubMessageActivity.class);
        host.runUntil(() -> texts(messages).contains("春季读书分享"));
        ClubDetailActivity detail = host.open(ClubDetailActivity.class, "clubId", "club-1", "msgId", "msg-2", "isDefaultClub", "0");
        host.runUntil(() -> texts(detail).contains("新年联欢"));
        // These three screens are only opened, so the check is that each starts without throwing.
        host.open(CourseActivity.class);
        host.open(MallMoreActivity.class);
        host.open(HelpActivity.class);
    }
}
