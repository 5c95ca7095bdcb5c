/*
 * Robolectric tests for the file screen: the TV's own files and the company's, images in the
 * gallery slideshow, documents paged through the gallery, deleting a TV file, closing the video
 * screen by message, and the share screen's QR code. setUp logs the TV in, joins company c-1,
 * waits for its one company file, then gives the TV a photo, a PDF and a clip through
 * host.server.addFile and waits until the TV file manager holds three. Tiles are found by walking
 * the view tree for their focus views, and moving between them is done with key events as a remote
 * does.
 */
package pritero.business.tv.ui.activity.file;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pritero.business.TestHost;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessFileManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.TvFileManage;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.GalleryAnimActivity;
import pritero.business.tv.ui.activity.ShareFileActivity;
import pritero.business.tv.ui.activity.VideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileTest {
    private TestHost host;
    private String tv;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        tv = host.loggedIn();
        host.server.joinCompany("c-1", tv);
        host.runUntil(() -> BusinessFileManage.getInstance().getFileData("c-1").size() == 1);
        // a phone sends the TV a photo, a report and a clip
        send("tvf-1", "合影.png", "png", "3d09313d764ee7a26643f93fc3f01b02", "f-2");
        send("tvf-2", "季度报告.pdf", "pdf", "0cc175b9c0f1b6a831c399e269772661", "f-1");
        send("tvf-3", "片段.mp4", "mp4", "cc623a73f8c320e25445cd06b6d79c11", "f-3");
        host.runUntil(() -> TvFileManage.getInstance().getTvFile().size() == 3);
    }

    /**
     * Builds the file record the server hands the TV: id, name, extension, md5 and a URL that
     * joins the attachment id and the md5, as in .../v1/attachments/f-2/<md5>.
     */
    private void send(String id, String name, String ext, String md5, String attachment) {
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("name", name);
        file.addProperty("ext", ext);
        file.addProperty("md5", md5);
        file.addProperty("url", "http://attachment.backend.example/v1/attachments/" + attachment + "/" + md5);
        host.server.addFile(tv, file);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The file tiles listed, by name (images show none), each with its focus view. */
    private static List<View> tiles(FileActivity screen) {
        List<View> tiles = new ArrayList<>();
        collect(screen.findViewById(R.id.rlay_file_list), tiles);
        return tiles;
    }

    /**
     * Depth-first walk in layout order, so tiles come back in the order they are laid out; every
     * view with the focus id is kept, at any depth.
     */
    private static void collect(View view, List<View> into) {
        if (view.getId() == R.id.focv_timetableitem_focus) into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }

    private static View tile(FileActivity screen, String name) {
        for (View tile : tiles(screen)) {
            // Matches on the name text; images show an empty name, so asking for "" returns the
            // first image tile.
            if (name.equals(((TextView) tile.findViewById(R.id.tv_timetableitem_name)).getText().toString())) return tile;
        }
        return null;
    }

    @Test
    public void theFileScreenListsTheTvsAndTheCompanysFiles() throws Exception {
        FileActivity screen = host.open(FileActivity.class);
        // All three TV files show as tiles before the test moves to the company list, where only
        // the PDF remains.
        host.runUntil(() -> tiles(screen).size() == 3);
        toCompanyFiles(screen);
        host.runUntil(() -> tiles(screen).size() == 1 && tile(screen, "季度报告.pdf") != null);
        assertEquals("公司文件", ((TextView) screen.findViewById(R.id.tv_file_title)).getText().toString());
    }

    /** Up from the list to the headers, as the remote does, then right onto the company's. */
    private void toCompanyFiles(FileActivity screen) throws Exception {
        View company = screen.findViewById(R.id.focv_file_company);
        tiles(screen).get(0).requestFocus();
        host.runUntil(() -> {
            if (!company.isFocusable()) key(screen, KeyEvent.KEYCODE_DPAD_UP);
            return company.isFocusable();
        });
        company.requestFocus();
    }

    private static void key(Activity screen, int code) {
        // A down and an up event together make one full key press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void anImageOpensInTheGalleryAndItsSlideshowPagesByItselfWhenAsked() throws Exception {
        // A second image with the same attachment and md5 is added so the gallery has two pages to
        // move between.
        send("tvf-4", "合影二.png", "png", "3d09313d764ee7a26643f93fc3f01b02", "f-2");
        host.runUntil(() -> TvFileManage.getInstance().getTvFile().size() == 4);
        FileActivity screen = host.open(FileActivity.class);
        host.runUntil(() -> tiles(screen).size() == 4);
        // The empty-name lookup picks the first image tile.
        tile(screen, "").performClick();
        host.runUntil(() -> host.activity(GalleryAnimActivity.class) != null);
        GalleryAnimActivity slides = host.activity(GalleryAnimActivity.class);
        ViewPager pager = slides.findViewById(R.id.vpage_galleryanim_img);
        host.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        int first = pager.getCurrentItem();
        // ENTER starts the slideshow, and the pager must then move away from the page it started
        // on without further keys.
        key(slides, KeyEvent.KEYCODE_ENTER);
        host.runUntil(() -> pager.getCurrentItem() != first);
    }

    @Test
    public void aCompanyDocumentOpensThroughTheDocServersPagesForwardAndBack() throws Exception {
        FileActivity screen = host.open(FileActivity.class);
        host.runUntil(() -> tiles(screen).size() == 3);
        toCompanyFiles(screen);
        host.runUntil(() -> tile(screen, "季度报告.pdf") != null && tiles(screen).size() == 1);
        tile(screen, "季度报告.pdf").performClick();
        host.runUntil(() -> host.activity(GalleryActivity.class) != null);
        GalleryActivity gallery = host.activity(GalleryActivity.class);
        TextView page = gallery.findViewById(R.id.tv_gallery_pageinfo);
        ImageView shown = gallery.findViewById(R.id.iv_gallery_show);
        // The page counter reads "1/2" only once the document has two pages, and the shown image
        // must be a Glide-loaded bitmap before paging is tried.
        host.runUntil(() -> "1/2".equals(page.getText().toString()) && shown.getDrawable() instanceof GlideBitmapDrawable);
        key(gallery, KeyEvent.KEYCODE_DPAD_RIGHT);
        host.runUntil(() -> "2/2".equals(page.getText().toString()));
        key(gallery, KeyEvent.KEYCODE_DPAD_LEFT);
        host.runUntil(() -> "1/2".equals(page.getText().toString()));
    }

    @Test
    public void deletingATvFileRemovesItOnTheServerAndFromTheList() throws Exception {
        FileActivity screen = host.open(FileActivity.class);
        host.runUntil(() -> tile(screen, "片段.mp4") != null);
        // the screen opens scrolled down to the list (the headers then take no focus); the remote
        // moves to the clip
        host.runUntil(() -> !screen.findViewById(R.id.focv_file_local).isFocusable());
        View clip = tile(screen, "片段.mp4");
        clip.requestFocus();
        // MENU on the focused tile opens the file menu for that file.
        key(screen, KeyEvent.KEYCODE_MENU);
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFileMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.focv_dialogfilemenu_delect).performClick();
        host.runUntil(() -> tile(screen, "片段.mp4") == null && tiles(screen).size() == 2);
        // Deletion is checked on both sides: the tile disappears, leaving two, and the server's
        // record for tvf-3 has isDelete set to true.
        host.runUntil(() -> host.server.find("files", "id", "tvf-3").get("isDelete").getAsBoolean());
    }

    @Test
    public void aVideoOpensTheVideoScreenWhichItsCloseMessageCloses() throws Exception {
        FileActivity screen = host.open(FileActivity.class);
        host.runUntil(() -> tile(screen, "片段.mp4") != null);
        tile(screen, "片段.mp4").performClick();
        host.runUntil(() -> host.activity(VideoActivity.class) != null);
        VideoActivity video = host.activity(VideoActivity.class);
        // Message 20010 is posted to the handler registered for the video screen, and the test
        // relies on that handler finishing the activity.
        HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity).sendEmptyMessage(20010);
        host.runUntil(video::isFinishing);
    }

    @Test
    public void theShareScreenShowsItsQrCode() throws Exception {
        ShareFileActivity share = host.open(ShareFileActivity.class);
        ImageView code = share.findViewById(R.id.iv_sharefile_qrcode);
        TextView number = share.findViewById(R.id.tv_sharefile_num);
        // The share screen is done once the QR image is set and the number text carries its label
        // and starts with 8.
        host.runUntil(() -> code.getDrawable() != null && number.getText().toString().startsWith("谈吧号 : 8"));
    }
}
