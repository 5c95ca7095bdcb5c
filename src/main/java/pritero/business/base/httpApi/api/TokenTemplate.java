/*
 * Posts a Token parameter object to oauth/token on the server given to the constructor and expects
 * a TokenResult through the caller's callback, wrapped in a MyVolleyListener.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.Token;
import pritero.business.base.httpApi.response.TokenResult;

public class TokenTemplate extends BaseTemplate {

    public TokenTemplate(VolleyClient client, String server) {
        super(client);
        this.setServer(server);
    }


    /**
     * Both the parameter object and the incoming token are attached, but no content type is set,
     * unlike the meeting requests, which all mark theirs form-urlencoded.
     */
    public Object getToken(String token, Token params, MyCallback<TokenResult> result){
        String url = this.getUrl("oauth/token");
        MyRequest request = new MyRequest(Request.Method.POST,url,TokenResult.class,new MyVolleyListener(result));
        request.setmParam(params);
        request.setmToken(token);
        return postRequest(request);
    }
}
