/*
 * A TextureView that opens the device camera, shows its preview on the view's own surface and also
 * acts as an Agora video source that passes NV21 preview frames to the SDK's frame consumer. The
 * surface texture callbacks open and release the camera, while the SDK's onStart and onStop start
 * and stop the preview. A preview only starts once both a camera and a surface exist;
 * isPreviewOpen remembers a start request made before the surface appeared. Each frame is copied
 * and posted to a background HandlerThread, which wraps it in a direct ByteBuffer for the
 * consumer, and isDealPreview skips new frames while one is still queued.
 */
package pritero.business.tv.agora;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.Toast;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.CoSize;

/**
 * 功能：自定义摄像头
 */
public class CameraSurfaceView extends TextureView implements TextureView.SurfaceTextureListener, Camera.PreviewCallback,IVideoSource {

    /**
     * Set by onInitialize; frames are posted to the handler only while this is non-null.
     */
    private IVideoFrameConsumer videoConsumer;

    private Context mContext;
    private Camera mCamera;
    /**
     * Set on the camera callback thread and cleared on the handler thread, so at most one frame
     * copy is waiting at a time and the rest are dropped.
     */
    private boolean isDealPreview;//标记是否进行处理
    /**
     * Starts as the requested 960x540, is replaced in openCamera by the chosen supported size, and
     * is the width and height sent with every frame.
     */
    private CoSize previewSize;
    /**
     * Set by startPreview even when the camera or surface is not ready yet, so
     * onSurfaceTextureAvailable can start the preview later; cleared by stopPreview.
     */
    private boolean isPreviewOpen;
    private SurfaceTexture surfaceTexture;

    private final String TAG = getClass().getSimpleName();

    /**
     * Guards stopPreview and releaseCamera so stopping and releasing the camera cannot overlap.
     */
    private Object lockObject = new Object();



    private MyHander myHander;
    private final int DEAL_PREVIEW_DATA = 10000;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * The handler thread created here lives until onDispose quits its looper, and every frame is
     * handed to the consumer on it.
     */
    private void initData(Context context) {
        mContext = context;
        isDealPreview = false;
        previewSize = new CoSize(960, 540);
        setSurfaceTextureListener(this);

        HandlerThread handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        myHander = new MyHander(handlerThread.getLooper());
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture  = surface;
        openCamera();
        if (isPreviewOpen){
            startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        releaseCamera();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        videoConsumer = consumer;
        return true;
    }

    @Override
    public boolean onStart() {
        startPreview();
        return true;
    }

    @Override
    public void onStop() {
        stopPreview();
    }

    @Override
    public void onDispose() {
        releaseCamera();
        myHander.getLooper().quit();
    }

    @Override
    public int getBufferType() {
        // Frames are delivered as byte buffers, matching the consumeByteBufferFrame call in the
        // handler.
        return MediaIO.BufferType.BYTE_BUFFER.intValue();
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isDealPreview && videoConsumer != null){
            isDealPreview = true;
            myHander.obtainMessage(DEAL_PREVIEW_DATA,data.clone()).sendToTarget();
        }
        try {
            // With setPreviewCallbackWithBuffer the camera fills only queued buffers, so gBuffer
            // must be re-queued after every frame or callbacks stop after the first one.
            mCamera.addCallbackBuffer(gBuffer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background HandlerThread and turns each posted frame copy into one consumer
     * call.
     */
    class MyHander extends Handler{
        private ByteBuffer byteBufferTemp;
        private int buttLength;
        public  MyHander(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DEAL_PREVIEW_DATA:
                    byte[] data = (byte[]) msg.obj;
                    if (data != null){
                        //当第一次进来   buffTemp  ==null 就在这里初始化了
                        if (byteBufferTemp == null || buttLength != data.length) {
                            buttLength = data.length;
                            byteBufferTemp = ByteBuffer.allocateDirect(data.length);
                        }
                        // clear resets position and limit, so the whole new frame fits from the
                        // start of the reused buffer.
                        byteBufferTemp.clear();
                        byteBufferTemp.put(data);
                        //然后声网SDK才去拿这一帧
                        if(videoConsumer != null){
                            videoConsumer.consumeByteBufferFrame(byteBufferTemp, MediaIO.PixelFormat.NV21.intValue(), previewSize.width, previewSize.height, 0, System.currentTimeMillis());
                        }
                    }
                    // Cleared even when data was null, so the next preview frame can be posted.
                    isDealPreview = false;
                    break;
            }
        }
    }
    /**
     * The single callback buffer, allocated by a successful openCamera and reused for every frame.
     */
    public byte[] gBuffer;
    /**
     * 打开手机摄像头
     *
     */
    public boolean openCamera() {
        logUtil.d_2(TAG, "Camera open....");
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras > 0) {
            try {
                mCamera = Camera.open();
            } catch (Exception e) {

            }
            if (mCamera == null) {
                try {
                    mCamera = Camera.open(0);
                } catch (Exception e) {

                }
            }

            if (mCamera != null) {
                //getParameters得到返回值是Camera.Parameters这个类
                Camera.Parameters params = mCamera.getParameters();
                // Chosen by area only, so aspect ratio is not considered.
                previewSize = getBestPreviewSize(previewSize, params);
                //previewSize里面存放的是UI图像显示宽和高
                logUtil.d_3(TAG, "采集摄像头 width = " + previewSize.width + " ::: height = " + previewSize.height);
                params.setPreviewSize(previewSize.width, previewSize.height);
                params.setPreviewFormat(ImageFormat.NV21);
                // auto focus
                List<String> supportedFlashModes = params.getSupportedFocusModes();
                if (supportedFlashModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(params);

                //setPreviewCallbackWithBuffer()分配内存空间，
                //addCallbackBuffer()，设置一个开辟的缓冲区
                //　　bitsPerPixel,ImageFormat.NV21所占的字节数
                gBuffer = new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8];

                return true;
            }
        }
        Toast.makeText(MyApplication.getAppContext(), "无法开打摄像头,请检查摄像头状态!", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * 开始预览摄像头
     */
    public boolean startPreview() {
        isPreviewOpen = true;
        if (  mCamera != null && surfaceTexture != null) {
            try {
                //帧数据显示到TextureView上面
                mCamera.setPreviewTexture(surfaceTexture);
                // gBuffer is set only by openCamera; without it no frame callback is registered
                // and no frames reach the consumer.
                if (gBuffer != null){
                    mCamera.addCallbackBuffer(gBuffer);
                    mCamera.setPreviewCallbackWithBuffer(this);
                }
                mCamera.startPreview();
                logUtil.d_2(TAG, "camrea StartPreview");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 停止预览摄像头
     */
    public void stopPreview() {
        isPreviewOpen = false;
        synchronized (lockObject) {
            if (mCamera != null) {
                try {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    logUtil.d_2(TAG, "camrea stopPreview");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 终止摄像头并且释放资源
     */
    public void releaseCamera() {
        synchronized (lockObject) {
            if (mCamera != null) {
                try {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    logUtil.d_2(TAG, "camrea release");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 功能：摄像头采集视频的尺寸
     */
    private CoSize getBestPreviewSize(CoSize paramSize, Camera.Parameters paramParameters) {
        //从设备摄像头支持采集的视频尺寸中选出结果，存入specificScale
        CoSize specificScale = new CoSize(0, 0);
        //存放最小的正差值（摄像头支持尺寸宽和高的乘积 - UI尺寸宽和高的乘积）
        int i = 2147483647;
        Iterator localIterator = paramParameters.getSupportedPreviewSizes().iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return specificScale;
            }
            Camera.Size localSize = (Camera.Size) localIterator.next();
            int k = localSize.height * localSize.width - paramSize.width * paramSize.height;
            // Falls back to the first listed size, so there is still a result when every supported
            // size is smaller than requested.
            if (specificScale.width == 0) {
                specificScale.height = localSize.height;
                specificScale.width = localSize.width;
            }
            if (k == 0) {
                specificScale.width = localSize.width;
                specificScale.height = localSize.height;
                return specificScale;
            }
            //说明大于0，即为正数
            if (k > 0 && k < i) {
                specificScale.width = localSize.width;
                specificScale.height = localSize.height;
                i = k;
            }
        }
    }
}
