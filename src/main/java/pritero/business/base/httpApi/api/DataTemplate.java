/*
 * Wraps the user, file and session (chat) endpoints of the data server. Each method builds a URL
 * through getUrl, often appending a d= query value from System.currentTimeMillis(). It then puts
 * the URL in a MyRequest with the reply type and the caller's MyCallback wrapped in a
 * MyVolleyListener. Next it sets the token, an optional parameter object and, for some reads, the
 * caller's etag through setStartTime, and returns the result of postRequest. login is the only
 * method that sets no token. getMarkSession reads the current user id from the UserManage
 * singleton instead of taking it as an argument.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.Login;
import pritero.business.base.httpApi.request.MarkSession;
import pritero.business.base.httpApi.request.QueryParameter;
import pritero.business.base.httpApi.request.Register;
import pritero.business.base.httpApi.request.SessionData;
import pritero.business.base.httpApi.request.SessionMessage;
import pritero.business.base.httpApi.request.SessionUser;
import pritero.business.base.httpApi.response.DeleteResult;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.httpApi.response.MarkSessionResult;
import pritero.business.base.httpApi.response.RegisterResult;
import pritero.business.base.httpApi.response.SearchUserResult;
import pritero.business.base.httpApi.response.SessionMembersResult;
import pritero.business.base.httpApi.response.SessionMessageResult;
import pritero.business.base.httpApi.response.SessionResult;
import pritero.business.base.httpApi.response.SessionUserResult;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;

/**
 * 说明： 用户、文件与会话接口
 */

public class DataTemplate extends BaseTemplate {

    /**
     * The server is set once in the constructor, before any URL is built.
     */
    public DataTemplate(VolleyClient requestClient, String server) {
        super(requestClient);
        this.setServer(server);
    }

    /**
     * 搜索用户
     *
     * @param queryParameter 搜索条件
     * @param callback
     * @return
     */
    public Object searchUser(String token, QueryParameter queryParameter, MyCallback<SearchUserResult> callback) {
        // The "?" is already part of the path passed to getUrl, and the rest of the query is
        // concatenated afterwards.
        String fileUrl = this.getUrl("v1/users?");
        // QueryParameter.toString() must yield either nothing or pairs ending in "&", because "d="
        // follows directly. Example: "name=x&" gives v1/users?name=x&d=1234. The millisecond value
        // makes each URL differ, so a cache keyed on URL does not serve an earlier reply.
        fileUrl += queryParameter.toString() +
                "d=" + System.currentTimeMillis();
        MyRequest<SearchUserResult> request = new MyRequest<SearchUserResult>(Request.Method.GET, fileUrl,
                SearchUserResult.class, new MyVolleyListener<SearchUserResult>(callback));

        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 注册用户
     *
     * @param register
     * @param callback
     * @return
     */
    public Object register(String token, Register register, MyCallback<RegisterResult> callback) {
        String fileUrl = this.getUrl("v1/users/register");
        MyRequest<RegisterResult> request = new MyRequest<RegisterResult>(Request.Method.POST, fileUrl, RegisterResult.class, new MyVolleyListener<RegisterResult>(callback));
        // Registration sends the Register object as the POST body and also sets a token, unlike
        // login.
        request.setmParam(register);
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 用户登录
     *
     * @param login
     * @param callback
     * @return
     */
    public Object login(Login login, MyCallback<LoginResult> callback) {
        String fileUrl = this.getUrl("v1/users/login");
        // login sets no token, since this call is what returns the LoginResult. The Login object
        // is the body.
        MyRequest<LoginResult> request = new MyRequest<LoginResult>(Request.Method.POST, fileUrl, LoginResult.class, new MyVolleyListener<LoginResult>(callback));
        request.setmParam(login);
        return postRequest(request);
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param callback
     * @return
     */
    public Object getUserInfo(String token, String userId, String etag, MyCallback<UserInfoResult> callback) {
        // The user id and the d= timestamp are appended after getUrl's result, for example
        // v1/users/u1?d=1234.
        String loginUrl = this.getUrl("v1/users/") + userId +
                "?d=" + System.currentTimeMillis();
        MyRequest<UserInfoResult> request = new MyRequest<UserInfoResult>(Request.Method.GET, loginUrl, UserInfoResult.class, new MyVolleyListener<UserInfoResult>(callback));
        request.setmToken(token);
        // The caller's etag is passed through setStartTime. getUserFiles and getSessionMessage do
        // the same.
        request.setStartTime(etag);
        return postRequest(request);
    }

    /**
     * 修改用户信息
     *
     * @param userId
     * @param register
     * @param callback
     * @return
     */
    public Object putUserInfo(String token, String userId, LoginResult register, MyCallback<UserInfoResult> callback) {
        String loginUrl = this.getUrl("v1/users/") + userId +
                "?d=" + System.currentTimeMillis();
        // This PUT goes to the same URL form as getUserInfo. The body is a LoginResult, and the
        // reply is parsed as UserInfoResult.
        MyRequest<UserInfoResult> request = new MyRequest<UserInfoResult>(
                Request.Method.PUT, loginUrl, UserInfoResult.class, new MyVolleyListener<UserInfoResult>(callback));
        request.setmToken(token);
        request.setmParam(register);
        return postRequest(request);
    }

    /**
     * 获取用户文件列表
     *
     * @param callback
     * @return
     */
    public Object getUserFiles(String token, String userId, int limit, String etag, MyCallback<UserFileResult> callback) {
        // The limit is concatenated into the query. No d= timestamp is added here, unlike the user
        // and session URLs.
        String fileUrl = this.getUrl("v1/users/" + userId + "/files?limit=" + limit);
        MyRequest<UserFileResult> request = new MyRequest<UserFileResult>(Request.Method.GET, fileUrl, UserFileResult.class, new MyVolleyListener<UserFileResult>(callback));
        request.setmToken(token);
        request.setStartTime(etag);
        return postRequest(request);
    }

    /**
     * 获取用户单个文件
     *
     * @param callback
     * @return
     */
    public Object getUserFile(String token, String userId, String fileId, MyCallback<UserFileResult.UserFileItem> callback) {
        String fileUrl = this.getUrl("v1/users/" + userId + "/files/" + fileId);
        // The reply is a single UserFileResult.UserFileItem rather than the list type used by
        // getUserFiles.
        MyRequest<UserFileResult.UserFileItem> request = new MyRequest<UserFileResult.UserFileItem>(Request.Method.GET, fileUrl,
                UserFileResult.UserFileItem.class, new MyVolleyListener<UserFileResult.UserFileItem>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    public Object deleteUserFile(String token, String userId, String fileId, MyCallback<DeleteResult> callback) {
        // This is the same path as getUserFile, sent with DELETE. The response type argument is
        // null.
        String loginUrl = this.getUrl("v1/users/" + userId + "/files/" + fileId);
        MyRequest<DeleteResult> request = new MyRequest<DeleteResult>(Request.Method.DELETE, loginUrl, null, new MyVolleyListener<DeleteResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取标注会话，用当前用户的userId创建
     *
     * @param markSession
     * @param callback
     * @return
     */
    public Object getMarkSession(String token, String docId, MarkSession markSession, MyCallback<MarkSessionResult> callback) {
        // The user id comes from the locally stored login result, not from a parameter. A local
        // user with a login result must therefore be present before this is called.
        String userId = UserManage.getInstance().getLocalUser().getLoginResult().getId();
        String fileUrl = this.getUrl("v1/users/" + userId + "/files/" + docId + "/getMarkSession");
        // The MarkSession object is the POST body, and the doc id is only in the path.
        MyRequest<MarkSessionResult> request = new MyRequest<MarkSessionResult>(Request.Method.POST, fileUrl, MarkSessionResult.class, new MyVolleyListener<MarkSessionResult>(callback));
        request.setmParam(markSession);
        request.setmToken(token);
        return postRequest(request);
    }


    /**
     * 创建会话
     *
     * @param sessionData
     * @param callback
     * @return
     */
    public Object createSession(String token, SessionData sessionData, MyCallback<SessionResult> callback) {
        // d= is added with "?" because getUrl receives only the bare path. The same pattern is
        // used for the other session URLs.
        String fileUrl = this.getUrl("v1/sessions") + "?d=" + System.currentTimeMillis();
        MyRequest<SessionResult> request = new MyRequest<SessionResult>(Request.Method.POST, fileUrl, SessionResult.class, new MyVolleyListener<SessionResult>(callback));
        request.setmParam(sessionData);
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 给会话添加member
     *
     * @param sessionId
     * @param sessionUser
     * @param callback
     * @return
     */
    public Object addSessionMembers(String token, String sessionId, SessionUser sessionUser, MyCallback<SessionUserResult> callback) {
        // The session id is inside the path given to getUrl, and the SessionUser body lists the
        // members to add.
        String fileUrl = this.getUrl("v1/sessions/" + sessionId + "/members") + "?d=" + System.currentTimeMillis();
        MyRequest<SessionUserResult> request = new MyRequest<SessionUserResult>(Request.Method.POST, fileUrl, SessionUserResult.class, new MyVolleyListener<SessionUserResult>(callback));
        request.setmParam(sessionUser);
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取会话信息
     *
     * @param sessionId
     * @param callback
     * @return
     */
    public Object getSession(String token, String sessionId, MyCallback<SessionResult> callback) {
        // GET on the session URL. modifySession uses the same URL with PUT.
        String fileUrl = this.getUrl("v1/sessions/") + sessionId + "?d=" + System.currentTimeMillis();
        MyRequest<SessionResult> request = new MyRequest<SessionResult>(Request.Method.GET, fileUrl, SessionResult.class, new MyVolleyListener<SessionResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 修改会话信息
     *
     * @param sessionId
     * @param callback
     * @return
     */
    public Object modifySession(String token, String sessionId, SessionResult sessionResult, MyCallback<SessionResult> callback) {
        String fileUrl = this.getUrl("v1/sessions/") + sessionId + "?d=" + System.currentTimeMillis();
        // The whole SessionResult is sent as the PUT body, and the reply is parsed into the same
        // type.
        MyRequest<SessionResult> request = new MyRequest<SessionResult>(Request.Method.PUT, fileUrl, SessionResult.class, new MyVolleyListener<SessionResult>(callback));
        request.setmToken(token);
        request.setmParam(sessionResult);
        return postRequest(request);
    }

    /**
     * 获取P2P会话信息
     *
     * @param userId1
     * @param callback
     * @return
     */
    public Object getP2PSession(String token, String userId1, String userId2, MyCallback<SessionResult> callback) {
        // Both user ids form the path, in argument order, as v1/sessions/p2p/{userId1}/{userId2}.
        String fileUrl = this.getUrl("v1/sessions/p2p/") + userId1 + "/" + userId2 + "?d=" + System.currentTimeMillis();
        MyRequest<SessionResult> request = new MyRequest<SessionResult>(Request.Method.GET, fileUrl, SessionResult.class, new MyVolleyListener<SessionResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取会话消息
     *
     * @param sessionId
     * @param queryParameter
     * @param etag
     * @param callback
     * @return
     */
    public Object getSessionMessage(String token, String sessionId, QueryParameter queryParameter, String etag, MyCallback<SessionMessageResult> callback) {
        // This uses the same query rule as searchUser: queryParameter.toString() must be empty or
        // end in "&", because "d=" follows it.
        String fileUrl = this.getUrl("v1/sessions/") + sessionId + "/messages?" + queryParameter.toString() + "d=" + System.currentTimeMillis();
        MyRequest<SessionMessageResult> request = new MyRequest<SessionMessageResult>(Request.Method.GET, fileUrl, SessionMessageResult.class, new MyVolleyListener<SessionMessageResult>(callback));
        request.setmToken(token);
        // The etag lets this read pass a prior marker through setStartTime, as getUserInfo does.
        request.setStartTime(etag);
        return postRequest(request);
    }

    /**
     * 发送会话消息
     *
     * @param sessionId
     * @param imMessage
     * @param callback
     * @return
     */
    public Object putSessionMessage(String token, String sessionId, SessionMessage imMessage, MyCallback<SessionMessageResult.ImMessage> callback) {
        // The SessionMessage is used twice: its toString() is written into the query before d=,
        // and the object is also the POST body. Its toString must follow the same trailing "&"
        // rule.
        String fileUrl = this.getUrl("v1/sessions/") + sessionId + "/messages?" + imMessage.toString() + "d=" + System.currentTimeMillis();
        MyRequest<SessionMessageResult.ImMessage> request = new MyRequest<SessionMessageResult.ImMessage>(Request.Method.POST, fileUrl, SessionMessageResult.ImMessage.class, new MyVolleyListener<SessionMessageResult.ImMessage>(callback));
        request.setmParam(imMessage);
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取会话成员
     *
     * @param sessionId
     * @param callback
     * @return
     */
    public Object getSessionMembers(String token, String sessionId, MyCallback<SessionMembersResult> callback) {
        // d= follows "members?" directly, because no other query values are added here.
        String fileUrl = this.getUrl("v1/sessions/") + sessionId + "/members?d=" + System.currentTimeMillis();
        MyRequest<SessionMembersResult> request = new MyRequest<SessionMembersResult>(Request.Method.GET, fileUrl, SessionMembersResult.class, new MyVolleyListener<SessionMembersResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 修改会话成员设置
     *
     * @param sessionId
     * @param userId
     * @param callback
     * @return
     */
    public Object modifySessionMember(String token, String sessionId, String userId, SessionMembersResult.Members members, MyCallback<SessionMembersResult.Members> callback) {
        // The user id picks the member within the session. The Members object is both the PUT body
        // and the reply type.
        String fileUrl = this.getUrl("v1/sessions/") + sessionId + "/members/" + userId + "?d=" + System.currentTimeMillis();
        MyRequest<SessionMembersResult.Members> request = new MyRequest<SessionMembersResult.Members>(Request.Method.PUT, fileUrl, SessionMembersResult.Members.class, new MyVolleyListener<SessionMembersResult.Members>(callback));
        request.setmToken(token);
        request.setmParam(members);
        return postRequest(request);
    }
}
