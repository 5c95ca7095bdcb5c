/*
 * Opens camera 0 for scanning, picks the largest supported preview size within 1280x720, binds the
 * preview to a surface, and hands single frames to a listener on request. initCamera must run
 * before startPreview and requestPreviewFrameShot, and the preview and frame methods do nothing
 * while no camera is open. getPreviewFrameRect maps a rectangle from view coordinates into
 * preview-frame coordinates using the preview size stored at init.
 */
package pritero.business.tv.QRcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

import pritero.business.base.entities.CoSize;

/**
 * 扫码用的摄像头：打开第一个摄像头，预览不超过1280x720，按需取一帧画面
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private Context mContext;
    private Camera mCamera;
    private CoSize previewSize;
    private PreviewFrameShotListener listener;

    public CameraManager(Context context) {
        mContext = context;
    }

    public void setPreviewFrameShotListener(PreviewFrameShotListener listener) {
        this.listener = listener;
    }

    public void initCamera(SurfaceHolder holder) {
        try {
            mCamera = Camera.open(0);
            if (mCamera == null) return;
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Keeps the largest area within both limits. Example: from 1920x1080, 1280x720
                    // and 640x480 it picks 1280x720; 1280x960 is rejected for its height.
                    if (size.width <= 1280 && size.height <= 720 && (best == null || size.width * size.height > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            // When no size fits, or the list is null, the camera's default preview size is kept.
            // The size is read back after setParameters so previewSize records the size actually
            // in effect.
            if (best != null) parameters.setPreviewSize(best.width, best.height);
            mCamera.setParameters(parameters);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            previewSize = new CoSize(size.width, size.height);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // Any failure while opening or configuring, including the RuntimeException Camera.open
            // throws when the camera is busy, releases the camera so isCameraAvailable reports
            // false.
            release();
        }
    }

    public boolean isCameraAvailable() {
        return mCamera != null;
    }

    public void startPreview() {
        if (mCamera != null) mCamera.startPreview();
    }

    public void stopPreview() {
        if (mCamera != null) mCamera.stopPreview();
    }

    public void release() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 下一帧预览画面交给监听者
     */
    public void requestPreviewFrameShot() {
        if (mCamera == null) return;
        // A one-shot callback fires for the next frame only, so this must be called again for each
        // frame wanted. Frames are passed with the preview size recorded at init.
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (listener != null && data != null) listener.onPreviewFrame(data, previewSize);
            }
        });
    }

    /**
     * 界面上的扫描框（在 viewSize 大小的界面中）换算成预览画面中的区域
     */
    public Rect getPreviewFrameRect(Rect frameRect, CoSize viewSize) {
        // Returns an unscaled copy when either size is unknown or the view has a zero side, which
        // also avoids dividing by zero.
        if (previewSize == null || viewSize == null || viewSize.width == 0 || viewSize.height == 0) {
            return new Rect(frameRect);
        }
        // Integer scaling per axis. Example: left 200 in a 1080-wide view with a 1280-wide preview
        // gives 200*1280/1080 = 237 after truncation.
        return new Rect(frameRect.left * previewSize.width / viewSize.width,
                frameRect.top * previewSize.height / viewSize.height,
                frameRect.right * previewSize.width / viewSize.width,
                frameRect.bottom * previewSize.height / viewSize.height);
    }
}
