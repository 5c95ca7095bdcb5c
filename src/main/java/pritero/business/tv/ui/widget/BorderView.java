/*
 * An ImageView frame that follows a focused view: setLocation lays it out around the target's
 * screen position, enlarged on each side by addWidth or addHeight plus BORDER_SIZE. onLayout puts
 * those stored bounds back whenever a parent layout pass moves it. runTranslateAnimation first
 * snaps the frame onto the new view, then plays a scale-and-translate animation from the old
 * frame's size and place back to identity, so the frame appears to glide between views.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import pritero.business.base.entities.ViewLocation;

public class BorderView extends ImageView
{
    private final String TAG = getClass().getSimpleName();

    private static int BORDER_SIZE = 10;

    /**
     * Static, so every BorderView shares these margins; setAddSize changes them for all instances
     * from the next setLocation or runTranslateAnimation on.
     */
    private static int addWidth = 30;
    private static int addHeight = 30;
    private static int TRAN_DUR_ANIM = 300;

    private AnimationDrawable mBoxBgAnim;

    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    private Context mContext;

    private View oldView;

    /**
     * Its only effect is to make the frame visible when an animation starts.
     */
    private Animation.AnimationListener animListener = new AnimListener();

    public BorderView(Context context, AttributeSet attr)
    {
        super(context, attr);

        mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Until setLocation has run, the stored bounds are all 0, so any layout pass collapses the
        // frame to an empty rectangle at the origin.
        if (mLeft != left || mTop != top || mRight != right || mBottom != bottom) {
            layout(mLeft, mTop, mRight, mBottom);
        }
    }

    /**
     * addWidth设置宽的整体大小
     * addHeight设置高的整体大小
     *
     * @param widthV
     * @param heightV
     *
     */
    public void setAddSize(int widthV, int heightV)
    {
        addWidth = widthV;
        addHeight = heightV;
    }

    /**
     * 设置当前View背景边框的显示大小以及显示位置
     *
     * @param view
     */
    public void setLocation(View view)
    {
        ViewLocation viewLocation = findLocationWithView(view);

        // Screen coordinates are used directly as layout bounds, so the frame lines up only when
        // its parent starts at the screen origin. Example: target x=100, width 200, addWidth 30,
        // BORDER_SIZE 10 gives left 60 and right 340, a width of 280 = 200 + 2*40.
        mLeft = viewLocation.x - addWidth - BORDER_SIZE;
        mTop = viewLocation.y - addHeight - BORDER_SIZE;
        mRight = viewLocation.x + addWidth + BORDER_SIZE + view.getWidth();
        mBottom = viewLocation.y + addHeight + BORDER_SIZE + view.getHeight();

        layout(mLeft, mTop, mRight, mBottom);
        clearAnimation();
        setVisibility(View.VISIBLE);
    }

    /**
     * 以ViewLocation对象存储View的屏幕位置（x，y）；
     *
     * @param view
     *
     * @return ViewLocation对象
     */
    public ViewLocation findLocationWithView(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new ViewLocation(location[0], location[1]);
    }

    /**
     * 开始移动BorderView的动画；
     *
     * @param view 移动后停留的View对象；
     */
    public void runTranslateAnimation(View view)
    {
        // A null target or the same view object as last time does nothing; the check is by
        // reference.
        if (view != null && oldView != view) {
            // Ratio of the current frame size to the size the frame will have around the new view.
            // Example: 280 wide now, new target 100 wide gives a new frame of 180 and scaleX ≈
            // 1.56, so the animation starts at the old size.
            float scaleX = (float) getWidth() / (view.getWidth() + addWidth * 2 + BORDER_SIZE * 2);
            float scaleY = (float) getHeight() / (view.getHeight() + addHeight * 2 + BORDER_SIZE * 2);
            ScaleAnimation fromScaleAlpha = new ScaleAnimation(scaleX, 1, scaleY, 1);

            // The old position must be read before setLocation moves the frame.
            ViewLocation oldLoc = findLocationWithView(this);
            ViewLocation newLoc = findLocationWithView(view);

            float offX = oldLoc.x - newLoc.x;
            float offY = oldLoc.y - newLoc.y;

            // Adding the margins turns the offset from the target's x into an offset from the new
            // frame's left edge. Example: old frame left 60, target x 500 gives offX -440 and
            // fromX -400, which is 60 minus the new frame left of 460.
            float fromX = offX + BORDER_SIZE + addWidth;
            float fromY = offY + BORDER_SIZE + addHeight;
            TranslateAnimation fromTransAlpha = new TranslateAnimation(fromX, 0, fromY, 0);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setAnimationListener(animListener);
            animationSet.addAnimation(fromScaleAlpha);
            animationSet.addAnimation(fromTransAlpha);
            animationSet.setDuration(TRAN_DUR_ANIM);
            setVisibility(INVISIBLE);
            // Runs before startAnimation because setLocation calls clearAnimation, which would
            // cancel an animation that had already started.
            setLocation(view);
            startAnimation(animationSet);

            oldView = view;
        }
    }

    public class AnimListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }
}
