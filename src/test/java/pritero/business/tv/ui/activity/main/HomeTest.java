/*
 * Drives the TV app's home screen under Robolectric through a shared TestHost that opens
 * activities, hands conditions to runUntil and exposes a fake server. setUp starts from the
 * launcher screen, then takes the HomeActivity that appears and keeps it in the home field for
 * every test. It only returns once the TV number label has been filled. Each test then works on
 * that home screen: the first-start content, the menu navigation with the clock overlay, phone
 * binding, company joining, the back-key exit and the home key closing a video. tearDown hands
 * everything back through host.stop.
 */
package pritero.business.tv.ui.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import pritero.business.TestHost;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.DialogChoice;
import pritero.business.tv.R;
import pritero.business.tv.server.FolatTopSystemService;
import pritero.business.tv.ui.activity.ShareFileActivity;
import pritero.business.tv.ui.activity.SplashActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.activity.companyClub.ClubHomeActivity;
import pritero.business.tv.ui.activity.companyEvent.ClubEventActivity;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceActivity;
import pritero.business.tv.ui.activity.contact.ContactActivity;
import pritero.business.tv.ui.activity.file.FileActivity;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288SettingActivity;
import pritero.business.tv.ui.widget.DialogUpdataApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Harness for the test, created fresh in each setUp and stopped in tearDown.
     */
    private TestHost host;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        // the launcher screen
        host.open(SplashActivity.class);
        // Home is only reachable through the launcher, so setUp waits for it to exist rather than
        // opening it directly.
        host.runUntil(() -> host.activity(HomeActivity.class) != null);
        home = host.activity(HomeActivity.class);
        // Home has loaded what it shows about the TV
        TextView number = home.findViewById(R.id.iv_home_tvnumber);
        // The label must read the fixed prefix followed by exactly eight digits, for example "谈吧号
        // : 12345678", before any test runs; a shorter or placeholder number keeps the wait going.
        host.runUntil(() -> number.getText().toString().matches("谈吧号 : \\d{8}"));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void aFirstStartReachesHomeWithTheTvNumberTheCodeTheUpdateTheVideoAndTheBanner() throws Exception {
        // The launcher must have finished itself once home took over.
        assertTrue(host.activity(SplashActivity.class).isFinishing());
        ImageView code = home.findViewById(R.id.iv_home_qrcode);
        // The QR code drawable arrives later than the layout, so the test waits for it before
        // checking that its container is visible.
        host.runUntil(() -> code.getDrawable() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlay_home_qrcode).getVisibility());
        // the update server has a newer version than the installed one
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdataApp);
        // the background video is fetched and plays
        View background = home.findViewById(R.id.elive_home_bg);
        // The player is read by reflection from the background view; the null check comes first
        // because the field stays unset until the video has been fetched.
        host.runUntil(() -> ReflectionHelpers.getField(background, "mMediaPlayer") != null
                && ((IjkMediaPlayer) ReflectionHelpers.getField(background, "mMediaPlayer")).isPlaying());
        // the club banner shows the public club's news
        TextView banner = home.findViewById(R.id.tv_homedisplay_title);
        host.runUntil(() -> "年度论坛".equals(banner.getText().toString()));
    }

    @Test
    public void eachMenuOpensItsScreen() throws Exception {
        // LinkedHashMap keeps insertion order, so the menus are clicked in the same sequence on
        // every run.
        Map<Integer, Class<? extends Activity>> menus = new LinkedHashMap<>();
        menus.put(R.id.home_menu_conference, ConferenceActivity.class);
        menus.put(R.id.home_menu_contact, ContactActivity.class);
        menus.put(R.id.home_menu_file, FileActivity.class);
        menus.put(R.id.home_menu_sharefile, ShareFileActivity.class);
        menus.put(R.id.home_menu_club_message, ClubHomeActivity.class);
        menus.put(R.id.rlay_homedisplay_show, ClubEventActivity.class);
        menus.put(R.id.home_menu_more, Rk3288SettingActivity.class);
        // the clock overlay shows over the screens that ask for it while they are open
        View clock = ReflectionHelpers.getField(host.service(FolatTopSystemService.class), "mainView");
        // Each screen is finished before the next click, so every iteration starts back on home
        // with the overlay hidden.
        for (Map.Entry<Integer, Class<? extends Activity>> menu : menus.entrySet()) {
            home.findViewById(menu.getKey()).performClick();
            host.runUntil(() -> host.activity(menu.getValue()) != null && !host.activity(menu.getValue()).isFinishing());
            // Four of the seven screens, the conference, file, share-file and settings screens,
            // expect the overlay shown; the club, club-event and contact screens expect it gone.
            boolean clocked = menu.getValue() == ConferenceActivity.class || menu.getValue() == FileActivity.class
                    || menu.getValue() == ShareFileActivity.class || menu.getValue() == Rk3288SettingActivity.class;
            host.runUntil(() -> clock.getVisibility() == (clocked ? View.VISIBLE : View.GONE));
            host.activity(menu.getValue()).finish();
            // Waiting for GONE after each finish proves that the overlay is removed when the
            // screen closes, not only when the next one opens.
            host.runUntil(() -> clock.getVisibility() == View.GONE);
        }
        // The company-service entry opens no screen; it shows a dialog whose title text is checked
        // instead.
        home.findViewById(R.id.home_menu_company_service).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("敬请期待!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogerror_title)).getText().toString());
    }

    @Test
    public void aBoundPhoneShowsOnThePanelAndExitBindClearsIt() throws Exception {
        // Binds the logged-in TV id to a phone, which should switch the panel from the QR code to
        // the user's details.
        host.bindPhone(host.loggedIn());
        TextView name = home.findViewById(R.id.tv_home_name);
        host.runUntil(() -> "林经理".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlay_home_user).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlay_home_qrcode).getVisibility());
        home.findViewById(R.id.btn_home_exitbind).performClick();
        // Unbinding is checked right after the click without waiting, so clearing the bound user
        // and showing the QR code again must happen synchronously.
        assertNull(UserManage.getInstance().getBindUser());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlay_home_qrcode).getVisibility());
    }

    @Test
    public void aCompanyThatAddsTheTvShowsOnHome() throws Exception {
        TextView company = home.findViewById(R.id.tv_home_companename);
        // A TV that belongs to no company shows this placeholder until the server adds it to one.
        assertEquals("未注册公司或未加入已注册公司", company.getText().toString());
        // The company join starts on the server; home must pick up the new name without any
        // further input.
        host.server.joinCompany("c-1", host.loggedIn());
        host.runUntil(() -> "星河科技".equals(company.getText().toString()));
    }

    @Test
    public void backAsksAndConfirmingEndsTheApp() throws Exception {
        // Home asks for its number twice at its start; the second answer comes back before it closes
        long until = System.currentTimeMillis() + 1000;
        // Spins on wall-clock time for about 1000 ms, so the second number reply lands before the
        // back key is sent.
        host.runUntil(() -> System.currentTimeMillis() > until);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key must raise a choice dialog first rather than close home at once.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogChoice);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Only the positive button is pressed; home must then finish.
        ask.findViewById(R.id.btn_dialogchoice_positive).performClick();
        host.runUntil(home::isFinishing);
    }

    @Test
    public void theHomeKeyClosesARunningVideo() throws Exception {
        // The video screen is opened directly with its url and name extras; home stays underneath.
        VideoActivity video = host.open(VideoActivity.class, "url", "http://attachment.backend.example/v1/attachments/f-3/cc623a73f8c320e25445cd06b6d79c11", "name", "片段.mp4");
        // This broadcast with reason "homekey" is what the platform sends for a home-key press;
        // the video screen must finish on receiving it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        host.runUntil(video::isFinishing);
    }
}
