/*
 * Tilts the pages about the middle of their top edge as they move.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：绕上边中点转动（position：-1 左页，0 当前页，1 右页）
 */
public class RotateUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(0);
        // The tilt grows with distance, so a page one full page to the right is at 15 degrees.
        page.setRotation(15f * position);
    }
}
