package pritero.business.tv.ui.activity.setting.DeviceTest.testdialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import pritero.business.tv.R;

/**
 * A full-screen dialog for testing the speaker, which plays a bundled sound clip from the start
 * and shows its progress on a bar. A Timer thread polls the playback position every 200 ms. When
 * the clip finishes or the dialog is dismissed, the timer is cancelled and the player is released.
 * show() rebuilds both the player and the timer if a previous dismiss discarded them, so the same
 * dialog can be shown again.
 */
public class DialogDeviceTestSpeaker extends Dialog {
    private Context mContext;
    private final String TAG = getClass().getSimpleName();
    private MediaPlayer mMediaPlayer;
    private ProgressBar pbar_devicetest_speaker;
    private Timer timer;
    public DialogDeviceTestSpeaker(Context context, int theme) {
        super(context, theme);
        mContext = context;
        timer = new Timer();
        createPlayer();
    }

    private void createPlayer() {
        // Loads the raw clip; completion of playback closes the dialog, which also releases the
        // player through dismiss().
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.musictest);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DialogDeviceTestSpeaker.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // A null player means an earlier dismiss() released it; because that dismiss also
        // cancelled the timer, and a cancelled Timer cannot schedule again, both are recreated
        // together.
        if (mMediaPlayer == null) {
            createPlayer();
            timer = new Timer();
        }
        super.show();
        mMediaPlayer.seekTo(0);
        pbar_devicetest_speaker.setProgress(0);
        mMediaPlayer.start();
        // Runs on the timer's own thread; the bar's maximum is the clip duration set in the
        // Builder, so progress is in milliseconds. For example, 1000 ms into a 5000 ms clip, the
        // bar shows one fifth.
        timer.schedule(new TimerTask() { // 定时进度条的进度
            @Override
            public void run() {
                // Locks the dialog, as dismiss() does, so the position is never read from a player
                // that is being released at the same moment.
                synchronized (DialogDeviceTestSpeaker.this) {
                    if (mMediaPlayer != null) {
                        pbar_devicetest_speaker.setProgress(mMediaPlayer.getCurrentPosition());
                    }
                }
            }
        }, 0, 200);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelled before the player is released, so no further position updates get scheduled.
        timer.cancel();
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    public static class Builder {
        private DialogDeviceTestSpeaker dialog;
        public DialogDeviceTestSpeaker create(Context context){

            dialog = new DialogDeviceTestSpeaker(context, R.style.Dialog);
            dialog.setCancelable(true);


            Window window = dialog.getWindow();
            //去掉dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);


            // view
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_devicetest_speaker);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置高度
            window.setAttributes(lp);

            dialog.pbar_devicetest_speaker = window.getDecorView().findViewById(R.id.pbar_devicetest_speaker);
            // Reads the duration from the player that the constructor created, so progress can be
            // set in milliseconds.
            dialog.pbar_devicetest_speaker.setMax(dialog.mMediaPlayer.getDuration());

            return dialog;
        }


    }
}
