/*
 * Supplies CenterActivity with its room tiles and live online counts, driving everything through
 * one Handler registered with HandlerManage. Message 20054, queued by initData, turns the club's
 * cached rooms into ConferenceShowItem tiles. GET_NOS asks the server for member status of those
 * rooms and reposts itself every 15 seconds, and REFRESH_NOS hands each room's member count to the
 * view by index. startGetNos and pauseGetNos start and stop the polling, and detachView
 * unregisters the handler and drops every queued message.
 */
package pritero.business.tv.ui.activity.companyEventCenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.MeetingGetNos;
import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.base.httpApi.response.MeetingNosResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessClubActivityCenterManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.conferenceRoom.ConferenceShowItem;

public class CenterPresenter extends BasePresenter<ICenterView> {
    /**
     * Set by initData before message 20054 is handled; both list builders read rooms for this
     * club.
     */
    private String clubId;
    private Handler myHandler;
    private final int GET_NOS = 10000;
    private final int REFRESH_NOS = 10001;

    public CenterPresenter() {
        myHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Once the view is detached nothing is handled. Because GET_NOS reposts itself
                // only after this check, the polling chain ends here.
                if (!isAttachView()) {
                    return false;
                }
                switch (msg.what) {
                    case GET_NOS:
                        // Rescheduled before the request is made, so polling continues every 15
                        // seconds whether the request succeeds, fails or is skipped for lack of
                        // company info.
                        myHandler.sendEmptyMessageDelayed(GET_NOS, 15 * 1000);
                        if (UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                            String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                            String nos = null;
                            List<BusinessRoom> showList = BusinessClubActivityCenterManage.getInstance().getBusinessAtivityCenterRoom(clubId);
                            for (BusinessRoom businessRoom : showList) {
                                // Rooms left out of the tile row are left out here too.
                                if ("none".equals(businessRoom.getCompanyRole())) {
                                    continue;
                                }
                                // Builds a comma-separated list in tile order; for example, rooms
                                // 101 and 102 give "101,102". With no eligible rooms nos stays
                                // null.
                                if (nos == null) {
                                    nos = businessRoom.getNo();
                                } else {
                                    nos = nos + "," + businessRoom.getNo();
                                }
                            }
                            MeetingGetNos meetingGetNos = new MeetingGetNos();
                            meetingGetNos.setNos(nos);
                            MyApplication.getInstance().getmApi().getMeetingTemplate().getRoomNos(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), meetingGetNos,
                                    new MyCallback<MeetingNosResult>() {
                                        @Override
                                        public void onSuccess(MeetingNosResult data) {
                                            // The result goes back through the handler, so
                                            // REFRESH_NOS passes the same attach check before the
                                            // view is touched.
                                            myHandler.obtainMessage(REFRESH_NOS, data).sendToTarget();
                                        }

                                        @Override
                                        public void onError(MyErrorMessage errMsg) {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });
                        }
                        break;
                    case REFRESH_NOS:
                        MeetingNosResult nosResult = (MeetingNosResult) msg.obj;
                        // Index i of the result is used as the tile position, which lines up only
                        // while the server returns rooms in the order of nos. The count is the
                        // size of that room's member-status list.
                        for (int i = 0; i < nosResult.getList().size(); i++) {
                            getView().refreshNos(i, nosResult.getList().get(i).getMemberstatus().size());
                        }
                        break;
                    case 20054:
                        if (UserManage.getInstance().getLocalUser() != null) {
                            List<ConferenceShowItem> showItemList = new ArrayList<>();
                            List<BusinessRoom> roomList = BusinessClubActivityCenterManage.getInstance().getBusinessAtivityCenterRoom(clubId);
                            // Same filter and order as the GET_NOS list, so tile i and poll result
                            // i refer to the same room.
                            for (BusinessRoom room : roomList) {
                                if ("none".equals(room.getCompanyRole())) {
                                    continue;
                                }
                                ConferenceShowItem showItem = new ConferenceShowItem();
                                showItem.set_dataType("business");
                                showItem.setName(room.getName());
                                showItem.setRemainingTime(room.getRemainingTime());
                                showItem.setCount(room.getCount());
                                showItem.setExpireTime(room.getExpireTime());
                                showItem.setStatus(room.getStatus());
                                showItem.setId(room.getId());
                                showItem.setCreatedAt(room.getCreatedAt());
                                showItem.setNo(room.getNo());
                                showItem.setClubId(room.getClubId());
                                showItem.setType(room.getType());
                                showItem.setMode(room.getMode());
                                showItemList.add(showItem);
                            }
                            getView().showData(showItemList);
                        }
                        break;

                    default:
                }
                return false;
            }
        });
        // Registered under the CenterActivity key so the handler can be reached through
        // HandlerManage; detachView removes it.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.CenterActivity, myHandler);
    }


    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.CenterActivity);
        // Clears pending GET_NOS, REFRESH_NOS and 20054 messages, so nothing queued runs after
        // detach.
        myHandler.removeCallbacksAndMessages(null);
    }

    public void initData(Intent intent) {
        clubId = intent.getStringExtra("clubId");
        myHandler.sendEmptyMessage(20054);
    }

    public void startGetNos() {
        // Removing first keeps a single pending GET_NOS, so repeated calls from onResume and
        // showData restart the 15-second cycle instead of stacking it.
        myHandler.removeMessages(GET_NOS);
        myHandler.sendEmptyMessage(GET_NOS);
    }

    public void pauseGetNos() {
        myHandler.removeMessages(GET_NOS);
    }

}
