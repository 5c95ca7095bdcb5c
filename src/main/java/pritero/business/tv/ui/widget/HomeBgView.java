/*
 * Plays a looping background video from a file on a TextureView through ijkplayer, running every
 * player step as a message on one Handler. startPlay posts INIT_PLAYER, which releases any old
 * player and posts CREAT_PLAY_VIDEO; that step builds and configures a player and posts
 * START_PLAY_VIDEO. START_PLAY_VIDEO first sets the data source and prepares asynchronously, then
 * runs again after onPrepared to bind a Surface from the current SurfaceTexture and start.
 * stopPlayback clears pending messages and posts STOP_PLAY_VIDEO to tear everything down, while
 * the surface, prepared and error listeners re-post steps.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.manage.HandlerManage;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 系统首页背景视频控件
 */
public class HomeBgView extends TextureView {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Message codes for the steps myHandler runs: init, create, start, stop, and the one-second
     * update.
     */
    private static final int INIT_PLAYER = 10000;
    private static final int CREAT_PLAY_VIDEO = 10001;
    private static final int START_PLAY_VIDEO = 10002;
    private static final int STOP_PLAY_VIDEO = 10003;
    private static final int UPDATA_PLAY_INFO = 10004; // 更新播放进度

    private Context mContext;
    private String folderPath; // 视频所在的文件目录

    /**
     * Public and static, so a change applies to every instance; it is appended directly to
     * folderPath, so the joined string names the file only when folderPath ends with a separator.
     */
    public static String fileName = "homebg.mp4"; // 视频文件名

    private IjkMediaPlayer mMediaPlayer = null;

    /**
     * Static, so the init, create and stop steps of all instances synchronize on the same monitor.
     */
    private static Object mLockObject = new Object();

    /**
     *  0: 已停止
     *  1: 正在停止
     *  2: 正在启动
     */
    private int runState;
    /**
     * Static counter shared by all instances; startPlay resets it to 0 and the error listener
     * escalates from the second error on.
     */
    private static int errorCount;
    /**
     * Set only by onPrepared while runState is 0; START_PLAY_VIDEO uses it to choose between
     * preparing and starting, and the init and stop steps clear it when they release the player.
     */
    private boolean mIsPrepared; // 播放prepare完毕？
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    /**
     * Created during construction, so every message runs one at a time on the looper of the thread
     * that built the view.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case INIT_PLAYER:{
                    logUtil.d_3(TAG, " StartThread");

                    // Marks a start in progress; onPrepared and the error listener act only while
                    // runState is 0.
                    runState = 2;
                    synchronized (mLockObject) {
                        if(mMediaPlayer != null){
                            logUtil.d_3(TAG, "StartThread  release player");
                            mIsPrepared = false;
                            try{
                                mMediaPlayer.reset();
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // 生成播放器
                        myHandler.sendEmptyMessage(CREAT_PLAY_VIDEO);
                        // Returns to 0 before the posted CREAT_PLAY_VIDEO runs, because that
                        // message queues behind this one.
                        runState = 0;
                    }

                    break;
                }
                case CREAT_PLAY_VIDEO:{
                    logUtil.d_3(TAG, " MyVideoHandler->CREAT_PLAY_VIDEO");

                    try{
                        synchronized (mLockObject){
                            // A player is built only when none exists, so a repeated create keeps
                            // the current one; the options enable MediaCodec hardware decoding,
                            // including for MPEG-4, and looping repeats the video without end.
                            if(mMediaPlayer == null){
                                mMediaPlayer = new IjkMediaPlayer();
                                //启用4.1的硬解码,影响效率
                                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
                                //启用mpeg4的硬解码
                                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);
                                mMediaPlayer.setLooping(true);
                                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                                mMediaPlayer.setOnErrorListener(mMediaPlayerErrorListener);
                                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mMediaPlayer.setScreenOnWhilePlaying(true);
                            }

                            // Removing first keeps at most one start pending; any exception while
                            // building the player goes to the stop step instead.
                            myHandler.removeMessages(START_PLAY_VIDEO);
                            myHandler.sendEmptyMessage(START_PLAY_VIDEO);
                        }
                    }catch (Exception e){
                        myHandler.sendEmptyMessage(STOP_PLAY_VIDEO);
                    }
                    break;
                }
                case START_PLAY_VIDEO:{
                    try{
                        // Runs in two passes: unprepared, it sets the data source and starts async
                        // preparation; onPrepared then posts this message again, and the prepared
                        // pass binds the surface and starts playback.
                        if (!mIsPrepared) {// 播放prepare是否完成
                            mMediaPlayer.setDataSource(folderPath + fileName);
                            mMediaPlayer.prepareAsync();
                        } else {
                            // Each prepared pass wraps a new Surface around the current texture,
                            // releasing the old one first; with no texture yet, playback starts
                            // without a surface and onSurfaceTextureAvailable posts this step
                            // again later.
                            if(mSurfaceTexture != null){
                                if(mSurface != null){
                                    mSurface.release();
                                }
                                mSurface = new Surface(mSurfaceTexture);
                                mMediaPlayer.setSurface(mSurface);
                            }

                            // 开始播放
                            if(!mMediaPlayer.isPlaying()){
                                mMediaPlayer.start();
                            }
                        }
                    }catch (Exception e){
                        // Any exception schedules this same step again after 3000 ms, replacing
                        // any retry already queued.
                        logUtil.d_1(TAG, "初始化播放器失败,3S后重试!");
                        myHandler.removeMessages(START_PLAY_VIDEO);
                        myHandler.sendEmptyMessageDelayed(START_PLAY_VIDEO, 3000);
                        e.printStackTrace();
                    }
                    break;
                }
                // runState 1 during teardown keeps onPrepared and the error listener from acting;
                // stop, reset and release share one try, and the player is dropped even if one of
                // them throws.
                case STOP_PLAY_VIDEO:{
                    synchronized (mLockObject){
                        // 1: 正在停止
                        runState = 1;

                        if(mMediaPlayer != null){
                            logUtil.d_3(TAG, " release player");
                            mIsPrepared = false;

                            try{
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.release();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            mMediaPlayer = null;
                        }

                        // The Surface is released here as well, so a later start always wraps a
                        // fresh one.
                        if(mSurface != null){
                            mSurface.release();
                            mSurface = null;
                        }

                        runState = 0;
                    }

                    break;
                }
                case UPDATA_PLAY_INFO:{
                    // Once posted, this reschedules itself every 1000 ms until stopPlayback clears
                    // the queue.
                    myHandler.sendEmptyMessageDelayed(UPDATA_PLAY_INFO, 1000);
                    break;
                }
                default:
                    break;
            }

            return false;
        }
    });

    public HomeBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initVideoView();

        // folderPath is set only after initVideoView registers the listener; playback steps read
        // it only after startPlay.
        folderPath = Tool.getSavePath("businessTV/video");
    }

    public HomeBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initVideoView() {
        logUtil.d_3(TAG, " = initVideoView");

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Only the first texture is kept until onSurfaceTextureDestroyed clears it; if a
                // player exists, a start is posted so that a prepared player gets the new surface.
                if (mSurfaceTexture == null) {
                    mSurfaceTexture = surfaceTexture;
                    if(mMediaPlayer != null){
                        myHandler.removeMessages(START_PLAY_VIDEO);
                        myHandler.sendEmptyMessage(START_PLAY_VIDEO);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                logUtil.d_1(TAG, "2222222222222");
                // Clearing the field lets the next available texture be taken; the old Surface is
                // released on the next prepared start or on stop, not here.
                mSurfaceTexture = null;
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    @Override
    public boolean performClick() {
        return super.performClick ();
    }


    public void startPlay(){
        // Does nothing while already playing; otherwise resets errorCount and rebuilds the player
        // from scratch through INIT_PLAYER.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()){

        }else{
            errorCount = 0;

            // 启动播放
            myHandler.sendEmptyMessage(INIT_PLAYER);
            invalidate();
        }
    }

    public void stopPlayback(){
        logUtil.d_3(TAG, " stopPlay");
        // Removing all callbacks and messages first cancels pending starts and retries, so no
        // queued step runs after the stop.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.sendEmptyMessage(STOP_PLAY_VIDEO);
    }

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            logUtil.d_3(TAG, " mPreparedListener onPrepared");
            // A prepare that finishes while runState is 1 or 2 is ignored, leaving mIsPrepared
            // false.
            if(runState == 0){
                mIsPrepared = true;

                if(mMediaPlayer != null){
                    myHandler.removeMessages(START_PLAY_VIDEO);
                    myHandler.sendEmptyMessage(START_PLAY_VIDEO);
                }
            }
        }
    };

    private IMediaPlayer.OnErrorListener mMediaPlayerErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int error1, int error2) {
            logUtil.d_3(TAG, " mMediaPlayerErrorListener : error1="+error1+" ::: error2="+error2);

            // The first error (errorCount 1) rebuilds the player unless a start or stop is under
            // way; the second and later errors instead send message 20010 to the handler that
            // HandlerManage holds for videoActivity, if there is one. Returning true marks the
            // error as handled.
            errorCount ++;
            if(errorCount > 1){
                Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity);
                if(handler != null){
                    handler.sendEmptyMessage(20010);
                }
            }else{
                if(runState == 0){
                    myHandler.removeMessages(INIT_PLAYER);
                    myHandler.sendEmptyMessage(INIT_PLAYER);
                }
            }

            return true;
        }
    };
}
