/*
 * Posts to two statistics and info endpoints on the server given to the constructor, with no token
 * and no content type set. One sends an SDKStatis to stat/tvConnect and expects a PublicResult.
 * The other sends an SDKInfo to tvConnect/info and expects an SDKInfoResult. Each wraps the
 * caller's callback in a MyVolleyListener and returns what postRequest from BaseTemplate returns.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.SDKInfo;
import pritero.business.base.httpApi.request.SDKStatis;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.SDKInfoResult;

public class SDKDataTemplate extends BaseTemplate {

    public SDKDataTemplate(VolleyClient client, String server) {
        super(client);
        this.setServer(server);
    }

    public Object sendSDKCount(SDKStatis params, MyCallback<PublicResult> result){
        String url = this.getUrl("stat/tvConnect");
        MyRequest request = new MyRequest(Request.Method.POST, url, PublicResult.class, new MyVolleyListener(result));
        request.setmParam(params);
        return postRequest(request);
    }

    public Object getSDKInfo(SDKInfo params, MyCallback<SDKInfoResult> result){
        String url = this.getUrl("tvConnect/info");
        MyRequest request = new MyRequest(Request.Method.POST, url, SDKInfoResult.class, new MyVolleyListener(result));
        request.setmParam(params);
        return postRequest(request);
    }
}
