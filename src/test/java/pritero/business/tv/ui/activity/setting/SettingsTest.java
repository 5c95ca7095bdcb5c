/*
 * Exercises the TV settings screens end to end under Robolectric through TestHost, which supplies
 * a logged-in TV id, a fake server and runUntil waits. Most tests open the settings menu, find an
 * entry by its label, and then drive the dialog or screen behind it. Phones, the server's stored
 * records, shared preferences and the player's options are read back to confirm each change.
 * System services the settings rely on are replaced for single tests: a delayed Wi-Fi scan shadow,
 * an Ethernet service proxy, overridden DHCP properties, a fake microphone source and media
 * durations. Broadcasts and started intents are read from the application shadow.
 */
package pritero.business.tv.ui.activity.setting;

import android.graphics.Rect;
import android.os.DisplayOutputManager;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import pritero.business.tv.ui.activity.setting.DeviceTest.testdialog.DialogDeviceTestMic;
import pritero.business.tv.ui.activity.setting.DeviceTest.testdialog.DialogDeviceTestSpeaker;
import pritero.business.tv.ui.activity.setting.setApp.SetScreenScaleActivity;
import pritero.business.tv.ui.activity.setting_rk3288.device.DeviceActivity;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogRecovery;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IEthernetManager;
import android.net.NetworkInfo;
import android.net.IpConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import pritero.business.Phone;
import pritero.business.TestHost;
import pritero.business.tv.ui.activity.VideoActivity;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.widget.DialogChoice;
import pritero.business.tv.manage.ServiceSrcManage;
import pritero.business.tv.ui.widget.DialogUpdataApp;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting.network.SetNetEtherActivity;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288LayoutFocusView;
import pritero.business.tv.ui.activity.setting_rk3288.Rk3288SettingActivity;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogRK3288Input;
import pritero.business.tv.ui.activity.setting_rk3288.network.Rk3288WlanActivity;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogCompany;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogModifyName;
import pritero.business.tv.ui.activity.setting_rk3288.dialog.DialogPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Harness recreated in each setUp, so no screen or server state carries from one test into the
     * next.
     */
    private TestHost host;
    /**
     * The logged-in TV's id, used as the target of phone messages and as the key for server
     * lookups.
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

    /** The settings menu item with this name. */
    private static View item(Rk3288SettingActivity menu, String name) {
        // Scans only the direct children of the menu container and returns the first whose label
        // text matches exactly. Children without a label view are skipped, and null comes back
        // when nothing matches, so a wrong label surfaces as a NullPointerException at the
        // caller's click.
        ViewGroup items = menu.findViewById(R.id.flay_settingrk3288_menu);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.tv_settingrk3288item_name);
            if (label != null && name.equals(label.getText().toString())) return items.getChildAt(i);
        }
        return null;
    }

    @Test
    public void renamingTheTvReachesTheServerAndTheScreen() throws Exception {
        Rk3288SettingActivity menu = host.open(Rk3288SettingActivity.class);
        // Opens the rename dialog, which a phone can then fill remotely.
        item(menu, "设备名称").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogModifyName);
        Dialog rename = ShadowDialog.getLatestDialog();
        // a phone scans the dialog's code and sends the new name
        new Phone().send(tv, "{\"tv\":{\"action\":\"inputname\",\"name\":\"一号会议室电视\"}}");
        TextView name = rename.findViewById(R.id.tv_dialogname_name);
        // The dialog must show the received name before OK is pressed, otherwise the old name
        // would be submitted.
        host.runUntil(() -> "一号会议室电视".equals(name.getText().toString()));
        rename.findViewById(R.id.btn_dialogname_ok).performClick();
        // The server's users record and the local login result are both checked, so the rename
        // must reach the server and also be stored locally.
        host.runUntil(() -> "一号会议室电视".equals(host.server.find("users", "id", tv).get("name").getAsString()));
        host.runUntil(() -> "一号会议室电视".equals(UserManage.getInstance().getLocalUser().getLoginResult().getName()));
    }

    @Test
    public void theCompanyDialogShowsTheCompanyAndLeavingItReachesTheServer() throws Exception {
        // The local user must hold company info before the menu opens, because the company dialog
        // reads it when shown.
        host.server.joinCompany("c-1", tv);
        host.runUntil(() -> UserManage.getInstance().getLocalUser().getCompanyInfo() != null);
        Rk3288SettingActivity menu = host.open(Rk3288SettingActivity.class);
        item(menu, "我的公司").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogCompany);
        Dialog company = ShadowDialog.getLatestDialog();
        TextView name = company.findViewById(R.id.tv_dialogsetcompany_name);
        assertEquals("星河科技", name.getText().toString());
        company.findViewById(R.id.btn_dialogsetcompany_ok).performClick();
        host.runUntil(() -> "退出成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The quotes around the id keep it from matching as part of a longer member id in the
        // array's JSON text.
        assertFalse(host.server.find("companies", "id", "c-1").getAsJsonArray("members").toString().contains("\"" + tv + "\""));
        // the server's sync notice brings the change, and the dialog follows
        host.runUntil(() -> UserManage.getInstance().getLocalUser().getCompanyInfo() == null);
        host.runUntil(() -> !"星河科技".equals(name.getText().toString()));
    }

    /** Plays a video and gives the hardware decoding (mediacodec) its player was set to. */
    @SuppressWarnings("unchecked")
    private long aVideosDecoding() throws Exception {
        // Each call opens a fresh video screen, so the player is built with whatever decoding
        // preference is stored at that moment.
        VideoActivity video = host.open(VideoActivity.class, "url", "http://attachment.backend.example/v1/attachments/f-3/cc623a73f8c320e25445cd06b6d79c11");
        IjkMediaPlayer player = ReflectionHelpers.getField(video, "player");
        host.runUntil(player::isPlaying);
        video.finish();
        // The option is looked up by its category and name joined with a colon; unboxing to long
        // throws NullPointerException if the player never set it.
        return ((Map<String, Long>) ReflectionHelpers.getField(player, "options")).get(IjkMediaPlayer.OPT_CATEGORY_PLAYER + ":mediacodec");
    }

    @Test
    public void reconnectingThePlayerModeAndTheAboutPages() throws Exception {
        Rk3288SettingActivity menu = host.open(Rk3288SettingActivity.class);
        // Reconnecting is judged only by the toast it shows.
        item(menu, "重连服务").performClick();
        host.runUntil(() -> "重连成功!".equals(ShadowToast.getTextOfLatestToast()));

        PrefManage prefs = MyApplication.getInstance().getPrefManage();
        item(menu, "视频播放器").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPlayer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogplayer_hard).performClick();
        // The hard button must store the preference at once, and the next player must get
        // mediacodec 1; the soft button must give 0.
        assertTrue(prefs.getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard));
        assertEquals(1, aVideosDecoding());
        item(menu, "视频播放器").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogplayer_soft).performClick();
        assertFalse(prefs.getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard));
        assertEquals(0, aVideosDecoding());

        // The UI resource result has to be loaded before the About page opens, because the pager
        // takes its page count from it.
        ServiceSrcManage.getInstance().updataImage();
        host.runUntil(() -> ServiceSrcManage.getInstance().getUiMangerResult() != null);
        item(menu, "关于我们").performClick();
        host.runUntil(() -> host.activity(InfoOurActivity.class) != null);
        ViewPager pages = host.activity(InfoOurActivity.class).findViewById(R.id.vpager_infofragment);
        host.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
    }

    @Test
    public void anUpdateIsOfferedWhenNewerAndDownloadedAndNotWhenTheSame() throws Exception {
        Rk3288SettingActivity menu = host.open(Rk3288SettingActivity.class);
        item(menu, "版本更新").performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdataApp);
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows the offered version, read from the update server's answer.
        assertEquals("版本:1.1", ((TextView) update.findViewById(R.id.tv_dialogupdata_version)).getText().toString());
        update.findViewById(R.id.btn_dialogupdata_ok).performClick();
        // Pressing OK must download the package and start an activity for it, recognised by the
        // APK MIME type on the intent.
        host.runUntil(() -> {
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });
        update.dismiss();

        // installed: the same version
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        item(menu, "版本更新").performClick();
        host.runUntil(() -> "已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void factoryModeClearsTheCacheAndListsTheServers() throws Exception {
        // createNewFile returning true proves the file did not already exist, so its later absence
        // comes from the clean action.
        File cache = new File(Tool.getSavePath("businessTV/pdf") + "page.jpg");
        assertTrue(cache.createNewFile());
        FactoryModeActivity factory = host.open(FactoryModeActivity.class);
        factory.findViewById(R.id.rlay_factory_clean).performClick();
        // Cleaning asks for confirmation first; the file stays until the positive button is
        // pressed.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogChoice);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogchoice_positive).performClick();
        host.runUntil(() -> !cache.exists());
        factory.findViewById(R.id.rlay_factory_servicelist).performClick();
        // The server-list entry must open the list screen.
        host.runUntil(() -> host.activity(ServiceListActivity.class) != null);
    }

    /**
     * Depth-first search, with the root checked before its children, that returns the first
     * TextView whose text equals the given string exactly. Non-group views end the recursion, and
     * null means no match anywhere in the tree.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The Wi-Fi radio: a scan takes its time before its results are announced. */
    @Implements(WifiManager.class)
    public static class ScanningRadio extends ShadowWifiManager {
        /**
         * Replaces the shadow's scan so results are announced 3000 ms later on the main looper,
         * the way a real radio reports them after a delay; returning true reports that the scan
         * started.
         */
        @Implementation
        protected boolean startScan() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> RuntimeEnvironment.getApplication()
                    .sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)), 3000);
            return true;
        }
    }

    @Test
    @Config(shadows = ScanningRadio.class)
    public void theWifiListShowsScannedNetworksAndConnectsWithAPassword() throws Exception {
        // Wi-Fi is enabled and one WPA2 network seeded before the list opens, so the first scan
        // reports it.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult office = new ScanResult();
        office.SSID = "Office-5G";
        office.BSSID = "00:11:22:33:44:55";
        office.capabilities = "[WPA2-PSK-CCMP][ESS]";
        office.level = -45;
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(office));
        Rk3288WlanActivity list = host.open(Rk3288WlanActivity.class);
        // The network's row appears only after the delayed scan broadcast, so the test waits for
        // its SSID text anywhere in the window.
        host.runUntil(() -> withText(list.getWindow().getDecorView(), "Office-5G") != null);
        // The matched text view sits inside the row, so the test walks up its parents to the
        // focusable row view that handles clicks.
        View row = withText(list.getWindow().getDecorView(), "Office-5G");
        while (!(row instanceof Rk3288LayoutFocusView)) row = (View) row.getParent();
        row.performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogRK3288Input);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_rk3288input_edit)).setText("secret88");
        password.findViewById(R.id.btn_rk3288input_ok).performClick();
        // The password dialog's OK must add exactly one configured network.
        host.runUntil(() -> wifi.getConfiguredNetworks().size() == 1);
        // The platform stores the SSID and the pre-shared key wrapped in double quotes, hence the
        // quoted expectations.
        assertEquals("\"secret88\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        assertEquals("\"Office-5G\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    /** The TV's Ethernet port as the system service answers it: up, with the configuration the app last set. */
    private static IpConfiguration ethernet = new IpConfiguration(IpConfiguration.IpAssignment.DHCP, IpConfiguration.ProxySettings.NONE, null, null);

    /**
     * Builds a dynamic proxy for the Ethernet service interface and registers it with the service
     * manager. It reports the port as available, returns the static ethernet field as the
     * configuration, and stores the second argument of setConfiguration back into that field, so
     * what the screen writes is what it later reads. Every other call answers null.
     */
    private static void plugEthernet() {
        IEthernetManager port = (IEthernetManager) Proxy.newProxyInstance(IEthernetManager.class.getClassLoader(),
                new Class<?>[] {IEthernetManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isAvailable": return true;
                        case "getConfiguration": return ethernet;
                        case "setConfiguration": ethernet = (IpConfiguration) args[1]; return null;
                        default: return null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.ETHERNET_SERVICE, IEthernetManager.class, port);
    }

    @Test
    public void ethernetSwitchesBetweenDhcpAndAStaticAddress() throws Exception {
        plugEthernet();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Ethernet network makes the screen treat Ethernet as the current
        // link.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // the address the DHCP lease gave
        ShadowSystemProperties.override("dhcp.eth0.ipaddress", "192.168.1.20");
        ShadowSystemProperties.override("dhcp.eth0.mask", "255.255.255.0");
        ShadowSystemProperties.override("dhcp.eth0.gateway", "192.168.1.1");
        ShadowSystemProperties.override("dhcp.eth0.dns1", "192.168.1.1");
        SetNetEtherActivity ether = host.open(SetNetEtherActivity.class);
        TextView type = ether.findViewById(R.id.tv_setnetether_iptype);
        // The configuration starts as DHCP, so the type label reads automatic.
        assertEquals("自动", type.getText().toString());
        type.performClick();
        assertEquals("手动", type.getText().toString());
        assertEquals(IpConfiguration.IpAssignment.STATIC, ethernet.getIpAssignment());
        assertEquals("192.168.1.20/24", ethernet.getStaticIpConfiguration().getIpAddress().toString());
        assertEquals("192.168.1.20", ((TextView) ether.findViewById(R.id.tv_setnetether_ip)).getText().toString());
        // A second click must write DHCP back.
        type.performClick();
        assertEquals("自动", type.getText().toString());
        assertEquals(IpConfiguration.IpAssignment.DHCP, ethernet.getIpAssignment());
    }

    @Test
    public void screenScaleStepsWithTheArrowsWithinItsBounds() throws Exception {
        SetScreenScaleActivity scale = host.open(SetScreenScaleActivity.class);
        // The display manager is read from the activity by reflection, so the overscan values
        // checked are the ones the screen itself wrote.
        DisplayOutputManager display = ReflectionHelpers.getField(scale, "mDisplayOutputManager");
        scale.findViewById(R.id.btn_setscreen_left).performClick();
        scale.findViewById(R.id.btn_setscreen_up).performClick();
        // One left and one up click leave all four sides at 99. Each step is 1, as the key presses
        // below show going from 99 to 98 to 97.
        assertEquals(new Rect(99, 99, 99, 99), display.getOverScan(0));
        // a held key moves one step until the arrow lets go
        scale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Two key-downs with no key-up in between move only one step, 99 to 98.
        scale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(98, display.getOverScan(0).left);
        // After a 300 ms pass the next key-down counts as a new step, 98 to 97.
        host.pass(300);
        scale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(97, display.getOverScan(0).left);
        // never past the full screen
        for (int i = 0; i < 5; i++) scale.findViewById(R.id.btn_setscreen_right).performClick();
        scale.findViewById(R.id.btn_setscreen_down).performClick();
        scale.findViewById(R.id.btn_setscreen_down).performClick();
        assertEquals(new Rect(100, 100, 100, 100), display.getOverScan(0));
    }

    @Test
    public void theMicSpeakerAndCameraTestsRun() throws Exception {
        // a steady tone at the microphone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Fills every requested sample with an alternating full tone, 20000 at even
                // positions and -20000 at odd ones, and reports the whole request as read.
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 20000 : -20000);
                return sizeInShorts;
            }
        });
        // Every media source gets a 2000 ms duration and no preparation delay, so the speaker test
        // can start and end within the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // this build's menu leaves the device test out; the screen opens on its own
        DeviceActivity device = host.open(DeviceActivity.class);

        device.findViewById(R.id.rlay_setrk3288device_mictest).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogDeviceTestMic);
        Dialog mic = ShadowDialog.getLatestDialog();
        View wave = mic.findViewById(R.id.wav_devicetest_mic);
        // the tone's samples reach the wave
        List<Short> samples = ReflectionHelpers.getField(mic.findViewById(R.id.wav_devicetest_mic), "data");
        host.runUntil(() -> !samples.isEmpty());
        assertEquals(20000, (int) samples.get(0));
        mic.dismiss();

        device.findViewById(R.id.rlay_setrk3288device_speakertest).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogDeviceTestSpeaker);
        Dialog speaker = ShadowDialog.getLatestDialog();
        ProgressBar progress = speaker.findViewById(R.id.pbar_devicetest_speaker);
        // The progress bar's maximum must equal the 2000 ms duration; progress must then rise, and
        // the dialog must close itself once playback ends.
        assertEquals(2000, progress.getMax());
        host.runUntil(() -> progress.getProgress() > 0);
        // the dialog closes itself when the sound ends
        host.runUntil(() -> !speaker.isShowing());

        View camera = device.findViewById(R.id.rlay_setrk3288device_cameratest);
        View message = device.findViewById(R.id.tv_divecetest_videomsg);
        // The camera entry is focused before the click; the message must stay hidden while the
        // camera view is up and return once back is pressed.
        camera.requestFocus();
        camera.performClick();
        assertEquals(View.GONE, message.getVisibility());
        device.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void theFactoryResetAsksBeforeItResets() throws Exception {
        // this build's menu leaves the reset out; its dialog is built as the menu would
        Rk3288SettingActivity menu = host.open(Rk3288SettingActivity.class);
        // Cancel must dismiss the dialog; it is then shown again for the OK path.
        Dialog ask = new DialogRecovery.Builder().create(menu);
        ask.show();
        ask.findViewById(R.id.btn_rk3288recovery_cancel).performClick();
        assertFalse(ask.isShowing());
        ask.show();
        // Every broadcast sent so far is checked, so the master-clear action must not have gone
        // out before OK.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("android.intent.action.MASTER_CLEAR".equals(sent.getAction()));
        }
        ask.findViewById(R.id.btn_rk3288recovery_ok).performClick();
        assertFalse(ask.isShowing());
        boolean reset = false;
        // After OK, at least one of the recorded broadcasts must carry the master-clear action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            reset |= "android.intent.action.MASTER_CLEAR".equals(sent.getAction());
        }
        assertTrue(reset);
    }
}
