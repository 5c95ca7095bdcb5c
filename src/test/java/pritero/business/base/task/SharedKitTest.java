/*
 * Tests three shared helpers in isolation. A QR bitmap made by CreateQRcodeAysncTask is fed to
 * ZXing's QRCodeReader through RGBLuminanceSource and must decode to the input text.
 * DownloadAsyncTask fetches a file from the test backend, and the saved bytes must equal a local
 * copy. BuyConferenceRoomAdapter binds two items in a measured RecyclerView. The async tasks run
 * on the thread pool, and TestHost.idleUntil waits until their listener has stored a result.
 */
package pritero.business.base.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pritero.business.TestHost;
import pritero.business.base.entities.CoSize;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.tv.QRcode.decode.RGBLuminanceSource;
import pritero.business.tv.R;
import pritero.business.tv.ui.adapter.BuyConferenceRoomAdapter;
import standin.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SharedKitTest {

    @Test
    public void qrImageDecodesBackToItsText() throws Exception {
        // A one-element array lets the anonymous listener hand the bitmap back to the test.
        final Bitmap[] made = new Bitmap[1];
        String content = "http://enterprise.portal.example/myfiles/?hash=#/tv/u-1/0";
        CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(content, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                made[0] = bitmap;
            }

            @Override
            public void onError(Throwable e) {
                // A failure to build the code becomes an AssertionError.
                throw new AssertionError(e);
            }
        });
        // The task runs on the thread pool executor, and idleUntil keeps the test going until
        // onSuccess has stored the bitmap.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestHost.idleUntil(() -> made[0] != null);

        int w = made[0].getWidth(), h = made[0].getHeight();
        int[] pixels = new int[w * h];
        // With stride w the whole bitmap is copied row by row into the w*h array of ARGB ints.
        made[0].getPixels(pixels, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(pixels, new CoSize(w, h));
        // HybridBinarizer turns the luminance into black and white for the reader, and the decoded
        // text must match the input character for character.
        assertEquals(content, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void downloadSavesTheFileTheServerServes() throws Exception {
        // The backend answers the download URL, and it is stopped in finally so a failing
        // assertion does not leave it running.
        BackendServer server = TestHost.startBackend();
        try {
            final String[] saved = new String[1];
            // The arguments are the URL, a directory and a file name; onSuccess receives the path
            // of the saved file.
            new DownloadAsyncTask("http://attachment.yun2win.com/images/photo.png", "businessTV/image", "photo.png",
                    new DownloadAsyncTask.OnDownCompleteListener() {
                        @Override
                        public void onSuccess(String path) {
                            saved[0] = path;
                        }

                        @Override
                        public void onError(Throwable e) {
                            throw new AssertionError(e);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            TestHost.idleUntil(() -> saved[0] != null);
            // The saved file must match the local file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/standin/media/photo.png").toPath()),
                    Files.readAllBytes(new File(saved[0]).toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void quickAdapterBindsItsItemsInARecyclerView() {
        // setup() drives the activity to its resumed state so it can host the list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        List<ConferenceRoomItem> rooms = new ArrayList<>();
        rooms.add(new com.google.gson.Gson().fromJson("{\"id\":1,\"title\":\"十人会议室\",\"price\":19900,\"originalPrice\":29900,\"count\":10}", ConferenceRoomItem.class));
        rooms.add(new com.google.gson.Gson().fromJson("{\"id\":2,\"title\":\"百人会议室\",\"price\":99900,\"originalPrice\":129900,\"count\":100}", ConferenceRoomItem.class));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BuyConferenceRoomAdapter(activity, rooms));
        // Exact 1920 by 1080 measure and layout passes make the layout manager create child views;
        // without them the list would have no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);

        // Both rows fit on screen, so two item views are laid out.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("百人会议室", ((TextView) second.findViewById(R.id.tv_countRoom)).getText().toString());
        // The price 99900 is shown as ￥999元, that is, divided by 100.
        assertEquals("￥999元", ((TextView) second.findViewById(R.id.tv_currentPrice)).getText().toString());
        assertNotNull(second.findViewById(R.id.tv_maxOnlinePeople));
    }
}
