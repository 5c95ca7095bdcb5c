/*
 * Shrinks and fades the pages beside the current one, more the farther they are.
 */
package pritero.business.tv.ui.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：幻灯片两侧的页缩小变淡（position：-1 左页，0 当前页，1 右页）
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The offset is capped at 1: position 0.5 gives scale 0.9 and alpha 0.75, and pages
        // farther away stay at 0.8 and 0.5.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.2f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
