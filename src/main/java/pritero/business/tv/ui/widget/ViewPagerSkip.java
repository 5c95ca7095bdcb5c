/*
 * A ViewPager whose page turns take a fixed time. The static setScroller helper also serves
 * ViewPagerClip.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 翻页时长可设的 ViewPager（轮播用）
 */
public class ViewPagerSkip extends ViewPager {

    public ViewPagerSkip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 翻一页用 duration 毫秒
     */
    public void setScrollDuration(int duration) {
        setScroller(this, duration);
    }

    /**
     * 给 ViewPager 换上固定时长的 Scroller
     */
    static void setScroller(ViewPager pager, final int duration) {
        try {
            // Both fields are private to ViewPager and reached by reflection; on failure the
            // exception is printed and the pager keeps its default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // The new scroller reuses the pager's own interpolator, so only the timing changes.
            field.set(pager, new Scroller(pager.getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // The duration the pager asks for is ignored, so every page turn, by swipe or
                    // by code, takes the set time.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
