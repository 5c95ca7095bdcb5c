/*
 * Shows a title above up to three thumbnail images. The constructor inflates the layout and caches
 * its four views, and setShowContent refills them on each call.
 */
package pritero.business.tv.ui.activity.companyClub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.tv.R;

public class ClubDisplayView extends RelativeLayout {
    private Context mContext;
    private TextView tv_clubhomedisplay_titile;
    private ImageView iv_clubhomedisplay_img1;
    private ImageView iv_clubhomedisplay_img2;
    private ImageView iv_clubhomedisplay_img3;

    public ClubDisplayView(Context context) {
        this(context, null);
    }

    public ClubDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The inflated layout is added as a single child of this RelativeLayout. Inflating with a
        // null parent means the root's own XML layout parameters are not applied.
        addView(LayoutInflater.from(mContext).inflate(R.layout.clubhome_display, null));
        tv_clubhomedisplay_titile = (TextView) findViewById(R.id.tv_clubhomedisplay_titile);
        iv_clubhomedisplay_img1 = (ImageView) findViewById(R.id.iv_clubhomedisplay_img1);
        iv_clubhomedisplay_img2 = (ImageView) findViewById(R.id.iv_clubhomedisplay_img2);
        iv_clubhomedisplay_img3 = (ImageView) findViewById(R.id.iv_clubhomedisplay_img3);
    }

    public void setShowContent(String title, List<String> imgUrls) {
        tv_clubhomedisplay_titile.setText(title);

        // All three slots are hidden first, so a shorter list than the previous call leaves no
        // stale image on screen. For example, two URLs make slots one and two visible and leave
        // slot three gone.
        iv_clubhomedisplay_img1.setVisibility(View.GONE);
        iv_clubhomedisplay_img2.setVisibility(View.GONE);
        iv_clubhomedisplay_img3.setVisibility(View.GONE);

        // imgUrls must be non-null. An empty list leaves only the title, with all three slots
        // hidden.
        for (int i = 0; i < imgUrls.size(); i++) {
            ImageView iv = null;
            switch (i) {
                case 0:
                    iv = iv_clubhomedisplay_img1;
                    break;
                case 1:
                    iv = iv_clubhomedisplay_img2;
                    break;
                case 2:
                    iv = iv_clubhomedisplay_img3;
                    break;
            }

            // Only the first three images have a slot
            if (iv == null) {
                break;
            }

            iv.setVisibility(View.VISIBLE);
            // Each URL goes through Tool.getYun2winImg and then ImageHandler.getThumbnail360P
            // before Glide loads it into the slot.
            Glide.with(mContext).load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgUrls.get(i)))).into(iv);
        }
    }
}
