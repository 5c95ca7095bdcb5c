/*
 * Adapts Volley's success and error callbacks to MyCallback, calling onFinish after each result
 * and making no call when no callback was given. Errors become a MyErrorMessage, with status 0
 * when no HTTP response exists.
 */
package pritero.business.base.httpApi.impl;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * 把Volley的结果转给 MyCallback（回调可以为空）
 */
public class MyVolleyListener<T> implements Response.Listener<T>, Response.ErrorListener {
	private MyCallback<T> mCallback;

	public MyVolleyListener(MyCallback<T> callback) {
		mCallback = callback;
	}

	@Override
	public void onResponse(T response) {
		if (mCallback == null) return;
		mCallback.onSuccess(response);
		mCallback.onFinish();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (mCallback == null) return;
		mCallback.onError(toErrorMessage(error));
		mCallback.onFinish();
	}

	/**
	 * 服务器的错误体为 {"status":..,"message":..}，取其中的 message；不是该格式时整体作为信息
	 */
	private static MyErrorMessage toErrorMessage(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (response == null) {
			// Without a response the status is 0, and the message is the error's own text or a
			// fixed fallback.
			return new MyErrorMessage(0, error.getMessage() != null ? error.getMessage() : "网络连接失败");
		}
		String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
		String message = body;
		try {
			// Given the body {"status":403,"message":"denied"}, the message is "denied", while the
			// status comes from the HTTP response, not the body.
			JsonElement json = JsonParser.parseString(body);
			if (json.isJsonObject() && ((JsonObject) json).has("message")) {
				// If the message value is an object or JSON null, getAsString throws, the catch
				// runs and the raw body is kept.
				message = ((JsonObject) json).get("message").getAsString();
			}
		} catch (RuntimeException e) {
			// 不是JSON，保留原文
		}
		return new MyErrorMessage(response.statusCode, message);
	}
}
