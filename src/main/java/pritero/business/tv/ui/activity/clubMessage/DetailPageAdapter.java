/*
 * Pager adapter that turns a list of DetailShowImgItem entries into full-size ImageViews, each
 * loaded with Glide from the 1080P thumbnail of the item's URL. setData builds all views up front,
 * and the pager then attaches and detaches those same instances, using each view itself as the
 * page key.
 */
package pritero.business.tv.ui.activity.clubMessage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.display.ImageHandler;

public class DetailPageAdapter extends PagerAdapter{
	private List<View> mList;
	private Context mContext;

	public DetailPageAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {

		// Neither the container nor the images take focus, so key navigation passes over the
		// pager.
		container.setFocusable(false);
		container.addView(mList.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return mList.get(position);
	}

	public void setData(List<DetailShowImgItem> itemList) {
		mList.clear();

		for (int i = 0; i < itemList.size(); i++){
			ImageView pagerImgItem = new ImageView(mContext);
			pagerImgItem.setFocusable(false);
			pagerImgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String url = itemList.get(i).getUrl();
			Glide.with(mContext).load(ImageHandler.getThumbnail1080P(url)).into(pagerImgItem);

			mList.add(pagerImgItem);
		}

		notifyDataSetChanged();
	}
}
