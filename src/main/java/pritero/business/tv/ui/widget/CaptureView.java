/*
 * Draws a barcode scanner's overlay: it darkens the area around a centred square frame, outlines
 * the frame, and marks candidate points as dots. getFrameRect is computed from the current size on
 * each call, so the frame follows the view's size. Points may be added from another thread, so the
 * list is locked while it is changed or drawn.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.entities.CoSize;

/**
 * 扫码框：居中的正方形扫描框（短边的3/5），框外变暗，画出识别到的可能的点
 */
public class CaptureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared between the adding thread and drawing, so every access holds its lock.
     */
    private final List<ResultPoint> points = new ArrayList<>();

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect getFrameRect() {
        // On a 1000x600 view the side is 360, and the frame's left and top are 320 and 120.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public CoSize getCoSize() {
        return new CoSize(getWidth(), getHeight());
    }

    /**
     * 点的坐标在扫描框内
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (points) {
            points.add(point);
            // Only the newest 20 points are kept, and the oldest is dropped first.
            if (points.size() > 20) points.remove(0);
        }
        // postInvalidate is used because this may run off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrameRect();
        // Four bands darken the area around the frame without covering it.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        // Resetting to FILL fills the dots and also the dark bands of the next onDraw, because the
        // same paint is reused.
        paint.setStyle(Paint.Style.FILL);
        synchronized (points) {
            for (ResultPoint point : points) {
                // Points are offset by the frame's top-left corner.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
            }
        }
    }
}
