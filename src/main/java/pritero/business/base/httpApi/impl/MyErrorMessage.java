/*
 * Holds an HTTP status and a message, and exposes them only as a JSON string built on each
 * getMessage call.
 */
package pritero.business.base.httpApi.impl;

import com.google.gson.JsonObject;

/**
 * 请求错误：HTTP状态码与服务器返回的错误信息
 * 	getMessage 为 {"status":状态码,"message":信息}，显示时用 Tool.getApiErrorMsg 取出信息；网络不通时状态码为0
 */
public class MyErrorMessage {
	private int status;
	private String message;

	public MyErrorMessage(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public String getMessage() {
		JsonObject json = new JsonObject();
		json.addProperty("status", status);
		// A null message becomes empty, so both keys are always present; status 0 with null gives
		// {"status":0,"message":""}.
		json.addProperty("message", message == null ? "" : message);
		return json.toString();
	}
}
