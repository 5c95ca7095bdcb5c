/*
 * Shows a launch ad and then opens HomeActivity, but only once a local user exists and at least
 * 1500 ms have passed since onCreate. Every ad outcome calls gotoMain, which re-posts message
 * 20044 every second until both conditions hold. The handler is registered with HandlerManage
 * while the activity lives, and all its messages are cleared on destroy.
 */
package pritero.business.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.db.android.api.listener.AdListener;
import com.db.android.api.type.SplashAd;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.main.HomeActivity;

public class SplashActivity extends AppCompatActivity {
	private RelativeLayout rlay_splash;

	private final int CAN_GO = 10000;
	private SplashAd splashAd;
	/**
	 * Set only by the CAN_GO message, 1500 ms after onCreate, and read by gotoMain.
	 */
	private boolean isCanGo;

	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case CAN_GO:
					isCanGo = true;
					break;
				case 20044:
					gotoMain();
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		//注册handler
		HandlerManage.getInstance().addHandler(HandlerManage.updateType.splashActivity, myHandler);
		isCanGo = false;
		rlay_splash = (RelativeLayout) findViewById(R.id.rlay_splash);
		if ("znds".equals("znds")) {
			rlay_splash.setBackground(null);
			//初始化广告
			splashAd = new SplashAd(SplashActivity.this);
			splashAd.setmListener(new AdListener() {
				@Override
				public void onAdOpened(boolean success) {
					if (!success) {
						//回调失败
						gotoMain();
						TCAgent.onEvent(MyApplication.getAppContext(), "启动广告播放", "成功");
					}
				}

				@Override
				public void onAdCloseed() {
					gotoMain();
					TCAgent.onEvent(MyApplication.getAppContext(), "启动广告播放", "关闭");
				}

				@Override
				public void onAdClick() {
					gotoMain();
					TCAgent.onEvent(MyApplication.getAppContext(), "启动广告播放", "点击");
				}
			});
			splashAd.open(false);
		} else {
			gotoMain();
		}
		myHandler.sendEmptyMessageDelayed(CAN_GO, 1500);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the queue stops the 20044 retry loop so gotoMain does not run after the
		// activity is gone.
		myHandler.removeCallbacksAndMessages(null);

		HandlerManage.getInstance().removeHandler(HandlerManage.updateType.splashActivity);
		if (splashAd != null)
			splashAd.onClear();
	}

	private void gotoMain() {
		// For example, if the ad closes at 800 ms the retry runs at 1800 ms, when isCanGo is
		// already true, and with a local user present HomeActivity opens. Removing the old message
		// first keeps only one retry pending.
		if (UserManage.getInstance().getLocalUser() == null || !isCanGo) {
			myHandler.removeMessages(20044);
			myHandler.sendEmptyMessageDelayed(20044, 1000);
			return;
		}
		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

}
