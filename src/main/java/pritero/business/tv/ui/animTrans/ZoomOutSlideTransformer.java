/*
 * Shrinks and fades pages as they move away from the centre, down to a floor.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：滑动时缩小并变淡（position：-1 左页，0 当前页，1 右页）
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position >= -1 && position <= 1) {
            // Position 0.1 gives scale 0.9, and beyond 0.15 the scale stays at 0.85.
            float scale = Math.max(0.85f, 1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Maps scale 0.85..1 onto alpha 0.5..1, so scale 0.9 gives about 0.67. Pages outside
            // -1..1 are left as they are.
            page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        }
    }
}
