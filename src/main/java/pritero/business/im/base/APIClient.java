/*
 * Wraps a REST messaging backend in asynchronous calls for accounts, contacts, user sessions,
 * session members, user conversations, messages, emojis and search categories. Each public method
 * checks its required arguments, then, inside a Runnable handed to ThreadPool.executNet, builds a
 * parameter map, calls HttpUtil and reports the outcome through a Back.Result or Back.Callback
 * instead of a return value. When isTokenExpired sees status 400 or 401 in a reply, most calls run
 * refreshToken, which logs in again and rewrites the shared current user held by Users and
 * UserInfo, then repeat the request once with the new token. getSearchCategory renews through
 * refreshImToken instead, which fetches and stores a fresh access token. A reply parsed as an
 * object counts as success when its status or message field is empty; otherwise a positive status
 * is usually mapped through ErrorCode.errorCodeParse and anything else becomes code 133.
 */
package pritero.business.im.base;

import com.y2w.uikit.utils.StringUtil;
import com.y2w.uikit.utils.ThreadPool;
import com.y2w.uikit.utils.ToastUtil;
import com.yun2win.utils.Json;
import com.yun2win.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.Back;
import pritero.business.base.manage.UserManage;
import pritero.business.im.common.HttpUtil;
import pritero.business.im.common.UserInfo;
import pritero.business.im.common.UserMToken;
import pritero.business.im.entities.CategoryEntity;
import pritero.business.im.entities.ContactEntity;
import pritero.business.im.entities.EmojiEntity;
import pritero.business.im.entities.MessageEntity;
import pritero.business.im.entities.SessionEntity;
import pritero.business.im.entities.SessionMemberEntity;
import pritero.business.im.entities.UserConversationEntity;
import pritero.business.im.entities.UserEntity;
import pritero.business.im.entities.UserSessionEntity;
import pritero.business.im.manage.Users;
import pritero.business.im.model.MToken;
import pritero.business.im.model.SyncMessagesModel;
import pritero.business.im.service.ErrorCode;
import pritero.business.im.service.UserSrv;

import org.json.JSONArray;

/**
 * Instances keep only a log tag and two message strings. Everything else that a call needs comes
 * either from its arguments or, during a token refresh, from the shared UserManage, Users and
 * UserInfo singletons, so one instance can serve any number of calls.
 */
public class APIClient {
    /**
     * Log tag for LogUtil and logUtil. It is built from the simple class name, so renaming the
     * class changes the tag seen in log output.
     */
    private String              TAG = APIClient.class.getSimpleName();
    /**
     * Text handed to callbacks when a required argument is empty. Most methods pair it with code
     * 107; contactGet pairs it with 133.
     */
    private String ec_para_error = "参数错误";
    /**
     * Text handed to callbacks when the HTTP request throws, or in getMessage and
     * getMessageHistory, when parsing the reply throws. The code sent with it differs by method:
     * 101, 109 or 133.
     */
    private String ec_network_error = "请检查网络连接!";

    /**
     * Takes no arguments and sets no state beyond the field initialisers, so creating an instance
     * has no side effects.
     */
    public APIClient() { }

    /**
     * Decides whether a reply means the login token must be renewed. It reads the status field and
     * returns false when that field is empty or not an integer. Otherwise it logs status and
     * message, and it returns true only for 400 or 401. For example, status "401" yields true;
     * status "500" is logged and yields false; a successful reply without status yields false.
     * Because 400 is included, a plain bad-request reply also triggers one refresh and retry in
     * every caller.
     */
    private boolean isTokenExpired(String jsonStr) {
        Json json = new Json(jsonStr);

        String statusStr = json.getStr("status");
        String messageStr = json.getStr("message");

        if (!StringUtil.isEmpty(statusStr)) {
            int status;
            try {
                // A non-numeric status cannot be compared, so it is treated as not expired and the
                // caller goes on to its normal reply handling.
                status = Integer.parseInt(statusStr);
            } catch (Exception e) {
                return false;
            }

            // Every numeric status is logged here, not only the expired ones, so each error reply
            // seen by the public methods leaves a trace under TAG.
            LogUtil.getInstance().log(TAG, "result:" + statusStr + " -|- " + messageStr, null);

            // 过滤toke
            if (status == 401 || status == 400) {
                LogUtil.getInstance().log(TAG, messageStr, null);
                return true;
            }
        }

        return false;
    }

    /**
     * Logs in again synchronously with the stored account. When the reply carries a token, app key
     * and secret, it copies them and the returned profile fields into the current user held by
     * Users and saves that user through UserInfo.setCurrentInfo. It returns the parsed LoginInfo
     * even when one of the three values is empty, and returns null when building or sending the
     * request throws or when the server rejects the login.
     */
    private UserInfo.LoginInfo refreshToken() {
        UserInfo.LoginInfo info = null;
        String jsonStr = "";
        try {
            // The credentials come from the local user held by UserManage, while the refreshed
            // values below are written to the current user held by Users; the two singletons are
            // read and written separately.
            String username = UserManage.getInstance().getLocalUser().getLoginResult().getEmail();
            Map<String, String> params = new HashMap<String, String>();
            params.put("appKey", UserManage.getInstance().getLocalUser().getLoginResult().getKey());
            params.put("email", username);
            // The password posted is Tool.get32MD5 of the first nine characters of the stored
            // email, not the user's typed password. For example, "abcdefghijk@x" hashes
            // "abcdefghi". An email shorter than nine characters makes substring throw, which the
            // catch below turns into a null result.
            params.put("password", Tool.get32MD5(username.substring(0, 9)));

            // Posts to the same login endpoint as login(). It runs on whatever thread called it,
            // which for the public methods is inside the Runnable given to executNet.
            jsonStr = HttpUtil.post("https://im.yun2win.com/v1/users/login", params);
        } catch (Exception e) {
            return null;
        }

        Json json = new Json(jsonStr);
        String statusStr = json.getStr("status");
        String errorStr = json.getStr("message");

        // Uses the same success rule as the public methods: the reply is treated as a failure only
        // when both status and message are present.
        if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
            info = UserInfo.LoginInfo.parseJson(json);

            String token = info.getToken();
            String key = info.getKey();
            String secret = info.getSecret();
            LogUtil.getInstance().log(TAG, "token refresh", null);

            // Stored state changes only when all three credentials are non-empty. A partial reply
            // leaves the current user untouched but is still returned, and callers then retry with
            // whatever token or key it holds.
            if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(key) && !StringUtil.isEmpty(secret)) {
                Users.getInstance().getCurrentUser().setToken(token);
                Users.getInstance().getCurrentUser().setAppKey(key);
                Users.getInstance().getCurrentUser().setSecret(secret);
                Users.getInstance().getCurrentUser().getEntity().setUpdatedAt(info.getEntity().getUpdatedAt());
                Users.getInstance().getCurrentUser().getEntity().setAvatarUrl(info.getEntity().getAvatarUrl());
                Users.getInstance().getCurrentUser().getEntity().setName(info.getEntity().getName());
                Users.getInstance().getCurrentUser().setRole(info.getEntity().getRole());

                // Runs after the setters, so the object it receives already carries the new token,
                // key, secret, role and profile fields. The password kept by UserInfo is passed
                // back in unchanged.
                UserInfo.setCurrentInfo(Users.getInstance().getCurrentUser(), UserInfo.getPassWord());
            }
        } else {
            // The failure is shown to the user directly as a toast on the application context. The
            // caller only sees null, so it skips its retry and parses the original expired reply.
            ToastUtil.ToastMessage(MyApplication.getAppContext(), "用户信息验证失败,请重新登录");
        }

        return info;
    }

    /**
     * Obtains a new access token by posting a form built from UserSrv.grantType and the current
     * user's app key and secret. If that reply itself looks expired, it logs in again through
     * refreshToken and repeats the request with the key and secret from the new login. A usable
     * reply is parsed into an MToken, saved through UserMToken.setImToken under the current user's
     * id, and set on the current user. A thrown request, or a reply carrying both status and
     * message, gives null.
     */
    private MToken refreshImToken() {
        String jsonStr = "";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("grant_type", UserSrv.grantType);
            params.put("client_id", Users.getInstance().getCurrentUser().getAppKey());
            params.put("client_secret", Users.getInstance().getCurrentUser().getSecret());
            jsonStr = HttpUtil.post("http://console.yun2win.com/oauth/token", params);

            // 过滤TOKEN
            if (isTokenExpired(jsonStr)) {
                // The retry uses the key and secret returned by the fresh login rather than
                // re-reading the current user, so it still has values to send when refreshToken
                // declined to update the stored user.
                UserInfo.LoginInfo loginInfo = refreshToken();

                if (loginInfo != null) {
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("grant_type", UserSrv.grantType);
                    params2.put("client_id", loginInfo.getKey());
                    params2.put("client_secret", loginInfo.getSecret());
                    jsonStr = HttpUtil.post("http://console.yun2win.com/oauth/token", params2);
                }
            }
        } catch (Exception e) {
            return null;
        }

        MToken result = null;
        try {
            Json json3 = new Json(jsonStr);
            String statusStr = json3.getStr("status");
            String errorStr = json3.getStr("message");

            // A reply without both status and message is accepted. The four MToken fields are read
            // straight away for storage, so they are saved before the current user's token is
            // replaced.
            if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                result = MToken.parse(json3);
                UserMToken.setImToken(Users.getInstance().getCurrentUser().getEntity().getId(),
                                      result.getTokenType(),
                                      result.getAccessToken(),
                                      result.getExpiresIn(),
                                      result.getRefreshToken());
                Users.getInstance().getCurrentUser().setImToken(result);
            } else {
                // The parsed number is discarded and null is returned either way. A non-numeric
                // status throws into the empty catch, which also ends with result still null.
                Integer.parseInt(statusStr);
                return null;
            }
        } catch (Exception e) {
        }

        // An exception thrown after result was assigned, for example by one of the storage calls,
        // still returns the parsed token, because the empty catch does not reset it.
        return result;
    }

    /**
     * Creates an account from the app key, email, name and password plus a fixed avatar path, and
     * passes the parsed UserEntity to onSuccess. All four arguments must be non-empty, or the
     * callback gets 107 with the parameter text. A thrown request gives 101 with the network text.
     * No token is sent, so there is no expiry check or retry on this path.
     */
    public void register(final String appKey,
                         final String email,
                         final String name,
                         final String password,
                         final Back.Result<UserEntity> resultCallback) {
        // Outcomes, including argument errors, arrive through resultCallback from inside this
        // Runnable, never as a return value. Callers must not expect the callback before register
        // returns.
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // The argument check sits inside the try together with the request, so it is
                    // evaluated on the pool thread, not on the caller's.
                    if (!StringUtil.isEmpty(appKey) && !StringUtil.isEmpty(email) && !StringUtil.isEmpty(name) && !StringUtil.isEmpty(password)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("appKey", appKey);
                        params.put("email", email);
                        params.put("name", name);
                        params.put("password", password);
                        // The same relative avatar path is sent for every registration; this
                        // method offers no way to choose another.
                        params.put("avatarUrl", "/images/default.jpg");
                        jsonStr = HttpUtil.post("https://im.yun2win.com/v1/users/register", params);
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(101, ec_network_error);
                    return;
                }

                Json json = new Json(jsonStr);
                String statusStr = json.getStr("status");
                String errorStr = json.getStr("message");

                // A reply is a success when status or message is empty; only a reply that carries
                // both is an error. For example, a reply with only an id succeeds, while one with
                // status "409" and a message goes to the error branch.
                if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                    UserEntity result = UserEntity.parse(json);
                    resultCallback.onSuccess(result);
                } else {
                    // A positive status is translated by ErrorCode.errorCodeParse and sent with
                    // the server's message. Zero or a negative status becomes 133 with empty text.
                    int code = Integer.parseInt(statusStr);
                    if (code > 0) {
                        resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                    } else {
                        resultCallback.onError(133, "");
                    }
                }
            }
        });
    }

    /**
     * Logs in with app key, email and password and hands back the LoginInfo parsed from the reply.
     * Unlike refreshToken, it stores nothing in Users or UserInfo, so the caller decides what to
     * keep. Empty arguments give 107, a thrown request gives 101, and server errors follow the
     * same status mapping as register.
     */
    public void login(final String appKey, final String email, final String password, final Back.Result<UserInfo.LoginInfo> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // All three values are required; an empty password is rejected here, before
                    // any request is made.
                    if (!StringUtil.isEmpty(appKey) && !StringUtil.isEmpty(email) && !StringUtil.isEmpty(password)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("appKey", appKey);
                        params.put("email", email);
                        params.put("password", password);

                        // The password is posted exactly as supplied. refreshToken reaches this
                        // same endpoint with a hash derived from the email instead.
                        jsonStr = HttpUtil.post("https://im.yun2win.com/v1/users/login", params);
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(101, ec_network_error);
                    return;
                }

                Json json = new Json(jsonStr);
                String statusStr = json.getStr("status");
                String errorStr = json.getStr("message");

                if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                    // LoginInfo.parseJson receives the whole reply object, the same way
                    // refreshToken parses it.
                    UserInfo.LoginInfo user = UserInfo.LoginInfo.parseJson(json);
                    resultCallback.onSuccess(user);
                } else {
                    int code = Integer.parseInt(statusStr);
                    if (code > 0) {
                        resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                    } else {
                        resultCallback.onError(133, "");
                    }
                }
            }
        });

    }

    /**
     * Requests an access token with the given grant type and app credentials and delivers the
     * parsed MToken. If the reply signals expiry, it logs in again through refreshToken and
     * retries once with the returned key and secret, keeping the caller's grant type. Unlike
     * refreshImToken, it stores nothing: the token only reaches the callback.
     */
    public void getToken(final String grantType,
                         final String appKey,
                         final String appSecret,
                         final Back.Result<MToken> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // Grant type, key and secret must all be non-empty; otherwise the callback
                    // gets 107 and no request is made.
                    if (!StringUtil.isEmpty(grantType) && !StringUtil.isEmpty(appKey) && !StringUtil.isEmpty(appSecret)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("grant_type", grantType);
                        params.put("client_id", appKey);
                        params.put("client_secret", appSecret);
                        jsonStr = HttpUtil.post("http://console.yun2win.com/oauth/token", params);

                        // The reply is checked for expiry before anything else, and a 400 or 401
                        // triggers one fresh login and one repeat. Only one retry is made, so a
                        // second expired reply falls through to the normal error handling below.
                        // If the login fails, the first reply is the one parsed.
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                Map<String, String> params2 = new HashMap<String, String>();
                                params2.put("grant_type", grantType);
                                params2.put("client_id", loginInfo.getKey());
                                params2.put("client_secret", loginInfo.getSecret());
                                jsonStr = HttpUtil.post("http://console.yun2win.com/oauth/token", params2);
                            }
                        }
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    // The exception message goes to logUtil before the callback gets 101 with the
                    // network text.
                    logUtil.d_2(TAG, e.getMessage());
                    resultCallback.onError(101, ec_network_error);
                    return;
                }

                // Parsing has its own try, so a malformed reply or a non-numeric status becomes
                // 133 with empty text instead of escaping from run().
                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");

                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // MToken.parse reads the whole reply object; the success rule is the same
                        // as everywhere else.
                        MToken token = MToken.parse(json);
                        resultCallback.onSuccess(token);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                    resultCallback.onError(133, "");
                }

            }
        });

    }

    /**
     * Fetches the contacts resource addressed by contactId and parses the whole reply as a single
     * ContactEntity. Empty token or contactId gives 133 with the parameter text rather than 107. A
     * thrown request gives 101.
     */
    public void contactGet(final String token,
                           final String contactId,
                           String extra,
                           final Back.Result<ContactEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(contactId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // The request carries no query values; contactId is placed into the path
                        // by plain string concatenation.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/users/" + contactId + "/contacts", params);

                        // On a 400 or 401 reply, the account logs in again and the same GET
                        // repeats once with the new login token.
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + contactId + "/contacts", params);
                            }
                        }
                    } else {
                        // This method reports argument errors with 133, unlike its neighbours, so
                        // callers that branch on 107 will not see it here.
                        resultCallback.onError(133, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(101, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);

                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");

                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply object itself becomes the contact, with no entries array
                        // involved.
                        ContactEntity result = ContactEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Lists a user's contacts, sending limit as a query value and passing extra through to
     * HttpUtil.get. Each entry is parsed by ContactEntity.parseSync together with the reply's
     * total_count, so every entity receives the same total. token, extra and userId must all be
     * non-empty; the other list calls here do not require extra.
     */
    public void getContacts(final String token, final String extra, final int limit, final String userId,  final Back.Result<List<ContactEntity>> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(extra) && !StringUtil.isEmpty(userId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // limit becomes text by concatenation, for example 20 becomes "20". Zero
                        // or a negative value is sent unchanged, with no check.
                        params.put("limit", "" + limit);

                        jsonStr = HttpUtil.get(token, extra, "http://im.yun2win.com/v1/users/" + userId + "/contacts", params);

                        // The retry keeps the same extra and params and swaps only the token for
                        // the one from the fresh login.
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), extra, "http://im.yun2win.com/v1/users/" + userId + "/contacts", params);
                            }
                        }

                    } else {
                        // Any of the three required values being empty gives 107 and no request.
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(101, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");

                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        List<ContactEntity> result = new ArrayList<>();
                        // total_count is read once from the top level and handed to every entry.
                        // An empty entries array yields an empty list passed to onSuccess.
                        int count = json.getInt("total_count");
                        List<Json> json3 = json.get("entries").toList();
                        for (Json i : json3) {
                            // parseSync rather than parse is used here, which is where the total
                            // count enters each contact.
                            ContactEntity b = ContactEntity.parseSync(i, count);
                            result.add(b);
                        }
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Searches users by free text and returns each entry as a ContactEntity. The text is
     * URL-encoded as UTF-8 straight into the filter_term query string, so the params map stays
     * empty. For example, "a b" is sent as filter_term=a+b.
     */
    public void contactSearch(final String token, final String content, final Back.Result<List<ContactEntity>> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(content)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // The query string is part of the URL passed to HttpUtil.get, so it must
                        // be encoded here; the retry below repeats the same encoding.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/users?" + "filter_term=" + URLEncoder.encode(content, "UTF-8"), params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/users?" + "filter_term=" + URLEncoder.encode(content, "UTF-8"), params);
                            }
                        }

                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    // Any thrown request, including a failure of URLEncoder, reports 133 with the
                    // network text.
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {

                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");

                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        List<ContactEntity> resultList = new ArrayList<>();
                        // Matches are read from the entries array; a reply without matches gives
                        // an empty list.
                        List<Json> json3 = json.get("entries").toList();
                        for (Json i : json3) {
                            // Search entries use ContactEntity.parse, not parseSync, so no total
                            // count is attached.
                            ContactEntity b = ContactEntity.parse(i);
                            resultList.add(b);
                        }
                        resultCallback.onSuccess(resultList);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Adds a contact by posting userId, email, name and avatarUrl, plus extend only when it is
     * non-empty, to the contacts path under contactId. The created contact is parsed from the
     * reply. token, contactId, userId, email and name are required; avatarUrl is put into the map
     * even when empty.
     */
    public void contactAdd(final String token,
                           final String contactId,
                           final String userId,
                           final String email,
                           final String name,
                           final String avatarUrl,
                           String extend,
                           final Back.Result<ContactEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // Five values are required; avatarUrl and extend are optional and are not
                    // checked.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(contactId) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(email) && !StringUtil.isEmpty(name)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userId);
                        params.put("email", email);
                        params.put("name", name);
                        params.put("avatarUrl", avatarUrl);
                        // extend is left out rather than sent empty, so the request has no extend
                        // field at all when it is blank.
                        if (!StringUtil.isEmpty(extend)) {
                            params.put("extend", extend);
                        }

                        // contactId goes into the path and userId into the body, so the two are
                        // separate inputs and may differ.
                        jsonStr = HttpUtil.post(token, "http://im.yun2win.com/v1/users/" + contactId + "/contacts", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.post(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + contactId + "/contacts", params);
                            }
                        }
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    // A thrown request reports 133 here, unlike contactGet and getContacts, which
                    // use 101.
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply object is parsed as the new contact; an error reply never
                        // reaches this line.
                        ContactEntity result = ContactEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Updates one contact addressed by contactId and id, sending userId, name, title, remark and
     * avatarUrl, and reports only success or failure through Back.Callback. title, remark and
     * avatarUrl are put into the map even when empty or null. A thrown request reports 109.
     */
    public void contactUpdate(final String token,
                              final String contactId,
                              final String userId,
                              final String id,
                              final String name,
                              final String title,
                              final String remark,
                              final String avatarUrl,
                              final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // token, contactId, userId, id and name are required; the other three fields
                    // are optional.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(contactId) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userId);
                        params.put("name", name);
                        params.put("title", title);
                        params.put("remark", remark);
                        params.put("avatarUrl", avatarUrl);

                        // contactId and id both go into the path, contactId first and then id
                        // after /contacts/.
                        jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/users/" + contactId + "/contacts/" + id, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + contactId + "/contacts/" + id, params);
                            }
                        }
                    } else {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    // Update and delete calls on contacts, user sessions and members report a
                    // thrown request as 109, not 133.
                    callback.onError(109, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // No body is parsed on success; any reply lacking status or message
                        // completes the callback.
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }
            }
        });

    }
    
    /**
     * Updates a user's profile fields and returns the reply parsed as a ContactEntity, not a
     * UserEntity. token, userId, name, role and status are required. email, jobTitle, phone,
     * address and avatarUrl may be empty and are still put into the map.
     */
    public void userUpdate(final String token,
                           final String userId,
                           final String email,
                           final String name,
                           final String role,
                           final String jobTitle,
                           final String phone,
                           final String address,
                           final String status,
                           final String avatarUrl, final Back.Result<ContactEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // The check is written as an early return inside the try, so nothing is built
                    // or sent when any required value is empty.
                    if (StringUtil.isEmpty(token) || StringUtil.isEmpty(userId) || StringUtil.isEmpty(name) || StringUtil.isEmpty(role) || StringUtil.isEmpty(status)) {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", userId);
                    params.put("email", email);
                    params.put("name", name);
                    params.put("role", role);
                    params.put("jobTitle", jobTitle);
                    params.put("phone", phone);
                    params.put("address", address);
                    params.put("status", status);
                    params.put("avatarUrl", avatarUrl);
                    // userId is sent both in the path and in the body.
                    jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/users/" + userId, params);
                    // 过滤TOKEN
                    if (isTokenExpired(jsonStr)) {
                        UserInfo.LoginInfo loginInfo = refreshToken();
                        if (loginInfo != null) {
                            jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId, params);
                        }
                    }
                } catch (Exception e) {
                    // A thrown request reports 133 with the network text.
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The updated profile comes back as a ContactEntity, so callers get
                        // contact-shaped data for their own account.
                        ContactEntity result = ContactEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }


    /**
     * Loads one user by id and parses the reply as a UserEntity. Only token and userId are
     * required, and a thrown request reports 133.
     */
    public void userGet(final String token, final String userId, final Back.Result<UserEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (StringUtil.isEmpty(token) || StringUtil.isEmpty(userId)) {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    // No query values are sent; the id alone selects the user in the path.
                    jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/users/" + userId, params);
                    // 过滤TOKEN
                    if (isTokenExpired(jsonStr)) {
                        UserInfo.LoginInfo loginInfo = refreshToken();
                        if (loginInfo != null) {
                            jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId, params);
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // UserEntity.parse reads the reply object directly, the same parser
                        // register uses.
                        UserEntity result = UserEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }
    
    /**
     * Changes the signed-in user's password by posting the old and new values with the token, and
     * reports only success or failure. After a token refresh, the same two values are posted
     * again. The refresh logs in with a hash derived from the email, not with either of these
     * passwords.
     */
    public void userSetPassword(final String token,
                                final String oldPwd,
                                final String newPwd,
                                final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // Both passwords and the token must be non-empty; nothing checks that the new
                    // password differs from the old one.
                    if (StringUtil.isEmpty(token) || StringUtil.isEmpty(oldPwd) || StringUtil.isEmpty(newPwd) ) {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("oldPassword", oldPwd);
                    params.put("password", newPwd);
                    // Uses the secure endpoint form, as login and register do; the map keys are
                    // oldPassword and password.
                    jsonStr = HttpUtil.post(token, "https://im.yun2win.com/v1/users/setPassword", params);
                    // 过滤TOKEN
                    if (isTokenExpired(jsonStr)) {
                        UserInfo.LoginInfo loginInfo = refreshToken();
                        if (loginInfo != null) {
                            jsonStr = HttpUtil.post(loginInfo.getToken(), "https://im.yun2win.com/v1/users/setPassword", params);
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Success carries no data; the caller must update any password it keeps
                        // locally.
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }
            }
        });

    }
    
    /**
     * Deletes one contact addressed by contactId and id and reports only success or failure. A
     * thrown request reports 109, and server errors follow the usual status mapping.
     */
    public void contactDelete(final String token,
                              final String contactId,
                              final String id,
                              final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(contactId) && !StringUtil.isEmpty(id)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // DELETE is sent with an empty params map; the ids in the path select the
                        // contact.
                        jsonStr = HttpUtil.delete(token, "http://im.yun2win.com/v1/users/" + contactId + "/contacts/" + id, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.delete(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + contactId + "/contacts/" + id, params);
                            }
                        }
                    } else {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(109, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Any reply without both status and message counts as done, so success
                        // needs no parsed content.
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }
            }
        });

    }

    /**
     * Lists a user's stored sessions. extra is passed to HttpUtil.get without a check, so only
     * token and userId are required.
     */
    public void getUserSessionsList(final String token, final String extra, final String userId, final Back.Result<List< UserSessionEntity >> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // extra travels through the four-argument HttpUtil.get, as in the other
                        // list calls; the retry passes it again unchanged.
                        jsonStr = HttpUtil.get(token, extra,"http://im.yun2win.com/v1/users/" + userId + "/userSessions", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.get(loginInfo.getToken(), extra,"http://im.yun2win.com/v1/users/" + userId + "/userSessions", params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply text is parsed a second time into json2 for the entries, so
                        // json and json2 hold the same content.
                        Json json2 = new Json(jsonStr);
                        List<UserSessionEntity> resultList = new ArrayList<>();
                        List<Json> json3 = json2.get("entries").toList();
                        for (Json i : json3) {
                            // Each entry becomes one UserSessionEntity, in the order the server
                            // lists them.
                            UserSessionEntity b = UserSessionEntity.parse(i);
                            resultList.add(b);
                        }
                        resultCallback.onSuccess(resultList);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Creates a session from name, secureType, type, avatarUrl and nameChanged, adding extend only
     * when non-empty, and returns the parsed SessionEntity. token, name, secureType and type are
     * required.
     */
    public void sessionCreate(final String token, final String name, final String secureType, final String type, final String avatarUrl, final String nameChanged, final String extend, final Back.Result<SessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(name) && !StringUtil.isEmpty(secureType) && !StringUtil.isEmpty(type)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name);
                        params.put("secureType", secureType);
                        params.put("type", type);
                        // nameChanged is a String here and is concatenated onto "", so a null
                        // argument is sent as the text "null".
                        params.put("nameChanged", ""+nameChanged);
                        // extend is skipped when blank, so the field is absent rather than empty.
                        if (!StringUtil.isEmpty(extend)) {
                            params.put("extend", extend);
                        }
                        params.put("avatarUrl", avatarUrl);

                        // The create request goes to the sessions collection with no id in the
                        // path; the id comes back in the reply.
                        jsonStr = HttpUtil.post(token, "http://im.yun2win.com/v1/sessions", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.post(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions", params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply object is parsed as the new session.
                        SessionEntity result = SessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Updates a session by id with name, secureType, type, avatarUrl and optional extend.
     * sendnameChanged decides whether nameChanged is included at all; when it is, the boolean
     * becomes "true" or "false". For example, sendnameChanged false leaves the field out even when
     * nameChanged is true.
     */
    public void sessionUpdate(final boolean sendnameChanged, final String token, final String sessionId, final String name, final String secureType, final boolean nameChanged, final String type, final String avatarUrl, final String extend, final Back.Result<SessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // token, sessionId, name, secureType and type are all required, so a partial
                    // update still has to resend the unchanged ones.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(name) && !StringUtil.isEmpty(secureType) && !StringUtil.isEmpty(type)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name);

                        if (sendnameChanged) // 是否发送该值
                        {
                            // Concatenation turns the boolean into its text, for example false
                            // becomes "false".
                            params.put("nameChanged", ""+nameChanged);
                        }

                        params.put("secureType", secureType);
                        params.put("type", type);
                        params.put("avatarUrl", avatarUrl);
                        if (!StringUtil.isEmpty(extend)) {
                            params.put("extend", extend);
                        }
                        // PUT to the session's own path; the retry below sends the identical map.
                        jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/sessions/" + sessionId, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId, params);
                            }
                        }
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The updated session is parsed from the reply.
                        SessionEntity result = SessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Adds a session to the user's session list by posting sessionId, name and avatarUrl under
     * userId, and returns the parsed UserSessionEntity. token, userId, sessionId and name are
     * required.
     */
    public void sessionStore(final String token, final String userId, final String sessionId, final String name, final String avatarUrl, final Back.Result<UserSessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(name)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sessionId", sessionId);
                        params.put("name", name);
                        params.put("avatarUrl", avatarUrl);

                        // userId selects the list in the path, while sessionId travels in the
                        // body.
                        jsonStr = HttpUtil.post(token, "http://im.yun2win.com/v1/users/" + userId + "/userSessions", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.post(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId + "/userSessions", params);
							}
						}

                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply object is the stored list entry, parsed by the same parser
                        // getUserSessionsList applies to each entry.
                        UserSessionEntity result = UserSessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Removes one entry from a user's session list, addressed by userId and id. A thrown request
     * reports 109, while server errors follow the usual status mapping.
     */
    public void userSessionDelete(final String token, final String userId, final String id, final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(id)) {
                        Map<String, String> params = new HashMap<String, String>();


                        // DELETE with an empty params map; both ids are in the path.
                        jsonStr = HttpUtil.delete(token, "http://im.yun2win.com/v1/users/" + userId + "/userSessions/" + id, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.delete(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId + "/userSessions/" + id, params);
							}
						}

                    } else {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(109, ec_network_error);
                    return;
                }

                try {

                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Success carries no data.
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }
            }
        });

    }

    /**
     * Adds a member to sessionId. Only token and sessionId are checked, so userId, name, role,
     * avatarUrl and status are put into the map as given, even when empty. extend is added only
     * when non-empty.
     */
    public void sessionMemberAdd(final String token, final String sessionId, final String userId, final String name, final String role, final String avatarUrl, final String status, final String extend, final Back.Result<SessionMemberEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // The member's own fields are not validated here, so a blank userId still
                    // reaches the server.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userId);
                        params.put("name", name);
                        params.put("role", role);
                        params.put("avatarUrl", avatarUrl);
                        // As in sessionCreate, a blank extend is omitted rather than sent empty.
                        if (!StringUtil.isEmpty(extend)) {
                            params.put("extend", extend);
                        }

                        params.put("status", status);

                        // POST to the session's members collection; the member id comes back in
                        // the reply.
                        jsonStr = HttpUtil.post(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/members", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.post(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/members", params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply is parsed as a single SessionMemberEntity.
                        SessionMemberEntity result = SessionMemberEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Removes a member, addressed by sessionId and member id, from a session. A thrown request
     * reports 109.
     */
    public void sessionMemberDelete(final String token, final String sessionId, final String id, final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(id)) {
                        Map<String, String> params = new HashMap<String, String>();

                        // DELETE with an empty params map; the retry uses the same path with the
                        // new token.
                        jsonStr = HttpUtil.delete(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/members/" + id, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.delete(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/members/" + id, params);
							}
						}
                    } else {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(109, ec_network_error);
                    return;
                }
                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }
            }
        });

    }

    /**
     * Updates a member, addressed by sessionId and id, with userId, name, role, avatarUrl and
     * status. Only token, sessionId and id are checked, and a thrown request reports 109.
     */
    public void sessionMemberUpdate(final String token, final String sessionId, final String id, final String userId, final String name, final String role, final String avatarUrl, final String status, final Back.Result<SessionMemberEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(id)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userId);
                        params.put("name", name);
                        params.put("role", role);
                        params.put("avatarUrl", avatarUrl);
                        params.put("status", status);

                        // PUT to the member's path; every field is sent whether or not it changed.
                        jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/members/" + id, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/members/" + id, params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(109, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Parses a fresh Json built from the same text, so the result matches
                        // parsing json.
                        SessionMemberEntity result = SessionMemberEntity.parse(new Json(jsonStr));
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Lists the members of a session from the reply's entries array. token and sessionId are
     * required.
     */
    public void sessionMembersGet(final String token, final String extra, final String sessionId, final Back.Result<List< SessionMemberEntity >> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // The three-argument HttpUtil.get is used here, so the request and its
                        // retry carry only the token, path and empty map.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/members", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/members", params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // As in the other list calls, the text is parsed again into json2, which
                        // holds the same content as json.
                        Json json2 = new Json(jsonStr);
                        List<SessionMemberEntity> resultList = new ArrayList<>();
                        List<Json> json3 = json2.get("entries").toList();
                        for (Json i : json3) {
                            SessionMemberEntity b = SessionMemberEntity.parse(i);
                            resultList.add(b);
                        }
                        resultCallback.onSuccess(resultList);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are logged with the exception before the callback gets 133.
                    LogUtil.getInstance().log("dd", "ddd", e);
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Updates one entry of a user's session list, addressed by userId and userSessionId, with
     * sessionId, name and avatarUrl. sessionId and avatarUrl are not checked but are still sent.
     */
    public void updateUserSession(final String token, final String userId, final String userSessionId, final String sessionId, final String name, final String avatarUrl, final Back.Result<UserSessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // token, userId, userSessionId and name are required; an empty sessionId
                    // passes.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(userSessionId) && !StringUtil.isEmpty(name)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sessionId", sessionId);
                        params.put("name", name);
                        params.put("avatarUrl", avatarUrl);
                        // Both userId and userSessionId go into the path, and the retry rebuilds
                        // the same path.
                        jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/users/" + userId + "/userSessions/" + userSessionId, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId + "/userSessions/" + userSessionId, params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        UserSessionEntity result = UserSessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Loads one conversation of a user by userConversationId. Only token and the conversation id
     * are checked; an empty userId leaves an empty path segment in the URL.
     */
    public void getUserConversation(final String token, final String userId, final String userConversationId, final Back.Result<UserConversationEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userConversationId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // userId and the conversation id are concatenated into the path as given.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/users/" + userId + "/userConversations/" + userConversationId, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId + "/userConversations/" + userConversationId, params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply object becomes a single UserConversationEntity.
                        UserConversationEntity result = UserConversationEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Lists a user's conversations, passing extra through unchecked; token and userId are
     * required.
     */
    public void getUserConversations(final String token, final String extra, final String userId, final Back.Result<List<UserConversationEntity>> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // extra is forwarded to HttpUtil.get both here and in the retry.
                        jsonStr = HttpUtil.get(token, extra, "http://im.yun2win.com/v1/users/" + userId + "/userConversations", params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.get(loginInfo.getToken(), extra, "http://im.yun2win.com/v1/users/" + userId + "/userConversations", params);
							}
						}

                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        Json json2 = new Json(jsonStr);
                        List<UserConversationEntity> resultList = new ArrayList<>();
                        List<Json> json3 = json2.get("entries").toList();
                        for (Json i : json3) {
                            // Each entry is parsed separately; an empty entries array yields an
                            // empty list.
                            UserConversationEntity b = UserConversationEntity.parse(i);
                            resultList.add(b);
                        }
                        resultCallback.onSuccess(resultList);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Deletes one conversation of a user, addressed by userId and userConversationId. A thrown
     * request reports 133, unlike the 109 used by the other delete calls here except
     * messageDelete.
     */
    public void deleteUserConversation(final String token, final String userId, final String userConversationId, final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(userConversationId)) {
                        Map<String, String> params = new HashMap<String, String>();


                        // DELETE with an empty params map.
                        jsonStr = HttpUtil.delete(token, "http://im.yun2win.com/v1/users/" + userId + "/userConversations/" + userConversationId, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.delete(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId + "/userConversations/" + userConversationId, params);
							}
						}
                    } else {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(133, ec_network_error);
                    return;
                }

                try {

                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Success carries no data.
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }
            }
        });

    }

    /**
     * Updates one conversation of a user with targetId, name, top, type and avatarUrl and returns
     * the parsed entity. Six values are required; avatarUrl may be empty.
     */
    public void updateUserConversation(final String token, final String userId, final String userConversationId, final String targetId, final String name, final boolean top, final String type, final String avatarUrl, final Back.Result<UserConversationEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(userConversationId) && !StringUtil.isEmpty(targetId) && !StringUtil.isEmpty(name) && !StringUtil.isEmpty(type)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("targetId", targetId);
                        params.put("name", name);
                        // top is a boolean turned into "true" or "false" by concatenation.
                        params.put("top", ""+top);
                        params.put("type", type);
                        params.put("avatarUrl", avatarUrl);
                        // Both ids go into the path; the retry sends the same map.
                        jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/users/" + userId + "/userConversations/" + userConversationId, params);

                        // 过滤TOKEN
                        if (isTokenExpired(jsonStr)) {
							UserInfo.LoginInfo loginInfo = refreshToken();
							if (loginInfo != null) {
								jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/users/" + userId + "/userConversations/" + userConversationId, params);
							}
						}
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // The reply object becomes a single UserConversationEntity.
                        UserConversationEntity result = UserConversationEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Fetches the session tied to one user through the single-session path and parses it as a
     * SessionEntity. token and userId are required.
     */
    public void getSessionSingle(final String token,
                                 final String userId,
                                 final Back.Result<SessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(userId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // No query values; the user id in the path selects the session.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/sessions/single/" + userId, params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/single/" + userId, params);
                            }
                        }

                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Uses the same SessionEntity parser as getSession and getSessionP2p.
                        SessionEntity result = SessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Fetches the two-party session between senderId and receiverId and parses it as a
     * SessionEntity. extend is added as a query value only when non-empty. token, senderId and
     * receiverId are required.
     */
    public void getSessionP2p(final String token,
                              final String senderId,
                              final String receiverId,
                              final String extend,
                              final Back.Result<SessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(senderId) && !StringUtil.isEmpty(receiverId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        if (!StringUtil.isEmpty(extend)) {
                            // extend is URL-encoded as UTF-8 before it goes into params, for
                            // example "{a}" becomes "%7Ba%7D", so the map already holds encoded
                            // text.
                            params.put("extend", URLEncoder.encode(extend, "UTF-8"));
                        }

                        // Sender and receiver ids go into the path in that order, and the retry
                        // keeps the same order.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/sessions/p2p/" + senderId + "/" + receiverId, params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/p2p/" + senderId + "/" + receiverId, params);
                            }
                        }

                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        SessionEntity result = SessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Fetches one session by id and parses the reply as a SessionEntity. token and sessionId are
     * required.
     */
    public void getSession(final String token,
                           final String sessionId,
                           final Back.Result<SessionEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        // GET with an empty params map; only the path selects the session.
                        jsonStr = HttpUtil.get(token, "http://im.yun2win.com/v1/sessions/" + sessionId, params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId, params);
                            }
                        }

                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        SessionEntity result = SessionEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Posts a message with sender, content and type to a session and returns the stored message.
     * Error replies differ from most calls here: a positive status is passed through raw, with the
     * text of the reply's error field rather than its message. All five arguments are required.
     */
    public void sendMessage(final String token,
                            final String sessionId,
                            final String sender,
                            final String content,
                            final String type,
                            final Back.Result<MessageEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // Empty content is rejected, so even an empty text message never reaches the
                    // server.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(sender) && !StringUtil.isEmpty(content) && !StringUtil.isEmpty(type)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sender", sender);
                        params.put("content", content);
                        params.put("type", type);

                        // POST to the session's messages path; the retry resends the same sender,
                        // content and type.
                        jsonStr = HttpUtil.post(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages", params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.post(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages", params);
                            }
                        }
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    // The text reported on failure comes from error, while message only decides
                    // whether the reply is an error at all.
                    String errorStr2 = json.getStr("error");
                    // If message is empty, the reply counts as a success even when error is set.
                    // For example, a reply with status "403", message "x" and error "y" gives
                    // onError(403, "y").
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        MessageEntity result = MessageEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            // ErrorCode.errorCodeParse is not applied here, so callers see the
                            // server's own status number.
                            resultCallback.onError(code, errorStr2);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Fetches messages of a session as a SyncMessagesModel: the parsed entries plus the reply's
     * sessionUpdatedAt. limit is always sent, type is sent as filter_term only when non-empty, and
     * extra is passed through. Unlike most calls, parsing sits inside the same try as the request,
     * so a malformed reply reports 133 with the network text.
     */
    public void getMessage(final String token,
                           final String sessionId,
                           final String extra,
                           final int limit,
                           final String type,
                           final Back.Result<SyncMessagesModel> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                List<MessageEntity> result = new ArrayList<>();
                // The list and model exist before the try, so the success path at the end can fill
                // the model even when no entries were parsed.
                SyncMessagesModel model = new SyncMessagesModel();
                try {
                    // Only token and sessionId are required; extra and type may be empty.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("limit", ""+limit);
                        // type is sent under the filter_term key, which contactSearch uses for
                        // search text.
                        if (!StringUtil.isEmpty(type)) {
                            params.put("filter_term", type);
                        }

                        // The four-argument HttpUtil.get carries extra on both the first request
                        // and the retry.
                        jsonStr = HttpUtil.get(token, extra, "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages", params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), extra, "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages", params);
                            }
                        }

                        Json json = new Json(jsonStr);
                        String statusStr = json.getStr("status");
                        String errorStr = json.getStr("message");
                        String errorStr2 = json.getStr("error");

                        // Same success rule as elsewhere; on success, entries are parsed into
                        // result in server order.
                        if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                            Json json2 = new Json(jsonStr);
                            List<Json> json3 = json2.get("entries").toList();
                            for (Json i : json3) {
                                MessageEntity b = MessageEntity.parse(i);
                                result.add(b);
                            }
                        } else {
                            int code = Integer.parseInt(statusStr);
                            if (code > 0) {
                                // Like sendMessage, a positive status is passed raw with the text
                                // of the error field.
                                resultCallback.onError(code, errorStr2);
                            } else {
                                resultCallback.onError(133, "");
                            }
                            // The return is needed: without it, execution would fall through and
                            // also call onSuccess with an empty list after the error.
                            return;
                        }
                        // sessionUpdatedAt is read from the top level of the reply, alongside
                        // entries.
                        model.setSessionUpdatedAt(json.getStr("sessionUpdatedAt"));
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                // A success with no entries still delivers a model whose list is empty.
                model.setMessageEntities(result);
                resultCallback.onSuccess(model);
            }
        });

    }

    /**
     * Fetches older messages from the history path, whose reply is parsed as a bare JSON array
     * rather than an object with entries. A reply that is an object, including an error with
     * status and message, makes the JSONArray constructor throw and is reported as 133 with the
     * network text. There is no status mapping here.
     */
    public void getMessageHistory(final String token,
                                  final String sessionId,
                                  final String extra,
                                  final int limit,
                                  final Back.Result<List<MessageEntity>> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                // The list is created before the try; on success it holds one MessageEntity per
                // array element.
                List<MessageEntity> resultList = new ArrayList<>();
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("limit", ""+limit); // 这里的自定义是返回消息条数

                        // extra is forwarded on both the first request and the retry, as in
                        // getMessage.
                        jsonStr = HttpUtil.get(token, extra, "http://im.yun2win.com/v1/sessions/"+sessionId+"/messages/history", params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.get(loginInfo.getToken(), extra, "http://im.yun2win.com/v1/sessions/"+sessionId+"/messages/history", params);
                            }
                        }

                        // The expiry check still reads status as an object, so the retry happens
                        // before this array parse.
                        JSONArray json3 = new JSONArray(jsonStr);
                        for(int i = 0;i<json3.length();i++){
                            // Each array element is wrapped in Json for MessageEntity.parse, and
                            // the list keeps the server's order.
                            MessageEntity b = MessageEntity.parse(new Json(json3.get(i)));
                            resultList.add(b);
                        }
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    // Request and parse failures share this catch, so callers cannot tell them
                    // apart.
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                // Reached only when every element parsed; an empty array gives an empty list.
                resultCallback.onSuccess(resultList);
            }
        });

    }

    /**
     * Updates one message, addressed by sessionId and id, with sender, content and type, and
     * returns the parsed message. type is not checked but is still sent.
     */
    public void messageUpdate(final String token,
                              final String sessionId,
                              final String id,
                              final String sender,
                              final String content,
                              final String type,
                              final Back.Result<MessageEntity> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    // token, sessionId, id, sender and content are required.
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(sender) && !StringUtil.isEmpty(content)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sender", sender);
                        params.put("content", content);
                        params.put("type", type);
                        // PUT to the message's own path; the retry sends the same map.
                        jsonStr = HttpUtil.put(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages/" + id, params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.put(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages/" + id, params);
                            }
                        }
                    } else {
                        resultCallback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Unlike sendMessage, errors here go through ErrorCode.errorCodeParse with
                        // the message text.
                        MessageEntity result = MessageEntity.parse(json);
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Deletes one message, addressed by sessionId and id. Success carries no data, and a thrown
     * request reports 133.
     */
    public void messageDelete(final String token,
                              final String sessionId,
                              final String id,
                              final Back.Callback callback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                try {
                    if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(sessionId) && !StringUtil.isEmpty(id)) {
                        Map<String, String> params = new HashMap<>();
                        // DELETE with an empty params map.
                        jsonStr = HttpUtil.delete(token, "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages/" + id, params);

                        if (isTokenExpired(jsonStr)) {
                            UserInfo.LoginInfo loginInfo = refreshToken();
                            if (loginInfo != null) {
                                jsonStr = HttpUtil.delete(loginInfo.getToken(), "http://im.yun2win.com/v1/sessions/" + sessionId + "/messages/" + id, params);
                            }
                        }
                    } else {
                        callback.onError(107, ec_para_error);
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");

                    // Any reply lacking status or message completes the callback.
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        callback.onSuccess();
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            callback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            callback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    callback.onError(133, "");
                }

            }
        });

    }

    /**
     * Lists emojis, sending limit and passing extra through, and parses each entry as an
     * EmojiEntity. Only the token is required.
     */
    public void getEmojiList(final String token, final String extra, final int limit,  final Back.Result<List<EmojiEntity>> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                // The token check runs before the try, on the pool thread, and gives 107 with no
                // request.
                if (StringUtil.isEmpty(token)) {
                    resultCallback.onError(107, ec_para_error);
                    return;
                }
                List<EmojiEntity> result = new ArrayList<>();
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // limit is concatenated into text with no range check.
                    params.put("limit", ""+limit);

                    // The retry below repeats this GET with the new login token and the same
                    // extra.
                    jsonStr = HttpUtil.get(token, extra, "http://im.yun2win.com/v1/emojis", params);

                    if (isTokenExpired(jsonStr)) {
                        UserInfo.LoginInfo loginInfo = refreshToken();
                        if (loginInfo != null) {
                            jsonStr = HttpUtil.get(loginInfo.getToken(), extra, "http://im.yun2win.com/v1/emojis", params);
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Entries are parsed straight from json, without the second parse used by
                        // the other list calls.
                        List<Json> json3 = json.get("entries").toList();
                        for (Json i : json3) {
                            EmojiEntity b = EmojiEntity.parse(i);
                            result.add(b);
                        }
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }

    /**
     * Fetches search categories from a separate search host and parses the reply's result array
     * into CategoryEntity objects. Only the token is required.
     */
    public void getSearchCategory(final String token, final Back.Result<List<CategoryEntity>> resultCallback) {
        ThreadPool.getThreadPool().executNet(new Runnable() {
            @Override
            public void run() {
                String jsonStr = "";
                // An empty token gives 107 before any request.
                if (StringUtil.isEmpty(token)) {
                    resultCallback.onError(107, ec_para_error);
                    return;
                }
                List<CategoryEntity> result = new ArrayList<>();
                try {
                    Map<String, String> params = new HashMap<String, String>();

                    // GET with an empty params map; the token is the only credential sent.
                    jsonStr = HttpUtil.get(token, "http://search.yun2win.com/getSearchCategory", params);

                    if (isTokenExpired(jsonStr)) {
                        // On expiry, this method renews through refreshImToken, which also updates
                        // UserMToken and the current user's ImToken, and retries with its access
                        // token. The other methods retry with the login token from refreshToken.
                        MToken mToken = refreshImToken();
                        if (mToken != null) {
                            // A null from refreshImToken skips the retry, and the original expired
                            // reply is parsed below.
                            jsonStr = HttpUtil.get(mToken.getAccessToken(), "http://search.yun2win.com/getSearchCategory", params);
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, ec_network_error);
                    return;
                }

                try {
                    Json json = new Json(jsonStr);
                    String statusStr = json.getStr("status");
                    String errorStr = json.getStr("message");
                    if (StringUtil.isEmpty(statusStr) || StringUtil.isEmpty(errorStr)) {
                        // Categories are read from the result array, not entries.
                        List<Json> json3 = json.get("result").toList();
                        for (Json i : json3) {
                            CategoryEntity b = CategoryEntity.parse(i);
                            result.add(b);
                        }
                        resultCallback.onSuccess(result);
                    } else {
                        int code = Integer.parseInt(statusStr);
                        if (code > 0) {
                            resultCallback.onError(ErrorCode.errorCodeParse(code), errorStr);
                        } else {
                            resultCallback.onError(133, "");
                        }
                    }
                } catch (Exception e) {
                    resultCallback.onError(133, "");
                }
            }
        });

    }
}
