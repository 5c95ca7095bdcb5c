/*
 * Plays a video or audio URL with IjkMediaPlayer on a SurfaceView, or shows an image, driven by
 * Intent extras. onCreate registers the activity's Handler under videoActivity, sets up the
 * optional image and name, then prepares the player asynchronously; playback starts only in the
 * prepared callback. Messages through the Handler can close the screen, pause, resume or seek, and
 * reaching the end also closes it. onDestroy releases the player and unregisters the Handler only
 * if it is still the registered one.
 */
package pritero.business.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.manage.PrefManage;
import pritero.business.im.msgEntities.TvMessageForIm;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放视频、音频（ijk播放器，按设置硬解或软解）或显示图片
 * 	url 视频地址；audioUrl 音频地址，name 为显示的名称，alwaysShow 时名称一直显示；imgSrc 只有图片时显示图片
 * 	Handler（videoActivity）：20010 关闭，20017 手机的播放控制（暂停与继续，position 为跳到的毫秒）
 */
public class VideoActivity extends AppCompatActivity {
    private SurfaceView vv_video;
    private IjkMediaPlayer player;
    private ImageView iv_video_img;
    private TextView tv_video_name;
    private boolean alwaysShow;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity; for 20017, obj is a JSON string of TvMessageForIm.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 20010) {
                finish();
            } else if (msg.what == 20017) {
                control(new Gson().fromJson((String) msg.obj, TvMessageForIm.class));
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        vv_video = (SurfaceView) findViewById(R.id.vv_video);
        iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.videoActivity, myHandler);

        String url = getIntent().getStringExtra("url");
        String audioUrl = getIntent().getStringExtra("audioUrl");
        String imgSrc = getIntent().getStringExtra("imgSrc");
        String name = getIntent().getStringExtra("name");
        alwaysShow = getIntent().getBooleanExtra("alwaysShow", false);

        // The image is shown independently of playback, so an image and a player can both appear.
        if (!Tool.isEmpty(imgSrc)) {
            iv_video_img.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getAppContext()).load(Tool.getYun2winImg(imgSrc))
                    .placeholder(R.mipmap.slideloading).error(R.mipmap.slideloaderror).into(iv_video_img);
        }
        tv_video_name.setText(name);
        tv_video_name.setVisibility(Tool.isEmpty(name) ? View.GONE : View.VISIBLE);
        // The video URL wins when both are set; with neither, no player is created and player
        // stays null.
        String play = !Tool.isEmpty(url) ? url : audioUrl;
        if (!Tool.isEmpty(play)) {
            vv_video.setVisibility(View.VISIBLE);
            player = new IjkMediaPlayer();
            // Option value 1 turns on ijk's hardware decoding and 0 keeps software decoding, taken
            // from the stored preference.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",
                    MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard) ? 1 : 0);
            player.setDisplay(vv_video.getHolder());
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // The name hides once playback is ready unless alwaysShow is set.
                    if (!alwaysShow) tv_video_name.setVisibility(View.GONE);
                    player.start();
                }
            });
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // Reaching the end closes the screen by itself.
                    finish();
                }
            });
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    tv_video_name.setVisibility(View.VISIBLE);
                    tv_video_name.setText("无法播放");
                    // Returning true reports the error as handled; the screen is not finished here
                    // and keeps showing the error text.
                    return true;
                }
            });
            try {
                player.setDataSource(Tool.getYun2winImg(play));
                player.prepareAsync();
            } catch (Exception e) {
                tv_video_name.setVisibility(View.VISIBLE);
                tv_video_name.setText("无法播放");
            }
        }
    }

    private void control(TvMessageForIm msg) {
        // Control messages are ignored for image-only screens or when parsing gave null.
        if (msg == null || player == null) return;
        // A numeric position means seek to that many milliseconds; any other message toggles
        // between pause and play.
        if (Tool.isInteger(msg.getPosition())) {
            player.seekTo(Integer.parseInt(msg.getPosition()));
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "视频播放");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "视频播放");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
        // Drops queued messages so none is handled after the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        // Removes the registry entry only if it still points to this Handler, so a newer
        // VideoActivity that has registered since keeps its entry.
        if (myHandler.equals(HandlerManage.getInstance().getHandler(HandlerManage.updateType.videoActivity))) {
            HandlerManage.getInstance().removeHandler(HandlerManage.updateType.videoActivity);
        }
    }
}
