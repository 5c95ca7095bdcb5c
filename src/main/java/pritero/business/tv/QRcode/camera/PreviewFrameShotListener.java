/*
 * Callback that receives one camera preview frame as NV21 bytes together with that frame's size.
 */
package pritero.business.tv.QRcode.camera;

import pritero.business.base.entities.CoSize;

/**
 * 取得一帧预览画面（NV21）
 */
public interface PreviewFrameShotListener {
    void onPreviewFrame(byte[] data, CoSize previewSize);
}
