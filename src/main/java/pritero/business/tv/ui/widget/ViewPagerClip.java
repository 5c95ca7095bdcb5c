/*
 * A slide-show pager that draws its children outside its own bounds and can be given a fixed
 * page-turn time.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 幻灯片的 ViewPager：两侧露出相邻的页（不裁剪子视图），翻页时长可设
 */
public class ViewPagerClip extends ViewPager {

    public ViewPagerClip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With clipping off, neighbouring pages still draw at the sides.
        setClipChildren(false);
    }

    public void setSpeedScroller(int duration) {
        // Uses the reflection helper in ViewPagerSkip to fix the duration.
        ViewPagerSkip.setScroller(this, duration);
    }
}
