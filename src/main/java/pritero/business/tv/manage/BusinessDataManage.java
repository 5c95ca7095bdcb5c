/*
 * Keeps local business data in step with the server through two request paths: an incremental sync
 * that pulls items changed since a stored timestamp, and a separate pull of default club data.
 * Each returned item is routed by its type string into a message on one background HandlerThread,
 * where ServiceHandler hands it to the matching per-type store and records the affected message
 * ids. Per-type counters set in the network callbacks decide which registered screen handlers are
 * notified when a REFRESH message is reached. A page that is not the last queues RE_SYS_DATA with
 * the new timestamp, so the next page is requested from the handler thread. The updateIng flag
 * blocks overlapping syncs and keeps refreshAllView silent until the last page clears it.
 */
package pritero.business.tv.manage;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.BusinessAllDataResult;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.server.FloatShowMsgService;

/**
 * One shared instance per process is handed out through getInstance; the constructor starts its
 * own background thread, so each instance created also owns a separate thread and message queue.
 */
public class BusinessDataManage {
    /**
     * 业务数据同步管理类
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BusinessDataManage INSTANCE=null;

    /**
     * Holds the two sync timestamps and the cached company JSON read and written below.
     */
    private PrefManage prefManage=null;
    private ApiTemplate mApi=null;

    private String getTime=null;

    private ContentResolver cr=null;
    private Uri uri;

    /**
     * Set when a full sync starts and cleared only in three places: the server reports the last
     * page (isAll), the response type is not the enterprise type, or the request fails. While it
     * is set, new sync requests are ignored and refreshAllView returns without notifying anyone.
     */
    private boolean updateIng=false;

    /**
     * Number of items of each type queued in the current sync, summed across all its pages.
     * refreshAllView treats any value above zero as a reason to notify the screens for that type,
     * so setting a counter to 1 forces that refresh even when no items of that type arrived.
     */
    private int clubPictureCount,clubCardCount,clubRoomCount,clubMessageCount,clubMemberCount,clubCount,userCount,roomCount,galleryCount,fileCount;
    /**
     * Counterparts for the default-data pull; they are reset at the start of
     * sysDefaultDataFramService and read only by refreshDefaultDataView.
     */
    private int defaultClubCardCount,defaultClubPictureCount,defaultroomCount,defaultClubMessageCount,defaultClubMemberCount,defaultClubCount;
    /**
     * Ids collected from club message and club picture updates, without duplicates. It is changed
     * only on the handler thread and cleared once refreshAllView has passed the ids to the message
     * detail screen.
     */
    private List<String> messageIdList=new ArrayList<>();

    /**数据更新线程*/
    private volatile Looper mServiceLooper;
    private volatile  ServiceHandler myHandler;
    /**
     * Message codes for ServiceHandler: one per item type, RE_SYS_DATA to fetch the next page, and
     * three REFRESH codes that notify screens. The values only need to be distinct within this
     * handler.
     */
    private static final int RE_SYS_DATA = 11001;
    private static final int UPDATA_DATA_FILE = 11002;
    private static final int UPDATA_DATA_GALLERY = 11003;
    private static final int UPDATA_DATA_ROOM = 11004;
    private static final int UPDATA_DATA_USER = 11005;
    private static final int UPDATA_DATA_CLUB = 11006;
    private static final int UPDATA_DATA_CLUB_MEMBER = 11007;
    private static final int UPDATA_DATA_CLUB_MESSAGE = 11008;
    private static final int REFRESH_DATA_ALL = 11009;
    private static final int UPDATA_DATA_CLUB_CARD = 11010;
    private static final int UPDATA_DATA_CLUB_PICTURE = 11011;
    private static final int UPDATA_DATA_CLUB_ROOM = 11012;
    private static final int REFRESH_DEFAULT_DATA_ALL = 11013;
    private static final int REFRESH_DATA_COMPANY = 11014;

    /**
     * The background thread and handler are built before anything else, so myHandler exists before
     * any callback can post to it.
     */
    public BusinessDataManage() {
        //启动handler 线程
        /***数据更新消息解析*************************************************************************/
        HandlerThread thread = new HandlerThread("pritero.tv",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The thread has to be started first, because getLooper returns null for a thread that is
        // not alive.
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        myHandler = new ServiceHandler(mServiceLooper);
        mApi= MyApplication.getInstance().getmApi();

        prefManage= MyApplication.getInstance().getPrefManage();
        uri= ContentData.FileTableData.URI;
        cr=MyApplication.getAppContext().getContentResolver();

    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static BusinessDataManage getInstance(){
        if(INSTANCE==null){
            INSTANCE=new BusinessDataManage();
        }
        return INSTANCE;
    }
    /**
     * 更新业务数据
     */

    public void updateBusinessDataFramService(){
        // A second call while a sync is in progress only logs and returns; the flag stays set
        // until the sync finishes or fails.
        if(!updateIng){
            updateIng=true;
        }else {
            logUtil.d_3(TAG,"正在更新企业信息列表... 重复操作无效");
            return;
        }
        // Counters start at zero for each new sync and then accumulate across every page of that
        // sync.
        clubPictureCount=0;
        clubCardCount=0;
        clubMessageCount=0;
        clubMemberCount=0;
        clubCount=0;
        userCount=0;
        roomCount=0;
        galleryCount=0;
        fileCount=0;

        //上次同步的时间戳
        String value= prefManage.getStringValueByKey(PrefManage.StringKey.businessDataMts);
        // The request needs the logged-in user's token. When there is no local user, nothing is
        // fetched.
        if (UserManage.getInstance().getLocalUser()!=null){
            sysDataFramService(value);
        }else {
            logUtil.d_2(TAG,"本地用户未登录,更新服务器数据失败");
        }

    }

    /**
     * 网络接口：获取所有的更新数据的内容
     * @param value 时间戳
     */
    private void sysDataFramService(String value){
       // Sends the token, the timestamp of the last completed sync and a fixed 999. Item writes
       // are not done in this callback; each item becomes a message that the handler thread
       // processes in the order sent.
       mApi.getBusinessTemplate().getAllData(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),value,999, new MyCallback<BusinessAllDataResult>() {
            @Override
            public void onSuccess(BusinessAllDataResult data) {
                // Only a response of the expected enterprise type is processed item by item. Any
                // other type is treated as the user having no company: counters are forced, the
                // cached company and timestamp are cleared, and the screens are told to refresh.
                if(data.getType().equals("企业")){
                    for (int i = 0; i < data.getItems().size(); i++) {
                        BusinessAllDataResult.BusinessItem item=data.getItems().get(i);
                        String TYPE=item.getType();
                        if ("company".equals(TYPE)){
                            try{

                                // remoteCompany here is the company cached on the logged-in user,
                                // and localCompany is the one parsed from the pushed item.
                                BusinessCompany remoteCompany=UserManage.getInstance().getLocalUser().getCompanyInfo();
                                BusinessCompany localCompany= MyApplication.getInstance().getmGson().fromJson(item.getContent(),BusinessCompany.class);
                                // If the content does not parse to a company, the item is skipped
                                // entirely, including the company refresh message.
                                if(localCompany!=null){
                                    // The company cached on the user is dropped for every parsed
                                    // company item, whether it is a delete or an update.
                                    UserManage.getInstance().getLocalUser().setCompanyInfo(null);
                                    // Example: with the cached company id A, a delete for A clears
                                    // the stored company JSON, while a delete for B leaves it
                                    // untouched; if no company is cached, nothing is cleared.
                                    if (item.getOper().equals("delete")){
                                        //上传企业信息登录企业不一致，就不做删除操作
                                        if(remoteCompany!=null&&localCompany.getId().equals(remoteCompany.getId())){
                                            prefManage.setStringValueByKey(PrefManage.StringKey.companyInfo,"");
                                        }
                                    }else {
                                        //上传企业信息登录企业不一致，先清除缓存的数据，然后重新加载新公司的数据
                                        if(remoteCompany!=null&&!localCompany.getId().equals(remoteCompany.getId())){
                                            // Run on the handler thread ahead of the writes still
                                            // queued, so it never runs in the middle of one.
                                            myHandler.postAtFrontOfQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cleanAllCompaneData();
                                                }
                                            });
                                            // Every counter except clubRoomCount is forced above
                                            // zero, so the closing refreshAllView notifies those
                                            // screens after the wipe even if this page carried no
                                            // items of that type.
                                            fileCount=galleryCount=roomCount=userCount=clubCount=clubMemberCount=clubMessageCount=clubCardCount=clubPictureCount=1;
                                        }
                                        // The raw JSON from the item becomes the stored company
                                        // info, whether the company changed or not.
                                        prefManage.setStringValueByKey(PrefManage.StringKey.companyInfo,item.getContent());

                                        //加入公司的场景
                                        if (item.getOper().equals("insert")){
                                            Handler mHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.MyCloudActivity);
                                            if (mHandler != null)
                                                mHandler.sendEmptyMessage(20010);
                                        }
                                        //更新提示横幅
                                        Intent showIntent = new Intent(MyApplication.getAppContext(), FloatShowMsgService.class);
                                        showIntent.putExtra("showmsg", "已成功加入公司");
                                        showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyApplication.getAppContext().startService(showIntent);
                                    }
                                    // Queued for both delete and non-delete items, so the home,
                                    // leave-company and settings screens re-read the company after
                                    // the change.
                                    myHandler.sendEmptyMessage(REFRESH_DATA_COMPANY);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if ("user".equals(TYPE)){
                            // Each other recognised type increments its counter and queues the
                            // item for its store; items with an unrecognised type are ignored.
                            userCount++;
                            myHandler.obtainMessage(UPDATA_DATA_USER,item).sendToTarget();
                        }else if ("room".equals(TYPE)){
                            roomCount++;
                            myHandler.obtainMessage(UPDATA_DATA_ROOM,item).sendToTarget();
                        }else if ("file".equals(TYPE)){
                            fileCount++;
                            myHandler.obtainMessage(UPDATA_DATA_FILE,item).sendToTarget();
                        }else if ("gallery".equals(TYPE)){
                            galleryCount++;
                            myHandler.obtainMessage(UPDATA_DATA_GALLERY,item).sendToTarget();
                        }else if ("club".equals(TYPE)){
                            clubCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB,item).sendToTarget();
                        }else if ("clubMember".equals(TYPE)){
                            clubMemberCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_MEMBER,item).sendToTarget();
                        }else if ("clubMessage".equals(TYPE)){
                            clubMessageCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_MESSAGE,item).sendToTarget();
                        }else if ("clubNameCard".equals(TYPE)){
                            clubCardCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_CARD,item).sendToTarget();
                        }else if ("clubPicture".equals(TYPE)){
                            clubPictureCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_PICTURE,item).sendToTarget();
                        }else if ("clubRoom".equals(TYPE)){
                            clubRoomCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_ROOM,item).sendToTarget();
                        }
                    }

                    // isAll marks the last page, and only then is the server timestamp saved and
                    // the guard released. Example: page one has isAll false, so its items,
                    // RE_SYS_DATA(t1) and REFRESH_DATA_ALL are queued, and the refresh does
                    // nothing because updateIng is still set. Page two has isAll true, so t2 is
                    // saved, the flag is cleared, and its REFRESH_DATA_ALL notifies screens using
                    // the counts from both pages.
                    if(data.isAll()){
                        prefManage.setStringValueByKey(PrefManage.StringKey.businessDataMts,data.getTimestamp());
                        updateIng=false;
                    }else {
                        // RE_SYS_DATA is handled only after this page's item messages, so the next
                        // request starts once they have been written.
                        myHandler.obtainMessage(RE_SYS_DATA,data.getTimestamp()).sendToTarget();
                      }
                }else {
                    // Every counter is forced to 1 here, so the following refresh notifies every
                    // screen.
                    fileCount=galleryCount=roomCount=userCount=clubCount=clubMemberCount=clubMessageCount=clubCardCount=clubPictureCount=clubRoomCount=1;
                    UserManage.getInstance().getLocalUser().setCompanyInfo(null);
                    // Clearing the timestamp makes the next sync request carry no earlier point,
                    // instead of only changes since the last sync.
                    prefManage.setStringValueByKey(PrefManage.StringKey.businessDataMts,null);
                    prefManage.setStringValueByKey(PrefManage.StringKey.companyInfo,"");
                    updateIng=false;
                    myHandler.sendEmptyMessage(REFRESH_DATA_COMPANY);
                }
                // Sent in both branches, after every message queued for this page.
                myHandler.sendEmptyMessage(REFRESH_DATA_ALL);
            }

            @Override
            public void onError(MyErrorMessage msg) {
                // On failure the guard is released, no refresh is sent and the stored timestamp is
                // unchanged, so the next call asks again from the same point.
                updateIng=false;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取企业圈默认数据
     */
    public void sysDefaultDataFramService(){
        // Default data has its own timestamp key, separate from the full-sync timestamp.
        String dataMts=prefManage.getStringValueByKey(PrefManage.StringKey.businessDefaultDataMts);

        // This path has no in-progress guard; a second call resets these counters even while the
        // first call's items are still queued.
        defaultClubCardCount=0;
        defaultClubPictureCount=0;
        defaultroomCount=0;
        defaultClubMessageCount=0;
        defaultClubMemberCount=0;
        defaultClubCount=0;
        // The token is read straight from the logged-in user, so this method must only be called
        // once a local user exists.
        MyApplication.getInstance().getmApi().getBusinessTemplate().getClubDefaultData(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), dataMts, new MyCallback<BusinessAllDataResult>() {
            @Override
            public void onSuccess(BusinessAllDataResult data) {
                if(data.getType().equals("企业圈")) {
                    for (int i = 0; i < data.getItems().size(); i++) {
                        BusinessAllDataResult.BusinessItem item = data.getItems().get(i);
                        // Every default item is flagged before it is queued, so the stores receive
                        // it with the default marker set.
                        item.setIsDefaultResource("1");
                        String TYPE = item.getType();
                        if ("club".equals(TYPE)) {
                            defaultClubCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB,item).sendToTarget();
                        } else if ("clubMember".equals(TYPE)) {
                            defaultClubMemberCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_MEMBER,item).sendToTarget();
                        } else if ("clubMessage".equals(TYPE)) {
                            defaultClubMessageCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_MESSAGE,item).sendToTarget();
                        } else if ("clubRoom".equals(TYPE)) {
                            defaultroomCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_ROOM,item).sendToTarget();
                        } else if ("clubPicture".equals(TYPE)) {
                            defaultClubPictureCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_PICTURE,item).sendToTarget();
                        } else if ("clubNameCard".equals(TYPE)) {
                            defaultClubCardCount++;
                            myHandler.obtainMessage(UPDATA_DATA_CLUB_CARD,item).sendToTarget();
                        }
                    }
                    // The refresh is queued on every matching response. When isAll is false,
                    // nothing further is requested and the stored timestamp stays as it was.
                    myHandler.sendEmptyMessage(REFRESH_DEFAULT_DATA_ALL);
                    if(data.isAll()){
                        prefManage.setStringValueByKey(PrefManage.StringKey.businessDefaultDataMts,data.getTimestamp());
                    }
                }
            }

            @Override
            public void onError(MyErrorMessage msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Runs on the handler thread after a page's item messages. Each counter above zero sends fixed
     * codes to the handlers that HandlerManage holds for the screens showing that data; a screen
     * with no registered handler is skipped.
     */
    private void refreshAllView(){
        logUtil.d_2(TAG,"refreshAllView");
        // Returns early for every page except the last of a sync, so screens are notified once,
        // using the totals for the whole sync.
        if(updateIng)return;
        Handler constactHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.contactActivity);
        if (userCount>0&&constactHandler!=null){
            constactHandler.sendEmptyMessage(20046);
        }
        Handler meetingHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.conferenceActivity);
        if(roomCount>0&&meetingHandler!=null){
            meetingHandler.sendEmptyMessage(20020);
        }
        Handler fileHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.fileActivity);
        if(fileCount>0&&fileHandler!=null){
            fileHandler.sendEmptyMessage(20020);
        }
        int updateClubCount=galleryCount;
        if(clubCount>0){
            if(constactHandler!=null)constactHandler.sendEmptyMessage(20047);
            Handler messageListHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageActivity);
            if(messageListHandler!=null)messageListHandler.sendEmptyMessage(20047);
        }
        if(clubMemberCount>0){
            if(constactHandler!=null)constactHandler.sendEmptyMessage(20048);
        }
        // The collected ids go to the detail screen, and the list is then cleared; if no detail
        // handler is registered, the ids are kept for a later refresh.
        if(clubMessageCount>0){
            Handler messageListHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageActivity);
            if(messageListHandler!=null)messageListHandler.sendEmptyMessage(20020);
            Handler messageDetailHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageDetailActivity);
            if(messageDetailHandler!=null) {
                String ids="";
                for (String id:messageIdList) {
                    ids=messageIdList+id;
                }
                messageDetailHandler.obtainMessage(20049,ids).sendToTarget();
                messageIdList.clear();
            }

            // The home screen is also told about new club messages whenever any arrived in this
            // sync.
            Handler homeHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.homeActivity);
            if(homeHandler!=null) {
                homeHandler.sendEmptyMessage(20049);
            }
        }
        if(clubCardCount>0){
            if(constactHandler!=null)constactHandler.sendEmptyMessage(20051);
        }
        // If the message branch above has already cleared messageIdList, this branch sends an
        // empty id string.
        if(clubPictureCount>0){
            Handler messageDetailHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageDetailActivity);
            if(messageDetailHandler!=null) {
                String ids="";
                for (String id:messageIdList) {
                    ids=messageIdList+id;
                }
                messageDetailHandler.obtainMessage(20052,ids).sendToTarget();
                messageIdList.clear();
            }
        }
        // Activity center items only notify the center screen.
        if(clubRoomCount>0){
            Handler activityCenterHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.CenterActivity);
            if(activityCenterHandler!=null)activityCenterHandler.sendEmptyMessage(20054);
        }
    }

    /**
     * Has no updateIng check, so it runs after every default-data response. It sends no message
     * ids and leaves messageIdList untouched, so ids collected from default items stay in the list
     * until the next refreshAllView.
     */
    private void refreshDefaultDataView(){
        logUtil.d_2(TAG,"refreshAllView");
        Handler contactHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.contactActivity);
        if(defaultClubCount>0){
            if(contactHandler!=null)contactHandler.sendEmptyMessage(20047);
            Handler messageListHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageActivity);
            if(messageListHandler!=null)messageListHandler.sendEmptyMessage(20047);
        }
        if(defaultClubMemberCount>0){
            if(contactHandler!=null)contactHandler.sendEmptyMessage(20048);
        }
        if(defaultClubMessageCount>0){
            Handler messageListHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageActivity);
            if(messageListHandler!=null)messageListHandler.sendEmptyMessage(20020);
            Handler messageDetailHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageDetailActivity);
            if(messageDetailHandler!=null) {
                messageDetailHandler.sendEmptyMessage(20049);
            }

            Handler homeHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.homeActivity);
            if(homeHandler!=null) {
                homeHandler.sendEmptyMessage(20049);
            }
        }
        if(defaultroomCount>0){
            Handler meetingHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.conferenceActivity);
            if(meetingHandler!=null)meetingHandler.sendEmptyMessage(20020);
        }
        if(defaultClubPictureCount>0){
            Handler messageDetailHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageDetailActivity);
            if(messageDetailHandler!=null)messageDetailHandler.sendEmptyMessage(20052);
        }
        if(defaultClubCardCount>0){
            if(contactHandler!=null)contactHandler.sendEmptyMessage(20051);
        }
    }

    /**
     * Deletes local club, file, gallery, room, user and club card data. The sync callback posts it to
     * the handler thread, ahead of the item writes still queued there.
     */
    private void cleanAllCompaneData(){
        BusinessClubManage.getInstance().delectAllData();
        BusinessFileManage.getInstance().delectAllData();
        BusinessGalleryManage.getInstance().delectAllData();
        BusinessRoomManage.getInstance().delectAllData();
        BusinessUserManage.getInstance().delectAllData();
        BusinessClubCardManage.getInstance().delectAllData();
    }

    /**
     * Runs on the background HandlerThread. All store updates, refreshes and messageIdList changes
     * happen here one message at a time, in the order they were sent; only the company wipe is put
     * ahead of them.
     */
    private final class ServiceHandler extends Handler {
        /**
         * Binds the handler to the background looper, so handleMessage always runs on that thread.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes not listed here are dropped without any action.
            switch(msg.what){
                case RE_SYS_DATA:
                    // Issues the next page request after every item message queued before it has
                    // been handled; the response then arrives through the same callback.
                    sysDataFramService((String)msg.obj);
                    break;
                case UPDATA_DATA_FILE:
                    BusinessFileManage.getInstance().updateFile((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case UPDATA_DATA_GALLERY:
                    BusinessGalleryManage.getInstance().updateGallery((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case UPDATA_DATA_ROOM:
                    BusinessRoomManage.getInstance().updateRoom((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case UPDATA_DATA_CLUB:
                    BusinessClubManage.getInstance().updateClub((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case UPDATA_DATA_CLUB_MEMBER:
                    BusinessClubManage.getInstance().updateClubMember((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case UPDATA_DATA_USER:
                    BusinessUserManage.getInstance().updateUser((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case REFRESH_DATA_ALL:
                    refreshAllView();
                    break;
                case UPDATA_DATA_CLUB_CARD:
                    BusinessClubCardManage.getInstance().updateClubCard((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case UPDATA_DATA_CLUB_MESSAGE:
                    // The message id is recorded after the store update, so the detail screen can
                    // be told which messages changed.
                    BusinessAllDataResult.BusinessItem clubMessage=(BusinessAllDataResult.BusinessItem)msg.obj;
                    BusinessClubManage.getInstance().updateClubMessage(clubMessage);
                    if(!messageIdList.contains(clubMessage.getId()))messageIdList.add(clubMessage.getId());
                    break;
                case UPDATA_DATA_CLUB_PICTURE:
                    BusinessAllDataResult.BusinessItem clubPicture=(BusinessAllDataResult.BusinessItem)msg.obj;
                    // The id returned by the picture store goes into the same list as message ids
                    // and is handed to the detail screen on the next refresh.
                    String clubId=BusinessClubPictureManage.getInstance().updateClubPicture(clubPicture);
                    if(!messageIdList.contains(clubId))messageIdList.add(clubId);
                    break;
                case UPDATA_DATA_CLUB_ROOM:
                    BusinessClubActivityCenterManage.getInstance().updateClubActivityCenter((BusinessAllDataResult.BusinessItem)msg.obj);
                    break;
                case REFRESH_DEFAULT_DATA_ALL:
                    refreshDefaultDataView();
                    break;
                case REFRESH_DATA_COMPANY:
                    // Notifies the home, leave-company and settings screens, each only if its
                    // handler is currently registered.
                    Handler homeHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.homeActivity);
                    if (homeHandler!=null)homeHandler.sendEmptyMessage(20045);
                    Handler centerHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.leaveCompanyActivity);
                    if (centerHandler!=null)centerHandler.sendEmptyMessage(20050);
                    Handler setHandler=HandlerManage.getInstance().getHandler(HandlerManage.updateType.RK3288SettingActivity);
                    if (setHandler!=null)setHandler.sendEmptyMessage(20045);
                    break;
            }
        }
    }
}
