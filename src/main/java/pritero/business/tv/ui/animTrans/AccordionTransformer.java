/*
 * Squeezes a page horizontally toward its outer edge as it leaves.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：翻页像手风琴：页面从边上压扁（position：-1 左页，0 当前页，1 右页）
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        // Position -0.25 gives width 0.75 pinned at the left edge, and 0.25 gives width 0.75
        // pinned at the right edge.
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
