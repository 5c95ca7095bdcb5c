/*
 * Shows a list of image items in a scrolling list, loading each item's 360P thumbnail into the
 * row's image view.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pritero.business.tv.R;
import pritero.business.base.display.ImageHandler;
import pritero.business.tv.ui.activity.clubMessage.DetailShowImgItem;

public class ClubDetailAdapter extends BaseQuickAdapter<DetailShowImgItem, BaseViewHolder> {
    /**
     * Held so each bind can pass it to Glide, which scopes the image load to it.
     */
    private Context context;
    public ClubDetailAdapter(Context context, @Nullable List<DetailShowImgItem> data) {
        super(R.layout.club_detail_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailShowImgItem item) {
        // Runs for each row as it is bound; the item's URL is first turned into its 360P thumbnail
        // form, and the view is cast because the holder returns a generic view.
        Glide.with(context)
                .load(ImageHandler.getThumbnail360P(item.getUrl()))
                .into((ImageView)helper.getView(R.id.img_item));
    }
}
