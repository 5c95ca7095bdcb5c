/*
 * Lists business clubs, one row per club, with each row showing only the club's name.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.tv.R;

/**
 * 俱乐部名称列表，每行一个可获得焦点的名称
 */
public class TextAdapter extends BaseQuickAdapter<BusinessClub, BaseViewHolder> {

    public TextAdapter(Context context, List<BusinessClub> data) {
        // The context is not kept; only the row layout and the list go to BaseQuickAdapter.
        super(R.layout.item_text, data);
    }

    /**
     * The row's root view is cast to TextView, so item_text must have a TextView as its root.
     */
    @Override
    protected void convert(BaseViewHolder helper, BusinessClub item) {
        ((TextView) helper.itemView).setText(item.getName());
    }
}
