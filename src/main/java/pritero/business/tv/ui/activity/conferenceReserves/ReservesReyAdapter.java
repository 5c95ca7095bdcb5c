/*
 * Binds each ReservesResult to a row showing its topic, a time range formatted from the start and
 * end strings, and its status. It also fills in the creator's name, which is looked up
 * asynchronously through ContactsManage. The status text is coloured by value, and a click on the
 * row passes that row's item to the OnItemListener set by the activity.
 */
package pritero.business.tv.ui.activity.conferenceReserves;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.ReservesResult;
import pritero.business.base.manage.ContactsManage;
import pritero.business.tv.R;

public class ReservesReyAdapter extends BaseQuickAdapter<ReservesResult, BaseViewHolder> {
    private Context mContext;
    private OnItemListener onItemListener;
    private Animation animationMax;

    public ReservesReyAdapter(Context mContext, List<ReservesResult> data) {
        super(R.layout.reserves_rey_item, data);
        this.mContext = mContext;

        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.reserves_item_zoom);
        animationMax.setFillAfter(true);//动画执行完后是否停留在执行完的状态
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ReservesResult item) {
        helper.setText(R.id.tv_reservesitem_name, item.getTopic());
        helper.setText(R.id.tv_reservesitem_time, Tool.getReservesTime(Tool.getTimeFromString(item.getStartTime(),null),Tool.getTimeFromString(item.getEndTime(),null)));
        helper.setText(R.id.tv_reservesitem_status, item.getStatus());
        // The creator name is set only when the lookup reports success for the creator id; no
        // failure callback is given, so the name field is left untouched otherwise.
        ContactsManage.getInstance().getUserNumber(item.getCreator(), new ContactsManage.OnGetListener() {
            @Override
            public void onSuccess(ContactsInfo info) {
                helper.setText(R.id.tv_reservesitem_creater, info.getName());
            }
        });

        // "进行中" (in progress) is drawn in red-orange; every other status, including "待开始" (not
        // started), is drawn in blue.
        if (item.getStatus().equals("进行中")) {
            helper.setTextColor(R.id.tv_reservesitem_status, Color.parseColor("#e15a46"));
        } else {
            helper.setTextColor(R.id.tv_reservesitem_status, Color.parseColor("#00baff"));
        }

        // A listener is attached on every bind and holds this row's item, so a recycled row
        // reports the item it currently shows; with no listener set, clicks do nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onClick(item);
                }
            }
        });
    }

    /**
     * Implemented by the screen to learn which meeting row was clicked.
     */
    public interface OnItemListener {
        void onClick(ReservesResult resultdata);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
