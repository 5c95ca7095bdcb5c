/*
 * Builds a button background StateListDrawable from three ButtonBgDraw instances drawn entirely in
 * code: a translucent white outline when unfocused, a white outline with a blurred outer glow when
 * focused but not pressed, and an orange fill when pressed. StateListDrawable uses the first entry
 * whose states match, so the order of addState calls decides which look wins. Each ButtonBgDraw
 * insets its rounded rectangle by shadowSize so the glow stays inside the drawable's bounds.
 */
package pritero.business.tv.ui.widget;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 自定义button的selector选择器
 */
public class ButtonBgSelector {
    public static Drawable getSelector() {
        ButtonBgDraw defaultBg = new ButtonBgDraw(ButtonBgDraw.DEFAULT);

        ButtonBgDraw focusBg = new ButtonBgDraw(ButtonBgDraw.FOCUS);

        ButtonBgDraw pressBg = new ButtonBgDraw(ButtonBgDraw.PRESS);

        StateListDrawable sd = new StateListDrawable();

        //***通过判定是否focused状态来设置
        sd.addState(new int[]{-android.R.attr.state_focused}, defaultBg);  //非focused状态

        sd.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, focusBg);  //focused，非press状态

        // Reached only when the button is both focused and pressed, because the two earlier
        // entries reject that combination.
        sd.addState(new int[]{android.R.attr.state_pressed}, pressBg);  //press状态

        return sd;
    }

    /**
     * 自定义按钮背景
     */
    public static class ButtonBgDraw extends Drawable {

        /**
         * Used both as the inset on every side and as the blur radius of the focus glow.
         */
        private int shadowSize = 8;

        private int mPaintWidth = 4;

        private RectF rectF;

        //定义初始状态
        private int mState = -1;

        public static final int DEFAULT = 0;
        public static final int FOCUS = 1;
        public static final int PRESS = 2;

        /**
         * Corner radius in pixels, used for both the x and y radii.
         */
        private int radius = 20;

        public ButtonBgDraw(int state) {
            mState = state;
        }

        /**
         * 边界变化时重新计算要绘制的区域（四周留出阴影大小）
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);

            // Example: bounds 0,0,200,80 give a drawn rectangle of 8,8,192,72, leaving an 8-pixel
            // margin for the glow.
            rectF = new RectF(left + shadowSize, top + shadowSize, right - shadowSize, bottom - shadowSize);
        }

        @Override
        public void draw(Canvas canvas) {
            switch (mState) {
                case DEFAULT:
                    Paint paint2 = new Paint();
                    paint2.setAntiAlias(true);
                    paint2.setColor(Color.parseColor("#7fffffff"));
                    paint2.setStrokeWidth(mPaintWidth);
                    paint2.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(rectF, radius, radius, paint2);
                    break;
                case FOCUS:
                    Paint pressPaint = new Paint();
                    pressPaint.setAntiAlias(true);
                    pressPaint.setColor(Color.WHITE);
                    pressPaint.setStrokeWidth(mPaintWidth);
                    pressPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(rectF, radius, radius, pressPaint);

                    Paint shadowPaint = new Paint();
                    shadowPaint.setAntiAlias(true);
                    shadowPaint.setColor(Color.WHITE);
                    shadowPaint.setStrokeWidth(mPaintWidth);
                    shadowPaint.setStyle(Paint.Style.FILL);
                    // An OUTER blur paints only outside the shape's edge, so this fill produces a
                    // glow around the outline without covering the button's interior.
                    shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.OUTER));
                    canvas.drawRoundRect(rectF, radius, radius, shadowPaint);
                    break;
                case PRESS:
                    Paint pressPaint1 = new Paint();
                    pressPaint1.setAntiAlias(true);
                    pressPaint1.setColor(Color.parseColor("#ffb13d"));
                    pressPaint1.setStrokeWidth(mPaintWidth);
                    pressPaint1.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(rectF, radius, radius, pressPaint1);
                    break;
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the outline states leave the area around and inside
            // the stroke uncovered.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // -1 means no intrinsic size, so the drawable takes whatever bounds the button gives
            // it.
            return -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return -1;
        }
    }
}
