/*
 * Keeps a small, non-focusable overlay at the top right that shows the clock and optionally a
 * network icon. The window is added hidden in onCreate; other components show or hide it through
 * HandlerManage by posting 20075 and 20076 to myHandler. While the overlay is shown, REFRESH_TIME
 * re-posts itself every second to redraw the time, and network broadcasts trigger a delayed
 * REFRESH_NETWORK that picks the icon. onDestroy removes the window, unregisters the handler and
 * drops all pending messages.
 */
package pritero.business.tv.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;

/**
 * 右上角显示时间和网络状态的悬浮窗
 */
public class FolatTopSystemService extends Service {


	private String TAG = getClass().getSimpleName();
	private View mainView;
	private WindowManager wm;
	private TextView tv_folatsystem_time;
	private ImageView iv_folatsystem_img;

	private Context mContext;
	private SimpleDateFormat format;
	/**
	 * Reset on each tick instead of allocating a new Date every second.
	 */
	private Date currentTime = new Date();

	/**
	 * These are message codes, not delays; they only need to differ from each other and from 20075
	 * and 20076.
	 */
	private final int REFRESH_TIME = 1000*10;
	private final int REFRESH_NETWORK = 1000*10+1;
	private WifiManager mWifiManager;
	private EthernetManager mEthManager;
	private IntentFilter wifiFilter;

	@Override
	public void onCreate() {
		super.onCreate();

		try {

			mContext = this;
			// The pattern gives 24-hour time, month/day and the full weekday name in the default
			// locale.
			format = new SimpleDateFormat("HH:mm MM/dd EEEE");
			// Wi-Fi and connectivity broadcasts, used only when the receiver is registered in the
			// show case.
			wifiFilter = new IntentFilter();
			wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			wifiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			// A failure to obtain the managers is only printed; the clock part still works.
			try {
				mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				mEthManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
			}catch (Exception e) {
				e.printStackTrace();
			}

			HandlerManage.getInstance().addHandler(HandlerManage.updateType.folatSystemService, myHandler);

			// 获取WindowManager
			wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

			mainView = LayoutInflater.from(mContext).inflate(R.layout.float_systeminfo, null);

			tv_folatsystem_time = (TextView) mainView.findViewById(R.id.tv_folatsystem_time);
			iv_folatsystem_img = (ImageView) mainView.findViewById(R.id.iv_folatsystem_img);


			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;// Toast 类型窗口
			// Not focusable, so the overlay never takes key input from what is on screen below it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.format = PixelFormat.TRANSPARENT;
			layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Offsets from the right and top edges because of the TOP|RIGHT gravity.
			layoutParams.x = Tool.getDimenWidth(mContext, 100);
			layoutParams.y = Tool.getDimenhight(mContext, 40);

			// Added hidden; the 20075 message makes it visible.
			mainView.setVisibility(View.GONE);

			// 显示悬浮窗
			wm.addView(mainView, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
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
		HandlerManage.getInstance().removeHandler(HandlerManage.updateType.folatSystemService);
		// Clears any pending clock tick and network refresh so none runs after the view is gone.
		myHandler.removeCallbacksAndMessages(null);
	}


	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 20075:// 显示悬浮窗
					// The visibility check makes a repeated show a no-op, so a second tick chain
					// or a second receiver registration cannot start.
					if(mainView.getVisibility() != View.VISIBLE){
						// Clearing the queue first ensures that only one REFRESH_TIME chain runs.
						myHandler.removeCallbacksAndMessages(null);
						myHandler.sendEmptyMessage(REFRESH_TIME);
						if("pritero".contains("rk3288")){
							// Registration here and unregistration in the hide case test the same
							// condition, so the two stay paired.
							mContext.registerReceiver(mNetworkReceiver, wifiFilter);
							iv_folatsystem_img.setVisibility(View.VISIBLE);
						}else{
							iv_folatsystem_img.setVisibility(View.GONE);
						}
						mainView.setVisibility(View.VISIBLE);
					}
					break;
				case 20076:// 隐藏悬浮窗
					if(mainView.getVisibility() != View.GONE){
						// Removing all messages ends the clock loop and any pending network
						// refresh while the overlay is hidden.
						myHandler.removeCallbacksAndMessages(null);
						if("pritero".contains("rk3288")) mContext.unregisterReceiver(mNetworkReceiver);
						mainView.setVisibility(View.GONE);
					}
					break;
				case REFRESH_TIME:
					// Re-posting before drawing keeps a one-second cadence; the chain ends only
					// when the messages are cleared.
					myHandler.sendEmptyMessageDelayed(REFRESH_TIME, 1000);
					currentTime.setTime(System.currentTimeMillis());
					tv_folatsystem_time.setText(format.format(currentTime));
					break;
				case REFRESH_NETWORK:

					// Ethernet shows the online icon, Wi-Fi is graded by signal, and any other
					// result shows the offline icon.
					int netType = Tool.getConnectNetType(mContext);
					if(netType == ConnectivityManager.TYPE_ETHERNET){
						iv_folatsystem_img.setImageResource(R.mipmap.floatsystem_ether_online);
					}else if(netType == ConnectivityManager.TYPE_WIFI){
						// 在扫描结果中找到当前连接的wifi，按信号强度显示图标
						WifiInfo info = mWifiManager.getConnectionInfo();
						List<ScanResult> wifiList = mWifiManager.getScanResults();
						for (ScanResult scanResult : wifiList) {

							logUtil.d_2(TAG, "scanResult.SSID:" + scanResult.SSID + "     info.getSSID():" + info.getSSID());

							// getSSID returns the name wrapped in double quotes when it is valid
							// UTF-8, while ScanResult.SSID is bare, so quotes are added before
							// comparing.
							if (("\"" + scanResult.SSID + "\"").equals(info.getSSID())) {
								// The level is bucketed into 0 to 3, each value mapped to one
								// icon; if no scan entry matches, the icon stays unchanged.
								int signalLevel = mWifiManager.calculateSignalLevel(scanResult.level, 4);

								switch (signalLevel){
									case 0:
										iv_folatsystem_img.setImageResource(R.mipmap.floatsystem_wifi_4);
										break;
									case 1:
										iv_folatsystem_img.setImageResource(R.mipmap.floatsystem_wifi_3);
										break;
									case 2:
										iv_folatsystem_img.setImageResource(R.mipmap.floatsystem_wifi_2);
										break;
									case 3:
										iv_folatsystem_img.setImageResource(R.mipmap.floatsystem_wifi_1);
										break;
								}
								// Stops at the first matching network.
								break;
							}
						}
					}else {
						iv_folatsystem_img.setImageResource(R.mipmap.floatsystem_ether_offline);
					}

					break;
				}
			return false;
		}
	});

	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		@Override

		public void onReceive(Context context, Intent intent) {

			// Debounces bursts: each broadcast cancels the pending refresh and reschedules it 1 s
			// later, so several broadcasts within a second produce one refresh.
			myHandler.removeMessages(REFRESH_NETWORK);
			myHandler.sendEmptyMessageDelayed(REFRESH_NETWORK, 1000);
		}
	};
}
