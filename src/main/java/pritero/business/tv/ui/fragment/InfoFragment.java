/*
 * Shows an "about us" image carousel: a ViewPager of image paths from ServiceSrcManage, with one
 * indicator dot per image. Left and right arrow images switch to a selected look while the pager
 * has focus. Each page selection marks the matching dot and sends a TCAgent analytics event.
 * myHandler is registered with HandlerManage under infoFragment; a message with what 20020 rereads
 * the path list and makes the adapter rebuild every page. The dot row is built once in
 * onCreateView from the list size at that time, and a reload leaves it as it is.
 */
package pritero.business.tv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.ServiceSrcManage;

/***
 * 关于我们
 */
public class InfoFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    private ViewPager vpager_infofragment;
    private LinearLayout llay_infofragment_point;
    private ImageView iv_infofragment_left,iv_infofragment_right;
    private  InfoPageAdapter  infoPageAdapter;

    private List<String> infoImgList;

    public InfoFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removed again in onDestroyView, so reload messages only arrive while the view exists.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.infoFragment,myHandler);
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        vpager_infofragment = (ViewPager) rootView.findViewById(R.id.vpager_infofragment);
        llay_infofragment_point = (LinearLayout) rootView.findViewById(R.id.llay_infofragment_point);
        iv_infofragment_left = (ImageView) rootView.findViewById(R.id.iv_infofragment_left);
        iv_infofragment_right = (ImageView) rootView.findViewById(R.id.iv_infofragment_right);

        // This must happen before the adapter is built, because its constructor inflates one page
        // view per path in this list.
        infoImgList = ServiceSrcManage.getInstance().getInfoImgPath();
        infoPageAdapter = new InfoPageAdapter();
        vpager_infofragment.setAdapter(infoPageAdapter);
        vpager_infofragment.setCurrentItem(0);

        llay_infofragment_point.setVisibility(View.VISIBLE);
        // One indicator dot is added per image in the list.
        for(int i = 0, len = infoImgList.size(); i < len; ++ i) {
            ImageView imageView = new ImageView(mContext);
            // The selector drawable picks its look from the view's selected state, which
            // setPointPos sets.
            imageView.setImageResource(R.drawable.pager_point_item_selector);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both horizontal margins come from Tool for the value 10 and space the dots evenly.
            layoutParams.leftMargin = Tool.getDimenWidth(mContext, 10);
            layoutParams.rightMargin = Tool.getDimenWidth(mContext, 10);
            llay_infofragment_point.addView(imageView, layoutParams);
        }
        vpager_infofragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPointPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the arrow images change with focus; paging itself is left to the ViewPager.
        vpager_infofragment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    iv_infofragment_left.setImageResource(R.mipmap.home_left_select);
                    iv_infofragment_right.setImageResource(R.mipmap.home_right_select);
                }else{
                    iv_infofragment_left.setImageResource(R.mipmap.home_left_no);
                    iv_infofragment_right.setImageResource(R.mipmap.home_right_no);
                }
            }
        });

        // The page listener is added after setCurrentItem(0), so the first dot is marked here
        // directly. This also sends the analytics event for page 0.
        setPointPos(0);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.infoFragment);
    }

    private void rfereshData(){
        // The adapter reads this outer field, so replacing it makes getCount and instantiateItem
        // use the new paths.
        infoImgList = ServiceSrcManage.getInstance().getInfoImgPath();
        if (infoPageAdapter != null){
            // Any exception from the notify call is swallowed, leaving the pager as it was.
            try {
                infoPageAdapter.notifyDataSetChanged();
            }catch (Exception e){}
        }
    }

     /**
      * Returning false lets the Handler's own handleMessage run too, and this Handler does not
      * override it.
      */
     private Handler myHandler = new Handler(new Handler.Callback() {
         @Override
         public boolean handleMessage(Message msg) {
             if (msg.what == 20020){
                 rfereshData();
             }
             return false;
         }
     });

    /**
     * Marks the dot at pos as selected and all others as not selected. A pos outside the dot count
     * leaves every dot unselected. Each call also logs an analytics event labelled with the page
     * index.
     */
    public void setPointPos(int pos) {
        TCAgent.onEvent(mContext, "关于我们",String.valueOf(pos));

        int size = llay_infofragment_point.getChildCount();
        for(int i = 0; i < size; ++ i){
            View view = llay_infofragment_point.getChildAt(i);
            if(view != null){
                if(i == pos){
                    view.setSelected(true);
                }else{
                    view.setSelected(false);
                }
            }
        }
    }

    /**
     * The page views are inflated in the constructor and reused. instantiateItem inflates more
     * when the list grows, and destroyItem indexes listviews by position.
     */
    class InfoPageAdapter extends PagerAdapter {

        private final String TAG = getClass().getSimpleName();
        /**
         * One holder per position. It grows in instantiateItem and never shrinks, so views for
         * positions beyond a shortened list stay in memory.
         */
        private List<ViewHolder> listviews;

        public InfoPageAdapter() {
            listviews = new ArrayList<ViewHolder>();
            for (int i = 0 ; i < infoImgList.size();i++){
                View view_pager = LayoutInflater.from(mContext).inflate(R.layout.pager_popimg_item,null);
                ViewHolder holder = new ViewHolder();
                holder.rootView = view_pager;
                holder.iv_img = (ImageView) view_pager.findViewById(R.id.iv_pager_popimg_img);
                listviews.add(holder);
            }
        }

        @Override
        public int getCount() {
            return infoImgList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
            // reloaded paths replace the images already shown.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Covers positions added after construction, for example when a reload lengthens the
            // path list.
            while (listviews.size() <= position) {
                View view_pager = LayoutInflater.from(mContext).inflate(R.layout.pager_popimg_item,null);
                ViewHolder holder = new ViewHolder();
                holder.rootView = view_pager;
                holder.iv_img = (ImageView) view_pager.findViewById(R.id.iv_pager_popimg_img);
                listviews.add(holder);
            }
            ImageView iv_img = listviews.get(position).iv_img;
            String path = infoImgList.get(position);
            // An empty path shows the bundled pager_our_1 image instead of loading from the
            // network.
            if (!Tool.isEmpty(path)){
                String url_limit = Tool.getYun2winImg(path);
                Glide.with(mContext)
                        .load(url_limit)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.mipmap.slideloading)
                        .error(R.mipmap.slideloaderror)
                        .into(iv_img);
            }else{
                iv_img.setImageResource(R.mipmap.pager_our_1);
            }
            // The same cached view is added each time. destroyItem removes it from the container
            // before it can be added again.
            container.addView(listviews.get(position).rootView);
            return listviews.get(position).rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            ViewHolder holder = listviews.get(position);
            // Only the background is cleared; the image Glide set stays until the next load into
            // this view.
            holder.iv_img.setBackground(null);
            container.removeView(holder.rootView);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison matches a view
            // to its item.
            return arg0 == arg1;
        }

        class ViewHolder{
            View rootView;
            ImageView iv_img;
        }

    }

}
