/*
 * Base for service templates. It stores a shared Volley client and a server prefix that always
 * ends in a slash, builds URLs by plain concatenation, and submits requests tagged with their
 * submission time. That tag is returned so the caller can cancel the request through
 * cancelRequest.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.VolleyClient;

/**
 * 基类,用于处理请求
 */
public class BaseTemplate {
	protected VolleyClient mClient;
	private String mServer;

	public BaseTemplate(VolleyClient client) {
		mClient = client;
	}

	protected void setServer(String server) {
		//结尾自动添加"/"
		if (!server.endsWith("/")) {
			mServer = server + "/";
		} else {
			mServer = server;
		}
	}

	public String getUrl(String pix) {
		return mServer + pix;
	}

	protected Object postRequest(MyRequest<?> request) {
		// The tag is the current milliseconds, so two requests sent in the same millisecond share
		// a tag, and one cancel call affects both.
		Long time = Long.valueOf(System.currentTimeMillis());
		request.setTag(time);
		request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0F)); //重试策略 2500超时时间, 1重试次数
		mClient.post(request);
		return time;
	}

	//StringRequest
	protected Object getRequest(StringRequest request) {
		Long time = Long.valueOf(System.currentTimeMillis());
		request.setTag(time);
		// Gets a default Volley retry policy here, unlike the 2500 ms, one-retry policy used for
		// posts.
		request.setRetryPolicy(new DefaultRetryPolicy());
		mClient.get(request);
		return time;
	}

	public void cancelRequest(Object tag) {
		mClient.cancel(tag);
	}
}
