/*
 * Keeps a bounded queue of sample magnitudes and draws each one as a vertical bar centred on a
 * midline. addData trims the queue to as many bars as fit across the width, so the newest sample
 * sits at the right and old ones drop off the left. It asks for a redraw at most once every 40 ms.
 */
package pritero.business.tv.ui.activity.setting.DeviceTest.testdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * 录音波形：从右向左滚动的采样值（取绝对值），中间一条基线
 */
public class WaveView extends View {
    private final LinkedList<Short> data = new LinkedList<>();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint baseLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float space = 1;
    private long lastDraw;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmWaveColor(int color) {
        wavePaint.setColor(color);
    }

    public void setmBaseLineColor(int color) {
        baseLinePaint.setColor(color);
    }

    public void setWaveStrokeWidth(float width) {
        wavePaint.setStrokeWidth(width);
    }

    /**
     * 相邻两个采样的间隔
     */
    public void setSpace(float space) {
        this.space = space;
    }

    public void addData(short sample) {
        // One bar takes space+strokeWidth pixels, plus one extra; e.g. width 400, space 1, stroke
        // 3 keeps 101 samples. Before layout getWidth() is 0, so only one sample is kept.
        int max = (int) (getWidth() / (space + wavePaint.getStrokeWidth())) + 1;
        // Math.abs works on an int here; for Short.MIN_VALUE it gives 32768, which the cast turns
        // back into -32768.
        data.add((short) Math.abs(sample));
        while (data.size() > max) data.removeFirst();
        // 重绘不超过每秒25次
        if (System.currentTimeMillis() - lastDraw > 40) {
            lastDraw = System.currentTimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, getWidth(), middle, baseLinePaint);
        float x = 0;
        for (short sample : data) {
            // Scales the sample to half the view height; e.g. height 200 and sample 16384 give
            // about 50 px on each side of the midline.
            float half = sample * middle / Short.MAX_VALUE;
            canvas.drawLine(x, middle - half, x, middle + half, wavePaint);
            x += space + wavePaint.getStrokeWidth();
        }
    }
}
