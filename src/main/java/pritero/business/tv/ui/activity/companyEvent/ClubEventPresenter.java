/*
 * Loads club events and clubs from local managers and pushes them to ClubEventView, filtered by a
 * club id and grouped into "yyyy.MM" months. The constructor registers a handler with
 * HandlerManage under the clubMessageActivity key, so other code can send it 20020 to reload
 * events or 20047 to reload clubs; detachView unregisters it. initData creates the lists and
 * queues both loads, showFilterData changes the club id and queues an event reload, and
 * getMonthData answers month selections from the lists the handler last built.
 */
package pritero.business.tv.ui.activity.companyEvent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.HandlerManage;

public class ClubEventPresenter extends BasePresenter<ClubEventView> {
    private List<BusinessClubMessage> messageList;//得到的所有活动
    private List<String> timeList;//时间列表，--筛选
    /**
     * Filter entries: a name-only "全部显示" entry first, then the company's clubs, then the "default"
     * clubs.
     */
    private List<BusinessClub> clubList;
    private String clubId;//数据筛选 -- 当前显示的圈子
    
    private String TAG=this.getClass().getSimpleName();
    
    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.clubMessageActivity);
    }
    
    /**
     * Built with only a callback, so it runs on the looper of the thread that constructs the
     * presenter; messages that arrive while no view is attached are ignored, and the lists must
     * already exist from initData.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(!isAttachView()){//当前数据更新不在屏幕上显示
                return false;
            }
            // Null when there is no local user; then only "default" clubs and messages are loaded.
            BusinessCompany companyLocal=UserManage.getInstance().getLocalUser()==null?null:UserManage.getInstance().getLocalUser().getCompanyInfo();
            switch (msg.what) {
                //刷新圈子
                case 20047:
                    clubList.clear();
                    // Placeholder with a name but no id; choosing it passes that unset id to
                    // showFilterData.
                    BusinessClub businessClub = new BusinessClub();
                    businessClub.setName("全部显示");
                    clubList.add(businessClub);
                    if(companyLocal!=null){
                        clubList.addAll(
                                BusinessClubManage.getInstance().getClubData(companyLocal.getId(),null)
                        );
                        clubList.addAll(
                                BusinessClubManage.getInstance().getClubData("default",null)
                        );
                    }else{
                        clubList.addAll(
                                BusinessClubManage.getInstance().getClubData("default",null)
                        );
                    }
                    //刷新Ui右侧下拉列表
                    if (isAttachView()) {
                        getView().refreshClubList(clubList, clubId);
                    }
                    break;
                //刷新活动
                case 20020:
                    // Company events come before "default" events, and this order carries through
                    // to the month table, which lists months in first-seen order.
                    messageList.clear();
                    if(companyLocal!=null){
                        messageList.addAll(
                                BusinessClubManage.getInstance().getClubMessageData(companyLocal.getId(),clubId)
                        );
                        messageList.addAll(
                                BusinessClubManage.getInstance().getClubMessageData("default",clubId)
                        );
                    }else{
                        messageList.addAll(
                                BusinessClubManage.getInstance().getClubMessageData("default",clubId)
                        );
                    }
                    //刷新左侧时间列表(时间筛选)
                    getTableData(messageList);
                    if (isAttachView()) {
                        getView().showTimeData(timeList);
                    }
                    break;
            }
            return false;
        }
    });
    
    public ClubEventPresenter() {
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.clubMessageActivity,myHandler);
    }
    
    //显示初始化
    public void initData(Intent intent){
        // Must run before the handler processes any message, since the handler only clears and
        // refills these lists.
        timeList =new ArrayList<>();
        messageList =new ArrayList<>();
        clubList=new ArrayList<>();
        
        // May be absent, in which case the filter id stays null until a club is picked.
        clubId=intent.getStringExtra("clubId");
        // Events are queued before clubs, so the month table is filled before the drawer list.
        myHandler.sendEmptyMessage(20020);
        myHandler.sendEmptyMessage(20047);
    }
    
    //过滤器
    public void showFilterData(String clubId){
        // Only events are reloaded; the club list and its drawer entries stay as they are.
        this.clubId=clubId;
        myHandler.sendEmptyMessage(20020);
    }
    
    //从活动列表中获取月份
    private void getTableData(List<BusinessClubMessage> messageList) {
        // Example: three messages published in two different months give two entries, ordered by
        // where each month first appears in messageList.
        SimpleDateFormat df=new SimpleDateFormat("yyyy.MM");
        timeList.clear();
        for(BusinessClubMessage data:messageList){
            String time=df.format(
                    Tool.getTimeFromString(
                            data.getPublishDate(),//publishDate
                            null
                    )
            );
            if(!timeList.contains(time)) {
                timeList.add(time);
            }
        }
    }
    
    //根据月份获取当月活动
    public List<BusinessClubMessage> getMonthData(int time) {
        // time is an index into timeList and must be below its size; each message's publish date
        // is formatted the same way and compared with that month string, keeping messageList
        // order.
        String _timeList=timeList.get(time);
        List<BusinessClubMessage> list= new ArrayList<>();
        SimpleDateFormat df=new SimpleDateFormat("yyyy.MM");
        for(BusinessClubMessage data:messageList){
            
            String time1=df.format(
                    Tool.getTimeFromString(
                            data.getPublishDate(),
                            null
                    )
            );
                if(_timeList.equals(time1)){
                    list.add(data);
                }
        }
        return list;
    }
}
