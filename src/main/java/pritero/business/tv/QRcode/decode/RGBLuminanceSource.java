/*
 * Converts an array of packed RGB pixel ints into one luminance byte per pixel, stored row by row.
 * ZXing can then read single rows or the whole matrix, and the data can be drawn back as a grey
 * Bitmap.
 */
package pritero.business.tv.QRcode.decode;

import android.graphics.Bitmap;

import pritero.business.base.entities.CoSize;

/**
 * 把位图数据转换为Y8
 * 
 */
public class RGBLuminanceSource extends LuminanceSource
{

    private byte luminances[];

    public RGBLuminanceSource(int[] data, CoSize size)
    {
        super(size.width, size.height);
        int width = size.width;
        int height = size.height;
        // data must hold at least width*height pixels in row-major order; bits above the red
        // channel are ignored.
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++)
        {
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                int pixel = data[offset + x];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                if (r == g && g == b)
                {
                    luminances[offset + x] = (byte) r;
                }
                else
                {
                    // Non-grey pixels weight green twice: r=200, g=100, b=0 gives (200+200+0)>>2 =
                    // 100. Values above 127 wrap to negative bytes, so readers mask them with 255.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }

        }

    }

    public byte[] getMatrix()
    {
        return luminances;
    }

    public byte[] getRow(int y, byte row[])
    {
        if (y < 0 || y >= getHeight())
        {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller's buffer is reused when it is long enough; otherwise a new row is allocated and
        // returned.
        if (row == null || row.length < width)
        {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    public Bitmap renderCroppedGreyScaleBitmap()
    {
        int width = getWidth();
        int height = getHeight();
        int pixels[] = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int grey = luminances[y * width + x] & 255;
                // Multiplying by 65793 copies the grey byte into red, green and blue: grey 128
                // gives 0x808080, with full alpha.
                pixels[y * width + x] = 0xff000000 | grey * 65793;
            }

        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
