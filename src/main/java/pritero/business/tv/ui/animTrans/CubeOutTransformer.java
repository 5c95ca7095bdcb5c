/*
 * Turns the pages like the outside faces of a cube.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：立方体外侧转动（position：-1 左页，0 当前页，1 右页）
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Each page hinges on the edge it shares with the current page and turns 90 degrees at one
        // page away, so position -0.5 turns -45 degrees.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(90f * position);
    }
}
