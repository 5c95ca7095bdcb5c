/*
 * A ScrollView whose internal scroller is replaced by a FixedSpeedScroller, so each scroll moves a
 * set length and reports whether it went down or up. The replacement is made by reflection in the
 * constructor.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.lang.reflect.Field;

import pritero.business.tv.ui.activity.file.FixedSpeedScroller;

/**
 * 整屏滚动的 ScrollView：每次滚动固定的长度（setScrollLenth），并告诉监听者是滚向下方还是上方
 */
public class ToEndScrollView extends ScrollView {
    private FixedSpeedScroller scroller;
    private OnToEndListener toEndListener;

    public interface OnToEndListener {
        void onScroll(boolean toEnd);
    }

    public ToEndScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedSpeedScroller(context);
        scroller.setListener(new FixedSpeedScroller.OnScrollListener() {
            @Override
            public void onScroll(int offY) {
                // A positive offset means a downward scroll and is reported as toEnd true.
                if (toEndListener != null) toEndListener.onScroll(offY > 0);
            }
        });
        // If the private field cannot be found or set, the exception is only printed and the view
        // keeps its own scroller.
        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the length to the scroller, which is used only if the reflection above succeeded.
     */
    public void setScrollLenth(int length) {
        scroller.setLength(length);
    }

    public void setToEndListener(OnToEndListener listener) {
        toEndListener = listener;
    }
}
