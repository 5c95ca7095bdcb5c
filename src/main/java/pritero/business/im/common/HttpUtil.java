/*
 * Sends blocking HTTP requests to the IM server and returns the response body as a UTF-8 string.
 * Each public overload fixes the method and whether a token or sync-time header is sent, then
 * delegates to request. request builds a URL-encoded form with encode, puts it in the query string
 * for GET and DELETE or in the body for POST and PUT, and drains whichever stream the status
 * selects with read. Timeouts and network failures reach the caller as IOException.
 */
package pritero.business.im.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * IM服务器的同步HTTP请求（在后台线程调用）
 * 	令牌放在 Authorization 头中，extra（同步起始时间）放在 Client-Sync-Time 头中
 * 	参数在 GET、DELETE 时拼在地址中，POST、PUT 时作为表单提交
 * 	返回服务器的应答体，出错的状态也返回其应答体（{"status":..,"message":..}）
 */
public class HttpUtil {

    /**
     * Sends no Authorization header, unlike every other overload.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        return request("POST", null, null, url, params);
    }

    public static String post(String token, String url, Map<String, String> params) throws IOException {
        return request("POST", token, null, url, params);
    }

    public static String put(String token, String url, Map<String, String> params) throws IOException {
        return request("PUT", token, null, url, params);
    }

    public static String get(String token, String url, Map<String, String> params) throws IOException {
        return request("GET", token, null, url, params);
    }

    public static String get(String token, String extra, String url, Map<String, String> params) throws IOException {
        return request("GET", token, extra, url, params);
    }

    public static String delete(String token, String url, Map<String, String> params) throws IOException {
        return request("DELETE", token, null, url, params);
    }

    private static String request(String method, String token, String extra, String url, Map<String, String> params) throws IOException {
        String form = encode(params);
        boolean inBody = method.equals("POST") || method.equals("PUT");
        if (!inBody && !form.isEmpty()) url += (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Values are in milliseconds: 10 s to connect and 30 s per read; expiry is thrown as
            // an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (extra != null) connection.setRequestProperty("Client-Sync-Time", extra);
            if (inBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // getResponseCode sends the request. At 400 and above getInputStream would throw, so
            // the error stream is read instead, letting callers parse the server's error body. A
            // null error stream gives "".
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : read(in);
        } finally {
            // Runs in finally, so the connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * Entries with a null value are skipped, and a null map yields "", so no "?" is appended.
     * Example: {a:"x y", b:null} gives "a=x+y".
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until end of stream, then decodes once, so a multi-byte UTF-8
        // character split across two chunks still decodes correctly.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
