/*
 * Shows the camera preview on a GL surface and also serves as an Agora custom video source. The
 * camera draws into the SurfaceTexture from TextureUtil, whose new-frame callback asks this view
 * to render, and onDrawFrame paints that texture through a DirectDrawer. The camera also fills one
 * reusable NV21 buffer. onPreviewFrame hands each frame to a background handler, which passes it
 * to Agora's frame consumer and re-queues the buffer on a timer, so the buffer queue paces
 * delivery. Agora drives the camera through onInitialize, onStart, onStop and onDispose.
 */
package pritero.business.tv.agora;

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

public  class CameraGlSurfaceView extends GLSurfaceView implements  GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener,Camera.PreviewCallback ,IVideoSource {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set true only after startPreview succeeds and false when preview stops. Frames reach Agora
     * only while it is true.
     */
    private boolean isPreview;

    /**
     * Chosen in openCamera; while it is null, changeSurfaceLayoutParams returns early.
     */
    private CoSize previewSize;
    private Camera mCamera;
    private Context mContext;
    /**
     * GL texture name made in onSurfaceCreated; it is -1 until the GL surface exists.
     */
    private int mTextureID = -1;
    private HandlerThread handlerThread;

    private IVideoFrameConsumer videoConsumer;

    private static final int MAX_FPS_MIN = 10;
    private static final int MAX_FPS_RK3288 = 20;
    private final int DEAL_PREVIEW_DATA = 10000;
    private final int GET_NEXT_PREVIEW = 10001;
    /**
     * Minimum milliseconds between buffer re-queues: 1000 / 10 = 100 ms, or 1000 / 20 = 50 ms in
     * the other branch. It is static, so all instances share the last value set.
     */
    private static int FRAME_PERIOD ;//帧率控制
    /**
     * The single preview buffer, sized in openCamera for one NV21 frame.
     */
    public byte[] gBuffer;
    /**
     * Time in ms of the last undelayed buffer re-queue. It starts at 0, so the first frame's gap
     * always exceeds FRAME_PERIOD.
     */
    long lastTime = 0;
    private MyHander myHander;

    private DirectDrawer mDirectDrawer;

    /**
     * xml布局文件要使用的构造函数
     *
     * @param context
     * @param attrs
     */
    public CameraGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public CameraGlSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor. It starts the worker thread whose handler delivers frames, sets
     * the frame period and sets up GL rendering that happens only on request.
     */
    private void initData(Context context){
        mContext = context;

        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();

        myHander = new MyHander(handlerThread.getLooper());

        //初始化帧率
        if("znds".equals("rk3288")){
            FRAME_PERIOD = (int) (1000 / MAX_FPS_RK3288);
        }else {
            FRAME_PERIOD = (int) (1000 / MAX_FPS_MIN);
        }
        //设置渲染程序的版本，允许OpenGL和Android之间的互操作。这个API在API版本8之后才被提供。
        setEGLContextClientVersion(2);
        //设置渲染程序 重写 onSurfaceCreated(GL10 gl, EGLConfig config),onSurfaceChanged(GL10 gl, int width, int height) and onDrawFrame(GL10 gl)方法。
        setRenderer(this);
        //仅仅当有数据改变的时候去渲染一次，这样可以节省CPU消耗，更高效点。
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        //纹理有新帧时回调刷新
        TextureUtil.getInstance().setOnFrameAvailableListener(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //创建摄像头数据要显示在的纹理
        mTextureID = createTextureID();
        //创建drawer绘制，将摄像头采集数据绘制
        mDirectDrawer = new DirectDrawer(mTextureID);
    }

    /**
     * Runs on the GL thread, where the glViewport call in changeSurfaceLayoutParams takes effect.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        //摄像头采集数据宽高和view显示时的宽高可以不一致，所以这里要纠正数据显示时的正确比例
        changeSurfaceLayoutParams();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        TextureUtil.draw(mDirectDrawer, mTextureID);
    }

    //当TextureUtil获取到预览数据时，会回调此方法，绘制到SurfaceView上
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // requestRender schedules one onDrawFrame on the GL thread, since the render mode is
        // when-dirty.
        this.requestRender();
    }

    /**
     ************************************视频源回调****************************************/
    @Override
    public boolean onInitialize(IVideoFrameConsumer videoConsumer) {
        // onDispose quits and nulls the worker thread, so Agora initializing the source again gets
        // a new thread and handler.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("handlerThread");
            handlerThread.start();
            myHander = new MyHander(handlerThread.getLooper());
        }
        this.videoConsumer = videoConsumer;
        return true;
    }

    /**
     * Returns true only when the preview is running.
     */
    @Override
    public boolean onStart() {
        // Opens the camera if needed and starts preview once. If the open fails, mCamera stays
        // null, startPreview returns false and Agora receives false.
        if (mCamera == null)
            openCamera();
        if (!isPreview)
            startPreview();
        return isPreview;
    }

    @Override
    public void onStop() {
       // The camera stays open, so a later onStart only restarts preview.
       stopPreview();
    }

    @Override
    public void onDispose() {
        // Clearing the consumer first makes any frame still queued on the worker thread be
        // skipped.
        this.videoConsumer = null;
       releaseCamera();
       if (handlerThread != null) {
           handlerThread.quit();
           handlerThread = null;
       }
    }

    @Override
    public int getBufferType() {
        // Tells Agora that frames come as byte arrays, which matches consumeByteArrayFrame in the
        // handler.
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    //回调预览帧数据
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (videoConsumer != null) {
            // Frames are queued only while a consumer is set; the buffer itself goes back to the
            // camera later, through GET_NEXT_PREVIEW.
            myHander.obtainMessage(DEAL_PREVIEW_DATA,data).sendToTarget();
        }
        //按FRAME_PERIOD控制取帧间隔
        timeDiff = System.currentTimeMillis() - lastTime;
        // With FRAME_PERIOD at 100, a frame 40 ms after the last re-queue gets its buffer back in
        // 60 ms. A frame 120 ms after gets it back at once and resets lastTime. Because the camera
        // fills only queued buffers, this holds delivery to about one frame per FRAME_PERIOD.
        if (timeDiff > FRAME_PERIOD) {
            //时间到
            lastTime = System.currentTimeMillis();
            //通知循环取帧
            myHander.sendEmptyMessage(GET_NEXT_PREVIEW);
        } else {
            //通知在n毫秒后取帧
            myHander.sendEmptyMessageDelayed(GET_NEXT_PREVIEW, FRAME_PERIOD - timeDiff);
        }
    }
    long timeDiff ;


    // 打开摄像头
    public boolean openCamera() {
        logUtil.d_2(TAG,"Camera open....");
        // Tries camera 0 first, then Camera.open(), which opens the first back-facing camera and
        // returns null if there is none.
        if (Camera.getNumberOfCameras() > 0) {
            try {
                //打开0位置的相机
                mCamera = Camera.open(0);
            } catch (Exception e) {
                //如果出错了尝试打开后置摄像头（单摄）
            }
            if (mCamera == null) {
                try {
                    mCamera = Camera.open();
                } catch (Exception e) {

                }
            }
            if (null != mCamera) {
                try {
                    Camera.Parameters params = mCamera.getParameters();
                    //获取最匹配的拍摄尺寸
                    previewSize = getBestPreviewSize(params);
                    logUtil.d_3(TAG,"采集摄像头 width = " + previewSize.width + " ::: height = " +previewSize.height);
                    params.setPreviewSize(previewSize.width, previewSize.height);
                    //设定预览数据格式为NV21
                    params.setPreviewFormat(ImageFormat.NV21);
                    //查询是否支持录制视频时连续聚焦的模式
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    {
                        //设置对焦模式为视频下的连续模式
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    mCamera.setParameters(params);
                    // NV21 uses 12 bits per pixel, so 800 x 480 needs 800 * 480 * 12 / 8 = 576000
                    // bytes.
                    gBuffer = new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
                    // The listener hears true here. After any open or setup failure it hears false
                    // below, and a toast is shown.
                    if (onCaremaInitListener != null)
                        onCaremaInitListener.initCarema(true);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (onCaremaInitListener != null){
            onCaremaInitListener.initCarema(false);
        }
        Toast.makeText(MyApplication.getAppContext(), "无法打开摄像头,请检查摄像头状态!", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Needs a successful openCamera first. With gBuffer set, frames reach onPreviewFrame only
     * through that one buffer, which the worker handler re-queues each time.
     */
    public boolean  startPreview() {
        if (null != mCamera) {
            try {
                //摄像头画面交给TextureUtil，并由TextureUtil传入
                //DirectDrawer将摄像头数据动态画入mTextureID，最终画到GliSuface上显示出来
                mCamera.setPreviewTexture(TextureUtil.getInstance());
                if (gBuffer != null) {
                    mCamera.addCallbackBuffer(gBuffer);
                    mCamera.setPreviewCallbackWithBuffer(this);
                }
                //开始预览视频流
                mCamera.startPreview();
                isPreview = true;
                logUtil.d_2(TAG,"camrea StartPreview");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void  stopPreview() {
        if (null != mCamera) {
            try {
                //清除数据
                mCamera.setPreviewCallback (null);
                //停止预览视频流
                mCamera.stopPreview();
                isPreview = false;
                logUtil.d_2(TAG,"camrea stopPreview");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mCamera is nulled after release, so a later onStart opens the camera again.
     */
    public void releaseCamera(){
        if (null != mCamera) {
            try {
                //清除数据
                mCamera.setPreviewCallback(null);
                //停止预览视频流
                mCamera.stopPreview();
                isPreview = false;
                //停止预览后必须把相机释放，供其他调用相机的类使用
                mCamera.release();
                mCamera = null;
                logUtil.d_2(TAG,"camrea release");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据显示的宽高得到最匹配的预览尺寸
     *
     * @return CoSize
     */
    private CoSize getBestPreviewSize(Camera.Parameters p) {
        //目标尺寸
        CoSize targetSize;
        if ("znds".equals("rk3288")) {
            targetSize = new CoSize(1280, 720);
        } else {
            targetSize = new CoSize(960, 540);
        }
        //取面积不超过目标尺寸且最接近的预览尺寸
        CoSize bestSize = new CoSize(0, 0);
        // Picks the supported size with the largest area not above the target. With a target of
        // 960 x 540 = 518400, 1280 x 720 is skipped as too large, 800 x 480 leaves 134400 and 640
        // x 480 leaves 211200, so 800 x 480 wins. If every size is larger, the result stays 0 x 0.
        int diff = Integer.MAX_VALUE;

        for (Camera.Size s : p.getSupportedPreviewSizes()) {
            int newdiff = (targetSize.height * targetSize.width) - (s.height * s.width);
            if (newdiff >= 0 && newdiff < diff) {
                diff = newdiff;
                bestSize.width = s.width;
                bestSize.height = s.height;
            }
        }
        return bestSize;
    }
    /**
     * 根据摄像头的拍摄的尺寸动态设置view的大小 以达到显示的效果
     */
    public void changeSurfaceLayoutParams() {
        ViewGroup view = (ViewGroup) this.getParent();
        if (view == null || previewSize == null) {
            return;
        }

        //得到显示的宽高
        CoSize viewSize = new CoSize(0, 0);
        viewSize.width = view.getWidth();
        viewSize.height = view.getHeight();
        logUtil.d_3(TAG,"previewSize=("+previewSize.width+","+previewSize.height+") ::: viewSize=("+viewSize.width+","+viewSize.height+")");
        //当view被隐藏时取值不对，限制范围，防止返回的宽高值超过1W
        if(viewSize.width > 10000 || viewSize.height > 10000){
            logUtil.d_3(TAG,"本地隐藏view后取值不对");
            return;
        }
        //尺寸不合法就退出
        if (viewSize.width == 0 || previewSize.width == 0){
            return;
        }

        //取得摄像头的宽高比，viewSize在改变时这个比例应保持不变
        double standerWHScale = 1.0 * previewSize.width / previewSize.height;
        float xScale = 1.0f;
        float yScale = 1.0f;
        //若源数据比例大于view，则y轴铺满，x轴按比例放大
        //否则x轴铺满，y轴按比例放大
        if (standerWHScale > 1.0 * viewSize.width / viewSize.height) {
            xScale = (float) (viewSize.height * standerWHScale / viewSize.width);
        } else {
            yScale = (float) (viewSize.width * 1.0 / standerWHScale / viewSize.height);
        }
        //取像素
        int viewX = (int) ((1.0f - xScale) * viewSize.width / 2.0f);
        int viewY = (int) ((1.0f - yScale) * viewSize.height / 2.0f);
        //x, y是起始点， width height是起始点旁边的高宽即x+width, y+height
        GLES20.glViewport(viewX, viewY, (int) (viewSize.width * xScale), (int) (viewSize.height * yScale));
        this.postInvalidate();
    }

    /**
     * Needs a current GL context, as in onSurfaceCreated. The texture is bound as an external OES
     * texture, the kind a camera SurfaceTexture writes to.
     */
    public int createTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        //指定当前使用哪个纹理对象，即将该纹理对象称为活动的
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        //第一个参数是纹理目标，这里是外部纹理GL_TEXTURE_EXTERNAL_OES
        //第二个参数GL_TEXTURE_MAG_FILTER指放大时的过滤
        //第三个参数说的是它的缩放算法，这里使用GL_LINEAR
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        //S   纹理坐标x
        //T   纹理坐标y
        //R    纹理坐标z
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    // looper线程HandlerThread中的handler
    class  MyHander extends Handler{
        public MyHander(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DEAL_PREVIEW_DATA:
                    //将摄像头数据传递给agora
                    byte[] data = (byte[])msg.obj;
                    //仅在预览中时传递
                    IVideoFrameConsumer consumer = videoConsumer;
                    // Drops frames that arrive after stop or dispose; each frame is sent with
                    // rotation 0 and the current time.
                    if (data != null && consumer != null && isPreview) {
                        //3为agora的NV21像素格式
                        consumer.consumeByteArrayFrame(data, 3,
                                previewSize.width, previewSize.height, 0, System.currentTimeMillis());
                    }
                    break;
                case  GET_NEXT_PREVIEW:
                    // Copied to a local so the null check and the call use the same camera. The
                    // call returns the buffer so the camera can fill the next frame; an exception
                    // from it, such as from a released camera, is caught.
                    Camera camera = mCamera;
                    if (null != camera)
                    {
                        try {
                            camera.addCallbackBuffer(gBuffer);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Reports whether openCamera succeeded.
     */
    public interface onCaremaInitListener {

        void initCarema(boolean openCerma);
    }

    /**
     * Called from openCamera on the thread that opens the camera; may be null.
     */
    public onCaremaInitListener onCaremaInitListener;

    public void setOnCaremaInitListener(CameraGlSurfaceView.onCaremaInitListener onCaremaInitListener){
        this.onCaremaInitListener = onCaremaInitListener;
    }

}
