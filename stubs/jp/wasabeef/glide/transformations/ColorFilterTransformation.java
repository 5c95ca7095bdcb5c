package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for the image-transformation library's colour filter (it can't be had here): paints
 * the colour (with its alpha) over the image.
 */
public class ColorFilterTransformation extends BitmapTransformation {
    private final int color;

    public ColorFilterTransformation(Context context, int color) {
        super(context);
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color);
        return result;
    }

    @Override
    public String getId() {
        return "ColorFilterTransformation(" + color + ")";
    }
}
