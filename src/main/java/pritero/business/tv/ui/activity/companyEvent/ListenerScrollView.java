/*
 * Extends NestedScrollView to forward two scroll hooks to optional listeners: each scroll-position
 * change and each over-scroll call, with the same arguments, after the superclass has handled
 * them. Each listener is a single slot, so setting one replaces the previous one and null stops
 * forwarding.
 */
package pritero.business.tv.ui.activity.companyEvent;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ListenerScrollView extends NestedScrollView {
    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the scroll state is already updated when the listener is
        // called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (changeListener != null) {
            changeListener.onChange(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedX and clampedY are true when the requested scroll went past the range and was
        // clamped, which is how EventTableLeft detects the list ends.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (overListerer != null) {
            overListerer.onOver(scrollX, scrollY, clampedX, clampedY);
        }
    }

    private OnScrollChangeListener changeListener;
    private OnOverScrollListeren overListerer;

    public interface OnScrollChangeListener {
        void onChange(int l, int t, int oldl, int oldt);
    }

    public void setChangeListener(OnScrollChangeListener listener) {
        changeListener = listener;
    }

    public interface OnOverScrollListeren {
        void onOver(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public void setOverListerer(OnOverScrollListeren listener) {
        overListerer = listener;
    }
}
