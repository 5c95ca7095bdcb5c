/*
 * Turns the pages about their vertical centre line as they slide.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：像平板一样斜着转动（position：-1 左页，0 当前页，1 右页）
 */
public class TabletTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        // The angle grows with distance: position 0.5 turns -15 degrees, and a full page turns
        // -30.
        page.setRotationY(-30f * position);
    }
}
