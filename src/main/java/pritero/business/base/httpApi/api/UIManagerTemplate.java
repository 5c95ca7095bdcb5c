/*
 * Makes one GET to the binding path of the server given to the constructor, carrying the token but
 * no parameters. UIMangerResult is the expected response class for the caller's callback, and
 * whatever postRequest in BaseTemplate returns is passed back.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.response.UIMangerResult;

public class UIManagerTemplate extends BaseTemplate {

    public UIManagerTemplate(VolleyClient client, String server) {
        super(client);
        this.setServer(server);
    }

    public Object getUIManagerData(String token, MyCallback<UIMangerResult> result){
        String url = this.getUrl("binding");
        MyRequest request = new MyRequest(Request.Method.GET,url,UIMangerResult.class,new MyVolleyListener(result));
        request.setmToken(token);
        return postRequest(request);
    }
}
