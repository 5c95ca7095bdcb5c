package pritero.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.SplashActivity;
import pritero.business.tv.ui.activity.main.HomeActivity;

/**
 * The README's start command: the app from its launcher screen to Home, in its host, against the
 * stand-in server and the seed that ships with it. Prints each screen it reaches with its visible
 * text and saves a picture of it as target/screens/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class Start {

    @Test
    public void run() throws Exception {
        TestHost host = new TestHost();
        try {
            show(host.open(SplashActivity.class));
            host.runUntil(() -> host.activity(HomeActivity.class) != null);
            HomeActivity home = host.activity(HomeActivity.class);
            TextView number = home.findViewById(R.id.iv_home_tvnumber);
            host.runUntil(() -> number.getText().length() > 0);
            host.pass(1000);
            // the player stand-in decodes no frames for the background video
            home.findViewById(R.id.elive_home_bg).setVisibility(View.GONE);
            show(home);
        } finally {
            host.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        System.out.println(screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
