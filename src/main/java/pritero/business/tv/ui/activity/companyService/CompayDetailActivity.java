/*
 * Shows one company passed in as a serialized CompayItem under DATA_KEY and lets the user browse
 * its persons and their times with the D-pad. onCreate reads the item, then initView wires three
 * horizontal lists (days, persons, times), and initData fills the header, lists five dates and
 * requests the company's person list. Focusing a day fetches that day's schedule, and focusing a
 * person records personPos. Both paths post UPDATA_PERSON_INFO with the selected person's id. The
 * handler then filters scheduleList for that id and shows the price and introduction. Network
 * callbacks store results and post messages, and views change in myHandler.
 */
package pritero.business.tv.ui.activity.companyService;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.CompayListResult;
import pritero.business.base.httpApi.response.PersonListResult;
import pritero.business.base.httpApi.response.ScheduleListResult;
import pritero.business.tv.R;
import pritero.business.tv.ui.adapter.RecyDayAdapter;
import pritero.business.tv.ui.adapter.RecyPersonAdapter;
import pritero.business.tv.ui.adapter.RecyTimeAdapter;
import pritero.business.tv.ui.widget.DialogShow;

public class CompayDetailActivity extends Activity {
    private final String TAG = getClass().getSimpleName();
    public static final String DATA_KEY = "compayData";
    /**
     * Message codes for myHandler: UPDATA_EXPERT fills the person list, and UPDATA_PERSON_INFO
     * carries a person id and refreshes the time list, price and introduction.
     */
    private static final int UPDATA_EXPERT = 10000;
    private static final int UPDATA_PERSON_INFO = 10001;
    private ImageView iv_compay_icon;
    private TextView tv_compay_name;
    private TextView tv_compay_detail;
    private RecyclerView recyViewDay;
    private RecyclerView recyViewPerson;
    private RecyclerView recyViewTime;
    private TextView tv_detail_order_price;
    private TextView tv_detail_introduce_info;
    private Button btn_detail_order;
    private Context mContext;
    private ApiTemplate mApi;

    private List<Date> listDate;
    private PersonListResult personList;
    private ScheduleListResult scheduleList;
    private CompayListResult.CompayItem compayItem;

    private RecyDayAdapter recyDayAdapter;
    private RecyPersonAdapter recyPersonAdapter;
    private RecyTimeAdapter recyTimeAdapter;

    /**
     * Index of the last focused person in personList. It starts at 0, so a schedule response that
     * arrives before any person is focused shows the first person.
     */
    private int personPos = 0;
    /**
     * Incremented on each day focus. A schedule response is kept only if its captured value still
     * equals this field, so only the newest day's result is stored.
     */
    private int scheduleRequestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compay_detail);
        Bundle bundle = getIntent().getExtras();
        // initData reads compayItem without a null check, so the starting intent must carry the
        // item under DATA_KEY.
        if (bundle != null)
        {
            compayItem = (CompayListResult.CompayItem) bundle.getSerializable(DATA_KEY);
        }
        mContext = this;
        mApi = MyApplication.getInstance().getmApi();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for the TCAgent analytics SDK. The start here and the end in onPause use the
        // same page name so the two are paired.
        TCAgent.onPageStart(this, "公司详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "公司详情");
    }

    private void initView() {
        iv_compay_icon = (ImageView) findViewById(R.id.iv_compay_icon);
        tv_compay_name = (TextView) findViewById(R.id.tv_compay_name);
        tv_compay_detail = (TextView) findViewById(R.id.tv_compay_detail);
        recyViewDay = (RecyclerView) findViewById(R.id.recv_order_day);
        recyViewPerson = (RecyclerView) findViewById(R.id.recv_order_person);
        recyViewTime = (RecyclerView) findViewById(R.id.recv_order_time);
        tv_detail_order_price = (TextView) findViewById(R.id.tv_detail_order_price);
        tv_detail_introduce_info = (TextView) findViewById(R.id.tv_detail_introduce_info);
        btn_detail_order = (Button) findViewById(R.id.btn_detail_order);

        // Each RecyclerView gets its own LinearLayoutManager, since a layout manager can belong to
        // only one RecyclerView. The adapters start with null data and are filled later.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyViewDay.setLayoutManager(manager);
        recyDayAdapter = new RecyDayAdapter(null);
        recyViewDay.setAdapter(recyDayAdapter);
        recyDayAdapter.setRecyFocusChangeListener(new RecyDayAdapter.OnRecyFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus)
                {
                    // Example: focusing day 0 and then day 1 gives requestSeq 1 and then 2. If day
                    // 0's response arrives last, 1 no longer equals scheduleRequestSeq 2, so that
                    // response is dropped. The date is sent as its epoch milliseconds in text
                    // form.
                    final int requestSeq = ++scheduleRequestSeq;
                    mApi.getCompayServerTemplate()
                            .getScheduleList(compayItem.getCompanyId(),
                                    String.valueOf(listDate.get(position).getTime()),
                                    new MyCallback<ScheduleListResult>() {
                                        @Override
                                        public void onSuccess(ScheduleListResult result) {
                                            if (requestSeq != scheduleRequestSeq) {
                                                return;
                                            }
                                            scheduleList = result;
                                            // The person refresh is posted only once the person
                                            // list has loaded. Otherwise the stored schedule is
                                            // used when a person later gains focus.
                                            if (null != personList && null != personList.getList()
                                                    && null != personList.getList().get(personPos)) {
                                                myHandler.obtainMessage(UPDATA_PERSON_INFO, personList
                                                        .getList().get(personPos).getId()).sendToTarget();
                                            }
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
        });

        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyViewPerson.setLayoutManager(manager1);
        recyPersonAdapter = new RecyPersonAdapter(mContext, null);
        recyViewPerson.setAdapter(recyPersonAdapter);
        recyPersonAdapter.setRecyFocusChangeListener(new RecyPersonAdapter.OnRecyFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                if (hasFocus)
                {
                    // Stored so that a later schedule response refreshes the same person. The
                    // handler also reads this index for the price and remark.
                    personPos = position;
                    if (null != personList && null != personList.getList() && null != personList.getList().get(personPos)) {
                        myHandler.obtainMessage(UPDATA_PERSON_INFO, personList.getList().get(personPos).getId()).sendToTarget();
                    }
                }
            }
        });

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyViewTime.setLayoutManager(manager2);
        recyTimeAdapter = new RecyTimeAdapter(null);
        recyViewTime.setAdapter(recyTimeAdapter);

        btn_detail_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogShow.Builder(mContext, "alice+acme+acme+acme+acme").create().show();
            }
        });
    }

    private void initData()
    {
        String logoUrl = compayItem.getLogo();
        // The logo is loaded only when a URL is present. Glide shows the default person icon while
        // loading and on error.
        if (!Tool.isEmpty(logoUrl)) {
            Glide.with(mContext).load(Tool.getYun2winImg(logoUrl)).placeholder(R.mipmap.default_person_icon)
                    .error(R.mipmap.default_person_icon)
                    .into(iv_compay_icon);
        }

        tv_compay_name.setText(compayItem.getName());
        tv_compay_detail.setText(compayItem.getRemark());

        // Five dates from Tool.getNextDay with offsets 0 to 4. A focused day's index in this list
        // picks the date sent in the schedule request.
        listDate = new ArrayList<>();
        listDate.add(Tool.getNextDay(0));
        listDate.add(Tool.getNextDay(1));
        listDate.add(Tool.getNextDay(2));
        listDate.add(Tool.getNextDay(3));
        listDate.add(Tool.getNextDay(4));
        recyDayAdapter.setData(listDate);

        mApi.getCompayServerTemplate().getPersonList(compayItem.getCompanyId(), new MyCallback<PersonListResult>() {
            @Override
            public void onSuccess(PersonListResult result) {
                // The result is stored before the message is posted, so the handler reads it after
                // the post. An error leaves personList as it was.
                personList = result;
                myHandler.sendEmptyMessage(UPDATA_EXPERT);
            }

            @Override
            public void onError(MyErrorMessage message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Uses the looper of the thread that constructs the activity, the main thread, so every view
     * and adapter update below runs there.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case UPDATA_EXPERT:
                    recyPersonAdapter.setData(personList.getList());
                    break;

                case UPDATA_PERSON_INFO:
                    if (null != msg.obj)
                    {
                        // msg.obj is the person id, and a null id skips the whole refresh.
                        recyTimeAdapter.setData(getShowSchedule((String)msg.obj));
                        // The price is divided by 100 with integer division, so 12050 shows
                        // 120元/小时 and the remainder is dropped. Price and remark come from
                        // personPos, not from the id in the message.
                        tv_detail_order_price.setText(Integer.valueOf(personList.getList().get(personPos)
                                .getPrice()) / 100 + "元/小时");
                        tv_detail_introduce_info.setText(personList.getList().get(personPos).getRemark());
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Collects the schedule items whose proId equals the given id, keeping their order. For
     * example, proIds 7, 9, 7 with id 7 give the first and third items. It returns null, not an
     * empty list, while no schedule has been loaded.
     */
    private List<ScheduleListResult.ScheduleItem> getShowSchedule(String id)
    {
        List<ScheduleListResult.ScheduleItem> showList = new ArrayList<>();
        if (null == scheduleList)
        {
            return null;
        }

        for (ScheduleListResult.ScheduleItem item : scheduleList.getList())
        {
            if (item.getProId().equals(id))
            {
                showList.add(item);
            }
        }
        return showList;
    }

    /**
     * Fills the time row by hand: it clears the row's child views and inflates one focusable item
     * per schedule entry, labelled with two Tool.getDay results joined by a dash.
     */
    private void RefreshTimeView(List<ScheduleListResult.ScheduleItem> showList)
    {
        recyViewTime.removeAllViews();
        for (ScheduleListResult.ScheduleItem item : showList)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.server_recy_time_item, null);
            view.setEnabled(true);
            view.setFocusable(true);
            TextView tv_time_item_part = (TextView) view.findViewById(R.id.tv_time_item_part);
            tv_time_item_part.setText(Tool.getDay(item.getIndex(), "0") + "-"
                    + Tool.getDay(item.getIndex(), item.getStep()));
            recyViewTime.addView(view);
        }
    }
}
