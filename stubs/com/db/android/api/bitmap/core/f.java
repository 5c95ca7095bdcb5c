package com.db.android.api.bitmap.core;

import java.util.Map;

/**
 * Stand-in for the ad SDK's request body builder (the ad SDK and its ad server can't be had here; no ad is shown): the parameters as a form.
 */
public class f {

    public static String c(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(param.getKey()).append('=').append(param.getValue());
        }
        return body.toString();
    }
}
