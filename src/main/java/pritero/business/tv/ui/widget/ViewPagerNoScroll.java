/*
 * A ViewPager whose swiping can be turned off, while setCurrentItem still turns pages.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager（只能由代码翻页）
 */
public class ViewPagerNoScroll extends ViewPager {
    /**
     * True by default, so the pager swipes as usual until this is turned off.
     */
    private boolean touchScrollable = true;

    public ViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchScrollable(boolean scrollable) {
        touchScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager neither intercepts nor handles touches, so they go to other views.
        return touchScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchScrollable && super.onTouchEvent(ev);
    }
}
