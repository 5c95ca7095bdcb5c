/*
 * Shows the local user's company rooms in a three-column grid and reports the chosen room number
 * to an OnSelectRoomListener. Builder.create sets up a full-screen window and fills the adapter
 * from BusinessRoomManage's room data for the company id. It then calls getNosOnline, which sends
 * every room number as one comma-joined string to getRoomNos. The reply is posted to mHandler,
 * which stores each room's member count in the adapter and rebinds the rows. A tap passes the room
 * number only while the room still has time left, otherwise null, and then closes the dialog.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.base.base.MyApplication;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.MeetingGetNos;
import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.base.httpApi.response.MeetingNosResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessRoomManage;
import pritero.business.tv.util.TimeUtils;

public class DialogShowRoom extends Dialog {
    private Context mContext;
    private RecyclerView recyclerview_dialogroom;
    private ImageView img_dialogCancel;
    private DialogRoomAdapter mAdapter;
    private List<BusinessRoom> businessRooms;
    private OnSelectRoomListener onBtnListener;

    /**
     * This is the only what code mHandler handles; getNosOnline posts the MeetingNosResult with
     * it.
     */
    private final int REFRESH_ONLINE = 10000;
    /**
     * The handler binds to the thread that constructs the dialog, so the network reply's adapter
     * updates and notifyDataSetChanged run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ONLINE:
                    // The loop stops at the shorter of the two lists, so extra statuses or extra
                    // rooms are skipped rather than causing an index error.
                    MeetingNosResult data = (MeetingNosResult)msg.obj;
                    // Statuses are matched to rooms by index: the i-th status belongs to the i-th
                    // room in the adapter. The response must therefore follow the order of the
                    // numbers sent by getNosOnline.
                    for(int i=0; i<data.getList().size() && i<mAdapter.getData().size(); i++){
                        MeetingNosResult.MeetingRoomStatus status = data.getList().get(i);

                        // The online count is the size of the room's member-status list; for
                        // example, three entries show as "3人在线".
                        int len = status.getMemberstatus().size();

                        // The count is kept by room number and written when the row is bound.
                        mAdapter.onlineCounts.put(mAdapter.getData().get(i).getNo(), len);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    public DialogShowRoom(Context context) {
        super(context);
        this.mContext = context;
    }

    public DialogShowRoom(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    public void show() {
        // Any exception from super.show is printed and dropped, so a failed show leaves the dialog
        // hidden without the caller seeing an error.
        try {
            super.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listener is read when an item is tapped, so setting it after Builder.create returns
     * still applies to item clicks.
     */
    public void setOnBtnListener(OnSelectRoomListener listener) {
        onBtnListener = listener;
    }

    public interface AdapterListener{
        void onCallRoom(BusinessRoom meetingTemplate);
    }

    public interface OnSelectRoomListener {
        /**
         * Receives the room number, or null when the chosen room has expired.
         */
        void onClick(String number);
    }

    public static class Builder {
        private DialogShowRoom dialog;

        public DialogShowRoom create(Context context) {

            // instantiate the dialog with the custom Theme
            dialog = new DialogShowRoom(context, R.style.Dialog);
            dialog.setCancelable(true);

            Window m = dialog.getWindow();
            m.getDecorView().setPadding(0, 0, 0, 0);
            m.setGravity(Gravity.CENTER);
            m.setContentView(R.layout.dialog_showroom);

            WindowManager.LayoutParams lp = m.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            m.setAttributes(lp);

            dialog.recyclerview_dialogroom = (RecyclerView) m.getDecorView().findViewById(R.id.recyclerview_dialogroom);
            dialog.img_dialogCancel = (ImageView) m.getDecorView().findViewById(R.id.img_dialogCancel);

            dialog.img_dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.businessRooms = new ArrayList<>();
            GridLayoutManager homesGridLayoutManager = new GridLayoutManager(context, 3);
            dialog.recyclerview_dialogroom.setLayoutManager(homesGridLayoutManager);
            // The adapter starts with no rows; the rooms arrive through setNewData below.
            dialog.mAdapter = new DialogRoomAdapter(null);

            dialog.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes the adapter's current data, which is the same list the
                    // online counts are keyed against.
                    BusinessRoom data = (BusinessRoom)adapter.getData().get(position);
                    if(dialog.onBtnListener != null){
                        String expireTime = data.getExpireTime();
                        long time = Long.valueOf(data.getRemainingTime());
                        // Both conditions must hold. For example, a remaining time of 3600 with an
                        // expiry later than now passes the number, while a remaining time of 0, or
                        // an expiry already past, passes null.
                        if(time > 0 && TimeUtils.timeUtcToStamp(expireTime) >= System.currentTimeMillis())
                            dialog.onBtnListener.onClick(data.getNo());
                        else
                            dialog.onBtnListener.onClick(null);
                    }
                    // The dialog closes after every tap, whether or not a listener is set.
                    dialog.dismiss();
                }
            });

            dialog.recyclerview_dialogroom.setAdapter(dialog.mAdapter);

            // 加载房间数据
            if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                String ids = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                List<BusinessRoom> data = BusinessRoomManage.getInstance().getRoomData(ids);
                // A null room list leaves the grid empty, but create still goes on to request
                // online counts.
                if(data != null){
                    dialog.mAdapter.setNewData(data);
                }
            }else{
                if(dialog.onBtnListener != null) {
                    dialog.onBtnListener.onClick(null);
                }
                // Without company info the dialog is dismissed here, yet create still returns it
                // to the caller.
                dialog.dismiss();
            }

            dialog.recyclerview_dialogroom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus forwarding lets a remote or D-pad land on a cell rather than on the
                    // list itself. getChildAt(0) is the first attached child, which after
                    // scrolling need not be adapter position 0.
                    if(hasFocus) {
                        // 列表获得焦点时把焦点交给第一个子项
                        if(dialog.recyclerview_dialogroom.getChildCount() > 0) {
                            View baseItem = dialog.recyclerview_dialogroom.getChildAt(0);
                            baseItem.requestFocus();
                        }
                    }
                }
            });

            getNosOnline();

            return dialog;
        }

        // 更新在线人数
        private void getNosOnline(){
            // The room list is fetched from BusinessRoomManage again here. The status list's order
            // is matched by index to the adapter's rows, so both fetches must return rooms in the
            // same order.
            String ids;
            if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null) {
                ids = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                // The room numbers are joined with commas, so rooms "101" and "102" become
                // "101,102". An empty list leaves content null.
                String content = null;

                List<BusinessRoom> data = BusinessRoomManage.getInstance().getRoomData(ids);
                if (data == null)
                    return;
                for (BusinessRoom room : data) {
                    if (content == null)
                        content = room.getNo();
                    else
                        content += "," + room.getNo();
                }

                MeetingGetNos tmp = new MeetingGetNos();
                tmp.setNos(content);
                // The request is authorised with the token from the local user's login result.
                MyApplication.getInstance().getmApi()
                        .getMeetingTemplate()
                        .getRoomNos(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                                tmp, new MyCallback<MeetingNosResult>() {
                                    @Override
                                    public void onSuccess(MeetingNosResult result) {
                                        // onSuccess does not touch views; it only posts the result
                                        // to the dialog's handler. onError and onFinish do
                                        // nothing, so on failure the online labels stay as the
                                        // layout sets them.
                                        dialog.mHandler.obtainMessage(dialog.REFRESH_ONLINE, result).sendToTarget();
                                    }

                                    @Override
                                    public void onError(MyErrorMessage errorMessage) {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
            }
        }
    }

    /**
     * Binds the name and number, and the online count once the dialog's handler has recorded it.
     */
    public static class DialogRoomAdapter extends BaseQuickAdapter<BusinessRoom, BaseViewHolder>{
        /**
         * Counts are keyed by room number, so rooms sharing a number show the same count. A room
         * is absent from the map until the handler stores its count.
         */
        private final Map<String, Integer> onlineCounts = new HashMap<>();

        public DialogRoomAdapter(@Nullable List<BusinessRoom> data) {
            super(R.layout.dialogroom_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BusinessRoom item) {
            helper.setText(R.id.tv_dialogroom_item_name, item.getName())
                    .setText(R.id.tv_dialogroom_item_num, item.getNo());
            // Before the online reply arrives the count is null and the online view is left
            // untouched.
            Integer count = onlineCounts.get(item.getNo());
            // The null check on the view lets item layouts without an online label bind without
            // error.
            if(count != null && helper.getView(R.id.tv_dialogroom_item_online) != null)
                helper.setText(R.id.tv_dialogroom_item_online, count+"人在线");
        }
    }
}
