/*
 * Enlarges pages and fades them out as they move away from the centre.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：滑动时放大并淡出（position：-1 左页，0 当前页，1 右页）
 */
public class ZoomOutTranformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Position 0.5 gives scale 1.5 and alpha 0.5, and pages more than one page away are
        // hidden.
        float scale = 1f + Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f - Math.abs(position));
    }
}
