/*
 * Fetches a JSON resource from the server given at construction by building a GET request whose
 * parsed TvSrcResult is delivered to the caller's callback through a MyVolleyListener. The request
 * is handed to the inherited postRequest, and whatever that returns is passed back to the caller.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.response.TvSrcResult;

public class TvSrcTemplate extends BaseTemplate {
	public TvSrcTemplate(VolleyClient client, String server) {
		super(client);
		this.setServer(server);
	}
	public Object getTvSrc(MyCallback<TvSrcResult> callback){
		String url = "";
		// Each condition compares two string literals, so its outcome never changes at run time:
		// neither matches, and the URL is always built from release/tv1/json/cotvSrc.json.
		if("lielanghr".equals("shafa")){
			url = getUrl( "release/lielanghr/json/cotvSrc.json");
		}else   if("internal".equals("shafa")){
			url = getUrl( "debug/internal/json/cotvSrc.json");
		}else{
			url= getUrl( "release/tv1/json/cotvSrc.json");
		}

		MyRequest<TvSrcResult> postRequest = new MyRequest<TvSrcResult>(Request.Method.GET,
				url, TvSrcResult.class, new MyVolleyListener<TvSrcResult>(callback));
		return postRequest(postRequest);
	}

}
