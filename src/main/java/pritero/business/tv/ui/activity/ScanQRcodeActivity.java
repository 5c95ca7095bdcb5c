/*
 * Scans QR codes from the camera preview. When the preview surface exists, CameraManager opens the
 * camera, starts the preview and asks for a single frame. Each delivered frame is cropped to the
 * capture view's frame and decoded on a DecodeThread. A URL with the expected prefix and a "tv"
 * path segment links the segment after it through RelateTVManage and closes the screen. Any other
 * result schedules another single-frame request one second later through MyHandler. isDecoding and
 * mDecodeThread are shared by the surface callbacks, the decode listener and the handler.
 */
package pritero.business.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.entities.CoSize;
import pritero.business.im.manage.RelateTVManage;
import pritero.business.tv.QRcode.camera.CameraManager;
import pritero.business.tv.QRcode.camera.PreviewFrameShotListener;
import pritero.business.tv.QRcode.decode.DecodeListener;
import pritero.business.tv.QRcode.decode.DecodeThread;
import pritero.business.tv.QRcode.decode.LuminanceSource;
import pritero.business.tv.QRcode.decode.PlanarYUVLuminanceSource;
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.CaptureView;

public class ScanQRcodeActivity extends Activity implements SurfaceHolder.Callback,PreviewFrameShotListener {//扫描二维码容器页

    private final String TAG = this.getClass().getSimpleName();
    private Context mContext = this;

    private CameraManager mCameraManager;
    private SurfaceView previewSv;
    private CaptureView captureView;

    /**
     * Mapped from the capture view to preview coordinates on the first frame, then cached for
     * every later frame.
     */
    private Rect previewFrameRect = null;
    private boolean isDecoding = false;
    private DecodeThread mDecodeThread;

    private Gson mGson = MyApplication.getInstance().getmGson();

    /**
     * Message code that MyHandler treats as a request to grab the next preview frame.
     */
    private final int RE_GET_FRAME = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().addActivity(this);

        setContentView(R.layout.activity_capture);

        mCameraManager = new CameraManager(this);

        previewSv = (SurfaceView)findViewById(R.id.sv_preview);
        captureView = (CaptureView) findViewById(R.id.cv_capture);

        previewSv.getHolder().addCallback(this);

        mCameraManager.setPreviewFrameShotListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "二维码扫描");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "二维码扫描");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending retry so the handler does not ask for frames after the activity is
        // gone.
        MyHandler.removeMessages(RE_GET_FRAME);
    }

    /**
     * Built in a field initializer on the main thread, so the retry logic runs on the main thread.
     */
    private Handler MyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == RE_GET_FRAME){
                isDecoding = false;
                mCameraManager.requestPreviewFrameShot();
            }
            return false;
        }
    });

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is initialised before the availability check; if it is unavailable, only a
        // toast is shown and no preview or frame request follows.
        mCameraManager.initCamera(holder);

        if (!mCameraManager.isCameraAvailable()) {
            Toast.makeText(this,"Camera disabled",Toast.LENGTH_SHORT).show();
            return;
        }

        mCameraManager.startPreview();

        // A frame is requested only when no decode is in progress.
        if (!isDecoding) {
            mCameraManager.requestPreviewFrameShot();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview is stopped and decoding is cancelled before the camera is released.
        mCameraManager.stopPreview();
        if (mDecodeThread != null){
            mDecodeThread.cancel();
        }
        mCameraManager.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, CoSize previewSize) {
        // Any earlier decode is cancelled so that only one DecodeThread works at a time.
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
        }

        if (previewFrameRect == null) {
            previewFrameRect = mCameraManager.getPreviewFrameRect(captureView.getFrameRect(),captureView.getCoSize());
        }

        // Only the cropped rectangle of the frame is passed to the decoder.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,previewSize,previewFrameRect);
        mDecodeThread = new DecodeThread(source, new DecodeListener() {
            @Override
            public void onDecodeSuccess(Result result, LuminanceSource source) {
                if (result != null) {
                    // The raw decoded text is shown for every result, whether or not it links a
                    // TV.
                    Toast.makeText(mContext,result.getText(),Toast.LENGTH_SHORT).show();

                    String url = result.getText();

                    //拆分出该二维码中所带的电视标识
                    if (url != null && url.contains("http://enterprise.yun2win.com/")){
                        // Example: a URL ending in /tv/abc splits into segments ending with "tv"
                        // and "abc", so "abc" is linked. If "tv" is the last segment, nothing is
                        // linked and the retry path below runs.
                        String [] temps = url.split("/");

                        for (int i = 0; i<temps.length; i++){
                            if (temps[i].equals("tv")){
                                if ((i + 1) < temps.length){
                                    String name = temps[i+1];
                                    RelateTVManage.getInstance().CreatRelate(name);
                                    // The return skips the one-second retry, so no further frame
                                    // is requested after linking.
                                    finish();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when the text is null, lacks the prefix, or has no segment after "tv".
                isDecoding = false;
                //延迟一秒拍摄下一张
                MyHandler.sendEmptyMessageDelayed(RE_GET_FRAME,1000);
            }

            @Override
            public void onDecodeFailed(LuminanceSource source) {
                isDecoding = false;
                //延迟一秒拍摄下一张
                MyHandler.sendEmptyMessageDelayed(RE_GET_FRAME,1000);
            }

            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                // Candidate points are forwarded to the overlay while decoding is still running.
                captureView.addPossibleResultPoint(point);
            }
        });
        // The flag is set before execute so that surfaceCreated will not request an overlapping
        // frame.
        isDecoding = true;
        mDecodeThread.execute();
    }


}
