/*
 * Drives ApiTemplate's request templates against a local test backend started by TestHost,
 * checking both what the callback receives and what reaches the server. Each test starts a request
 * with a Recorder as its callback, and await lets TestHost.idleUntil run until onFinish has fired,
 * so result, error and the succeeded flag can be read afterwards. Tests that care about the wire
 * format register routes with server.route; these capture the incoming Call (query, body, headers)
 * and answer with an empty JSON object. setUp starts the backend before the api is fetched, and
 * tearDown stops it after each test.
 */
package pritero.business.base.httpApi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pritero.business.TestHost;
import pritero.business.base.base.MyApplication;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.Kick;
import pritero.business.base.httpApi.request.Login;
import pritero.business.base.httpApi.request.PraiseList;
import pritero.business.base.httpApi.request.Register;
import pritero.business.base.httpApi.response.DeleteResult;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.httpApi.response.PraiseListResult;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.RegisterResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTemplateTest {

    private BackendServer server;
    private ApiTemplate api;

    /** Records what one request called back with. */
    static class Recorder<T> implements MyCallback<T> {
        T result;
        MyErrorMessage error;
        boolean succeeded;
        boolean finished;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            succeeded = true;
        }

        @Override
        public void onError(MyErrorMessage error) {
            this.error = error;
        }

        /**
         * Tests wait on this flag alone, so the other fields are read only once onFinish has run.
         */
        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestHost.startBackend();
        api = MyApplication.getInstance().getmApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returning the same recorder lets a test start a request and wait for it in one expression
     * together with recorder().
     */
    private <T> Recorder<T> await(final Recorder<T> recorder) throws Exception {
        TestHost.idleUntil(() -> recorder.finished);
        return recorder;
    }

    /**
     * Logs in through the data template and waits; the result is null if the login fails, since
     * only onSuccess fills it.
     */
    private LoginResult login(String email, String password) throws Exception {
        Login login = new Login();
        login.setEmail(email);
        login.setPassword(password);
        Recorder<LoginResult> logged = new Recorder<>();
        api.getDataTemplate().login(login, logged);
        return await(logged).result;
    }

    @Test
    public void registersThenLogsInAsThatUser() throws Exception {
        Register register = new Register();
        register.setEmail("tv-0001");
        register.setName("会议室电视");
        register.setPassword("a1b2c3");
        // recorder() creates the callback and hands it to the lambda, which starts the request
        // right away.
        Recorder<RegisterResult> registered = await(recorder(r -> api.getDataTemplate().register(null, register, r)));
        assertTrue(registered.succeeded);

        // Logging in with the credentials just registered returns that account's name, the role
        // "user" and a non-empty token.
        LoginResult user = login("tv-0001", "a1b2c3");
        assertEquals("会议室电视", user.getName());
        assertEquals("user", user.getRole());
        assertTrue(user.getToken().length() > 0);

        // the same account again: the server's refusal reaches the caller's text check
        Recorder<RegisterResult> again = await(recorder(r -> api.getDataTemplate().register(null, register, r)));
        assertTrue(again.error.getMessage().contains("此帐号已经注册"));
    }

    @Test
    public void errorReplyCarriesStatusAndServerMessage() throws Exception {
        Login login = new Login();
        login.setEmail("lin@company.example");
        login.setPassword("wrong");
        Recorder<LoginResult> failed = await(recorder(r -> api.getDataTemplate().login(login, r)));
        // finished is true while succeeded is false, so onFinish runs after onError as well as
        // after onSuccess.
        assertTrue(failed.finished && !failed.succeeded);
        // The error message carries both the HTTP status and the server's own text.
        assertTrue(failed.error.getMessage().contains("401"));
        assertTrue(failed.error.getMessage().contains("帐号或密码错误"));
    }

    @Test
    public void paramsOfAGetReachTheServerInTheQuery() throws Exception {
        // A one-element array lets the route's lambda hand the captured call back to the test.
        final BackendServer.Call[] seen = new BackendServer.Call[1];
        // The path pattern has one group for the id segment, and this route's empty reply replaces
        // whatever the backend would send for praises.
        server.route("GET", "business.backend.example", "v1/social/([^/]+)/praises", true, call -> {
            seen[0] = call;
            return server.ok(new JsonObject());
        });
        LoginResult user = login("lin@company.example", "e10adc3949ba59abbe56e057f20f883e");
        PraiseList page = new PraiseList();
        page.setPageIndex(0);
        page.setPageSize(9999);
        Recorder<PraiseListResult> praises = await(recorder(r -> api.getBusinessTemplate().getPraiseList(user.getToken(), "m-1", page, r)));
        assertTrue(praises.succeeded);
        // The page fields travel as query strings, so the int 0 arrives as "0" and 9999 as "9999".
        assertEquals("0", seen[0].query.get("pageIndex"));
        assertEquals("9999", seen[0].query.get("pageSize"));
        // A GET sends its parameters in the query, so the captured body has no fields.
        assertEquals(0, seen[0].body.size());
    }

    @Test
    public void deleteWithoutReplyBodySucceedsWithNull() throws Exception {
        LoginResult user = login("lin@company.example", "e10adc3949ba59abbe56e057f20f883e");
        Recorder<DeleteResult> deleted = await(recorder(r -> api.getDataTemplate().deleteUserFile(user.getToken(), user.getId(), "f-1", r)));
        assertTrue(deleted.succeeded);
        // The server answers the delete without a body, so onSuccess runs with null and succeeded
        // is still true.
        assertNull(deleted.result);
        // The delete only flags the file record on the server: isDelete is set to true.
        assertTrue(server.find("files", "id", "f-1").get("isDelete").getAsBoolean());
    }

    @Test
    public void tokenStartTimeAndBodyFormReachTheServer() throws Exception {
        // Each request is awaited before the next starts, so the kick call is at index 0 and the
        // user info call at index 1.
        final List<BackendServer.Call> seen = new ArrayList<>();
        server.route("POST", "room.backend.example", "rooms/([^/]+)/kick", false, call -> {
            seen.add(call);
            return server.ok(new JsonObject());
        });
        server.route("GET", "im.backend.example", "v1/users/([^/]+)", false, call -> {
            seen.add(call);
            return server.ok(new JsonObject());
        });
        Kick kick = new Kick();
        kick.setUid("1001");
        await(DataTemplateTest.<PublicResult>recorder(r -> api.getMeetingTemplate().kick("t-1", "r-9", kick, r)));
        // The token is null here and the third string is a sync time, which the assertions below
        // expect as a header.
        await(DataTemplateTest.<UserInfoResult>recorder(r -> api.getDataTemplate().getUserInfo(null, "10001", "2026-01-01 00:00:00", r)));

        // the meeting calls post a form, the others JSON; each names its token only when it has one
        assertEquals("1001", seen.get(0).body.get("uid").getAsString());
        // The kick body is read as the field uid, sent as a URL-encoded form.
        assertTrue(seen.get(0).headers.get("content-type").startsWith("application/x-www-form-urlencoded"));
        // A token is sent with the prefix "Bearer" and a space.
        assertEquals("Bearer t-1", seen.get(0).headers.get("authorization"));
        // With a null token no authorization header is sent at all.
        assertNull(seen.get(1).headers.get("authorization"));
        assertEquals("2026-01-01 00:00:00", seen.get(1).headers.get("client-sync-time"));

        // a request without a callback still goes out
        LoginResult user = login("lin@company.example", "e10adc3949ba59abbe56e057f20f883e");
        user.setRole("tv");
        // No callback is given, so there is nothing to await; the test instead polls the server's
        // user record until its role reads "tv".
        api.getDataTemplate().putUserInfo(user.getToken(), user.getId(), user, null);
        TestHost.idleUntil(() -> server.find("users", "id", user.getId()).get("role").getAsString().equals("tv"));
    }

    interface Send<T> {
        void send(Recorder<T> recorder);
    }

    private static <T> Recorder<T> recorder(Send<T> send) {
        Recorder<T> recorder = new Recorder<>();
        send.send(recorder);
        return recorder;
    }
}
