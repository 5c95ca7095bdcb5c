/*
 * Builds the home pager from the "unconnected" home entries in the UIMangerResult that
 * ServiceSrcManage holds. getShowData keeps the entries whose src is not empty and inflates one
 * pager_main_item view for each. It runs once from the constructor and can be called again to
 * reload. instantiateItem loads each entry's image into its prepared view with Glide and adds that
 * view to the pager. Because getItemPosition returns POSITION_NONE, calling notifyDataSetChanged
 * after a reload makes the pager rebuild every page. A click on a page position hands the matching
 * entry to ServiceSrcManage.openLink.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.R;
import pritero.business.tv.manage.ServiceSrcManage;

public class HomePagerAdapter extends HomeBaesAdapter {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Parallel to srcItemList: index n holds the view for entry n, and getShowData rebuilds both
     * lists to the same size.
     */
    private List<ViewHolder> listviews;
    private List<UIMangerResult.SrcItem> srcItemList;

    private OnPagerItemClickListener itemClickListener;

    public HomePagerAdapter(Context mContext) {
        this.mContext = mContext;
        listviews = new ArrayList<>();
        srcItemList = new ArrayList<>();
        getShowData();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The position is checked because getShowData may have shrunk the lists before the pager
        // destroys its old pages; the view removed is the one the pager passes in.
        if(position < listviews.size()){
            ViewHolder holder = listviews.get(position);
            // Only the background is cleared; the image loaded by Glide or setImageResource stays
            // on the view.
            holder.iv_img.setBackground(null);
        }
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String src = null;
        if(position < srcItemList.size()){
            src = srcItemList.get(position).getSrc();
        }

        if(!Tool.isEmpty(src)){
            String yun2win = Tool.getYun2winImg(src);
            // Unlike HomeChangePageAdapter, every source goes through getYun2winImg, including
            // those starting with "/".
            Glide.with(mContext).load(yun2win).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(listviews.get(position).iv_img);
        }else {
            listviews.get(position).iv_img.setImageResource(R.mipmap.main_page_1);
        }

        // The same root view is added each time its page is built; destroyItem removes it from the
        // container in between.
        container.addView(listviews.get(position).rootView);
        return listviews.get(position).rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return srcItemList.size();
    }

    @Override
    public void onClickItem(int whr) {
        if(srcItemList == null || srcItemList.size() <= whr){
            return;
        }

        ServiceSrcManage.getInstance().openLink(mContext,srcItemList.get(whr));
    }

    public void getShowData(){
        srcItemList.clear();
        UIMangerResult pInfo = ServiceSrcManage.getInstance().getUiMangerResult();
        // Each level is checked for null before the list is read; if any level is missing, the
        // pager ends up with zero pages.
        if(pInfo != null && ServiceSrcManage.getInstance().getUiMangerResult().getHome() != null && ServiceSrcManage.getInstance().getUiMangerResult().getHome().getUnconnected() != null) {
            List<UIMangerResult.SrcItem> homeList = ServiceSrcManage.getInstance().getUiMangerResult().getHome().getUnconnected();
            for (int i = 0; i < homeList.size(); i++) {
                UIMangerResult.SrcItem tmp = homeList.get(i);
                // Entries with an empty src are dropped, so page positions index the filtered
                // list: for home entries [A, B with empty src, C], the pages are A and C, and
                // onClickItem(1) opens C.
                if (!Tool.isEmpty(tmp.getSrc())) {
                    srcItemList.add(tmp);
                }
            }
        }

        // All views are inflated again on each call and the old ones are discarded, so callers
        // must call notifyDataSetChanged after reloading.
        listviews.clear();
        for (int i = 0; i < srcItemList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pager_main_item, null);

            ViewHolder holder = new ViewHolder();
            holder.rootView = view;
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_pageritem_img);

            listviews.add(holder);
        }
    }

    public void setPagerItemClickListener(OnPagerItemClickListener listener){
        itemClickListener = listener;
    }

    public interface OnPagerItemClickListener{
        void onItemClick(View v,int pos);
    }

    static class ViewHolder{
        ImageView iv_img;
        View rootView;
    }

}
