/*
 * Grows the incoming page from small to full size while the outgoing page shrinks away.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：新页由小放大（position：-1 左页，0 当前页，1 右页）
 */
public class ZoomInTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Left pages shrink toward 0 as position nears -1, and position 0.4 on the right gives
        // scale 0.6.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Pages more than one page away are hidden.
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
