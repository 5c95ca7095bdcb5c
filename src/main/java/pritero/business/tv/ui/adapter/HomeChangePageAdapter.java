/*
 * Pages images for a list of SrcItem, caching one ImageView per position and reusing it across
 * instantiate and destroy. A source that starts with "/" is loaded by Glide as given; any other
 * source is passed through getYun2winImg and cached at source quality. A click on a page hands its
 * SrcItem to ServiceSrcManage.openLink. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.manage.ServiceSrcManage;

public class HomeChangePageAdapter extends HomeBaesAdapter {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * Keyed by page position. Entries are never removed, so a view stays cached for its position
     * after it is destroyed and is reused the next time that page is built.
     */
    private Map<Integer,ImageView> views;
    private List<UIMangerResult.SrcItem> srcList;

    public HomeChangePageAdapter(Context mContext, List<UIMangerResult.SrcItem> srcList) {
        this.mContext = mContext;
        this.srcList = srcList;

        views = new HashMap<Integer,ImageView>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        logUtil.d_3(TAG, "destroyItem = " + position);

        // The view is emptied and its Glide request cleared, but it stays in the map for reuse.
        ImageView convertView = views.get(position);
        if(convertView != null){
            // 把图片从View上去除
            convertView.setImageBitmap(null);
            // 清除掉对该ImageView的所有Glide请求
            Glide.clear(convertView);
        }
        container.removeView(convertView);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView convertView = views.get(position);
        if(convertView == null){
            convertView = new ImageView(mContext);
            views.put(position,convertView);
        }

        // A null src throws at startsWith below.
        String src = srcList.get(position).getSrc();

        if(src.startsWith("/")){
            // The try covers only the "/" branch; if it fails, the trace is printed and the empty
            // view is still added.
            try{
                Glide.with(mContext).load(src).into(convertView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {

            String yun2win = Tool.getYun2winImg(src);

            Glide.with(mContext).load(yun2win).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(convertView);
        }

        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return srcList.size();
    }

    @Override
    public void onClickItem(int whr) {
        // Out-of-range positions are ignored; negative positions are not checked.
        if(srcList == null || srcList.size() <= whr){
            return;
        }

        ServiceSrcManage.getInstance().openLink(mContext,srcList.get(whr));
    }

}
