/*
 * A speech recognition dialog in a full-screen transparent window, whose content is sized like
 * parentView and placed at that view's vertical position. A success panel shows the result text
 * and a five-step volume icon, and a failed panel offers a retry. Callers drive it through reset,
 * startVolumeAnim, repeated setVolume calls, and then setRecognizeResult or
 * showRecognizeFailedResult. A prompt sound plays through a MediaPlayer created on first use and
 * reused until releaseMediaPlay. Dismissal is forwarded to CallVoiceListener, and a retry click
 * restores the success panel before calling recognizeAgainListener.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import pritero.business.tv.R;

/**
 * 语音识别对话框
 */
public class DialogCallVoiceRecognize extends Dialog implements DialogInterface.OnDismissListener
        , View.OnClickListener {

    private View parentView;
    private View contentView;

    private LinearLayout ll_recognize_success;
    private LinearLayout ll_recognize_failed;

    private TextView tv_recognize_result;
    private TextView tv_not_find_result;
    private TextView tv_recognize_again;
    private ImageView iv_volume_size;

    /**
     * 是否进行录音动画
     */
    private boolean animVoiceImg;

    /**
     * Remembers the shown level so the image resource is replaced only when the level changes.
     */
    private int currentVolumeImgIndex;
    /**
     * Volume icons from quietest to loudest, indexed 0 to 4 by setVolumeImg.
     */
    private final int[] drawableIds = {
            R.mipmap.volume_0, R.mipmap.volume_1, R.mipmap.volume_2,
            R.mipmap.volume_3, R.mipmap.volume_4
    };

    private MediaPlayer mediaPlayer;

    private CallVoiceListener dismissListener;
    private View.OnClickListener recognizeAgainListener;

    public DialogCallVoiceRecognize(Context context, View parentView, View.OnClickListener recognizeAgainListener) {
        super(context, R.style.transparentDialogStyle);
        this.parentView = parentView;
        this.recognizeAgainListener = recognizeAgainListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_voice_recognize, null);

        iv_volume_size = (ImageView) contentView.findViewById(R.id.iv_volume_size);

        ll_recognize_failed = (LinearLayout) contentView.findViewById(R.id.ll_recognize_failed);
        ll_recognize_success = (LinearLayout) contentView.findViewById(R.id.ll_recognize_success);

        tv_recognize_result = (TextView) contentView.findViewById(R.id.tv_recognize_result);
        tv_not_find_result = (TextView) contentView.findViewById(R.id.tv_not_find_result);

        tv_recognize_again = (TextView) contentView.findViewById(R.id.tv_recognize_again);
        tv_recognize_again.setOnClickListener(this);

        ll_recognize_failed.setVisibility(View.GONE);

        setContentView(contentView);
        // parentView must already be laid out, since its width, height and window position are
        // read here.
        setWindowParams();

        setOnDismissListener(this);

    }

    /**
     * Returns the prompt's duration in milliseconds. The first call creates and prepares a player
     * from the raw resource and starts it at once. Later calls reuse the player: they prepare
     * again, seek to 0, and start when the seek completes.
     */
    public int startPlayTips() {
        if (mediaPlayer != null) {
            try {
                // After stopPlayTips the player has to be prepared again before it can start.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // Starting is deferred to the seek callback so playback begins from the beginning.
            mediaPlayer.seekTo(0);
            return mediaPlayer.getDuration();
        }

        mediaPlayer = new MediaPlayer();
        //调用getResources().openRawResourceFd(id)打开音乐文件返回一个AssetFileDescriptor对象
        AssetFileDescriptor fileDescriptor = getContext().getResources().openRawResourceFd(R.raw.call_tips);
        try {
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The player does not need the descriptor once setDataSource returns, so it is
                // closed whether or not setup succeeded.
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaPlayer.start();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        return mediaPlayer.getDuration();
    }

    public void stopPlayTips() {
        if (mediaPlayer != null) {
            // The player is kept, so the next startPlayTips reuses it.
            mediaPlayer.stop();
        }
    }

    public void releaseMediaPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes the next startPlayTips build a new player.
            mediaPlayer = null;
        }
    }

    private void setWindowParams() {
        int[] outLocation = new int[2];
        parentView.getLocationInWindow(outLocation);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // The window covers the whole screen from the origin, while the content below is given
        // parentView's size and placed at its vertical position in its window, centred
        // horizontally, so it sits over parentView.
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(parentView.getWidth(), parentView.getHeight());
        llp.topMargin = outLocation[1];
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        contentView.setLayoutParams(llp);
    }

    public void setOnDialogDismissListener(CallVoiceListener listener) {
        dismissListener = listener;
    }

    //设置识别结果
    public void setRecognizeResult(String result) {
        // The text is updated only while the dialog is showing, but the volume icon drops to its
        // lowest level either way.
        if (isShowing()) {
            tv_recognize_result.setText(result);
        }
        iv_volume_size.setImageResource(drawableIds[0]);
    }

    public void showRecognizeFailedResult(String tip) {
        tv_not_find_result.setText(tip);
        ll_recognize_success.setVisibility(View.GONE);
        ll_recognize_failed.setVisibility(View.VISIBLE);

        // Moving focus to retry lets key input act on it at once.
        tv_recognize_again.requestFocus();
    }

    public void startVolumeAnim() {
        animVoiceImg = true;
    }

    public void setVolume(final int volume) {
        setVolumeImg(volume);
    }


    /**
     * 对应大概音量等级：
     * 0--18--35--50
     */
    private void setVolumeImg(int volume) {

        if(!animVoiceImg){
            return;
        }

        // Example: volume 20 falls in (18, 35] and gives index 2. Volume 0 or below gives 0, and
        // anything above 50 gives 4.
        int index;
        if (volume <= 0) {
            index = 0;
        } else if (volume <= 18) {
            index = 1;
        } else if (volume <= 35) {
            index = 2;
        } else if (volume <= 50) {
            index = 3;
        } else {
            index = 4;
        }
        if (currentVolumeImgIndex != index) {
            currentVolumeImgIndex = index;
            iv_volume_size.setImageResource(drawableIds[currentVolumeImgIndex]);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onRecognizeDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry text is registered with this listener.
        if (v.getId() == R.id.tv_recognize_again) {
            ll_recognize_success.setVisibility(View.VISIBLE);
            ll_recognize_failed.setVisibility(View.GONE);
            tv_recognize_result.setText("");

            if (recognizeAgainListener != null) {
                recognizeAgainListener.onClick(v);
            }
        }
    }

    public void reset() {
        // Restores the state set up by the constructor: the success panel is visible, the volume
        // icon is disabled, and volume updates are ignored until startVolumeAnim.
        animVoiceImg = false;
        ll_recognize_success.setVisibility(View.VISIBLE);
        ll_recognize_failed.setVisibility(View.GONE);
        tv_recognize_result.setText("");
        iv_volume_size.setImageResource(R.mipmap.volume_disable);
        currentVolumeImgIndex = 0;
    }

    public interface CallVoiceListener {
        void onRecognizeDialogDismiss();
    }


}
