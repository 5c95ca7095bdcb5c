/*
 * Adds spacing around RecyclerView items, with sizes given in 1920x1080 design units and scaled to
 * the screen once in the constructor. Every item after the headers gets right and bottom spacing.
 * With includeEdge, the first column also gets left spacing and the first row top spacing; both
 * are found from the item's index after the headers and the grid's span count.
 */
package pritero.business.base.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距（设计尺寸，按屏幕换算）：每项右边 horizontal、下边 vertical
 * 	includeEdge 时第一列左边、第一行上边也留出间距；前 headerCount 项不加间距
 */
public class ItemDecorationAdapterHelper extends RecyclerView.ItemDecoration {
    private int horizontal;
    private int vertical;
    private boolean includeEdge;
    private int headerCount;

    public ItemDecorationAdapterHelper(Context context, int horizontal, int vertical, boolean includeEdge, int headerCount) {
        this.horizontal = Tool.getDimenWidth(context, horizontal);
        this.vertical = Tool.getDimenhight(context, vertical);
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Headers, and views with no adapter position (-1), get no offsets.
        if (position < headerCount) return;
        outRect.right = horizontal;
        outRect.bottom = vertical;
        if (includeEdge) {
            int index = position - headerCount;
            int spanCount = 1;
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm instanceof GridLayoutManager) spanCount = ((GridLayoutManager) lm).getSpanCount();
            // GridLayoutManager extends LinearLayoutManager, so horizontal grids are caught here
            // too; in them line and position-in-line swap roles for the left and top edges.
            boolean horizontalLayout = lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
            int inLine = index % spanCount;
            int line = index / spanCount;
            if ((horizontalLayout ? line : inLine) == 0) outRect.left = horizontal;
            if ((horizontalLayout ? inLine : line) == 0) outRect.top = vertical;
        }
    }
}
