/*
 * Shows the camera preview on an OpenGL ES 2 surface and, as an Agora video source, hands the same
 * frames to the engine's consumer as NV21 byte arrays. The camera draws into the shared
 * SurfaceTexture from TextureUtil; each new frame calls requestRender, and onDrawFrame draws the
 * external texture created in onSurfaceCreated. In parallel, preview callbacks are posted to a
 * background HandlerThread, which passes the bytes to the consumer and then gives the single
 * callback buffer back to the camera. Callers use startPreview (which opens the camera if needed),
 * stopPreview and finally releaseCamera, which also ends that thread.
 */
package pritero.business.avcall.openGL;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Toast;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.CoSize;

/**
 * Description    OpenGLTextureOESSurfaceView
 */
public class CameraGlSurfaceView extends GLSurfaceView
        implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback,
        IVideoSource {
    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private DirectDrawer mDirectDrawer;
    /**
     * Stays -1 until onSurfaceCreated generates a texture on the GL thread.
     */
    private int mTextureID = -1;

    private Camera mCamera;
    private HandlerThread handlerThread;
    private MyHander myHander;
    private CoSize previewSize;
    /**
     * True only between a successful startPreview and stopPreview or releaseCamera; frames handled
     * while it is false are not sent to the consumer.
     */
    private boolean isPreview = false;
    private static final int MAX_FPS_RK3288 = 20;
    private static final int MAX_FPS_MIN = 10;
    private static int FRAME_PERIOD;
    private final int DEAL_PREVIEW_DATA = 10000;
    private final int GET_NEXT_PREVIEW = 10001;
    /**
     * Told once per openCamera call whether a camera could be opened and configured.
     */
    public onCaremaInitListener onCaremaInitListener;


    /**
     * Set by the engine through onInitialize; while it is null, preview frames are not forwarded
     * but the callback buffer is still recycled.
     */
    private IVideoFrameConsumer videoConsumer;

    public CameraGlSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        this.mContext = context;

        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        myHander = new MyHander(handlerThread.getLooper());
        if("pritero".equals("rk3288")){
            FRAME_PERIOD = 1000/MAX_FPS_RK3288;
        }else{
            FRAME_PERIOD = 1000/MAX_FPS_MIN;
        }


        setEGLContextClientVersion(2);
        setRenderer(this);
        // With on-demand rendering, onDrawFrame runs only after requestRender, which
        // onFrameAvailable issues once per camera frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Hooks this view to the SurfaceTexture that startPreview later gives the camera, so every
        // frame the texture receives triggers a redraw.
        TextureUtil.getInstance().setOnFrameAvailableListener(this);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread once a context exists; a recreated surface gets a fresh texture
        // and drawer.
        mTextureID = createTextureID();
        mDirectDrawer = new DirectDrawer(mTextureID);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The given size is not used; the viewport is derived from the parent's size and the
        // camera preview size.
        changeSurfaceLayoutParams();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        TextureUtil.draw(mDirectDrawer, mTextureID);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.requestRender();
    }

////////Camera video source start//////

    @Override
    public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
        // Keeping the consumer lets the handler push frames into it; returning true accepts the
        // engine's initialization.
        this.videoConsumer = iVideoFrameConsumer;
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDispose() {

    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

////////Camera video source end////////////


    long lastTime=0,timeDiff=0;
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // data is gBuffer, registered through setPreviewCallbackWithBuffer.
        if (videoConsumer != null){
            myHander.obtainMessage(DEAL_PREVIEW_DATA,data).sendToTarget();
        }
        // Sent after the data message on the same looper, so the buffer returns to the camera only
        // after consumeByteArrayFrame has returned. Without it the camera has no free buffer and
        // frame callbacks stop.
        myHander.sendEmptyMessage(GET_NEXT_PREVIEW);
    }

    class MyHander extends Handler {
        public MyHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEAL_PREVIEW_DATA:
                    byte[] previewData = (byte[]) msg.obj;
                    // previewSize is set by openCamera, which must have succeeded before any frame
                    // arrives.
                    if (previewData != null && videoConsumer != null && isPreview) {
                        // 像素格式 3 为 NV21
                        videoConsumer.consumeByteArrayFrame(previewData, 3, previewSize.width, previewSize.height, 0, System.currentTimeMillis());
                    }
                    break;
                case GET_NEXT_PREVIEW:
                    // Read once into a local, so a release on another thread that sets mCamera to
                    // null between the check and the call cannot cause a NullPointerException.
                    Camera camera = mCamera;
                    if (camera != null) {
                        try {
                            camera.addCallbackBuffer(gBuffer);
                        } catch (RuntimeException e) {
                            // The camera may have been released on another thread.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A single buffer sized in openCamera, so at most one frame is in flight between camera and
     * consumer.
     */
    public byte[] gBuffer;

    public boolean openCamera() {
        logUtil.d_2(TAG, "Camera open....");
        // Tries camera index 0, then 1; open failures are swallowed and only show up as mCamera
        // staying null.
        if (Camera.getNumberOfCameras() > 0) {
            try {
                mCamera = Camera.open(0);
            } catch (Exception e) {
                //0号摄像头打开失败
            }

            if (mCamera == null) {
                try {
                    mCamera = Camera.open(1);
                } catch (Exception e) {
                    //1号摄像头打开失败
                }
            }

            if (mCamera != null) {
                try {
                    Camera.Parameters params = mCamera.getParameters();

                    previewSize = getBestPreviewSize(params);

                    logUtil.d_3(TAG, "采集摄像头 width = " + previewSize.width + " ::: height = " + previewSize.height);
                    params.setPreviewSize(previewSize.width, previewSize.height);
                    params.setPreviewFormat(ImageFormat.NV21);

                    // Continuous video focus is set only when the device lists it as supported.
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    mCamera.setParameters(params);

                    // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*12/8 =
                    // 1,382,400 bytes.
                    gBuffer = new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];

                    if (onCaremaInitListener != null) {
                        onCaremaInitListener.initCarema(true);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Releasing and clearing the camera here lets a later startPreview try to open
                    // it again.
                    mCamera.release();
                    mCamera = null;
                }
            }
        }
        // Reached when no camera exists, when both opens fail, or when configuration throws.
        if (onCaremaInitListener != null) {
            onCaremaInitListener.initCarema(false);
        }
        Toast.makeText(MyApplication.getAppContext(), "无法打开摄像头,请检查摄像头状态!", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Synchronized so concurrent calls cannot both start the preview. It opens the camera on first
     * use and returns false if already previewing, if no camera could be opened, or if setup
     * throws.
     */
    public synchronized boolean startPreview() {
        if (mCamera == null) {
            openCamera();
        }

        if (isPreview || mCamera == null) {
            return false;
        }

        try {
            mCamera.setPreviewTexture(TextureUtil.getInstance());

            if (gBuffer != null) {
                mCamera.addCallbackBuffer(gBuffer);
                mCamera.setPreviewCallbackWithBuffer(this);
            }

            mCamera.startPreview();
            // Set only after startPreview returns, so a failed start leaves the flag false and
            // allows a retry.
            isPreview = true;
            logUtil.d_2(TAG, "camrea StartPreview");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stopPreview() {
        if (mCamera != null) {
            try {
                // Clearing the callback stops frames reaching onPreviewFrame; the camera stays
                // open so startPreview can resume without reopening it.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                isPreview = false;
                logUtil.d_2(TAG, "camrea stopPreview");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                isPreview = false;
                mCamera.release();
                mCamera = null;
                logUtil.d_2(TAG, "camrea release");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The preview-data thread ends with the camera. Callers release only when the screen is
        // destroyed.
        handlerThread.quit();
    }

    /*选取像素数不超过目标尺寸的最大预览尺寸*/
    private CoSize getBestPreviewSize(Camera.Parameters params) {
        CoSize cSize = null;
        if ("pritero".equals("whiteboard")) {
            cSize = new CoSize(960, 540);
        } else {
            cSize = new CoSize(1280, 720);
        }

        // Stays 0x0 when every supported size exceeds the target, which later makes
        // changeSurfaceLayoutParams return early.
        CoSize bestSize = new CoSize(0, 0);

        // Starting at the largest int lets the first fitting size be taken. With a 1280x720 target
        // and supported sizes 1920x1080, 1280x720 and 640x480, the differences are -1,152,000, 0
        // and 614,400; the negative one is skipped and 1280x720 wins with 0.
        int absWidth = Integer.MAX_VALUE;

        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            int tempAbsWidth = cSize.width * cSize.height - size.height * size.width;
            if (tempAbsWidth >= 0 && tempAbsWidth < absWidth) {
                bestSize.width = size.width;
                bestSize.height = size.height;
                absWidth = tempAbsWidth;
            }
        }
        return bestSize;
    }

    /*按预览比例设置显示区域*/
    public void changeSurfaceLayoutParams() {
        ViewGroup viewGroup = (ViewGroup) CameraGlSurfaceView.this.getParent();
        // Without a parent there is no size to fit, for example before the view is attached.
        if(viewGroup == null){
            return;
        }
        CoSize vSize = new CoSize(0, 0);

        if (previewSize == null) {
            return;
        }

        vSize.width = viewGroup.getWidth();
        vSize.height = viewGroup.getHeight();

        logUtil.d_3(TAG, "previewSize=(" + previewSize.width + "," + previewSize.height + ") ::: viewSize=(" + vSize.width + "," + vSize.height + ")");



        if(vSize.width > 10000 || vSize.height > 10000){
            logUtil.d_3(TAG,"本地隐藏view后取值不对");
            return;
        }

        // A zero view size or a 0x0 preview size would make the ratios below divide by zero.
        if (vSize.width == 0 || vSize.height == 0 || previewSize.width == 0) {
            return;
        }

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        double previewRatio = (double) previewSize.width * 1.0d / (double) previewSize.height;
        double viewRatio = (double) vSize.width * 1.0d / (double) vSize.height;
        // Example: a 1280x720 preview (ratio about 1.778) in a 1000x1000 view takes this branch,
        // so scaleY = 1000*1.778/1000 ≈ 1.778. That gives a viewport at (0, -388) of 1000x1777,
        // centred vertically and overflowing the view.
        if (previewRatio > viewRatio) {
            //视频比例>视图比例  缩放高
            scaleY = (float) ((double) vSize.height * previewRatio / (double) vSize.width);
        } else {
            // Example: a 1280x720 preview in a 2000x1000 view gives scaleX = 2000/1.778/1000 =
            // 1.125 and a viewport at (-125, 0) of 2250x1000.
            scaleX = (float) ((double) vSize.width / previewRatio / (double) vSize.height);
        }


        // glViewport needs the GL context current on the calling thread, as it is when called from
        // onSurfaceChanged.
        GLES20.glViewport((int) ((1.0f - scaleX) * vSize.width / 2.0f), (int) ((1.0f - scaleY) * vSize.height / 2.0f), (int) (vSize.width * scaleX), (int) (vSize.height * scaleY));
        CameraGlSurfaceView.this.postInvalidate();
    }

    public int createTextureID() {
        int[] texture = new int[1];

        GLES20.glGenTextures(1, texture, 0);
        // The camera's SurfaceTexture needs an external OES texture rather than a plain 2D one.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        return texture[0];
    }


    public interface onCaremaInitListener {
        /**
         * Called from openCamera with true after the camera is configured, or with false on
         * failure just before the error toast.
         */
        void initCarema(boolean isSuccess);
    }

    public void setOnCaremaInitListener(onCaremaInitListener onCaremaInitListener) {
        this.onCaremaInitListener = onCaremaInitListener;
    }


}
