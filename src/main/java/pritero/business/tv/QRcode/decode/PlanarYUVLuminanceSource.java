/*
 * Exposes the luminance of an NV21 preview frame, limited to a crop rectangle, as a
 * LuminanceSource. The public constructor clips the scan frame to the image bounds and the private
 * one records the crop's size and offset. getRow and getMatrix then copy bytes straight out of the
 * Y plane, which fills the first width×height bytes of an NV21 buffer.
 * renderCroppedGreyScaleBitmap builds on getMatrix.
 */
package pritero.business.tv.QRcode.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import pritero.business.base.entities.CoSize;

/**
 * 取预览画面（NV21）中扫描框内的亮度（Y）数据
 */
public class PlanarYUVLuminanceSource extends LuminanceSource {
    /**
     * Whole NV21 buffer; only its Y plane is ever read.
     */
    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;

    /**
     * @param frameRect 扫描框，超出画面的部分去掉
     */
    public PlanarYUVLuminanceSource(byte[] yuvData, CoSize dataSize, Rect frameRect) {
        this(yuvData, dataSize.width, clip(frameRect, dataSize));
    }

    private PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, Rect crop) {
        super(crop.width(), crop.height());
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = crop.left;
        this.top = crop.top;
    }

    /**
     * When the frame rect does not overlap the image, intersect returns false and the whole image
     * is used instead; e.g. frame (700,0,900,100) on a 640×480 image falls back to (0,0,640,480).
     */
    private static Rect clip(Rect frameRect, CoSize size) {
        Rect crop = new Rect(frameRect);
        if (!crop.intersect(0, 0, size.width, size.height)) crop.set(0, 0, size.width, size.height);
        return crop;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) row = new byte[width];
        // Row y of the crop starts at (y+top)*dataWidth+left; e.g. top=100, left=80,
        // dataWidth=640, y=0 gives byte 64080.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    @Override
    public Bitmap renderCroppedGreyScaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Copies the luminance byte into R, G and B with full alpha; e.g. 0x80 becomes
            // 0xFF808080.
            pixels[i] = 0xff000000 | (matrix[i] & 0xff) * 0x010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
