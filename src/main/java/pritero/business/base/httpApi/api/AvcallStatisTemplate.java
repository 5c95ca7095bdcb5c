/*
 * Issues two POST calls against one server: a key validation and a per-user statistics upload.
 * Each call builds a MyRequest from the URL, a result class and a MyVolleyListener that wraps the
 * caller's callback, then attaches the parameter object. Both return the tag from postRequest,
 * which can later be passed to cancelRequest.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.AvcallStatis;
import pritero.business.base.httpApi.request.GetAgorakey;
import pritero.business.base.httpApi.response.GetAgorakeyResult;
import pritero.business.base.httpApi.response.ServerCommonResult;

public class AvcallStatisTemplate extends BaseTemplate {
	/**
	 * setServer ensures the base address ends in a slash, so the paths passed to getUrl here start
	 * without one.
	 */
	public AvcallStatisTemplate(VolleyClient client, String targetServer) {
		super(client);
		setServer(targetServer);
	}

	public Object getAgoraKey(GetAgorakey params, MyCallback<GetAgorakeyResult> callback) {
		String url = getUrl("v1/validates");

		MyRequest<GetAgorakeyResult> request = new MyRequest<GetAgorakeyResult>(Request.Method.POST, url, GetAgorakeyResult.class, new MyVolleyListener<GetAgorakeyResult>(callback));
		request.setmParam(params);
		return postRequest(request);
	}

	public Object sendAvcallStatis(String usernumber, AvcallStatis params, MyCallback<ServerCommonResult> callback) {
		// The user number is appended to the path as given, and the current milliseconds go in as
		// the d query parameter. For example, user 123 gives base/v1/statistics/123?d=<current
		// millis>, so repeated calls never reuse the same URL.
		String url = getUrl("v1/statistics/") + usernumber + "?d=" + System.currentTimeMillis();
		MyRequest<ServerCommonResult> request = new MyRequest<ServerCommonResult>(Request.Method.POST, url, ServerCommonResult.class, new MyVolleyListener<ServerCommonResult>(callback));
		request.setmParam(params);
		return postRequest(request);
	}
}
