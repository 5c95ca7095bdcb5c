/*
 * Thin wrapper that adds requests to one Volley queue and cancels them by tag. Both get and post
 * only enqueue; the HTTP method comes from the request itself.
 */
package pritero.business.base.httpApi.impl;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

/**
 * Volley请求队列的封装
 */
public class VolleyClient {
	private RequestQueue mQueue;

	public VolleyClient(RequestQueue queue) {
		mQueue = queue;
	}

	public void post(Request<?> request) {
		mQueue.add(request);
	}

	public void get(StringRequest request) {
		mQueue.add(request);
	}

	public void cancel(Object tag) {
		mQueue.cancelAll(tag);
	}
}
