/*
 * Runs a voice loop in a bound service where wakeup and recognition take turns. The wakeup manager
 * listens for the wake phrase; on success the service stops it, prepares the recognizer's grammar,
 * plays a prompt sound and shows a floating hint. Three seconds later it starts recognition on a
 * pool thread. When recognition succeeds or fails, the hint is dismissed and wakeup restarts after
 * one second. Every step is sequenced through one main-thread Handler, and onCreate starts no
 * listening, so a client must bind through MyBinder and call startWakeup.
 */
package pritero.business.tv.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.y2w.uikit.utils.ThreadPool;

import java.util.ArrayList;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.tv.R;
import pritero.business.tv.manage.IflySpeechRecognizer;
import pritero.business.tv.manage.IflyWakeupManager;

public class IflyWakeupService extends Service {
	private IflyWakeupManager wakeupManager;
	private IflySpeechRecognizer speechRecognizer;

	/**
	 * Local binder handed to clients; it exposes this instance so they can call the public start,
	 * stop and finish methods directly.
	 */
	private MyBinder binder = new MyBinder();
	private static final int MSG_READY_RECOGNIZE = 1;
	private static final int MSG_START_RECOGNIZE = 2;

	private Runnable startWakeRunnable = new Runnable() {
		@Override
		public void run() {
			wakeupManager.startWakeup();
		}
	};
	private Runnable startRecognizeRunnable = new Runnable() {
		@Override
		public void run() {
			speechRecognizer.startRecognize();
		}
	};
	/**
	 * Created with the service, so it runs on the main thread. The ready step schedules the start
	 * step, and startWakeup and onDestroy cancel pending steps by removing these messages.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_READY_RECOGNIZE:
					speechRecognizer.initGramarFile();
					speechRecognizer.buildGramar();
					playMedia();
					showXiaotanView();//弹出提示
					// Removing any pending start first keeps a single recognition launch queued
					// even if the ready step runs twice; recognition begins 3000 ms after the
					// prompt sound starts.
					mHandler.removeMessages(MSG_START_RECOGNIZE);
					mHandler.sendEmptyMessageDelayed(MSG_START_RECOGNIZE, 3000);
					break;
				case MSG_START_RECOGNIZE:
					ThreadPool.getThreadPool().executNet(startRecognizeRunnable);
					// The prompt player made in playMedia is released once recognition is launched
					// and nulled so onDestroy does not release it again.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					break;
			}
			return false;
		}
	});
	MediaPlayer mediaPlayer;//小谭提示音

	private String TAG = IflyWakeupService.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		wakeupManager = new IflyWakeupManager(this, new IflyWakeupManager.OnWakeUpListener() {
			@Override
			public void onWakeUpStart() {

			}

			@Override
			public void onWakeupSuccess() {
				// Wakeup is stopped before recognition is prepared; removing earlier ready
				// messages collapses repeated wake events into one run 100 ms later.
				wakeupManager.stopWakeup();
				mHandler.removeMessages(MSG_READY_RECOGNIZE);
				mHandler.sendEmptyMessageDelayed(MSG_READY_RECOGNIZE, 100);
			}

		});
		speechRecognizer = new IflySpeechRecognizer(this, new IflySpeechRecognizer.OnSpeechRecognizeListener() {
			@Override
			public void onRecognizeSuccess(ArrayList<ContactsInfo> data) {
				dismissXiaotanView();
				startWakeup();
			}

			@Override
			public void onRecognizeFailed() {
				dismissXiaotanView();
				logUtil.d_1(TAG, "识别失败，开始唤醒");
				startWakeup();
			}

		});
	}

	@Override
	public void onDestroy() {
		// Pending messages and the delayed wakeup runnable are cleared first so no queued step
		// touches the engines after they are finished below.
		mHandler.removeCallbacksAndMessages(null);
		dismissXiaotanView();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		finishRecognize();
		finishWakeup();
		super.onDestroy();
	}

	public void startWakeup() {
		// Returns without posting if wakeup already runs; otherwise it cancels any queued
		// recognition start so that start cannot fire after wakeup resumes, and wakeup begins 1000
		// ms later.
		if (wakeupManager.wakeupStarted()) return;
		mHandler.removeMessages(MSG_START_RECOGNIZE);
		mHandler.postDelayed(startWakeRunnable, 1000);
	}

	public void stopWakeup() {
		wakeupManager.stopWakeup();
	}


	public void stopRecognize() {
		speechRecognizer.stopRecognize();
		dismissXiaotanView();
	}

	//播放提示音
	private void playMedia() {
		// A new player is created on every wake and stays referenced until MSG_START_RECOGNIZE or
		// onDestroy releases it.
		mediaPlayer = MediaPlayer.create(MyApplication.getAppContext(), R.raw.xiaotan);
		mediaPlayer.setVolume(1f, 1f);
		mediaPlayer.start();
	}

	private LinearLayout floatView;
	private WindowManager windowManager;
	private boolean floatViewShowing;

	/**
	 * Shows the hint as a non-focusable toast-type window at the top left, offset by the scaled
	 * dimensions 50 and 250. The view is inflated once and re-added on later calls, and the
	 * showing flag is set on both paths so dismissXiaotanView knows to remove it.
	 */
	private void showXiaotanView() {
		Context context = MyApplication.getAppContext();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSPARENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = Tool.getDimenWidth(context, 50);
		params.y = Tool.getDimenWidth(context, 250);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.windowAnimations = R.style.float_voice_anim;
		floatViewShowing = true;
		// Reuse path: the view is detached from any parent first, since a view can have only one;
		// failures are printed and the method still returns.
		if (windowManager != null && floatView != null) {
			try {
				ViewGroup parentView = (ViewGroup) floatView.getParent();
				if (parentView != null) {
					parentView.removeView(floatView);
				}
				windowManager.addView(floatView, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		floatView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_xiaotan, null);
		windowManager.addView(floatView, params);
	}

	public void dismissXiaotanView() {
		// The flag prevents removing a view that is not attached, since this runs on every
		// recognition result and in onDestroy.
		if (windowManager != null && floatViewShowing) {
			windowManager.removeView(floatView);
			floatViewShowing = false;
		}
	}

	public void finishWakeup() {
		wakeupManager.finishWakeup();
	}

	public void finishRecognize() {
		speechRecognizer.finishRecognize();
	}


	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {

		public IflyWakeupService getService() {
			return IflyWakeupService.this;
		}
	}

}
