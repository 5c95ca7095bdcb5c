/*
 * Holds one process-wide SurfaceTexture for the camera preview and attaches it to a GL texture
 * lazily. On API 26 and above it starts detached (-1), so a producer can feed it before any GL
 * thread exists; below that it is created on texture name 0 and recorded as attached to 0. draw
 * reattaches it when the texture id changes, latches the newest frame and passes its transform to
 * DirectDrawer.
 */
package pritero.business.avcall.openGL;

import android.graphics.SurfaceTexture;
import android.os.Build;

/**
 * 摄像头预览共用的 SurfaceTexture
 * 	先以未绑定的方式创建（摄像头可先把预览送进来），第一次绘制时绑到GL线程的外部纹理上
 */
public class TextureUtil {
    private static SurfaceTexture surfaceTexture;
    /**
     * Texture name the SurfaceTexture is attached to, or -1 while detached.
     */
    private static int attachedTexture = -1;

    public static synchronized SurfaceTexture getInstance() {
        if (surfaceTexture == null) {
            surfaceTexture = Build.VERSION.SDK_INT >= 26 ? new SurfaceTexture(false) : new SurfaceTexture(0);
            attachedTexture = Build.VERSION.SDK_INT >= 26 ? -1 : 0;
        }
        return surfaceTexture;
    }

    /**
     * 在GL线程调用：取最新的一帧并画出
     */
    public static synchronized void draw(DirectDrawer drawer, int textureId) {
        SurfaceTexture texture = getInstance();
        if (attachedTexture != textureId) {
            // Detaches first, because attachToGLContext throws on a SurfaceTexture that is still
            // attached.
            if (attachedTexture != -1) texture.detachFromGLContext();
            texture.attachToGLContext(textureId);
            attachedTexture = textureId;
        }
        // Must run on the thread whose GL context owns the attached texture.
        texture.updateTexImage();
        float[] matrix = new float[16];
        texture.getTransformMatrix(matrix);
        drawer.draw(matrix);
    }
}
