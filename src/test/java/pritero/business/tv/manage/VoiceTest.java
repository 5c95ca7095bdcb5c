/*
 * Tests the TV's voice features built on the iFlytek SDK classes: waking by a wake word,
 * recognising a contact's name, dictation into a dialog and speech synthesis. VoiceWakeuper.wake
 * and SpeechRecognizer.hear inject a wake event or a spoken phrase, and the tests treat their
 * boolean result as whether a listener took it. Recognition results flow through each class's
 * listener interface, which the tests fill in to record what they get.
 */
package pritero.business.tv.manage;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.VoiceWakeuper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pritero.business.TestHost;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.server.IflyWakeupService;
import pritero.business.tv.ui.activity.SplashActivity;
import pritero.business.tv.ui.widget.DialogCallVoiceRecognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        // the prompt sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** A phone binds, which puts its user among the contacts, and the TV learns its own number, as Home does. */
    private void aContactWithANumber() throws Exception {
        host.bindPhone(host.loggedIn());
        // The number callback is ignored; only the TV learning its number matters, and the wait
        // for one contact ensures the bound user has been added.
        UserManage.getInstance().getLocalUser().getLocalTvNumbar(number -> { });
        host.runUntil(() -> ContactsManage.getInstance().getAllUser().size() == 1);
    }

    @Test
    public void aWakeWordThenAContactsNameIsRecognisedAndWakeUpListensAgain() throws Exception {
        // the app, started from its launcher, has bound its wake-up service and listens
        host.open(SplashActivity.class);
        aContactWithANumber();
        IflyWakeupService wakeup = host.service(IflyWakeupService.class);
        // The wake-up service must already be listening before wake is injected, or the wake would
        // be lost.
        host.runUntil(() -> VoiceWakeuper.getWakeuper().isListening());

        assertTrue(VoiceWakeuper.wake());
        // While the float view shows after a wake, the wake-up listener is stopped, as the next
        // check confirms.
        host.runUntil(() -> ReflectionHelpers.getField(wakeup, "floatViewShowing"));
        assertFalse(VoiceWakeuper.getWakeuper().isListening());
        // after the prompt the recognizer listens, on the contacts' grammar
        host.runUntil(() -> SpeechRecognizer.hear("我要呼叫林经理"));
        host.runUntil(() -> !(Boolean) ReflectionHelpers.getField(wakeup, "floatViewShowing"));
        host.runUntil(() -> VoiceWakeuper.getWakeuper().isListening());

        // what the recogniser hands on: the contact whose name was said, and nobody for a name it lacks
        List<ArrayList<ContactsInfo>> found = new ArrayList<>();
        IflySpeechRecognizer recognizer = new IflySpeechRecognizer(RuntimeEnvironment.getApplication(), new IflySpeechRecognizer.OnSpeechRecognizeListener() {
            @Override
            public void onRecognizeSuccess(ArrayList<ContactsInfo> contacts) {
                found.add(contacts);
            }

            @Override
            public void onRecognizeFailed() {
            }
        });
        // The grammar file is set up, then the grammar is built, before recognition starts; the
        // test keeps this order.
        recognizer.initGramarFile();
        recognizer.buildGramar();
        recognizer.startRecognize();
        assertTrue(SpeechRecognizer.hear("呼叫林经理"));
        host.runUntil(() -> found.size() == 1);
        // The matched contact carries the TV number learned during setup, 80000001.
        assertEquals("80000001", found.get(0).get(0).getTvNumber());
        // startRecognize is called before each phrase; a name with no contact still arrives
        // through onRecognizeSuccess, with an empty list rather than a call to onRecognizeFailed.
        recognizer.startRecognize();
        assertTrue(SpeechRecognizer.hear("呼叫张三"));
        host.runUntil(() -> found.size() == 2);
        assertTrue(found.get(1).isEmpty());
    }

    @Test
    public void dictationShowsItsTextInTheDialogAndSilenceAsksAgain() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> again = new ArrayList<>();
        // The click listener counts taps on "again", so the test can check the retry reaches the
        // caller exactly once.
        DialogCallVoiceRecognize dialog = new DialogCallVoiceRecognize(screen, screen.getWindow().getDecorView(), v -> again.add(1));
        // RESULT_OK passes the text to the dialog's result view; any other code shows its message
        // as a failure.
        VoiceRecognizerManager dictation = new VoiceRecognizerManager(screen, new VoiceRecognizerManager.OnRecognizeVoiceResultListener() {
            @Override
            public void OnRecognizeVoiceResult(int what, String msg) {
                if (what == VoiceRecognizerManager.RESULT_OK) {
                    dialog.setRecognizeResult(msg);
                } else {
                    dialog.showRecognizeFailedResult(msg);
                }
            }

            @Override
            public void OnVolumeChanged(int value) {
                dialog.setVolume(value);
            }
        });
        dialog.show();
        dictation.startRecognize();
        assertTrue(SpeechRecognizer.hear("打开一号会议室"));
        TextView result = dialog.findViewById(R.id.tv_recognize_result);
        host.runUntil(() -> "打开一号会议室".equals(result.getText().toString()));

        // setParam is called again before the second start.
        dictation.setParam();
        dictation.startRecognize();
        // An empty phrase stands for silence and brings up the failure view with its "you don't
        // seem to have spoken" text; tapping again calls the listener and hides that view.
        assertTrue(SpeechRecognizer.hear(""));
        TextView failed = dialog.findViewById(R.id.tv_not_find_result);
        host.runUntil(() -> "您好像没有说话哦".equals(failed.getText().toString()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_recognize_failed).getVisibility());
        dialog.findViewById(R.id.tv_recognize_again).performClick();
        assertEquals(1, again.size());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_recognize_failed).getVisibility());
    }

    @Test
    public void synthesisSpeaksATextAndReportsItSpoken() throws Exception {
        List<String> done = new ArrayList<>();
        // The singleton is initialised with the application before the listener is set and speech
        // starts; isSpeaking is true right after starting and false once onSuccess has run.
        VoiceSynthesisManager voice = VoiceSynthesisManager.getSingleton();
        voice.init(RuntimeEnvironment.getApplication());
        voice.setSynthesizerListener(new VoiceSynthesisManager.OnSynthesizerListener() {
            @Override
            public void onSuccess() {
                done.add("spoken");
            }

            @Override
            public void onError(String error) {
                done.add(error);
            }
        });
        voice.startSpeaking("欢迎使用");
        assertTrue(voice.isSpeaking());
        host.runUntil(() -> !done.isEmpty());
        assertEquals("spoken", done.get(0));
        assertFalse(voice.isSpeaking());
    }
}
