/*
 * Shrinks the outgoing page and grows the incoming one, each pinned at its outer edge.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：旧页缩小、新页放大（position：-1 左页，0 当前页，1 右页）
 */
public class ScaleInOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Position -0.4 gives scale 0.6 pinned at the left edge, and 0.4 gives 0.6 pinned at the
        // right edge.
        float scale = position < 0 ? 1f + position : 1f - position;
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
