/*
 * Shrinks the outgoing page in place behind while the incoming page slides over it.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：旧页缩小退到后方（position：-1 左页，0 当前页，1 右页）
 */
public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages to the left shrink, floored at half size: position -0.3 gives 0.7, and -0.8 gives
        // 0.5.
        float scale = position > 0 ? 1f : Math.max(0.5f, 1f + position);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Undoing the slide keeps a left-hand page in place while it shrinks.
        page.setTranslationX(position > 0 ? 0 : -page.getWidth() * position);
    }
}
