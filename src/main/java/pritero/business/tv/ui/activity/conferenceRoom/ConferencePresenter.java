/*
 * Builds the conference-room list for a view and keeps it refreshed through a single Handler that
 * is also registered with HandlerManage, so other code can post messages to it. Message 20020
 * rebuilds the list from cached company rooms, shows it, then merges in private rooms fetched from
 * the server. GET_NOS polls live member counts every 15 seconds, and 20071 polls upcoming
 * reservations every 60 seconds. Each request reports back through the view only while it is
 * attached. detachView unregisters the handler and drops every pending message, which ends both
 * polling loops.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.MeetingGetNos;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.base.httpApi.response.BusinessUser;
import pritero.business.base.httpApi.response.MeetingNosResult;
import pritero.business.base.httpApi.response.PrivateRoomsResult;
import pritero.business.base.httpApi.response.ReservesResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessRoomManage;
import pritero.business.tv.manage.BusinessUserManage;
import pritero.business.tv.manage.HandlerManage;

public class ConferencePresenter extends BasePresenter<IConferenceView> {
    private String TAG = getClass().getSimpleName();//日志TAG
    /**
     * The next two values are private message codes. The other codes handled below (20020, 20071)
     * share the same handler.
     */
    private final int GET_NOS = 10000;
    private final int REFRESH_NOS = 10001;
    /**
     * Rebuilt in place by message 20020 and read by GET_NOS to build the number list, so both
     * branches see the same instance.
     */
    private List<ConferenceShowItem> showList;

    /**
     * The Handler is created with the looper of the thread that constructs the presenter, and
     * every branch runs on that thread. This keeps showList single-threaded even though network
     * callbacks post back into it.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while no view is attached are dropped. Because GET_NOS re-posts
            // itself only below this check, polling stops by itself once the view detaches.
            if (!isAttachView()) {
                return false;
            }
            switch (msg.what) {
                case GET_NOS:
                    //15秒后继续请求
                    myHandler.sendEmptyMessageDelayed(GET_NOS, 15000);
                    if (UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                        String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                        // Joins the room numbers with commas, e.g. items numbered 101 and 202 give
                        // "101,202". If showList is empty, nos stays null.
                        String nos = null;
                        for (ConferenceShowItem item : showList) {
                            if (nos == null) {
                                nos = item.getNo();
                            } else {
                                nos += "," + item.getNo();
                            }
                        }
                        MeetingGetNos meetingGetNos = new MeetingGetNos();
                        meetingGetNos.setNos(nos);
                        MyApplication.getInstance().getmApi().getMeetingTemplate().getRoomNos(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), meetingGetNos, new MyCallback<MeetingNosResult>() {
                            @Override
                            public void onSuccess(final MeetingNosResult result) {
                                // The result is handed back through the handler so the view update
                                // runs on the handler's thread and passes the attach check again.
                                myHandler.obtainMessage(REFRESH_NOS, result).sendToTarget();
                            }

                            @Override
                            public void onError(MyErrorMessage e) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }
                    break;
                case REFRESH_NOS:
                    MeetingNosResult result = (MeetingNosResult) msg.obj;
                    // Each result is reported by its index in the response, along with its
                    // member-status count and room name, so the view maps results to rows by
                    // position.
                    for (int i = 0; i < result.getList().size(); i++) {
                        getView().refreshNos(i, result.getList().get(i).getMemberstatus().size(), result.getList().get(i).getRoomName());
                    }
                    break;
                case 20071:
                    getReserves();
                    break;
                case 20020:
                    showList.clear();
                    // The list is cleared first, so without company info the view gets an empty
                    // list before the private rooms arrive.
                    BusinessCompany companyInfo = UserManage.getInstance().getLocalUser().getCompanyInfo();
                    if (companyInfo != null) {
                        boolean isAdmin = false;
                        // Looks up the local user among the company's cached users. Only an
                        // "admin" or "superAdmin" role counts, and the loop stops at the first id
                        // match.
                        for (BusinessUser user : BusinessUserManage.getInstance().getUserData(companyInfo.getId())) {
                            if (user.getId().equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())) {
                                if ("admin".equals(user.getRole()) || "superAdmin".equals(user.getRole())) {
                                    isAdmin = true;
                                }
                                break;
                            }
                        }
                        for (BusinessRoom businessRoom : BusinessRoomManage.getInstance().getRoomData(companyInfo.getId())) {
                            //非管理员不显示companyRole为none的房间
                            if(!(isAdmin==false&&"none".equals(businessRoom.getCompanyRole()))) {
                                ConferenceShowItem item = new ConferenceShowItem();
                                item.set_dataType("business");
                                item.setName(businessRoom.getName());
                                item.setRemainingTime(businessRoom.getRemainingTime());
                                item.setCount(businessRoom.getCount());
                                item.setExpireTime(businessRoom.getExpireTime());
                                item.setStatus(businessRoom.getStatus());
                                item.setId(businessRoom.getId());
                                item.setCreatedAt(businessRoom.getCreatedAt());
                                item.setNo(businessRoom.getNo());
                                item.setClubId(businessRoom.getClubId());
                                item.setType(businessRoom.getType());
                                item.setMode(businessRoom.getMode());
                                item.setCompanyId(companyInfo.getId());
                                item.setCompanyName(companyInfo.getName());
                                showList.add(item);
                            }
                        }
                    }
                    if(isAttachView()) {
                        // The company rooms are shown right away, and the private rooms are merged
                        // in later when the second request returns.
                        getView().showData(showList);
                    }
                    MyApplication.getInstance().getmApi().getBusinessTemplate().getPrivateRooms(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), UserManage.getInstance().getLocalUser().getLoginResult().getId(), new MyCallback<PrivateRoomsResult>() {
                        @Override
                        public void onSuccess(PrivateRoomsResult result) {
                            //去掉结果中已在列表里的房间
                            for (ConferenceShowItem conferenceShowItemTemp : showList) {
                                // Drops any private room whose number is already in the list. The
                                // loop breaks immediately after the removal, so it never keeps
                                // iterating over the list it just changed.
                                for (PrivateRoomsResult.ListBean privateRoomResult : result.getList()) {
                                    if (conferenceShowItemTemp.getNo().equals(privateRoomResult.getNo())) {
                                        result.getList().remove(privateRoomResult);
                                        break;
                                    }
                                }
                            }
                            //公司房间列表,用于判断房间类型
                            List<BusinessRoom> list = new ArrayList<>();
                            BusinessCompany companyInfo = UserManage.getInstance().getLocalUser().getCompanyInfo();
                            if(companyInfo!=null){
                                // If there is no company, the list stays empty and every merged
                                // room is typed "private".
                                list = BusinessRoomManage.getInstance().getRoomData(companyInfo.getId());
                            }
                            for (PrivateRoomsResult.ListBean privateRoomResult : result.getList()) {
                                ConferenceShowItem item = new ConferenceShowItem();
                                boolean findRoom = false;
                                for (BusinessRoom businessRoom : list) {
                                    if(privateRoomResult.getId().equals(businessRoom.getId())){
                                        findRoom = true;
                                        break;
                                    }
                                }
                                // A private room whose id matches a cached company room is typed
                                // "business", which keeps the renew button visible in the details
                                // dialog.
                                if (findRoom) {
                                    item.set_dataType("business");
                                } else {
                                    item.set_dataType("private");
                                }
                                item.setName(privateRoomResult.getName());
                                item.setRemainingTime(privateRoomResult.getRemainingTime());
                                item.setCount(privateRoomResult.getCount());
                                item.setExpireTime(privateRoomResult.getExpireTime());
                                item.setStatus(privateRoomResult.getStatus());
                                item.setId(privateRoomResult.getId());
                                item.setCreatedAt(privateRoomResult.getCreatedAt());
                                item.setNo(privateRoomResult.getNo());
                                item.setCompanyId(privateRoomResult.getCompanyId());
                                item.setPassword(privateRoomResult.getPassword());
                                item.setLastModifyPasswordTime(privateRoomResult.getLastModifyPasswordTime());
                                item.setCompanyRole(privateRoomResult.getCompanyRole());
                                item.setUpdatedAt(privateRoomResult.getUpdatedAt());
                                item.setCompanyName(privateRoomResult.getCompanyName());
                                //插到第一个创建时间更早的房间之前
                                if (showList.size() > 0) {

                                    // Finds the first item created earlier than the new one and
                                    // inserts before it, or appends if there is none. For example,
                                    // existing times 10:00 and 08:00 plus a new 09:00 give index
                                    // 1, so the list stays newest first.
                                    int index = showList.size();
                                    for (int i = 0; i < showList.size(); i++) {
                                        ConferenceShowItem itemtemp = showList.get(i);
                                        if (Tool.getTimeFromString(item.getCreatedAt(), null).getTime() > Tool.getTimeFromString(itemtemp.getCreatedAt(), null).getTime()) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    showList.add(index, item);
                                } else {
                                    showList.add(item);
                                }
                            }
                            if(isAttachView()) {
                                getView().showData(showList);
                            }
                        }

                        @Override
                        public void onError(MyErrorMessage e) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                    break;
            }
            return false;
        }
    });

    /**
     * Unregisters from HandlerManage and clears the queue, so no outside message or pending poll
     * reaches a detached presenter.
     */
    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.conferenceActivity);
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler is registered here, before any view is attached. Messages received before then
     * are ignored by the attach check.
     */
    public ConferencePresenter() {
        showList = new ArrayList<>();
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.conferenceActivity, myHandler);
    }

    public void initData() {
        //本地用户为空时不加载
        if (UserManage.getInstance().getLocalUser() != null) {
            myHandler.sendEmptyMessage(20020);
        }
    }

    /**
     * true runs a reservation check immediately, which then re-schedules itself. false cancels the
     * pending check, which stops the loop.
     */
    public void startGetReserves(boolean bl) {
        if (bl) {
            myHandler.sendEmptyMessage(20071);
        } else {
            myHandler.removeMessages(20071);
        }
    }

    private void getReserves() {
        // Removing pending 20071 messages before re-posting keeps at most one reservation check
        // queued, even when this is triggered from several places.
        myHandler.removeMessages(20071);
        myHandler.sendEmptyMessageDelayed(20071, 60000);
        MyApplication.getInstance().getmApi().getBusinessTemplate().getRecentReserves(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), new MyCallback<List<ReservesResult>>() {
            @Override
            public void onSuccess(List<ReservesResult> reservesResults) {
                //统计一下即将发生的预定
                int count = 0;
                for (ReservesResult result : reservesResults) {
                    // Counts reservations that are "not yet started" or "in progress" and whose
                    // end time is still in the future.
                    if (result.getStatus().equals("待开始") || result.getStatus().equals("进行中")) {
                        if (Tool.getTimeFromString(result.getEndTime(), null).getTime() > System.currentTimeMillis()) {
                            count++;
                        }
                    }
                }
                if(isAttachView()) {
                    getView().showReservesNotice(count);
                }
            }

            @Override
            public void onError(MyErrorMessage e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Clears any queued poll first, so repeated calls restart a single 15-second loop instead of
     * starting parallel ones.
     */
    public void startGetNos() {
        myHandler.removeMessages(GET_NOS);
        myHandler.sendEmptyMessage(GET_NOS);
    }

    public void pauseGetNos() {
        myHandler.removeMessages(GET_NOS);
    }
}
