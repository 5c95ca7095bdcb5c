/*
 * Wraps the meeting server's conference and room endpoints as one method per call. Each method
 * builds a relative path with getUrl against the server given to the constructor. It then creates
 * a MyRequest with the HTTP method, the response class matching its callback's type and a
 * MyVolleyListener around the caller's callback. Each one attaches the token, any parameter object
 * and the form-urlencoded content type, whether the method is POST, GET or DELETE, then returns
 * whatever postRequest from BaseTemplate returns. The only outside state read is the logged-in
 * user in UserManage, used by joinRoom and joinpRoom.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.Request;

import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyRequest;
import pritero.business.base.httpApi.impl.MyVolleyListener;
import pritero.business.base.httpApi.impl.VolleyClient;
import pritero.business.base.httpApi.request.Draw;
import pritero.business.base.httpApi.request.JoinRoom;
import pritero.business.base.httpApi.request.Kick;
import pritero.business.base.httpApi.request.MeetingAddFiles;
import pritero.business.base.httpApi.request.MeetingAddMember;
import pritero.business.base.httpApi.request.MeetingGetNos;
import pritero.business.base.httpApi.request.MeetingRemConference;
import pritero.business.base.httpApi.request.MeetingShare;
import pritero.business.base.httpApi.request.MemberStatus;
import pritero.business.base.httpApi.request.MettingConvoke;
import pritero.business.base.httpApi.response.AllowSpeakAndFocusResponse;
import pritero.business.base.httpApi.response.ApplySpeakResponse;
import pritero.business.base.httpApi.response.ChangeHostResult;
import pritero.business.base.httpApi.response.MeetingAddMemberResult;
import pritero.business.base.httpApi.response.MeetingConference;
import pritero.business.base.httpApi.response.MeetingFiles;
import pritero.business.base.httpApi.response.MeetingFilesResult;
import pritero.business.base.httpApi.response.MeetingGetConferenceResult;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.MeetingMembers;
import pritero.business.base.httpApi.response.MeetingNosResult;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.httpApi.response.MeetingSysConferenceResult;
import pritero.business.base.httpApi.response.MeetingWhiteboards;
import pritero.business.base.httpApi.response.PreJoinResult;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.RoomKeepLiveResponse;
import pritero.business.base.httpApi.response.RoomMuteResult;
import pritero.business.base.httpApi.response.SetPasswordResult;
import pritero.business.base.httpApi.response.WaiteJoinResult;
import pritero.business.base.manage.UserManage;

/**
 * Every public method here follows the same build-and-post shape, so a new endpoint is added by
 * copying one and changing the path, HTTP method and response class together, keeping the class in
 * step with the callback's type parameter.
 */
public class MeetingTemplate extends BaseTemplate {

    /**
     * The client goes to BaseTemplate and setServer runs inside the constructor, so the server is
     * already set before any method below can call getUrl.
     */
    public MeetingTemplate(VolleyClient client, String server) {
        super(client);
        this.setServer(server);
    }

    /**
     * Posts a MettingConvoke as form parameters to conferences/convoke; the callback gets a
     * MeetingInfoResult, the same type joinConference, joinRoom and joinpRoom answer with.
     */
    public Object convoke(String token, MettingConvoke params, MyCallback<MeetingInfoResult> result){
        String url = this.getUrl("conferences/convoke");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingInfoResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * The id is concatenated into the path string before getUrl sees it, so charId "abc" gives
     * "conferences/abc/join"; no parameter object is set, only the token.
     */
    public Object joinConference(String token, String charId, MyCallback<MeetingInfoResult> result){
        String url = this.getUrl("conferences/" + charId+"/join");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingInfoResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Asks about a room before joining and answers with a PreJoinResult; roomId goes straight into
     * the path, as in "rooms/12/prejoin" for "12".
     */
    public Object preJoinRoom(String token, String roomId, MyCallback<PreJoinResult> result){
        String url = this.getUrl("rooms/" + roomId+"/prejoin");
        MyRequest request = new MyRequest(Request.Method.POST, url, PreJoinResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        // A new JoinRoom is built here instead of taken from the caller, so the device field is
        // the only value set on it before it becomes the request's parameters.
        JoinRoom room = new JoinRoom();
        // rk3288 builds report themselves as a box, all others as a tv
        if ("pritero".contains("rk3288")) {
            room.setDevice("box");
        } else {
            room.setDevice("tv");
        }
        request.setmParam(room);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Posts to rooms/{roomId}/wait with the token alone and no parameter object; the callback
     * receives a WaiteJoinResult.
     */
    public Object waitJoinRoom(String token, String roomId, MyCallback<WaiteJoinResult> result){
        String url = this.getUrl("rooms/" + roomId+"/wait");
        MyRequest request = new MyRequest(Request.Method.POST,url,WaiteJoinResult.class,new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Needs UserManage to hold a local user whose login result is set, since the chained getters
     * are called with no null checks. The name and avatar URL are written into the caller's own
     * params object, so that object carries them after the call returns.
     */
    public Object joinRoom(JoinRoom params, String token, String roomId, MyCallback<MeetingInfoResult> result){
        params.setName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        params.setAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());
        String url = this.getUrl("rooms/" + roomId+"/join");
        MyRequest request = new MyRequest(Request.Method.POST,url,MeetingInfoResult.class,new MyVolleyListener(result));
        params.setName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        params.setAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Same flow as joinRoom except the path ends in joinp; if the user fields copied into params
     * change in one method, the other needs the same change.
     */
    public Object joinpRoom(JoinRoom params, String token, String roomId, MyCallback<MeetingInfoResult> result){
        params.setName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        params.setAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());
        String url = this.getUrl("rooms/" + roomId+"/joinp");
        MyRequest request = new MyRequest(Request.Method.POST,url,MeetingInfoResult.class,new MyVolleyListener(result));
        params.setName(UserManage.getInstance().getLocalUser().getLoginResult().getName());
        params.setAvatarUrl(UserManage.getInstance().getLocalUser().getLoginResult().getAvatarUrl());
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * The parameter object is of the response class SetPasswordResult, so one class serves as both
     * the form sent and the result expected.
     */
    public Object setPassword(SetPasswordResult params, String token, String roomId, MyCallback<SetPasswordResult> result){
        String url = this.getUrl("rooms/" + roomId+"/setPassword");
        MyRequest request = new MyRequest(Request.Method.POST,url,SetPasswordResult.class,new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Like setPassword, the request parameters and the expected response share the class
     * AllowSpeakAndFocusResponse; the path uses roomId unchanged.
     */
    public Object allowAudSpeak(AllowSpeakAndFocusResponse params, String token, String roomId, MyCallback<AllowSpeakAndFocusResponse> result){
        String url = this.getUrl("rooms/" + roomId+"/audienceSpeak");
        MyRequest request = new MyRequest(Request.Method.POST,url,AllowSpeakAndFocusResponse.class,new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Unlike allowAudSpeak, this path adds the prefix "conferenceroom_" itself, so callers pass
     * the bare id: roomId "42" becomes "rooms/conferenceroom_42/focus". The string argument is not
     * sent as-is but set as the uid on a new AllowSpeakAndFocusResponse whose device is fixed to
     * "tv".
     */
    public Object allFocusWho(String params, String token, String roomId, MyCallback<AllowSpeakAndFocusResponse> result){
        String url = this.getUrl("rooms/" + "conferenceroom_" + roomId+"/focus");
        MyRequest request = new MyRequest(Request.Method.POST,url,AllowSpeakAndFocusResponse.class,new MyVolleyListener(result));
        request.setmToken(token);
        AllowSpeakAndFocusResponse response = new AllowSpeakAndFocusResponse();
        response.setDevice("tv");
        response.setUid(params);
        request.setmParam(response);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Uses the same "conferenceroom_" prefix as allFocusWho, so roomId "42" posts to
     * "rooms/conferenceroom_42/audienceSpeak/apply" with no parameters.
     */
    public Object applySpeak(String token, String roomId, MyCallback<ApplySpeakResponse> result){
        String url = this.getUrl("rooms/" + "conferenceroom_" + roomId+"/audienceSpeak/apply");
        MyRequest request = new MyRequest(Request.Method.POST,url,ApplySpeakResponse.class,new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Counterpart of applySpeak with the same prefix and ApplySpeakResponse callback, differing
     * only in the final "cancel" segment.
     */
    public Object cancelSpeak(String token, String roomId, MyCallback<ApplySpeakResponse> result){
        String url = this.getUrl("rooms/" + "conferenceroom_" + roomId+"/audienceSpeak/cancel");
        MyRequest request = new MyRequest(Request.Method.POST,url,ApplySpeakResponse.class,new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Posts to conferences/{charId}/leave; end uses the same shape and MeetingConference result
     * with "end" as the final segment.
     */
    public Object leave(String token, String charId, MyCallback<MeetingConference> result){
        String url = this.getUrl("conferences/" + charId+"/leave");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingConference.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Sends DELETE with a MeetingRemConference as form parameters; the conference is identified by
     * those parameters, not by the path, which is the same userconferences path sysConference
     * reads with GET.
     */
    public Object removeConference(String token, MeetingRemConference params, MyCallback<MeetingConference> result){
        String url = this.getUrl("userconferences");
        MyRequest request = new MyRequest(Request.Method.DELETE, url, MeetingConference.class, new MyVolleyListener(result));
        request.setmParam(params);
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Same request as leave apart from the final "end" path segment.
     */
    public Object end(String token, String charId, MyCallback<MeetingConference> result){
        String url = this.getUrl("conferences/" + charId+"/end");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingConference.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Shares the conferences/{id}/members path with sysMembers, which reads it with GET; this one
     * posts a MeetingAddMember and answers with MeetingAddMemberResult.
     */
    public Object addMembers(String token, String conferenceId, MeetingAddMember params, MyCallback<MeetingAddMemberResult> result){
        String url = this.getUrl("conferences/" + conferenceId + "/members");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingAddMemberResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Posts a MeetingAddFiles to the path sysFiles reads with GET; the result type
     * MeetingFilesResult is the same one removeFile answers with.
     */
    public Object addFiles(String token, String conferenceId, MeetingAddFiles params, MyCallback<MeetingFilesResult> result){
        String url = this.getUrl("conferences/" + conferenceId + "/files");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingFilesResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Both ids are ints appended into the path, so conferenceId 7 and fileId 3 give
     * "conferences/7/files/3"; no parameter object is sent with the DELETE.
     */
    public Object removeFile(String token, int conferenceId, int fileId, MyCallback<MeetingFilesResult> result){
        String url = this.getUrl("conferences/" + conferenceId + "/files/" + fileId);
        MyRequest request = new MyRequest(Request.Method.DELETE, url, MeetingFilesResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * A GET on userconferences; the string argument goes to the request only through setStartTime,
     * with no parameter object.
     */
    public Object sysConference(String token, String params, MyCallback<MeetingSysConferenceResult> result){
        String url = this.getUrl("userconferences");
        MyRequest request = new MyRequest(Request.Method.GET, url, MeetingSysConferenceResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setStartTime(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Same flow as sysConference on the userconferences/gethistory path, answering with
     * MeetingGetConferenceResult.
     */
    public Object getConferenceHistory(String token, String params, MyCallback<MeetingGetConferenceResult> result){
        String url = this.getUrl("userconferences/gethistory");
        MyRequest request = new MyRequest(Request.Method.GET, url, MeetingGetConferenceResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setStartTime(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * GET counterpart of addMembers on the same path; the string argument is passed through
     * setStartTime.
     */
    public Object sysMembers(String token, String conferenceId, String params, MyCallback<MeetingMembers> result){
        String url = this.getUrl("conferences/" + conferenceId + "/members");
        MyRequest request = new MyRequest(Request.Method.GET, url, MeetingMembers.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setStartTime(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * GET counterpart of addFiles on the same path, with the string argument passed through
     * setStartTime and a MeetingFiles result.
     */
    public Object sysFiles(String token, String conferenceId, String params, MyCallback<MeetingFiles> result){
        String url = this.getUrl("conferences/" + conferenceId + "/files");
        MyRequest request = new MyRequest(Request.Method.GET, url, MeetingFiles.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setStartTime(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Although the argument is named conferenceId, it is placed under the rooms/ path; the
     * callback type is the nested MeetingRoomStatus.Memberstatus class.
     */
    public Object getRoomMembersStatus(String token, String conferenceId, MyCallback<MeetingRoomStatus.Memberstatus> result){
        String url = this.getUrl("rooms/" + conferenceId + "/memberstatus");
        MyRequest request = new MyRequest(Request.Method.GET, url, MeetingRoomStatus.Memberstatus .class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Posts a MemberStatus to rooms/{roomId}/memberstatus/change; the reply is the Status class
     * nested inside Memberstatus, not a whole Memberstatus.
     */
    public Object modifyMemberStatus(String token, String roomId, MemberStatus params, MyCallback<MeetingRoomStatus.Memberstatus.Status> result){
        String url = this.getUrl("rooms/" + roomId + "/memberstatus/change");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingRoomStatus.Memberstatus.Status.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * Starts a share on rooms/{id}/share/start; updateShare and stopShare use the same path root
     * and all three answer with MeetingRoomStatus.Share.
     */
    public Object startShare(String token, String conferenceId, MeetingShare params, MyCallback<MeetingRoomStatus.Share> result){
        String url = this.getUrl("rooms/" + conferenceId + "/share/start");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingRoomStatus.Share .class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * Sends the same MeetingShare parameter type as startShare, differing only in the "update"
     * segment.
     */
    public Object updateShare(String token, String conferenceId, MeetingShare params, MyCallback<MeetingRoomStatus.Share> result){
        String url = this.getUrl("rooms/" + conferenceId + "/share/update");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingRoomStatus.Share .class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        request.setmParam(params);
        return postRequest(request);
    }

    /**
     * Ends a share without any parameter object; only the token travels with the request.
     */
    public Object stopShare(String token, String conferenceId, MyCallback<MeetingRoomStatus.Share> result){
        String url = this.getUrl("rooms/" + conferenceId + "/share/stop");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingRoomStatus.Share .class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * The only room call with no id in the path; which rooms are queried is carried by the
     * MeetingGetNos parameters posted to rooms/status.
     */
    public Object getRoomNos(String token, MeetingGetNos params, MyCallback<MeetingNosResult> result){
        String url = this.getUrl("rooms/status");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingNosResult .class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Posts to rooms/{roomId}/keepalive with the token alone and expects a RoomKeepLiveResponse.
     */
    public Object sendRoomStatis(String token, String roomId, MyCallback<RoomKeepLiveResponse> result){
        String url = this.getUrl("rooms/" +roomId+ "/keepalive");
        MyRequest request = new MyRequest(Request.Method.POST, url, RoomKeepLiveResponse.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * The parameter object and the expected response are both ChangeHostResult, posted to
     * rooms/{roomId}/host.
     */
    public Object changeHost(String token, String roomId, ChangeHostResult params, MyCallback<ChangeHostResult> result){
        String url = this.getUrl("rooms/" +roomId+ "/host");
        MyRequest request = new MyRequest(Request.Method.POST, url, ChangeHostResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Follows the same pattern as changeHost, with RoomMuteResult as both the form sent and the
     * response class.
     */
    public Object roomMute(String token, String roomId, RoomMuteResult params, MyCallback<RoomMuteResult> result){
        String url = this.getUrl("rooms/" +roomId+ "/mute");
        MyRequest request = new MyRequest(Request.Method.POST, url, RoomMuteResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Posts a Kick as parameters and expects a PublicResult.
     */
    public Object kick(String token, String roomId, Kick params, MyCallback<PublicResult> result){
        String url = this.getUrl("rooms/" +roomId+ "/kick");
        MyRequest request = new MyRequest(Request.Method.POST, url, PublicResult.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * Sends two inputs: the Draw object becomes the form parameters, while the string goes through
     * setStartTime, as in syncWhiteboard.
     */
    public Object draw(String token, String roomId, String params, Draw params2, MyCallback<MeetingWhiteboards> result){
        String url = this.getUrl("rooms/" +roomId+ "/whiteboard/draw");
        MyRequest request = new MyRequest(Request.Method.POST, url, MeetingWhiteboards.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setmParam(params2);
        request.setStartTime(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }

    /**
     * GET on the whiteboard path without "/draw", with the string passed through setStartTime and
     * the same MeetingWhiteboards result type that draw uses.
     */
    public Object syncWhiteboard(String token, String roomId, String params, MyCallback<MeetingWhiteboards> result){
        String url = this.getUrl("rooms/" +roomId+ "/whiteboard");
        MyRequest request = new MyRequest(Request.Method.GET, url, MeetingWhiteboards.class, new MyVolleyListener(result));
        request.setmToken(token);
        request.setStartTime(params);
        request.setContentType("application/x-www-form-urlencoded");
        return postRequest(request);
    }
}
