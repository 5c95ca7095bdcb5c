/*
 * Binds each ConferenceRoomItem to an item_buy_conferenceroom row: it picks a background from the
 * item id, strikes through the original price, chooses the title from a flag and fills in the
 * title, prices and online-people count. The flag is read only when a row is bound, so
 * setTitleType affects rows bound after the call and does not refresh rows already shown.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pritero.business.base.entities.ConferenceRoomItem;
import pritero.business.tv.R;

public class BuyConferenceRoomAdapter extends BaseQuickAdapter<ConferenceRoomItem, BaseViewHolder> {

    private Context context;

    private boolean isActivityCenter = false;

    public BuyConferenceRoomAdapter(Context context, @Nullable List<ConferenceRoomItem> data) {
        super(R.layout.item_buy_conferenceroom, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConferenceRoomItem item) {
        // Ids 1/11, 2/12 and 3/13 share a background. Any other id sets nothing, so a recycled row
        // keeps the background it had before.
        switch (item.getId()) {
            case 1:
            case 11:
                helper.setBackgroundRes(R.id.rl_itemBg, R.drawable.round_blue10_bg);
                break;
            case 2:
            case 12:
                helper.setBackgroundRes(R.id.rl_itemBg, R.drawable.round_blue0210_bg);
                break;

            case 3:
            case 13:
                helper.setBackgroundRes(R.id.rl_itemBg, R.drawable.round_blue0310_bg);
                break;

        }

        TextView tvOldPrice = helper.getView(R.id.tv_oldPrice);
        // Paint.setFlags replaces every flag on the paint, which also clears anti-aliasing, so
        // anti-aliasing has to be turned back on afterwards.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.getPaint().setAntiAlias(true);//抗锯齿

        if(isActivityCenter){
            helper.setText(R.id.tv_title,"谈吧活动中心");
        }else {
            helper.setText(R.id.tv_title,"谈吧会议室");
        }

        // Both prices are shown divided by 100, so the stored amounts are 100 times the yuan
        // figure displayed.
        helper.setText(R.id.tv_countRoom, item.getTitle())
                .setText(R.id.tv_currentPrice, "￥" + item.getPrice()/100 + "元")
                .setText(R.id.tv_oldPrice, "￥" + item.getOriginalPrice()/100 + "元")
                .setText(R.id.tv_maxOnlinePeople, "最大同时在线人数"+ item.getCount() + "人");
    }

    public void setTitleType(boolean isActivityCenter) {
        this.isActivityCenter = isActivityCenter;
    }
}
