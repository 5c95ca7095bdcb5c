/*
 * Keeps left/right focus moves inside a TV grid list. A step past the first or last item returns
 * the focused view, so focus stays where it is. A step to an item beyond the last visible one
 * scrolls that item into place before the default focus search runs.
 */
package pritero.business.base.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class TVGridLayoutManager  extends GridLayoutManager{

    public TVGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TVGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TVGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public View onInterceptFocusSearch(View focused, int direction) {
        int itemCount = getItemCount();
        int curpos = getPosition(focused);
        int last = findLastVisibleItemPosition();

        // Only left and right change curpos. For example, with 10 items and focus on position 9,
        // FOCUS_RIGHT gives 10, which is not below itemCount, so focus stays on 9.
        switch (direction) {
            case View.FOCUS_RIGHT:
                curpos++;
                break;

            case View.FOCUS_LEFT:
                curpos--;
                break;
        }
        if (curpos < 0) {
            return focused;
        }
        if (curpos >= itemCount) {
            return focused;
        }
        // Scrolling first gives the target item a view before the superclass searches for the next
        // focus.
        if (curpos > last) {   //超出可见区域
            scrollToPosition(curpos);
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
