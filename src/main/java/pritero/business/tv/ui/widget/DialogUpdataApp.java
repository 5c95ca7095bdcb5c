/*
 * Update prompt dialog that switches from an info panel to a download panel. Builder.create finds
 * the views and makes the dialog the OK button's click handler, and upDate fills in the version
 * and release notes. The first OK click while the info panel is visible shows the progress bar and
 * registers a ratio listener with UpdateManager. It then starts gotoUpdateApp, and ratios are
 * posted to myHandler to move the bar. A second click while the download panel is visible
 * unregisters the listener and dismisses the dialog.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.manage.UpdateManager;
import pritero.business.tv.R;

/**
 * <pre>
 *     desc   : 版本更新
 * </pre>
 */
public class DialogUpdataApp extends Dialog implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout rlay_dialogupdata_showinfo;
	private TextView tv_dialogupdata_version;
	private TextView tv_dialogupdata_info;
	private Button btn_dialogupdata_ok;

	private RelativeLayout rlay_dialogupdata_showbar;
	private ProgressBar pbar_dialogupdata_download;

	/**
	 * Progress updates from UpdateManager's listener are posted with this what code.
	 */
	private final int SHOW_LOAD_PROGRESS = 10000;
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_LOAD_PROGRESS:
					// The ratio arrives boxed as a Double and is scaled to the bar's 0..1000
					// range, so 0.25 becomes 250.
					pbar_dialogupdata_download.setProgress((int)((Double)msg.obj*1000));
					break;
			}
			return false;
		}
	});

	public DialogUpdataApp(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * The views are assigned by Builder.create, so call this only on a dialog built there, before
	 * it is shown.
	 */
	public void upDate(String version, String info){
		tv_dialogupdata_version.setText("版本:" + version);
		tv_dialogupdata_info.setText(info);

		btn_dialogupdata_ok.setText("立即更新");
	}

	@Override
	public void show() {
		super.show();
		// Focus is requested after super.show so the OK button is focused once the window is
		// visible, which matters for remote-control navigation.
		btn_dialogupdata_ok.requestFocus();
	}

	@Override
	public void cancel() {
		// On cancel, such as the back key on this cancelable dialog, the progress listener is
		// removed only in the download state. The null check covers dialogs whose views were never
		// assigned.
		if (rlay_dialogupdata_showbar != null && rlay_dialogupdata_showbar.getVisibility() == View.VISIBLE) {
			UpdateManager.getInstance().setDownRatioListener(null);
		}
		super.cancel();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_dialogupdata_ok) {
			// 信息状态：开始下载
			if (rlay_dialogupdata_showinfo.getVisibility() == View.VISIBLE) {
				TCAgent.onEvent(mContext, "开始下载新版本");

				rlay_dialogupdata_showinfo.setVisibility(View.GONE);
				rlay_dialogupdata_showbar.setVisibility(View.VISIBLE);
				btn_dialogupdata_ok.setText("后台更新");

				// The maximum of 1000 matches the factor of 1000 used in the handler.
				pbar_dialogupdata_download.setMax(1000);
				UpdateManager.getInstance().setDownRatioListener(new UpdateManager.OnDownRatioListener() {
					@Override
					public void onRatio(double ratio) {
						// onRatio posts the value to myHandler rather than setting the bar
						// directly, so the bar is updated on the handler's thread.
						myHandler.obtainMessage(SHOW_LOAD_PROGRESS, ratio).sendToTarget();
					}

					@Override
					public void onFinish() {
						dismiss();
					}
				});

				UpdateManager.getInstance().gotoUpdateApp(mContext);
			}
			// 下载状态
			else if (rlay_dialogupdata_showbar.getVisibility() == View.VISIBLE) {
				// This branch runs only after a download started, because the first click hid the
				// info panel and showed the bar.
				UpdateManager.getInstance().setDownRatioListener(null);
				dismiss();
			}
		}
	}

	public static class Builder {
		private DialogUpdataApp dialog;

		public DialogUpdataApp create(Context context) {
			// instantiate the dialog with the custom Theme
			dialog = new DialogUpdataApp(context, R.style.DialogScaleStyle);
			dialog.setCancelable(true);

			Window m = dialog.getWindow();
			m.getDecorView().setPadding(0, 0, 0, 0);
			m.setGravity(Gravity.CENTER);
			m.setContentView(R.layout.dialog_updata_app);

			WindowManager.LayoutParams lp = m.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			m.setAttributes(lp);

			// 信息状态
			dialog.rlay_dialogupdata_showinfo = (RelativeLayout) m.getDecorView().findViewById(R.id.rlay_dialogupdata_showinfo);
				dialog.tv_dialogupdata_version = (TextView) m.getDecorView().findViewById(R.id.tv_dialogupdata_version);
				dialog.tv_dialogupdata_info = (TextView) m.getDecorView().findViewById(R.id.tv_dialogupdata_info);
			// 下载状态
			dialog.rlay_dialogupdata_showbar = (RelativeLayout) m.getDecorView().findViewById(R.id.rlay_dialogupdata_showbar);
				dialog.pbar_dialogupdata_download = (ProgressBar) m.getDecorView().findViewById(R.id.pbar_dialogupdata_download);

			dialog.btn_dialogupdata_ok = (Button) m.getDecorView().findViewById(R.id.btn_dialogupdata_ok);

			// The dialog itself is the click handler, so onClick decides from panel visibility
			// which state it is in.
			dialog.btn_dialogupdata_ok.setOnClickListener(dialog);

			return dialog;
		}
	}
}
