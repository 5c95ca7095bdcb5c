/*
 * Volley request that puts the param object in the query string for GET and DELETE and in the body
 * otherwise, as form or JSON per the content type set. It adds bearer and sync-time headers and
 * parses the response with Gson into the given type. The setters must run before queuing, because
 * Volley reads the URL, headers and body when the request runs. Success and error both go to one
 * MyVolleyListener.
 */
package pritero.business.base.httpApi.impl;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求：结果用Gson解析成给定的类型
 * 	令牌放在 Authorization 头中，起始时间（只取该时间之后的数据）放在 Client-Sync-Time 头中
 * 	参数在 GET、DELETE 时拼在地址的查询串中，其余放在请求体中（表单或JSON）
 * 	类型为 null 或返回体为空时结果为 null
 */
public class MyRequest<T> extends Request<T> {
	/**
	 * One shared Gson both encodes params and decodes responses.
	 */
	private static final Gson mGson = new Gson();
	private static final String FORM = "application/x-www-form-urlencoded";
	private final Type mType;
	private final MyVolleyListener<T> mListener;
	private String mToken;
	private Object mParam;
	private String mContentType;
	private String mStartTime;

	public MyRequest(int method, String url, Class<T> clazz, MyVolleyListener<T> listener) {
		this(method, url, (Type) clazz, listener);
	}

	public MyRequest(int method, String url, Type type, MyVolleyListener<T> listener) {
		// The listener serves as Volley's error listener and, through deliverResponse, as the
		// success listener.
		super(method, url, listener);
		mType = type;
		mListener = listener;
		// 同一地址的数据会变化（如按起始时间同步），不使用缓存
		setShouldCache(false);
	}

	public void setmToken(String token) {
		mToken = token;
	}

	public void setmParam(Object param) {
		mParam = param;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public void setStartTime(String startTime) {
		mStartTime = startTime;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		// Methods that carry a body keep the URL unchanged, as does a null param.
		if (mParam == null || (getMethod() != Method.GET && getMethod() != Method.DELETE)) return url;
		String query = encodeParams();
		if (query.isEmpty()) return url;
		// With no ? it adds ?; after a trailing ? or & it adds nothing; otherwise it adds &. So
		// /a?x=1 with b=2 gives /a?x=1&b=2.
		return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		if (mToken != null) headers.put("Authorization", "Bearer " + mToken);
		if (mStartTime != null) headers.put("Client-Sync-Time", mStartTime);
		return headers;
	}

	@Override
	public String getBodyContentType() {
		// Only an exact match with FORM selects form encoding; any other value, including null,
		// sends JSON.
		return FORM.equals(mContentType) ? FORM + "; charset=UTF-8" : "application/json; charset=UTF-8";
	}

	@Override
	public byte[] getBody() {
		// GET and DELETE send no body.
		if (mParam == null || getMethod() == Method.GET || getMethod() == Method.DELETE) return null;
		String body = FORM.equals(mContentType) ? encodeParams() : mGson.toJson(mParam);
		return body.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 参数对象的非空字段编码为 a=1&b=2；对象或列表字段编码为其JSON
	 */
	private String encodeParams() {
		StringBuilder params = new StringBuilder();
		// The param must serialize to a JSON object, because getAsJsonObject throws for a
		// primitive or an array.
		JsonObject fields = mGson.toJsonTree(mParam).getAsJsonObject();
		try {
			for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
				if (field.getValue().isJsonNull()) continue;
				// Strings and numbers use their plain text, nested objects and arrays their JSON;
				// {a:1,b:[2,3]} gives a=1&b=%5B2%2C3%5D.
				String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString();
				if (params.length() > 0) params.append('&');
				params.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return params.toString();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
		// A null type and a blank body both succeed with null, so callers must accept a null
		// result.
		if (mType == null || body.trim().isEmpty()) {
			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		}
		try {
			T result = mGson.fromJson(body, mType);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (RuntimeException e) {
			// Malformed JSON becomes a ParseError, which reaches the error listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
