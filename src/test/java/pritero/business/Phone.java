package pritero.business;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A phone of the seed's user 10001, played through the stand-in server as the phone app would:
 * it logs in, joins and leaves rooms, takes part in the RTC channel and sends IM payloads.
 */
public class Phone {
    public static final String ID = "10001";
    private static final String ROOM = "http://room.backend.example/";
    public final String token;
    public final String id;

    public Phone() throws IOException {
        this("lin@company.example", "e10adc3949ba59abbe56e057f20f883e");
    }

    private Phone(String email, String password) throws IOException {
        JsonObject login = call("POST", "http://im.backend.example/v1/users/login", null,
                "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password);
        token = login.get("token").getAsString();
        id = login.get("id").getAsString();
    }

    /** A phone of a user who registers first. */
    public static Phone registered(String email, String name) throws IOException {
        call("POST", "http://im.backend.example/v1/users/register", null, "email=" + URLEncoder.encode(email, "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&password=secret");
        return new Phone(email, "secret");
    }

    public JsonObject join(String no) throws IOException {
        return call("POST", ROOM + "rooms/" + no + "/join", token, "device=android&name=" + URLEncoder.encode("林经理", "UTF-8"));
    }

    /** Starts a room with a password, as the phone's own pre-join screen does. */
    public JsonObject start(String no, String password) throws IOException {
        return call("POST", ROOM + "rooms/" + no + "/joinp", token, "device=android&password=" + password + "&name=" + URLEncoder.encode("林经理", "UTF-8"));
    }

    public JsonObject leave(String no) throws IOException {
        return call("POST", ROOM + "conferences/conferenceroom_" + no + "/leave", token, "");
    }

    public JsonObject room(String no, String path, String form) throws IOException {
        return call("POST", ROOM + "rooms/conferenceroom_" + no + "/" + path, token, form);
    }

    /** Joins the RTC channel of a room as a broadcaster, with the mic muted or not. */
    public void inChannel(String no, boolean micMuted) throws IOException {
        call("PUT", "http://rtc.backend.example/channels/conferenceroom_" + no + "/users/" + ID, null,
                "{\"role\":1,\"audioMuted\":" + micMuted + ",\"videoMuted\":false}");
    }

    /** The p2p session with a user. */
    public String session(String with) throws IOException {
        return call("GET", "http://im.backend.example/v1/sessions/p2p/" + id + "/" + with, token, null).get("id").getAsString();
    }

    /** Sends an IM payload to a user on the p2p session with that user. */
    public void send(String to, String payload) throws IOException {
        call("POST", "http://im.backend.example/v1/push/send", token,
                "channel=p2p_" + session(to) + "&payload=" + URLEncoder.encode(payload, "UTF-8"));
    }

    /** Posts a message into a session (a picture, a stroke...). */
    public JsonObject post(String sessionId, String type, String content) throws IOException {
        return call("POST", "http://im.backend.example/v1/sessions/" + sessionId + "/messages", token,
                "type=" + type + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    public static JsonObject call(String method, String url, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8");
        if (status >= 400) throw new IOException(status + " " + text);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }
}
