/*
 * Keeps the outgoing page still while the incoming page slides in over it.
 */
package pritero.business.tv.ui.animTrans;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：新页叠在旧页上方滑入（position：-1 左页，0 当前页，1 右页）
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Undoing the slide holds right-hand pages at the current spot, so they appear stacked.
        page.setTranslationX(position < 0 ? 0 : -page.getWidth() * position);
    }
}
