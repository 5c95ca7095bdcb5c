package pritero.business.base.base;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import pritero.business.base.manage.PrefManage;

/**
 * 应用入口，持有全局共用的对象
 */

public class MyApplication extends Application {
	private static MyApplication INSTANCE;
	private Gson mGson;
	private PrefManage prefManage;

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
}
