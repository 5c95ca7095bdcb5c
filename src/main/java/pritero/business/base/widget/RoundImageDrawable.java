/*
 * Draws a single-colour rounded rectangle that fills its bounds. Width and height are reported
 * only as its intrinsic size for layouts.
 */
package pritero.business.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 纯色圆角矩形
 */
public class RoundImageDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final int radius;

    public RoundImageDrawable(int width, int height, int color, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawn size follows getBounds, not width and height, and the same radius is used for
        // both x and y.
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter go straight to the paint and apply on the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the anti-aliased corners leave partly transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
