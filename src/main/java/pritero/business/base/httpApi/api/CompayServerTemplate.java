/*
 * Wraps the consultation, member, virtual number and SMS endpoints of a company server, one method
 * per endpoint. Each method builds a URL through getUrl, wraps the caller's MyCallback in a
 * MyVolleyListener inside a MyRequest with the reply type, and returns the result of postRequest.
 * The five consultation lookups set no token. The member, number, fare and SMS methods set the
 * caller's token, and sendSms also attaches a body.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.SendSms;
import pritero.business.base.httpApi.response.AreasListResult;
import pritero.business.base.httpApi.response.AssociatorResult;
import pritero.business.base.httpApi.response.CompayListResult;
import pritero.business.base.httpApi.response.PersonListResult;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.ScheduleListResult;
import pritero.business.base.httpApi.response.ServerListResult;
import pritero.business.base.httpApi.response.TVNumberResult;
import pritero.business.base.httpApi.response.UserFareResult;

/**
 * 说明： 公司服务接口（咨询、会员、号码、短信）
 */

public class CompayServerTemplate extends BaseTemplate{

    /**
     * The server is stored once here. Every method of the instance builds its URL afterwards.
     */
    public CompayServerTemplate(VolleyClient requestClient, String server) {
        super(requestClient);
        this.setServer(server);
    }

    /**
     * 获取全部咨询类型
     * @param callback
     * @return
     */
    public Object getServerList(MyCallback<ServerListResult> callback) {
        // Query values are appended after getUrl returns. The time is fixed at "0", and category
        // CNSLTN_TYPE selects consultation types from the same dataSources endpoint that
        // getAreasList reads.
        String url = this.getUrl("v1/consultation/dataSources?time=") +
                "0" + "&category=CNSLTN_TYPE";

        // This request gets no token, and neither do the other consultation lookups.
        MyRequest<ServerListResult> request = new MyRequest<ServerListResult>(Request.Method.GET, url,
                ServerListResult.class, new MyVolleyListener<ServerListResult>(callback));
        return postRequest(request);
    }

    /**
     * 获取全部地区
     * @param callback
     * @return
     */
    public Object getAreasList(MyCallback<AreasListResult> callback) {
        // This is the same endpoint and time value as getServerList. Only category=AREAS differs.
        String url = this.getUrl("v1/consultation/dataSources?time=") +
                "0" + "&category=AREAS";

        MyRequest<AreasListResult> request = new MyRequest<AreasListResult>(Request.Method.GET, url,
                AreasListResult.class, new MyVolleyListener<AreasListResult>(callback));
        return postRequest(request);
    }

    /**
     * 获取指定类型和地区下的机构列表
     * @param server
     * @param city
     * @param callback
     * @return
     */
    public Object getCompayList(String server, String city, MyCallback<CompayListResult> callback) {
        // The offset is fixed at 0. The server type and city are appended as given, without
        // encoding, so they must already be URL-safe. Example: type t and city c give
        // v1/consultation/entities?offset=0&type=t&area=c.
        String url = this.getUrl("v1/consultation/entities?offset=0&type=") +
                server + "&area="+city;

        MyRequest<CompayListResult> request = new MyRequest<CompayListResult>(Request.Method.GET, url,
                CompayListResult.class, new MyVolleyListener<CompayListResult>(callback));
        return postRequest(request);
    }

    /**
     * 获取当前公司人员列表
     * @param companyId
     * @param callback
     * @return
     */
    public Object getPersonList(String companyId, MyCallback<PersonListResult> callback) {
        // The company id is appended after getUrl's result to form
        // v1/consultation/entities/{companyId}/professors.
        String url = this.getUrl("v1/consultation/entities/") +
                companyId + "/professors";

        MyRequest<PersonListResult> request = new MyRequest<PersonListResult>(Request.Method.GET, url,
                PersonListResult.class, new MyVolleyListener<PersonListResult>(callback));
        return postRequest(request);
    }

    /**
     * 获取排班信息
     * @param companyId
     * @param date
     * @param callback
     * @return
     */
    public Object getScheduleList(String companyId, String date, MyCallback<ScheduleListResult> callback) {
        // The date is appended raw as a query value, so its format must match what the server
        // accepts.
        String url = this.getUrl("v1/consultation/entities/") +
                companyId + "/schedules?date="+date;

        MyRequest<ScheduleListResult> request = new MyRequest<ScheduleListResult>(Request.Method.GET, url,
                ScheduleListResult.class, new MyVolleyListener<ScheduleListResult>(callback));
        return postRequest(request);
    }

    /**
     *
     * 获取会员的相关信息
     * @param memberId
     * @param callback
     * @return
     */
    public Object getAssociatorInfo(String token, String memberId, MyCallback<AssociatorResult> callback) {
        // This is the first method here that sets a token. Member info needs one, while the
        // consultation lookups above do not.
        String url = this.getUrl("v1/member/info/" + memberId);

        MyRequest<AssociatorResult> request = new MyRequest<AssociatorResult>(Request.Method.GET, url,
                AssociatorResult.class, new MyVolleyListener<AssociatorResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 为当前用户创建虚拟号码
     * @param userId
     * @param callback
     * @return
     */
    public Object createVNumber(String token, String userId, MyCallback<TVNumberResult> callback) {
        // This uses GET even though the call creates the user's virtual number. The reply is a
        // TVNumberResult.
        String url = this.getUrl("v1/number/" + userId + "/init");

        MyRequest<TVNumberResult> request = new MyRequest<TVNumberResult>(Request.Method.GET, url,
                TVNumberResult.class, new MyVolleyListener<TVNumberResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * This is the inverse of getNumberByUserId. Both parse the reply into TVNumberResult, so one
     * result type serves both lookup directions.
     */
    public Object getUserIdByNumber(String token, String number, MyCallback<TVNumberResult> callback) {
        String url = this.getUrl("v1/number/" + number + "/userId");

        MyRequest<TVNumberResult> request = new MyRequest<TVNumberResult>(Request.Method.GET, url,
                TVNumberResult.class, new MyVolleyListener<TVNumberResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    public Object getNumberByUserId(String token, String userId, MyCallback<TVNumberResult> callback) {
        // The user id is in the path. The reply is the number bound to that user.
        String url = this.getUrl("v1/number/" + userId + "/number");

        MyRequest<TVNumberResult> request = new MyRequest<TVNumberResult>(Request.Method.GET, url,
                TVNumberResult.class, new MyVolleyListener<TVNumberResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取用户的话费数据
     * @param userId
     * @param callback
     * @return
     */
    public Object getUserFare(String token, String userId, MyCallback<UserFareResult> callback) {
        // This uses the same member info path as getAssociatorInfo, with a /meeting/telephonefare
        // suffix.
        String url = this.getUrl("v1/member/info/" + userId + "/meeting/telephonefare");

        MyRequest<UserFareResult> request = new MyRequest<UserFareResult>(Request.Method.GET, url,
                UserFareResult.class, new MyVolleyListener<UserFareResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 发送邀请短信
     * @param params
     * @param callback
     * @return
     */
    public Object sendSms(String token, SendSms params, MyCallback<PublicResult> callback) {
        // This path has no v1 prefix, unlike every other path in this class.
        String url = this.getUrl("sms/invite/download");

        MyRequest<PublicResult> request = new MyRequest<PublicResult>(Request.Method.POST, url,
                PublicResult.class, new MyVolleyListener<PublicResult>(callback));
        // The SendSms object is the POST body, and it is set before the token. The order of these
        // two setters does not matter, because both only configure the request before postRequest.
        request.setmParam(params);
        request.setmToken(token);
        return postRequest(request);
    }
}
