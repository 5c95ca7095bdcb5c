/*
 * Robolectric tests in which a simulated Phone sends push messages to the TV through the fake
 * server, and the TV's reactions are checked in its activities, overlay services and in the
 * replies it sends back. setUp logs a TV in and creates the phone; most tests call bind first
 * because the actions they check are those of a bound phone. Replies are read by draining the
 * phone's queue on the server and keeping the "tv" part of each payload, and waitFor polls that
 * until a given action arrives. Views and private fields are reached by resource id or by
 * reflection on field names, so renaming those fields breaks the tests.
 */
package pritero.business.tv.manage;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import pritero.business.Phone;
import pritero.business.TestHost;
import pritero.business.base.manage.UserManage;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.tv.R;
import pritero.business.tv.server.FloatBindService;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.SlideImageActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneControlTest {
    private TestHost host;
    private String tv;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
        phone = new Phone();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The "tv" messages a phone was sent since the last look. */
    private List<JsonObject> got(String phoneId) {
        // Each message's payload is itself a JSON string, so it is parsed a second time; payloads
        // without a "tv" object, such as whiteboard ones, are skipped.
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : host.server.drain(phoneId)) {
            JsonObject tvPart = JsonParser.parseString(message.get("payload").getAsString()).getAsJsonObject().getAsJsonObject("tv");
            if (tvPart != null) messages.add(tvPart);
        }
        return messages;
    }

    private JsonObject waitFor(String phoneId, String action) throws Exception {
        // Messages are kept across polls because every got call drains the queue; messages with
        // other actions drained here are gone for any later waitFor.
        List<JsonObject> all = new ArrayList<>();
        host.runUntil(() -> {
            all.addAll(got(phoneId));
            for (JsonObject message : all) if (action.equals(message.get("action").getAsString())) return true;
            return false;
        });
        // Returns the first message carrying the action; after runUntil succeeds one always
        // exists, so the null return is not reached in practice.
        for (JsonObject message : all) if (action.equals(message.get("action").getAsString())) return message;
        return null;
    }

    private FloatBindService overlay() throws Exception {
        // Waits until the bind overlay exists and shows its "about to connect" text, so callers
        // only touch its buttons once it is filled in.
        host.runUntil(() -> host.service(FloatBindService.class) != null
                && ((TextView) ReflectionHelpers.getField(host.service(FloatBindService.class), "tv_float_msg")).getText().toString().equals("林经理 即将连接TV"));
        return host.service(FloatBindService.class);
    }

    private void bind() throws Exception {
        host.bindPhone(tv);
    }

    @Test
    public void aPhoneAskingToBindIsShownAndAcceptingBindsIt() throws Exception {
        bind();
        assertEquals(Phone.ID, UserManage.getInstance().getBindUser().getId());
        // A completed bind answers connectcallback with state "0".
        assertEquals("0", waitFor(Phone.ID, "connectcallback").get("state").getAsString());
    }

    @Test
    public void aPushThatCantBeReadIsToldAndLaterPushesAreStillHandled() throws Exception {
        // an older-version message without an action fails in its handler
        phone.send(tv, "{\"tv\":{\"state\":\"0\"}}");
        host.runUntil(() -> "推送解析失败".equals(ShadowToast.getTextOfLatestToast()));
        bind();
    }

    @Test
    public void rejectingAnswersRejectAndTheTimeoutAccepts() throws Exception {
        // A version 2 connect is answered with "wait", echoing the request's extra so the phone
        // can match the answers to its ask.
        phone.send(tv, "{\"tv\":{\"version\":\"2\",\"action\":\"connect\",\"extra\":\"ask-1\"}}");
        assertEquals("ask-1", waitFor(Phone.ID, "wait").get("extra").getAsString());
        ((View) ReflectionHelpers.getField(overlay(), "btn_float_canle")).performClick();
        assertEquals("ask-1", waitFor(Phone.ID, "reject").get("extra").getAsString());
        // A rejected ask leaves no bound user.
        assertNull(UserManage.getInstance().getBindUser());

        phone.send(tv, "{\"tv\":{\"version\":\"2\",\"action\":\"connect\",\"extra\":\"ask-2\"}}");
        overlay();
        // nobody answers the overlay for its 15 s
        host.pass(16000);
        host.runUntil(() -> UserManage.getInstance().getBindUser() != null);
        assertEquals(Phone.ID, UserManage.getInstance().getBindUser().getId());
        assertEquals("ask-2", waitFor(Phone.ID, "success").get("extra").getAsString());
    }

    @Test
    public void aBoundPhoneShowsAGalleryAtAPositionAndScalesIt() throws Exception {
        bind();
        String photo = "http://attachment.backend.example/v1/attachments/f-2/3d09313d764ee7a26643f93fc3f01b02";
        // Position "1" picks the second list item, the image, so the gallery opens on the photo
        // rather than on the pdf.
        phone.send(tv, "{\"tv\":{\"action\":\"showgallery\",\"position\":\"1\",\"list\":["
                + "{\"type\":\"pdf\",\"name\":\"季度报告.pdf\",\"md5\":\"0cc175b9c0f1b6a831c399e269772661\",\"index\":\"0\"},"
                + "{\"type\":\"image\",\"name\":\"合影\",\"url\":\"" + photo + "\"}]}}");
        host.runUntil(() -> host.activity(GalleryActivity.class) != null);
        GalleryActivity gallery = host.activity(GalleryActivity.class);
        host.runUntil(() -> photo.equals(ReflectionHelpers.getField(gallery, "currentImageSrc")));
        View image = gallery.findViewById(R.id.rlay_gallery_image);
        // The region is given as fractions of the picture; the test only checks that an animation
        // starts on the image view.
        phone.send(tv, "{\"tv\":{\"action\":\"scale\",\"x\":\"0.25\",\"y\":\"0.25\",\"width\":\"0.5\",\"height\":\"0.5\"}}");
        host.runUntil(() -> image.getAnimation() != null);
    }

    @Test
    public void strokesMarkedOnACastPictureAreLaidOverIt() throws Exception {
        bind();
        String photo = "http://attachment.backend.example/v1/attachments/f-2/3d09313d764ee7a26643f93fc3f01b02";
        // Gets a mark session as the phone over HTTP, then posts one red stroke across the middle
        // of the picture, from x 0.1 to 0.9 at y 0.5.
        String marks = Phone.call("POST", "http://im.backend.example/v1/users/" + phone.id + "/files/f-2/getMarkSession",
                phone.token, "fileName=合影").get("sessionId").getAsString();
        phone.post(marks, "mark", "{\"type\":\"stroke\",\"fileId\":\"f-2\",\"color\":\"#ff0000\","
                + "\"points\":[{\"x\":0.1,\"y\":0.5},{\"x\":0.9,\"y\":0.5}]}");
        // The cast item carries the mark session id and the file id, which lets the gallery fetch
        // the strokes for its paint layer.
        phone.send(tv, "{\"tv\":{\"action\":\"showgallery\",\"position\":\"0\",\"list\":[{\"type\":\"image\",\"name\":\"合影\","
                + "\"url\":\"" + photo + "\",\"sessionId\":\"" + marks + "\",\"fileId\":\"f-2\"}]}}");
        host.runUntil(() -> host.activity(GalleryActivity.class) != null);
        ImageView strokes = host.activity(GalleryActivity.class).findViewById(R.id.iv_gallery_paint);
        host.runUntil(() -> strokes.getDrawable() != null);
    }

    @Test
    public void aBoundPhoneCastsADocumentByUrlAndTheRemotePagesIt() throws Exception {
        bind();
        String item = "{\"type\":\"pdf\",\"name\":\"路演.pdf\",\"url\":\"http://attachment.backend.example/v1/attachments/f-1/"
                + "0cc175b9c0f1b6a831c399e269772661\",\"index\":\"";
        // Both items share one url and differ only by index 0 and 1, so they are two pages of one
        // document.
        phone.send(tv, "{\"tv\":{\"action\":\"showgallery\",\"position\":\"0\",\"list\":[" + item + "0\"}," + item + "1\"}]}}");
        host.runUntil(() -> host.activity(GalleryActivity.class) != null);
        GalleryActivity gallery = host.activity(GalleryActivity.class);
        BufferedImage first = shownPage(gallery, "_0.jpg");
        // the page is 842 x 595 points
        assertEquals(1920, first.getWidth());
        // An 842 by 595 page scaled to 1920 wide is 1920 * 595 / 842 = 1356 pixels high in integer
        // division.
        assertEquals(1920 * 595 / 842, first.getHeight());
        // Takes the window out of touch mode through reflection before the D-pad key, so the key
        // moves focus as a remote's would.
        ReflectionHelpers.callInstanceMethod(gallery.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        BufferedImage second = shownPage(gallery, "_1.jpg");
        // "Quarterly report" reaches further right than "Page two"
        assertTrue(darkFrom(first, 0) > 0 && darkFrom(first, 800) > 0);
        assertTrue(darkFrom(second, 0) > 0 && darkFrom(second, 800) == 0);
    }

    /** The page picture that the gallery shows in place of its progress, read from its file. */
    private BufferedImage shownPage(GalleryActivity gallery, String file) throws Exception {
        ImageView shown = gallery.findViewById(R.id.iv_gallery_show);
        // Waits until the progress dialog is gone, a Glide bitmap is shown and the current source
        // ends with the page's file suffix. The cast to Object selects String.valueOf(Object),
        // which gives "null" while the field is unset.
        host.runUntil(() -> ReflectionHelpers.getField(gallery, "ProDialog") == null && shown.getDrawable() instanceof GlideBitmapDrawable
                && String.valueOf((Object) ReflectionHelpers.getField(gallery, "currentImageSrc")).endsWith(file));
        // By this point currentImageSrc is a local file path, which is read straight from disk.
        return ImageIO.read(new File((String) ReflectionHelpers.getField(gallery, "currentImageSrc")));
    }

    /**
     * Counts pixels at or right of column left whose lowest byte, the blue channel, is under 128;
     * for example black 0x000000 counts and white 0xffffff does not.
     */
    private static int darkFrom(BufferedImage picture, int left) {
        int dark = 0;
        for (int x = left; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if ((picture.getRGB(x, y) & 0xff) < 128) dark++;
            }
        }
        return dark;
    }

    @Test
    public void aPhoneOpensAWebPageAndAWhiteboardAndInjectsAScript() throws Exception {
        bind();
        phone.send(tv, "{\"tv\":{\"action\":\"openWebView\",\"url\":\"http://web.example/agenda\"}}");
        host.runUntil(() -> host.activity(StrongWebViewActivity.class) != null);
        StrongWebViewActivity web = host.activity(StrongWebViewActivity.class);
        android.webkit.WebView page = web.findViewById(R.id.wv_strong);
        // The shadow WebView records the last url loaded and the last script evaluated, which is
        // what these checks read.
        assertEquals("http://web.example/agenda", shadowOf(page).getLastLoadedUrl());
        phone.send(tv, "{\"tv\":{\"action\":\"excuteWebViewScript\",\"script\":\"nextSlide()\"}}");
        host.runUntil(() -> "nextSlide()".equals(shadowOf(page).getLastEvaluatedJavascript()));
        phone.send(tv, "{\"tv\":{\"action\":\"openWhiteboard\",\"url\":\"http://wb.example/board/7\"}}");
        host.runUntil(() -> "http://wb.example/board/7".equals(shadowOf(page).getLastLoadedUrl()));
        // the phone's strokes reach the whiteboard page
        phone.send(tv, "{\"wb\":{\"action\":\"draw\",\"id\":\"s-1\"}}");
        host.runUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("window.onWbMessage"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("s-1"));
        phone.send(tv, "{\"tv\":{\"action\":\"closeWhiteboard\"}}");
        // closeWhiteboard finishes the web activity, so the wait ends when it is finishing.
        host.runUntil(web::isFinishing);
    }

    @Test
    public void aBoundPhonePausesResumesAndSeeksAVideo() throws Exception {
        bind();
        // Opens the video screen directly with a url extra; only the control through pushes needs
        // the bound phone.
        VideoActivity video = host.open(VideoActivity.class, "url", "http://attachment.backend.example/v1/attachments/f-3/cc623a73f8c320e25445cd06b6d79c11");
        IjkMediaPlayer player = ReflectionHelpers.getField(video, "player");
        host.runUntil(player::isPlaying);
        // videoCtrol without a position toggles between pause and play; with a position it seeks,
        // checked through the player's position field in milliseconds.
        phone.send(tv, "{\"tv\":{\"action\":\"videoCtrol\"}}");
        host.runUntil(() -> !player.isPlaying());
        phone.send(tv, "{\"tv\":{\"action\":\"videoCtrol\"}}");
        host.runUntil(player::isPlaying);
        phone.send(tv, "{\"tv\":{\"action\":\"videoCtrol\",\"position\":\"5000\"}}");
        host.runUntil(() -> (long) ReflectionHelpers.getField(player, "position") == 5000);
    }

    @Test
    public void disconnectingClearsTheBoundUserAndABusyTvAnswersBusy() throws Exception {
        bind();
        // A second registered phone asks to connect while the first is bound; the busy answer
        // names the bound phone's id in connector.
        Phone other = Phone.registered("wang@company.example", "王工");
        other.send(tv, "{\"tv\":{\"version\":\"2\",\"action\":\"connect\",\"extra\":\"ask-3\"}}");
        assertEquals(Phone.ID, waitFor(other.id, "busy").get("connector").getAsString());
        phone.send(tv, "{\"tv\":{\"action\":\"disconnect\"}}");
        host.runUntil(() -> UserManage.getInstance().getBindUser() == null);
    }

    @Test
    public void aBoundPhonesPictureSlideshowPagesByItself() throws Exception {
        bind();
        // Two image messages with the same picture are posted to the session between the phone and
        // the TV.
        String session = phone.session(tv);
        for (String picture : new String[]{"f-2", "f-2"}) {
            phone.post(session, "image", "{\"src\":\"http://attachment.backend.example/v1/attachments/" + picture
                    + "/3d09313d764ee7a26643f93fc3f01b02\"}");
        }
        phone.send(tv, "{\"tv\":{\"action\":\"groupImageSlideShow\",\"sessionid\":\"" + session + "\",\"token\":\""
                + phone.token + "\",\"step\":\"2\"}}");
        host.runUntil(() -> host.activity(SlideImageActivity.class) != null);
        TextView page = host.activity(SlideImageActivity.class).findViewById(R.id.tv_slide_pager);
        // The pager must go from "1/2" to "2/2" with no key or push in between, which shows the
        // slideshow turns pages by itself.
        host.runUntil(() -> "1/2".equals(page.getText().toString()));
        host.runUntil(() -> "2/2".equals(page.getText().toString()));
        // After the slideshow runs, the TV reports its play item to the phone.
        waitFor(Phone.ID, "tvPicture_getPlayItemCallBack");
    }

    @Test
    public void aSlideshowOfChosenPicturesStartsAtTheChosenPageEvenIfItsPictureIsGone() throws Exception {
        bind();
        String session = phone.session(tv);
        String picture = "{\"src\":\"http://attachment.backend.example/v1/attachments/f-2/3d09313d764ee7a26643f93fc3f01b02\"}";
        String first = phone.post(session, "image", picture).get("id").getAsString();
        phone.post(session, "image", picture);
        // items lists the chosen pictures by message id, the second of which does not exist, and
        // position "1" points at that missing one.
        phone.send(tv, "{\"tv\":{\"action\":\"groupImageSlideShow\",\"sessionid\":\"" + session + "\",\"token\":\""
                + phone.token + "\",\"step\":\"2\",\"items\":[\"" + first + "\",\"gone\"],\"position\":\"1\"}}");
        host.runUntil(() -> host.activity(SlideImageActivity.class) != null);
        TextView page = host.activity(SlideImageActivity.class).findViewById(R.id.tv_slide_pager);
        host.runUntil(() -> page.getText().length() > 0);
        assertEquals("2/2", page.getText().toString());
        // the first picture stands in for the one that is gone
        ImageView shown = host.activity(SlideImageActivity.class).findViewById(R.id.iv_slide_seek);
        host.runUntil(() -> shown.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void aSlideshowLeftWhileItsPicturesLoadStaysClosed() throws Exception {
        bind();
        // the pictures come late
        host.server.route("GET", "im.backend.example", "v1/sessions/([^/]+)/messages", true, c -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The entry's content is itself an escaped JSON string holding the picture's src.
            return host.server.ok(JsonParser.parseString("{\"total_count\":1,\"entries\":[{\"id\":\"p-1\",\"type\":\"image\",\"content\":"
                    + "\"{\\\"src\\\":\\\"http://attachment.backend.example/v1/attachments/f-2/3d09313d764ee7a26643f93fc3f01b02\\\"}\"}]}"));
        });
        phone.send(tv, "{\"tv\":{\"action\":\"groupImageSlideShow\",\"sessionid\":\"" + phone.session(tv) + "\",\"token\":\""
                + phone.token + "\",\"step\":\"1\"}}");
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        SlideImageActivity slides = host.activity(SlideImageActivity.class);
        // leaving the loading dialog leaves the screen
        ShadowDialog.getLatestDialog().cancel();
        // Real sleeps let the delayed response arrive, and the 3000 ms pass advances the app clock
        // in between; only then are the phone's messages checked, so a late load on the destroyed
        // screen would have had time to send its callback.
        host.runUntil(slides::isDestroyed);
        Thread.sleep(1500);
        host.pass(3000);
        Thread.sleep(500);
        for (JsonObject message : got(Phone.ID)) assertNotEquals("tvPicture_getPlayItemCallBack", message.get("action").getAsString());
    }
}
