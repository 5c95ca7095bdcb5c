/*
 * Shows the logged-in user's upcoming and running meetings on a list screen. A Handler drives
 * refreshes: message 20071 calls getReserves, which schedules the same message again one minute
 * later. As a result, the list reloads every 60 seconds while the screen is resumed. onResume
 * triggers a load at once, and onPause stops the loop. The handler is registered with
 * HandlerManage under reservesActivity so other code holding it can post to it, and it is
 * unregistered in onDestroy. Loaded meetings are filtered, sorted by start time and shown through
 * ReservesReyAdapter, and clicking one opens a DialogReservesJoinRoom for that meeting.
 */
package pritero.business.tv.ui.activity.conferenceReserves;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.GetReserves;
import pritero.business.base.httpApi.response.ReservesResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.widget.DialogReservesJoinRoom;

public class ReservesActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    private RecyclerView recy_reserves_list;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    private GetReserves getReserves;
    /**
     * Replaced by a fresh list on each load, so the list handed to the adapter earlier is never
     * changed in place.
     */
    private List<ReservesResult> dataList;
    private ReservesReyAdapter reyAdapter;
    private DialogReservesJoinRoom reservesJoinRoom;

    /**
     * Message codes for the handler, alongside the literal 20071 that triggers a refresh.
     */
    private final int SHOW_TVNUM = 10000;
    private final int INIT_FOCUS = 10001;
    /**
     * Returning false lets the message fall through to the Handler's own empty handleMessage,
     * which has no further effect.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 20071://刷新会议日程
                    getReserves();
                    break;
                case SHOW_TVNUM:
                    // msg.obj carries the finished label text built in the tv-number callback.
                    TextView tv_reserves_tvnumber = (TextView) findViewById(R.id.tv_reserves_tvnumber);
                    String tvNumstr = (String) msg.obj;
                    tv_reserves_tvnumber.setText(tvNumstr);
                    break;
                case INIT_FOCUS:
                    // Moves focus to the first visible row; if the list has no children yet,
                    // nothing happens.
                    if (recy_reserves_list.getChildCount() > 0){
                        recy_reserves_list.getChildAt(0).requestFocus();
                    }
                    break;
            }
            return false;
        }
    });
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserves);
        // This registration must be removed in onDestroy, which it is.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.reservesActivity, myHandler);

        mContext = this;
        dataList = new ArrayList<>();
        recy_reserves_list = (RecyclerView)findViewById(R.id.recy_reserves_list);

        ((TextView) findViewById(R.id.tv_title_title)).setText("会议日程");

        UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
            @Override
            public void onResult(String tvNumber) {
                // The label is the fixed prefix, the tv number and the user's name in parentheses,
                // and it is posted through the handler so the TextView is set from the handler's
                // thread.
                String tvNumStr = "谈吧号：" + tvNumber + "(" + UserManage.getInstance().getLocalUser().getLoginResult().getName() + ")";
                myHandler.obtainMessage(SHOW_TVNUM,tvNumStr).sendToTarget();
            }
        });

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recy_reserves_list.setLayoutManager(layoutManager);
        // Starts with no data and is filled by setNewData after each successful load.
        reyAdapter = new ReservesReyAdapter(mContext, null);
        recy_reserves_list.setAdapter(reyAdapter);
        recy_reserves_list.addItemDecoration(new ItemDecorationAdapterHelper(mContext, 0, 25, false, 0));
        reyAdapter.setOnItemListener(new ReservesReyAdapter.OnItemListener() {
            @Override
            public void onClick(ReservesResult data) {
                showPreJoinRoomDialog(data);
            }
        });

        // When the RecyclerView itself takes focus, focus is passed on to its first row.
        recy_reserves_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    myHandler.sendEmptyMessage(INIT_FOCUS);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "会议日程页");//talkingdata
        // Removing first keeps a single refresh loop even if a delayed 20071 is already queued.
        myHandler.removeMessages(20071);
        myHandler.sendEmptyMessage(20071);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,"会议日程页");//talkingdata
        // Drops the queued delayed refresh so no reload runs while the screen is paused.
        myHandler.removeMessages(20071);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message so none runs after the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.reservesActivity);
    }

    /*显示预约会议对话框*/
    public void showPreJoinRoomDialog(final ReservesResult prereservesData) {
        // The dialog is created once and reused; each click loads the chosen meeting by id and
        // sets the error listener again.
        if (reservesJoinRoom == null) {
            reservesJoinRoom = new DialogReservesJoinRoom.Builder().create(mContext);
        }
        reservesJoinRoom.getReservesConference(prereservesData.getId());
        reservesJoinRoom.setOnDialogError(new DialogReservesJoinRoom.OnDialogError() {
            @Override
            public void onError(String errStr) {
                Toast.makeText(mContext,errStr,Toast.LENGTH_LONG).show();
            }
        });
        // show is skipped if the dialog is already visible.
        if (!reservesJoinRoom.isShowing()) {
            reservesJoinRoom.show();
        }
    }
    
    private void getReserves() {
        dataList = new ArrayList<>();
        // The next refresh is queued before the request, so the loop keeps going even when the
        // request fails.
        myHandler.removeMessages(20071);
        myHandler.sendEmptyMessageDelayed(20071,60*1000);

        String token = UserManage.getInstance().getLocalUser().getLoginResult().getToken();

        MyApplication.getInstance().getmApi().getBusinessTemplate().getRecentReserves(token, new MyCallback<List<ReservesResult>>() {
            @Override
            public void onSuccess(List<ReservesResult> response) {
                //剔除已经结束的会议，并按开始时间排序
                for (ReservesResult reserves : response) {
                    //结束时间晚于当前时间
                    if ((reserves.getStatus().equals("待开始") || reserves.getStatus().equals("进行中"))
                            && Tool.getTimeFromString(reserves.getEndTime(),null).getTime() > System.currentTimeMillis()) {
                        // Insertion sort: index becomes the first position whose start time is
                        // later than this meeting's, or the end of the list. For example, with
                        // 09:00 and 11:00 already present, a 10:00 meeting goes in at index 1, and
                        // another 09:00 meeting goes after the existing one, so equal start times
                        // keep their arrival order.
                        Date currTime = Tool.getTimeFromString(reserves.getStartTime(),null);
                        long standard = currTime.getTime();
                        int index = dataList.size();
                        for (int i = 0; i < dataList.size(); i++) {
                            Date date = Tool.getTimeFromString(dataList.get(i).getStartTime(),null);
                            long current = date.getTime();
                            if (standard < current) {
                                index = i;
                                break;
                            }
                        }
                        dataList.add(index,reserves);
                    }
                }

                // A non-empty result shows the list and focuses its first row; an empty one hides
                // the list and shows the default layout.
                if(dataList.size()>0){
                    recy_reserves_list.setVisibility(View.VISIBLE);
                    findViewById(R.id.rlay_reserves_default).setVisibility(View.GONE);
                    reyAdapter.setNewData(dataList);
                    myHandler.sendEmptyMessage(INIT_FOCUS);
                }else{
                    recy_reserves_list.setVisibility(View.GONE);
                    findViewById(R.id.rlay_reserves_default).setVisibility(View.VISIBLE);
                }
            }

            // Errors are ignored: the current list stays on screen and the next refresh is already
            // queued.
            @Override
            public void onError(MyErrorMessage error) {

            }

            @Override
            public void onFinish() {
            }
        });

    }

}
