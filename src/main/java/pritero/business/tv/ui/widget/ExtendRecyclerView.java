/*
 * Overrides key dispatch so that a left or right D-pad press finding no next focusable view inside
 * the list keeps focus on the current child. The press is consumed when the first or last adapter
 * item is visible, so focus does not leave the list at its ends.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

/**
 * 指定的RecyclerView控件
 * 使得快速滑动LinearLayoutManager布局的RecyclerView不会错过焦点进入到View内部
 */
public class ExtendRecyclerView extends RecyclerView{

    public ExtendRecyclerView(Context context) {
        super(context);
    }

    public ExtendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down presses of left or right are examined; every other key, and every key-up,
        // goes straight to the default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View view = getFocusedChild();

                View nextView = null;
                try {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // The search is rooted at this view, so only views inside the list count;
                        // any exception leaves nextView null, which is then handled like reaching
                        // an edge.
                        nextView = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_LEFT);
                    } else {
                        nextView = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_RIGHT);
                    }
                } catch (Exception e) {

                }

                if (nextView == null) {
                    // 找不到了，已经是最后一个了
                    if (view != null) {
                        view.requestFocus();
                    }
                    // When no next view exists but the list is not at the matching end, the event
                    // still falls through to the default dispatch.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isToFarst()) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isToLast())) {
                        return true;
                    }
                }
            }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Assumes a LinearLayoutManager is set, since the cast fails otherwise; true when at least one
     * child is attached and the last visible position is the final adapter index, e.g. 10 items
     * with position 9 visible.
     */
    private boolean isToLast(){
        boolean result = false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastPositive = layoutManager.findLastVisibleItemPosition();
        int childNumber = layoutManager.getChildCount();
        int allNumber = layoutManager.getItemCount();
        if(childNumber > 0 && lastPositive == allNumber - 1) {
            // 当前是最后一项
            result = true;
        }

        return result;
    }

    /**
     * True when children are attached and position 0 is the first visible one, which also counts
     * when it is only partly on screen.
     */
    private boolean isToFarst(){
        boolean result = false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstPositive = layoutManager.findFirstVisibleItemPosition();
        int childNumber = layoutManager.getChildCount();
        if(childNumber > 0 && firstPositive == 0) {
            // 当前是第一项
            result = true;
        }

        return result;
    }
}
