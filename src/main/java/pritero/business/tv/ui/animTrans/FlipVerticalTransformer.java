/*
 * Flips the pages over about their horizontal axis in one spot.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：上下翻转（position：-1 左页，0 当前页，1 右页）
 */
public class FlipVerticalTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Undoing the slide makes every page turn in the same place.
        page.setTranslationX(-page.getWidth() * position);
        page.setRotationX(180f * position);
        // Only a page less than half turned is shown, so the back of a flipped page never appears.
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
