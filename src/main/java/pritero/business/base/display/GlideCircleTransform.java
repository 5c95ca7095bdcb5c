/*
 * Crops a Glide bitmap to its centered square and paints that square as a circle into a pooled or
 * newly created ARGB_8888 bitmap, optionally ringed with a white stroke. The cache id includes the
 * border flag, so bordered and plain results are kept apart.
 */
package pritero.business.base.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆形裁剪，isBorder 时加白色边框
 */
public class GlideCircleTransform extends BitmapTransformation {
    private boolean isBorder;

    public GlideCircleTransform(Context context, boolean isBorder) {
        super(context);
        this.isBorder = isBorder;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Offsets that center the square; for a 400x300 source, size is 300, x is 50 and y is 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Falls back to a fresh bitmap of the same size and config when the pool has none to
        // reuse.
        if (result == null) result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the squared pixels in place, and the circle covers exactly the size by
        // size area.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (isBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            // The stroke is size/30 wide and the radius shrinks by size/60, half the stroke, so
            // the whole ring stays inside the bitmap; for size 300 that gives a width of 10 and a
            // radius of 145.
            border.setStrokeWidth(size / 30f);
            canvas.drawCircle(r, r, r - size / 60f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached transformations on this id; appending isBorder keeps the two variants
        // apart.
        return getClass().getName() + isBorder;
    }
}
