package pritero.business.base.base;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;

import java.io.File;

import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.manage.PrefManage;

/**
 * 应用入口，持有全局共用的对象
 */

public class MyApplication extends Application {
	private static MyApplication INSTANCE;
	private Gson mGson;
	private PrefManage prefManage;
	private ApiTemplate mApi;

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		mGson = new Gson();
		prefManage = new PrefManage(this);
	}

	public static MyApplication getInstance() {
		return INSTANCE;
	}

	public static Context getAppContext() {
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
			RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
			queue.start();
			mApi = new ApiTemplate(queue);
		}
		return mApi;
	}
}
