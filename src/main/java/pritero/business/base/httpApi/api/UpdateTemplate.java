/*
 * Reads two JSON paths from the server given to the constructor with plain GET requests that carry
 * no token, parameters or content type. businessTV/cotv.json is expected as an UpdateResult, and
 * mobile.json as a PhoneUrlResult. Both wrap the callback in a MyVolleyListener and return
 * postRequest's result, so the two methods differ only in path and response class.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.response.PhoneUrlResult;
import pritero.business.base.httpApi.response.UpdateResult;

public class UpdateTemplate extends BaseTemplate {

    public UpdateTemplate(VolleyClient client, String server) {
        super(client);
        this.setServer(server);
    }

    public Object getUpdate(MyCallback<UpdateResult> result){
        String url = this.getUrl("businessTV/cotv.json");
        MyRequest request = new MyRequest(Request.Method.GET,url,UpdateResult.class,new MyVolleyListener(result));
        return postRequest(request);
    }

    public Object getPhoneUrl(MyCallback<PhoneUrlResult> result){
        String url = this.getUrl("mobile.json");
        MyRequest request = new MyRequest(Request.Method.GET,url,PhoneUrlResult.class,new MyVolleyListener(result));
        return postRequest(request);
    }
}
