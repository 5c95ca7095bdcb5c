/*
 * Wraps the business server's HTTP endpoints: company text items, leaving a company, name cards,
 * praises, conference room packages and their payment codes, payment status, reservations and a
 * user's private rooms. Each method follows the same steps. It builds a relative path and passes
 * it to getUrl. It creates a MyRequest with the HTTP verb, the type to parse the reply into, and
 * the caller's MyCallback wrapped in a MyVolleyListener. It then sets the token and, for some
 * calls, a parameter object through setmParam. Finally it hands the request to postRequest and
 * returns that call's result. The only state is the server value set in the constructor.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.base.entities.GetPayCodeResult;
import pritero.business.base.entities.NameBody;
import pritero.business.base.entities.PayResultBeen;
import pritero.business.base.entities.PraiseResult;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.BusinessPraisePost;
import pritero.business.base.httpApi.request.GetReserves;
import pritero.business.base.httpApi.request.PraiseList;
import pritero.business.base.httpApi.response.BusinessAllDataResult;
import pritero.business.base.httpApi.response.BusinessCardResult;
import pritero.business.base.httpApi.response.DeleteResult;
import pritero.business.base.httpApi.response.HistoryReservesResult;
import pritero.business.base.httpApi.response.PraiseListResult;
import pritero.business.base.httpApi.response.PrivateRoomsResult;
import pritero.business.base.httpApi.response.ReservesResult;

/**
 * 说明： 业务服务器
 */

public class BusinessTemplate extends BaseTemplate {

    /**
     * setServer runs in the constructor, so the server value is in place before any request method
     * of this instance builds its URL.
     */
    public BusinessTemplate(VolleyClient requestClient, String server) {
        super(requestClient);
        this.setServer(server);
    }

    /**
     * 获取业务服务器全部数据
     *
     * @param timestamp 起始时间（默认全部重置 传 "" ）
     *  获取起始时间，传入 "" 需全部重置 否则只做增量处理
     * @param callback 返回结果
     * @return
     */
    public Object getAllData(String token, String timestamp, final int limit, MyCallback<BusinessAllDataResult> callback) {
        // The timestamp chooses between a full pull and an incremental pull. When Tool.isEmpty
        // reports it empty, for example "" with limit 50, the path is
        // v1/company/textItems/pull?limit=50. When it is set, for example "1700" with limit 50,
        // the path is v1/company/textItems/pull?timestamp=1700&limit=50. Both values are
        // concatenated as given.
        String fileUrl = "";
        if (Tool.isEmpty(timestamp)) {
            fileUrl = this.getUrl("v1/company/textItems/pull?limit=" + limit);
        } else {
            fileUrl = this.getUrl("v1/company/textItems/pull?timestamp=" + timestamp + "&limit=" + limit);
        }
        // BusinessAllDataResult.class is the type the reply is parsed into. The listener carries
        // the caller's callback.
        MyRequest<BusinessAllDataResult> request = new MyRequest<BusinessAllDataResult>(Request.Method.GET, fileUrl,
                BusinessAllDataResult.class, new MyVolleyListener<BusinessAllDataResult>(callback));
        // Every method in this class sets the caller's token on the request before passing it to
        // postRequest.
        request.setmToken(token);
        // The value from postRequest is returned unchanged and typed only as Object.
        return postRequest(request);
    }

    /**
     * 离开公司
     * @param companyId
     * @param callback
     */
    public Object leaveCompany(String token, String companyId, MyCallback<DeleteResult> callback) {
        // The company id goes straight into the path. This POST attaches no parameter object, and
        // its response type argument is null.
        String fileUrl = this.getUrl("v1/admin/companies/"+companyId+"/leaveCompany");
        MyRequest<DeleteResult> request = new MyRequest<DeleteResult>(Request.Method.POST, fileUrl, null,
                new MyVolleyListener<DeleteResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取名片
     * @param nameCardId
     * @param callback
     * @return
     */
    public Object getBusinessCard(String token, String nameCardId, MyCallback<BusinessCardResult> callback) {
        String fileUrl = this.getUrl("v1/nameCards/" + nameCardId);
        MyRequest<BusinessCardResult> request = new MyRequest<BusinessCardResult>(Request.Method.GET, fileUrl,
                BusinessCardResult.class, new MyVolleyListener<BusinessCardResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取点赞列表
     * @param clubId
     * @param callback
     * @return
     */
    public Object getPraiseList(String token, String clubId, PraiseList params,MyCallback<PraiseListResult> callback) {
        // The praise list is read with a GET. The PraiseList filter object is attached through
        // setmParam rather than written into the path, so how it reaches the server depends on
        // MyRequest.
        String fileUrl = this.getUrl("v1/social/" + clubId + "/praises");
        MyRequest<PraiseListResult> request = new MyRequest<PraiseListResult>(Request.Method.GET, fileUrl,
                PraiseListResult.class, new MyVolleyListener<PraiseListResult>(callback));
        request.setmToken(token);
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * 公司点赞
     * @param fromId
     * @param toId
     * @param callback
     * @return
     */
    public Object praiseCompany(String token, String fromId, String toId, BusinessPraisePost params, MyCallback<PraiseResult> callback) {
        // The path has the same form as in cancelPraiseCompany: v1/social/{fromId}/praises/{toId}.
        // POST adds a praise here, and DELETE on the same path removes it.
        String fileUrl = this.getUrl("v1/social/" + fromId + "/praises/"+toId);
        MyRequest<PraiseResult> request = new MyRequest<PraiseResult>(Request.Method.POST, fileUrl,
                PraiseResult.class, new MyVolleyListener<PraiseResult>(callback));
        request.setmToken(token);
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * 取消某对象点赞
     * @param firId
     * @param secId
     * @param callback
     * @return
     */
    public Object cancelPraiseCompany(String token, String firId, String secId, MyCallback<PraiseResult> callback) {
        // This path matches praiseCompany. Only the DELETE verb and the missing parameter object
        // set it apart.
        String fileUrl = this.getUrl("v1/social/" + firId + "/praises/" + secId);
        MyRequest<PraiseResult> request = new MyRequest<PraiseResult>(Request.Method.DELETE, fileUrl,
                PraiseResult.class, new MyVolleyListener<PraiseResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取会议室套餐列表
     * @param roomId
     * @param callback
     * @return
     */
    public Object getConferencePackageList(String token, String roomId, MyCallback<List<ConferenceRoomItem>> callback) {
        String url = getUrl("v1/roomCombo/"+roomId+"/combos");
        // The reply is a JSON array, and a class literal cannot express List<ConferenceRoomItem>
        // because of type erasure. The anonymous Gson TypeToken subclass captures the full generic
        // Type instead.
        MyRequest<List<ConferenceRoomItem>> request = new MyRequest<List<ConferenceRoomItem>>(Request.Method.GET, url,
                new TypeToken<List<ConferenceRoomItem>>(){}.getType(), new MyVolleyListener<List<ConferenceRoomItem>>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取会议室当前套餐信息
     * @param roomId
     * @param callback
     * @return
     */
    public Object getConferenceInfoById(String token, String roomId, MyCallback<ConferenceRoomItem> callback) {
        // This reads a single ConferenceRoomItem for the room's current combo, while
        // getConferencePackageList returns the full list.
        String url = getUrl("v1/roomCombo/"+roomId+"/currentCombo");
        MyRequest<ConferenceRoomItem> request = new MyRequest<ConferenceRoomItem>(Request.Method.GET, url,
                ConferenceRoomItem.class, new MyVolleyListener<ConferenceRoomItem>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取开通云会议室付款二维码地址
     * @param device
     * @param roomId
     * @param comboId
     * @param payType
     * @param callback
     * @return
     */
    public Object getBuyConferenceCode(String token, NameBody device, String roomName,String roomId, int comboId, String payType, MyCallback<GetPayCodeResult> callback) {
        String url = null;
        // This name is used when roomName is null. It is also what remains if encoding throws
        // before the assignment.
        String encodeName = "NewRoom";
        try {
            if (roomName != null) {
                // The room name is URL-encoded so it can sit inside a path segment. For example,
                // "A B" becomes "A+B", because URLEncoder encodes spaces as '+'.
                encodeName = URLEncoder.encode(roomName, "utf-8");
            }
            // Example: roomId r1, name "A B", comboId 3 and payType p give
            // v1/roomCombo/r1/newRoom/A+B/3/p/web.
            url = getUrl("v1/roomCombo/"+roomId+"/newRoom/"+encodeName+"/"+comboId+"/"+payType+"/web");
        } catch (Exception e){
            e.printStackTrace();
            // The catch rebuilds the same path with whatever encodeName holds at that point. If
            // encoding failed, that is still "NewRoom", so a URL is always produced.
            url = getUrl("v1/roomCombo/"+roomId+"/newRoom/"+encodeName+"/"+comboId+"/"+payType+"/web");
        }
        MyRequest<GetPayCodeResult> request = new MyRequest<GetPayCodeResult>(Request.Method.POST, url,
                GetPayCodeResult.class, new MyVolleyListener<GetPayCodeResult>(callback));
        request.setmToken(token);
        // The NameBody device object travels as the request parameter of this POST.
        request.setmParam(device);
        return postRequest(request);
    }

    /**
     * 获取会议室续费的二维码地址
     * @param device
     * @param roomId
     * @param comboId
     * @param callback
     * @return
     */
    public Object getAddMoneyPayCode(String token, NameBody device, String roomId, String comboId, MyCallback<GetPayCodeResult> callback) {
        // comboId is a String here, while the other combo methods take an int. Both forms are
        // simply concatenated into the path.
        String url = getUrl("v1/roomCombo/"+roomId+"/buyTime/"+comboId+"/web");
        MyRequest<GetPayCodeResult> request = new MyRequest<GetPayCodeResult>(Request.Method.POST, url,
                GetPayCodeResult.class, new MyVolleyListener<GetPayCodeResult>(callback));
        request.setmToken(token);
        request.setmParam(device);
        return postRequest(request);
    }

    /**
     * 获取会议室更换套餐的二维码
     * @param roomId
     * @param comboId
     * @param payType
     * @param callback
     * @return
     */
    public Object getChangRoomMealQRcode(String token, String roomId, int comboId, String payType, MyCallback<GetPayCodeResult> callback) {
        // Unlike the other two payment-code methods, this POST sets no parameter object. Only the
        // path carries the room, combo and pay type.
        String url = getUrl("v1/roomCombo/"+roomId+"/changeCombo/"+comboId+"/"+payType+"/web");
        MyRequest<GetPayCodeResult> request = new MyRequest<GetPayCodeResult>(Request.Method.POST, url, GetPayCodeResult.class, new MyVolleyListener<GetPayCodeResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取扫码支付的结果
     * @param payId 支付单id
     * @param callback
     * @return
     */
    public Object getPayResult(String token, String payId, MyCallback<PayResultBeen> callback) {
        // Each call asks the server for the status of one payment order, identified by payId in
        // the path.
        String url = getUrl("v1/pay/keeplive/"+payId);
        MyRequest<PayResultBeen> request = new MyRequest<PayResultBeen>(Request.Method.GET, url,
                PayResultBeen.class, new MyVolleyListener<PayResultBeen>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取俱乐部默认文字数据
     * @param timestamp
     * @param callback
     * @return
     */
    public Object getClubDefaultData(String token, String timestamp, MyCallback<BusinessAllDataResult> callback) {
        // The limit is fixed at 9999, and the timestamp is appended without the empty check used
        // in getAllData. A null timestamp is therefore appended as the text null.
        String url = getUrl("v1/club/public/textItems/pull?timestamp="+ timestamp+"&limit=9999");
        MyRequest<BusinessAllDataResult> request = new MyRequest<BusinessAllDataResult>(Request.Method.GET, url,
                BusinessAllDataResult.class, new MyVolleyListener<BusinessAllDataResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取最近的预约信息
     * @param callback
     * @return
     */
    public Object getRecentReserves(String token, MyCallback<List<ReservesResult>> callback) {
        String url = getUrl("v1/roomReserves/recent");
        MyRequest<List<ReservesResult>> request = new MyRequest<List<ReservesResult>>(Request.Method.GET, url,
                new TypeToken<List<ReservesResult>>(){}.getType(), new MyVolleyListener<List<ReservesResult>>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取历史预约信息
     * @param params 历史预约请求参数
     * @param callback
     * @return
     */
    public Object getHistoryReserves(String token, GetReserves params, MyCallback<HistoryReservesResult> callback) {
        // History and future reservations share the GetReserves parameters and the
        // HistoryReservesResult type. Only the last path segment differs.
        String url = getUrl("v1/roomReserves/history");
        MyRequest<HistoryReservesResult> request = new MyRequest<HistoryReservesResult>(Request.Method.GET, url,
                HistoryReservesResult.class, new MyVolleyListener<HistoryReservesResult>(callback));
        request.setmToken(token);
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * 获取未来预约信息
     * @param params 预约请求参数
     * @param callback
     * @return
     */
    public Object getfutureReserves(String token, GetReserves params, MyCallback<HistoryReservesResult> callback) {
        // This is the same shape as getHistoryReserves, pointed at the future segment.
        String url = getUrl("v1/roomReserves/future");
        MyRequest<HistoryReservesResult> request = new MyRequest<HistoryReservesResult>(Request.Method.GET, url,
                HistoryReservesResult.class, new MyVolleyListener<HistoryReservesResult>(callback));
        request.setmToken(token);
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * 根据预约ID获取预约信息
     * @param reserveId
     * @param callback
     * @return
     */
    public Object getReservesInfo(String token, String reserveId, MyCallback<ReservesResult> callback) {
        // The reserve id goes into the path and the reply is a single ReservesResult.
        String url = getUrl("v1/roomReserves/" + reserveId);
        MyRequest<ReservesResult> request = new MyRequest<ReservesResult>(Request.Method.GET, url,
                ReservesResult.class, new MyVolleyListener<ReservesResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }

    /**
     * 获取个人的会议室
     * @param userId
     * @param callback
     * @return
     */
    public Object getPrivateRooms(String token, String userId, MyCallback<PrivateRoomsResult> callback) {
        // The page size of 999 and page index 0 are fixed, so this asks for the first page of up
        // to 999 rooms in one request.
        String url = getUrl("v1/users/" + userId + "/rooms?pageSize=999&pageIndex=0");
        MyRequest<PrivateRoomsResult> request = new MyRequest<PrivateRoomsResult>(Request.Method.GET, url,
                PrivateRoomsResult.class, new MyVolleyListener<PrivateRoomsResult>(callback));
        request.setmToken(token);
        return postRequest(request);
    }
}
