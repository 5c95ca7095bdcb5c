/*
 * Lists service categories in a menu and the companies offering the focused category in a grid,
 * then opens CompayDetailActivity for a clicked company. initData requests the category list, and
 * the handler puts it into the menu adapter and sets position 0. Focusing a menu item posts its
 * name for tv_server_item and requests that category's companies for areaId, numbering each
 * request. The handler applies a company result only if its number is still the latest. It stores
 * the result in compayList and the grid adapter in one step, so on a click the grid position
 * indexes compayList.
 */
package pritero.business.tv.ui.activity.companyService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.Objects;

import pritero.business.base.base.MyApplication;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.AreasListResult;
import pritero.business.base.httpApi.response.CompayListResult;
import pritero.business.base.httpApi.response.ServerListResult;
import pritero.business.tv.R;
import pritero.business.tv.ui.adapter.RecyMenuAdapter;
import pritero.business.tv.ui.adapter.ServerBodyAdapter;

public class CompayServeActivity extends Activity {
    private final String TAG = getClass().getSimpleName();
    private static final int UPDATA_SERVER = 10000;
    private static final int UPDATA_COMPAY = 10001;
    private static final int UPDATA_ITEM_NAME = 10002;
    private Context mContext;
    private ApiTemplate mApi;

    private ServerListResult serverList;
    private CompayListResult compayList;

    private TextView tv_city;
    private RecyclerView recyclerView;
    private TextView tv_server_item;
    private GridView gridv_body;

    /**
     * Fixed area id sent with every company-list request.
     */
    private String areaId = "a-47/a-62";
    private ServerBodyAdapter bodyAdapter;
    private RecyMenuAdapter listAdapter;

    /**
     * Tag checked before each new company request and cleared in onFinish.
     */
    private Objects getCompayTag;
    /**
     * Counts menu focus events, and each company response carries the count from its request in
     * arg1.
     */
    private int compayRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compay_serve);
        mContext = this;
        mApi = MyApplication.getInstance().getmApi();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "公司服务");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "公司服务");
    }

    /**
     * Uses the looper of the thread that constructs the activity, the main thread, so network
     * results posted here update adapters and views on that thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case UPDATA_SERVER:
                    listAdapter.setData(serverList.getList());
                    // Asks the menu adapter to set its position to 0, the first category.
                    listAdapter.setPosition(0);
                    break;

                case UPDATA_COMPAY:
                    // Example: focusing one item and then another gives seq 1 and then 2. A reply
                    // for the first item carries arg1 1, which differs from 2, so it is dropped
                    // and an older reply cannot replace a newer one.
                    if (msg.arg1 == compayRequestSeq)
                    {
                        compayList = (CompayListResult) msg.obj;
                        bodyAdapter.setData(compayList.getList());
                    }
                    break;

                case UPDATA_ITEM_NAME:
                    // msg.obj is the boxed menu position sent from the focus listener.
                    tv_server_item.setText(serverList.getList().get((Integer)msg.obj).getName());
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    private void initView() {
        tv_city = (TextView) findViewById(R.id.tv_server_city);
        recyclerView = (RecyclerView) findViewById(R.id.listv_server_menu);
        gridv_body = (GridView) findViewById(R.id.gridv_server_body);
        tv_server_item = (TextView) findViewById(R.id.tv_server_item);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        listAdapter = new RecyMenuAdapter(null);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setRecyFocusChangeListener(new RecyMenuAdapter.OnRecyFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus)
                {
                    // The menu only ever holds serverList's entries, so serverList is set whenever
                    // a menu item can take focus. The title update is posted to the handler rather
                    // than set directly.
                    myHandler.obtainMessage(UPDATA_ITEM_NAME, position).sendToTarget();
                    final int seq = ++compayRequestSeq;

                    // A pending request with a tag is cancelled before the next one is sent. The
                    // sequence check still guards any reply already posted.
                    if(getCompayTag != null){
                        mApi.getCompayServerTemplate().cancelRequest(getCompayTag);
                    }

                    mApi.getCompayServerTemplate()
                            .getCompayList(serverList.getList().get(position).getId(),
                                    areaId,
                                    new MyCallback<CompayListResult>() {
                                        @Override
                                        public void onSuccess(CompayListResult result) {
                                            // A null result posts nothing, so the grid keeps the
                                            // previous category's companies.
                                            if (result != null)
                                            {
                                                myHandler.obtainMessage(UPDATA_COMPAY, seq, 0, result).sendToTarget();
                                            }
                                        }

                                        @Override
                                        public void onError(MyErrorMessage message) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            getCompayTag = null;
                                        }
                                    });
                }
            }
        });

        bodyAdapter = new ServerBodyAdapter(mContext, null);
        gridv_body.setAdapter(bodyAdapter);
        gridv_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // compayList is the list handed to bodyAdapter in the same handler step, so the
                // clicked position indexes the item shown in the grid.
                CompayListResult.CompayItem item = compayList.getList().get(position);
                Intent intent = new Intent(mContext, CompayDetailActivity.class);
                Bundle bundle = new Bundle();
                // The item goes to the detail screen as a Serializable under its DATA_KEY, which
                // CompayDetailActivity reads in onCreate.
                bundle.putSerializable(CompayDetailActivity.DATA_KEY, item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initData()
    {
        mApi.getCompayServerTemplate().getServerList(new MyCallback<ServerListResult>() {
            @Override
            public void onSuccess(ServerListResult result) {
                // Only a non-null result is stored and posted. An error or a null result leaves
                // the menu empty.
                if (result != null)
                {
                    serverList = result;
                    myHandler.sendEmptyMessage(UPDATA_SERVER);
                }
            }

            @Override
            public void onError(MyErrorMessage message) {

            }

            @Override
            public void onFinish() {

            }
        });

        mApi.getCompayServerTemplate().getAreasList(new MyCallback<AreasListResult>() {
            @Override
            public void onSuccess(AreasListResult result) {

            }

            @Override
            public void onError(MyErrorMessage message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
