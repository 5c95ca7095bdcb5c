/*
 * Application class that runs in each of the app's processes. onCreate stores the singleton, the
 * shared Gson and PrefManage, and registers lifecycle callbacks that track open activities so exit
 * can finish them. The background services and cache cleanup start only in the UI process, which
 * getProcessKey finds from the ':' suffix of the current process name. The API object is built
 * lazily, under a lock, with its own Volley queue.
 */
package pritero.business.base.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.manage.CachFileManager;
import pritero.business.base.manage.PrefManage;
import pritero.business.im.service.LocalLoginService;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.server.FolatTopSystemService;
import pritero.business.tv.server.IflyWakeupService;

/**
 * 应用入口，持有全局共用的对象
 */

public class MyApplication extends Application {
	private static MyApplication INSTANCE;
	private Gson mGson;
	private PrefManage prefManage;
	private ApiTemplate mApi;
	// 打开着的界面，退出时逐个关闭
	private final List<Activity> activities = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		mGson = new Gson();
		prefManage = new PrefManage(this);
		// These callbacks keep the activity list in step with creation and destruction, so exit
		// finishes only activities not yet destroyed.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				addActivity(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Every access to the list locks on it, so exit can take a consistent copy.
				synchronized (activities) {
					activities.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		// The IM, conference and browser processes skip this block.
		if (getProcessKey() == ProcessKey.UI) {
			// 本机登录与IM连接（IM进程），界面进程与IM进程的连接
			startService(new Intent(this, LocalLoginService.class));
			ImAidlManage.getInstance().attemptToBindService();
			// 语音唤醒：绑定后开始监听唤醒词
			bindService(new Intent(this, IflyWakeupService.class), new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					((IflyWakeupService.MyBinder) service).getService().startWakeup();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			}, BIND_AUTO_CREATE);
			// 右上角时间悬浮窗，各界面显示或隐藏它
			startService(new Intent(this, FolatTopSystemService.class));
			// 清除过期的缓存文件
			new Thread(new Runnable() {
				@Override
				public void run() {
					CachFileManager.getInstance().removeCachFile();
				}
			}).start();
		}
	}

	/**
	 * 进程：界面（默认）、IM（:im）、会议（:avcall）、浏览器（:browser），见 AndroidManifest
	 */
	public enum ProcessKey {
		UI, IM, AVCALL, BROWSER
	}

	public ProcessKey getProcessKey() {
		String name = null;
		// The process name is found by matching this pid among the running app processes.
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null && manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.pid == pid) name = info.processName;
			}
		}
		// No name found, or no ':' suffix, means the default UI process.
		if (name == null || !name.contains(":")) return ProcessKey.UI;
		String suffix = name.substring(name.indexOf(':') + 1);
		// Example: a name ending in ":avcall" gives AVCALL; any suffix other than im or avcall
		// gives BROWSER.
		return suffix.equals("im") ? ProcessKey.IM : suffix.equals("avcall") ? ProcessKey.AVCALL : ProcessKey.BROWSER;
	}

	public void addActivity(Activity activity) {
		synchronized (activities) {
			// Duplicates are ignored, so an activity added here directly is not added again by the
			// lifecycle callback.
			if (!activities.contains(activity)) activities.add(activity);
		}
	}

	/**
	 * 退出：关闭所有界面
	 */
	public void exit() {
		List<Activity> open;
		synchronized (activities) {
			// Copies under the lock and finishes outside it, so removals made while activities are
			// destroyed cannot disturb the loop.
			open = new ArrayList<>(activities);
		}
		for (Activity activity : open) {
			activity.finish();
		}
	}

	public static MyApplication getInstance() {
		return INSTANCE;
	}

	public static Context getAppContext() {
		// Needs onCreate to have set INSTANCE first, otherwise this throws.
		return INSTANCE.getApplicationContext();
	}

	public Gson getmGson() {
		return mGson;
	}

	public PrefManage getPrefManage() {
		return prefManage;
	}

	/**
	 * 所有服务器接口的入口，共用一个请求队列（第一次使用时创建）
	 */
	public synchronized ApiTemplate getmApi() {
		if (mApi == null) {
			// Disk cache in the app cache directory and HTTP through HurlStack; the queue is
			// started once and shared by every call through ApiTemplate.
			RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
			queue.start();
			mApi = new ApiTemplate(queue);
		}
		return mApi;
	}
}
