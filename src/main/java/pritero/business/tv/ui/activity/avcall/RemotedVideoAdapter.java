/*
 * Binds each UserState into a list row by moving its prebuilt view into the row's container, and
 * reports each row's uid to an OnViewChangeListener as the row is attached to or detached from the
 * window. convert tags the container with the uid, and the attach and detach callbacks read that
 * tag back, so they depend on convert having bound the holder first.
 */
package pritero.business.tv.ui.activity.avcall;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pritero.business.tv.R;

public class RemotedVideoAdapter extends BaseQuickAdapter<UserState, BaseViewHolder> {
    private Context context;
    private OnViewChangeListener changeListener;
    /**
     * changeListener is used without a null check in the attach and detach callbacks, so it must
     * be non-null.
     */
    public RemotedVideoAdapter(Context context,@Nullable List<UserState> data, OnViewChangeListener changeListener) {
        super(R.layout.avcall_remoted_item, data);
        this.context = context;
        this.changeListener = changeListener;
    }
    @Override
    protected void convert(BaseViewHolder helper, UserState item) {
        // A View can have only one parent, so the view is removed from any earlier container
        // first; addView would otherwise throw.
        if(item.view.getParent()!=null) {
            ((ViewGroup) item.view.getParent()).removeView(item.view);
        }
        RelativeLayout rlay_video_item = helper.getView(R.id.rlay_video_item);
        rlay_video_item.removeAllViews();
        // In this list the view shows its info section and hides its local-item section.
        View itemInfo = item.view.findViewById(R.id.ll_avItemInfo);
        itemInfo.setVisibility(View.VISIBLE);
        View localItem = item.view.findViewById(R.id.ll_local_itemView);
        localItem.setVisibility(View.GONE);
        rlay_video_item.addView(item.view);
        rlay_video_item.setTag(item.uid);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        RelativeLayout rlay_video_item = holder.getView(R.id.rlay_video_item);
        changeListener.onShow((Integer) rlay_video_item.getTag());

    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        RelativeLayout rlay_video_item = holder.getView(R.id.rlay_video_item);
        changeListener.onHide((Integer) rlay_video_item.getTag());
    }

    public interface OnViewChangeListener{
        void onShow(int uid);
        void onHide(int uid);
    }
}
