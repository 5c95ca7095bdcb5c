/*
 * Adds to the ZXing luminance source an abstract way to render the source as a greyscale Bitmap.
 */
package pritero.business.tv.QRcode.decode;

import android.graphics.Bitmap;

/**
 * 封装扫描数据
 * 
 */
public abstract class LuminanceSource extends com.google.zxing.LuminanceSource
{

    protected LuminanceSource(int width, int height)
    {
        super(width, height);
    }

    public abstract Bitmap renderCroppedGreyScaleBitmap();

}
