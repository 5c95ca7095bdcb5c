/*
 * Shows a QR code for a URL in a fixed-size dialog. The Builder constructor starts
 * CreateQRcodeAysncTask on the thread-pool executor at once. Its success callback posts the bitmap
 * to myHandler, which writes it into the image view found by create. So create must have run
 * before the bitmap arrives. On error nothing happens and the image keeps its layout content.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pritero.business.base.base.Tool;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;

public class DialogShow extends Dialog{
	public DialogShow(Context context) {
		super(context);
	}

	public DialogShow(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private ImageView img2;

		public Builder(Context context, String url) {
			this.context = context;
			// 设置二维码展示图像。
			new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					// The what code 10000 is the one value handleMessage acts on; the bitmap
					// travels in msg.obj.
					myHandler.obtainMessage(10000, bitmap).sendToTarget();
				}

				@Override
				public void onError(Throwable e) {
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		public DialogShow create() {
			final DialogShow mDialog;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			
			mDialog = new DialogShow(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.show_dialog, null);

			img2 = (ImageView) layout.findViewById(R.id.iv_showdialog_img2);

			// The content size comes from Tool.getDimenWidth and Tool.getDimenhight applied to
			// 1200 and 720.
			mDialog.addContentView(layout, new RelativeLayout.LayoutParams(
					Tool.getDimenWidth(context, 1200), Tool.getDimenhight(
							context, 720)));
			return mDialog;

		}

		/**
		 * Field initializers run before the constructor body, so this handler already exists when
		 * the task starts. Having no Looper argument, it binds to the thread that builds the
		 * Builder.
		 */
		private Handler myHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 10000:
						img2.setImageBitmap((Bitmap)msg.obj);
						break;
				}
				return false;
			}
		});
	}
}
