/*
 * Keeps D-pad focus inside the list. On a key press it looks for the next focusable view within
 * the list; if there is none and the list cannot scroll further in that direction, it consumes the
 * key. Otherwise the key goes through normal dispatch.
 */
package pritero.business.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

/**
 * 遥控器移动焦点时，焦点留在列表内（到边上时不移出）
 */
public class FocusRecyclerView extends RecyclerView {

    public FocusRecyclerView(Context context) {
        super(context);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Zero marks any key other than the four D-pad arrows, and such keys pass through
            // unchanged.
            int direction = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = View.FOCUS_DOWN;
                    break;
            }
            View focused = findFocus();
            if (direction != 0 && focused != null && FocusFinder.getInstance().findNextFocus(this, focused, direction) == null
                    && !canScrollFurther(direction)) {
                // Returning true swallows the key, so no view outside the list gets focus. When
                // the list can still scroll, the key goes on to default handling so the list can
                // scroll and bring in more items.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean canScrollFurther(int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return canScrollVertically(-1);
            case View.FOCUS_DOWN:
                return canScrollVertically(1);
            case View.FOCUS_LEFT:
                return canScrollHorizontally(-1);
            // The default branch stands for FOCUS_RIGHT, since dispatchKeyEvent calls this only
            // with one of the four directions.
            default:
                return canScrollHorizontally(1);
        }
    }
}
