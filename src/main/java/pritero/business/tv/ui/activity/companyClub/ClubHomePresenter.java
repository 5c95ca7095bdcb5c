/*
 * Loads club messages and the club filter list from local stores. It then rotates through the
 * messages, pushing one to the view every five seconds. All work runs as messages on one Handler:
 * 20020 reloads messageList for the current clubId and restarts the rotation, 20047 builds the
 * filter list, and SHOW_CLUBMESSAGE_IMG shows the next message. initData must be called first,
 * since it creates both lists the handler fills. currentDisplayPos is shared with getCurentClubId,
 * so the activity's clicks follow whatever message is on screen.
 */
package pritero.business.tv.ui.activity.companyClub;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessClubPicture;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessClubPictureManage;
import pritero.business.tv.ui.activity.companyEventDetail.DetaildData;

public class ClubHomePresenter extends BasePresenter<ClubHomeView> {

    /**
     * Club filter passed to message queries. It stays null until showFilterData sets it.
     */
    private String clubId;
    private List<BusinessClubMessage> messageList;
    private List<BusinessClub> clubList;

    /**
     * Index into messageList of the message on display, where -1 means none yet. Each tick
     * increments it before reading.
     */
    private int currentDisplayPos;


    private final int SHOW_CLUBMESSAGE_IMG = 10004;
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the view is detached, every message is dropped. This also ends the rotation,
            // because no next tick is posted.
            if (!isAttachView()) {
                return false;
            }

            BusinessCompany localCompany = null;
            if (UserManage.getInstance().getLocalUser() == null) {
                localCompany = null;
            } else {
                localCompany = UserManage.getInstance().getLocalUser().getCompanyInfo();
            }

            switch (msg.what) {
                case SHOW_CLUBMESSAGE_IMG:

                    // An empty list exits without rescheduling, so rotation stops until the next
                    // 20020 reload.
                    if (messageList == null || messageList.size() <= 0) {
                        break;
                    }

                    // The index wraps to 0 past the end. With three messages the positions run 0,
                    // 1, 2, 0.
                    currentDisplayPos++;
                    if (currentDisplayPos >= messageList.size()) {
                        currentDisplayPos = 0;
                    }

                    List<String> urlList = new ArrayList<>();
                    BusinessClubMessage businessClubMessage = messageList.get(currentDisplayPos);

                    if (!Tool.isEmpty(businessClubMessage.getBgSrc())) {
                        //背景图不为空，一定显示
                        urlList.add(businessClubMessage.getBgSrc());
                    }

                    if (businessClubMessage.getType().equals("list")) {
                        String jsonData = businessClubMessage.getList();
                        if (!Tool.isEmpty(jsonData)) {

                            // The stored list text is wrapped as the value of a data field so Gson
                            // can parse it into DetaildData.
                            StringBuilder stringBuilder = new StringBuilder("{ data:");
                            stringBuilder.append(jsonData).append("}");
                            DetaildData detaildData = MyApplication.getInstance().getmGson().fromJson(stringBuilder.toString(), DetaildData.class);

                            // Items are scanned from last to first, taking image items until
                            // urlList holds three. A background plus four image items yields the
                            // background and the last two images.
                            for (int i = detaildData.getData().size() - 1; i > -1; i--) {
                                DetaildData.DataBean subMessage = detaildData.getData().get(i);
                                if (subMessage.getType().equals("image")) {
                                    urlList.add(subMessage.getUrl());
                                    if (urlList.size() > 2) {
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (businessClubMessage.getType().equals("image")) {
                        urlList.add(businessClubMessage.getSrc());
                    }

                    // Pictures stored for this message fill any remaining slots, again scanning
                    // from the end.
                    if (urlList.size() < 3) {
                        List<BusinessClubPicture> businessClubPictures = BusinessClubPictureManage.getInstance().getBusinessCardData(businessClubMessage.getClubId(), businessClubMessage.getId());
                        for (int i = businessClubPictures.size() - 1; i > -1; i--) {
                            BusinessClubPicture subMessage = businessClubPictures.get(i);
                            if (subMessage.getType().equals("image")) {
                                urlList.add(subMessage.getSrc());
                                if (urlList.size() > 2) {
                                    break;
                                }
                            }
                        }
                    }

                    BusinessClub tmpClub = BusinessClubManage.getInstance().getClubDataById(businessClubMessage.getClubId());
                    // Nothing is shown when the club is not found locally or no URL was collected.
                    // The next tick is still scheduled below.
                    if (tmpClub != null && urlList.size()>0) {
                        getView().showClubMsg(tmpClub.getName(), businessClubMessage.getTitle(), urlList,businessClubMessage.getIsDefaultClub().equals("1"));
                    }

                    myHandler.sendEmptyMessageDelayed(SHOW_CLUBMESSAGE_IMG, 1000 * 5);
                    break;

                // The filter list starts with a fixed-name entry whose id is not set here. Then
                // come the company's clubs when a local company exists, then the default clubs.
                // clubList is not cleared, so each run appends.
                case 20047:
                    BusinessClub tmpClub1 = new BusinessClub();
                    tmpClub1.setName("全部显示");
                    clubList.add(tmpClub1);

                    if (localCompany != null) {
                        clubList.addAll(BusinessClubManage.getInstance().getClubData(localCompany.getId(), null));
                        clubList.addAll(BusinessClubManage.getInstance().getClubData("default", null));
                    } else {

                        clubList.addAll(BusinessClubManage.getInstance().getClubData("default", null));


                    }
                    if (isAttachView()) {
                        getView().refreshClubList(clubList);
                    }
                    break;

                case 20020:
                    messageList.clear();

                    if (localCompany != null) {
                        messageList.addAll(BusinessClubManage.getInstance().getClubMessageData(localCompany.getId(), clubId));
                        messageList.addAll(BusinessClubManage.getInstance().getClubMessageData("default", clubId));
                    } else {
                        messageList.addAll(BusinessClubManage.getInstance().getClubMessageData("default", clubId));
                    }

                    // Resetting to -1 and clearing any pending tick makes the immediate tick show
                    // the first message of the new list. It also keeps a second five-second chain
                    // from running alongside.
                    currentDisplayPos = -1;
                    myHandler.removeMessages(SHOW_CLUBMESSAGE_IMG);
                    myHandler.sendEmptyMessage(SHOW_CLUBMESSAGE_IMG);
                    break;

                default:
                    break;
            }

            return false;
        }
    });


    public ClubHomePresenter() {
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void initData() {
        messageList = new ArrayList<>();
        clubList = new ArrayList<>();
        // 20020 is queued before 20047, so messages load before the filter list is built. On a
        // first call clubId is still unset.
        myHandler.sendEmptyMessage(20020);
        myHandler.sendEmptyMessage(20047);
    }

    public void showFilterData(String clubId) {
        // Only messages are reloaded; the filter list stays as built.
        this.clubId = clubId;
        myHandler.sendEmptyMessage(20020);
    }

    public String getCurentClubId() {
        // Returns null before the first tick, or while the message list is empty.
        if (messageList != null && currentDisplayPos > -1 && currentDisplayPos < messageList.size()) {
            return messageList.get(currentDisplayPos).getClubId();
        }

        return null;
    }
}
