/*
 * Shows a full-screen overlay window with one text message and an OK button that stops the
 * service. onCreate builds and adds the window once. Each onStartCommand replaces the text from
 * the showmsg extra and focuses the button, so repeated starts reuse the same window. onDestroy
 * removes the window.
 */
package pritero.business.tv.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pritero.business.tv.R;

/**
 * 全屏显示一条消息的悬浮窗，点击确认后关闭
 */
public class FloatShowMsgService extends Service {


	private View mainView;
	private WindowManager wm;
	private Context mContext;

	private TextView tv_floatshowmsg_msg;
	private Button btn_floatshowmsg_ok;

	@Override
	public void onCreate() {
		super.onCreate();

		try {

			mContext = this;

			// 获取WindowManager
			wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

			mainView = LayoutInflater.from(mContext).inflate(R.layout.float_showmsg, null);

			tv_floatshowmsg_msg = (TextView) mainView.findViewById(R.id.tv_floatshowmsg_msg);
			btn_floatshowmsg_ok = (Button) mainView.findViewById(R.id.btn_floatshowmsg_ok);
			// Stopping the service is what closes the window, through onDestroy.
			btn_floatshowmsg_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopSelf();
				}
			});

			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			// No FLAG_NOT_FOCUSABLE is set, so this window can take key focus for its button.
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;// Toast 类型窗口
			layoutParams.format = PixelFormat.TRANSPARENT;
			layoutParams.gravity = Gravity.CENTER;// 居中显示

			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

			// 显示悬浮窗
			wm.addView(mainView, layoutParams);

		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the views may be unset, which is why onStartCommand checks them for
			// null.
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent or a missing extra sets the text to null.
		String showmsg = intent != null ? intent.getStringExtra("showmsg") : null;
		if(tv_floatshowmsg_msg != null){
			tv_floatshowmsg_msg.setText(showmsg);
		}
		if(btn_floatshowmsg_ok != null){
			// Focus moves to the button so key input confirms the message.
			btn_floatshowmsg_ok.requestFocus();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(wm != null && mainView != null){
			wm.removeView(mainView);
			mainView = null;
		}
	}

}
