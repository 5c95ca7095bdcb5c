/*
 * A HorizontalScrollView that, on each measure pass, records in pointList the left edge of every
 * child of its single content child whose width is above zero.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class PageHorizontalScrollView extends HorizontalScrollView {

    private final String TAG = this.getClass().getSimpleName();

    private int childCount=0;
    private ViewGroup ll_container=null;
    private ArrayList<Integer> pointList=new ArrayList<>();

    public PageHorizontalScrollView(Context context) {
        super(context);
    }

    public PageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A HorizontalScrollView holds at most one direct child; the cast throws if that child is
        // not a ViewGroup.
        ll_container= (ViewGroup) getChildAt(0);
        if (null != ll_container){
            childCount = ll_container.getChildCount();
            pointList.clear();
            for (int i = 0; i < childCount; i++) {
                // getWidth reflects the last layout pass, so children never laid out yet, such as
                // on the very first measure, are left out and the list can stay empty.
                if (ll_container.getChildAt(i).getWidth()>0){
                    pointList.add(ll_container.getChildAt(i).getLeft());
                }
            }
        }

    }

}
