/*
 * Lists purchasable conference-room or activity-center packages in a horizontal row and opens a
 * detail screen for the one picked. onCreate reads the launch extras; initView builds the list and
 * derives the login token and the request type from isActivityCenter; initData then fetches
 * packages with those two values, so initView must run first. A successful fetch replaces the
 * adapter data and, one second later, a Handler message moves focus to the first row on screen.
 */
package pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.ui.adapter.BuyConferenceRoomAdapter;

public class BuyRoomListActivity extends AppCompatActivity{
    /**
     * Evaluated when the instance is built, so it always refers to this activity; initView relies
     * on that when it casts it to Activity.
     */
    private Context context = BuyRoomListActivity.this;

    private List<ConferenceRoomItem> roomPackages;
    private TextView tv_title;
    private RecyclerView rv_list;
    private String isNewBuy;
    private String isActivityCenter;//0 会议室,1 活动中心
    private String clubId;
    private String mToken;
    private String type;
    private BuyConferenceRoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_room_or_center);
        isNewBuy = getIntent().getStringExtra("isNewBuy");
        isActivityCenter = getIntent().getStringExtra("isActivityCenter");
        clubId = getIntent().getStringExtra("clubId");
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_list.setLayoutManager(manager);
        rv_list.addItemDecoration(new ItemDecorationAdapterHelper((Activity) context,40,0,false,0));
        // roomPackages is still unset here; rows only appear once onSuccess hands a list to
        // setNewData.
        adapter = new BuyConferenceRoomAdapter(context, roomPackages);
        rv_list.setAdapter(adapter);

        // Without a login result mToken stays null, which makes initData return before any
        // request.
        if(UserManage.getInstance().getLocalUser().getLoginResult() != null){
            mToken = UserManage.getInstance().getLocalUser().getLoginResult().getToken();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The item comes from the adapter's current data, so the index matches what is on
                // screen even after setNewData swaps the list.
                List<ConferenceRoomItem> list = baseQuickAdapter.getData();
                ConferenceRoomItem item = list.get(i);
                Intent intent = new Intent(context,BuyRoomDetailActivity.class);
                intent.putExtra("isNewBuy",isNewBuy);
                intent.putExtra("isActivityCenter",isActivityCenter);
                intent.putExtra("conferenceInfo", item);
                // The club id is forwarded only for an activity-center purchase; for a room, "0",
                // the detail screen gets no clubId extra.
                if("1".equals(isActivityCenter)){
                    intent.putExtra("clubId",clubId);
                }
                context.startActivity(intent);
            }
        });

        // Starts empty so that any isActivityCenter other than "0" or "1", including a missing
        // extra, leaves type empty and initData skips the request; "0" asks for "new" packages and
        // "1" for "newClubRoom" packages.
        type = "";
        if("0".equals(isActivityCenter)){
            tv_title.setText("购买会议室");
            adapter.setTitleType(false);
            type = "new";
        }else if("1".equals(isActivityCenter)){
            tv_title.setText("购买活动中心");
            adapter.setTitleType(true);
            type = "newClubRoom";
        }
    }

    private void initData() {
        // No token or no recognised type means nothing is requested and the list stays without
        // rows.
        if(mToken == null){
            return;
        }
        if("".equals(type)){
            return;
        }
        MyApplication.getInstance().getmApi().getBusinessTemplate()
                .getConferencePackageList(mToken, type, new MyCallback<List<ConferenceRoomItem>>() {
                    @Override
                    public void onError(MyErrorMessage e) {
                        logUtil.d_2(context.getClass().getName(), "error=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(List<ConferenceRoomItem> roomPackages) {
                        logUtil.d_2(context.getClass().getName(), "success=" + roomPackages);
                        // Kept in the field as well as in the adapter.
                        BuyRoomListActivity.this.roomPackages = roomPackages;
                        adapter.setNewData(roomPackages);
                        // The one-second delay gives the RecyclerView time to lay out the new rows
                        // before the first child is looked up.
                        handler.sendEmptyMessageDelayed(GET_FOCUS,1000);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
    /**
     * Used only as the message id that the handler below matches on.
     */
    private final int GET_FOCUS = 121212;
    // 数据加载后让列表第一项获取焦点
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_FOCUS:
                    // getChildAt(0) is the first attached row view; it is null while nothing is
                    // laid out, and then no focus is requested.
                    if(rv_list.getChildAt(0) != null){
                        rv_list.getChildAt(0).requestFocus();
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
}
