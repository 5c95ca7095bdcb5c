/*
 * Lets the outgoing page slide away as usual while the incoming page fades and grows in place
 * behind it.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：新页从后方淡入（position：-1 左页，0 当前页，1 右页）
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Left and current pages are reset in full because pages are reused and would keep values
        // from an earlier frame.
        if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // Position 0.5 gives scale 0.875 and alpha 0.5.
            float scale = 0.75f + 0.25f * (1f - position);
            page.setAlpha(1f - position);
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
