/*
 * Fetches document information from the server given to the constructor with one GET request. The
 * token argument is never set as the request token; it is concatenated into the path, so "abc"
 * yields "v1/documents/abc/info". A FilePdfInfoResult is expected through the caller's callback,
 * and postRequest's return value is passed back.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.response.FilePdfInfoResult;

public class ToPdfTemplate extends BaseTemplate {

    public ToPdfTemplate(VolleyClient client, String server) {
        super(client);
        this.setServer(server);
    }

    public Object getFileInfo(String token, MyCallback<FilePdfInfoResult> result){
        String url = this.getUrl("v1/documents/"+token+"/info");
        MyRequest request = new MyRequest(Request.Method.GET,url,FilePdfInfoResult.class,new MyVolleyListener(result));
        return postRequest(request);
    }
}
