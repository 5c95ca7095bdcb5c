/*
 * Shows two horizontal rows of media thumbnails: a highlighted ("good") row and a common row, each
 * backed by its own DetailReyAdapter. Data arrives through setShowData, which may run before or
 * after onCreateView. If it runs before, the lists are only stored and are picked up when the
 * adapters are built. If it runs after, they are pushed into the existing adapters. Each row's
 * header shows its item count, and a position label such as 2/7 appears once an item in that row
 * gains focus. Clicks on any thumbnail are forwarded with the item's url to the single
 * OnImgClickListener, if one is set.
 */
package pritero.business.tv.ui.activity.companyEventDetail.detailMenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.widget.FocusRecyclerView;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.companyEventDetail.DetailShowItem;

public class DetailMenuImgFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the layout
     * managers and adapters built there receive a non-null context.
     */
    private Context mContext;

    private LinearLayout llay_detailmenuimg_good;
    private LinearLayout llay_detailmenuimg_common;

    private TextView tv_detailmenuimg_good_count;
    private TextView tv_detailmenuimg_good_pos;
    private TextView tv_detailmenuimg_common_count;
    private TextView tv_detailmenuimg_common_pos;

    private FocusRecyclerView recy_detailmenuimg_good;
    private FocusRecyclerView recy_detailmenuimg_common;

    private DetailReyAdapter reyGoodAdapter;
    private DetailReyAdapter reyCommonAdapter;

    /**
     * Kept so that data handed over before the view exists is still used when the adapters are
     * created; either list may be null.
     */
    private List<DetailShowItem> imgGoodList;
    private List<DetailShowItem> imgCommonList;
    private OnImgClickListener onImgClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_menu_img,container,false);

        llay_detailmenuimg_good = (LinearLayout)view.findViewById(R.id.llay_detailmenuimg_good);
        llay_detailmenuimg_common = (LinearLayout)view.findViewById(R.id.llay_detailmenuimg_common);

        tv_detailmenuimg_good_count = (TextView)view.findViewById(R.id.tv_detailmenuimg_good_count);
        tv_detailmenuimg_good_pos = (TextView)view.findViewById(R.id.tv_detailmenuimg_good_pos);
        tv_detailmenuimg_common_count = (TextView)view.findViewById(R.id.tv_detailmenuimg_common_count);
        tv_detailmenuimg_common_pos = (TextView)view.findViewById(R.id.tv_detailmenuimg_common_pos);

        recy_detailmenuimg_good = (FocusRecyclerView)view.findViewById(R.id.recy_detailmenuimg_good);
        recy_detailmenuimg_common = (FocusRecyclerView)view.findViewById(R.id.recy_detailmenuimg_common);

        //准备 精彩部分的 加载逻辑
        LinearLayoutManager goodManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        recy_detailmenuimg_good.setLayoutManager(goodManager);
        // The adapter is given whatever list setShowData stored earlier, which is null if no data
        // has arrived yet.
        reyGoodAdapter = new DetailReyAdapter(mContext,imgGoodList);
        reyGoodAdapter.isFirstOnly(false);
        reyGoodAdapter.openLoadAnimation(3);
        reyGoodAdapter.bindToRecyclerView(recy_detailmenuimg_good);
        //矫正item的左右边距
        recy_detailmenuimg_good.addItemDecoration(new ItemDecorationAdapterHelper(mContext,25,0,false,0));

        // Focus on an item reports its layout position, and the label shows it one-based against
        // the adapter count, so position 0 of 5 items reads 1/5. The label stays hidden until the
        // first focus in this row.
        reyGoodAdapter.setOnItemListener(new DetailReyAdapter.OnItemListener() {
            @Override
            public void onFocus(int position) {
                tv_detailmenuimg_good_pos.setText((position+1)+"/"+reyGoodAdapter.getItemCount());
                if(tv_detailmenuimg_good_pos.getVisibility()!= View.VISIBLE)
                    tv_detailmenuimg_good_pos.setVisibility(View.VISIBLE);
            }

            // Both rows feed the same fragment listener and drop the position; nothing happens if
            // no listener has been set.
            @Override
            public void onClick(String url, int position) {
                if(onImgClickListener!=null)
                    onImgClickListener.onClick(url);
            }
        });

        // When focus lands on the list itself rather than on an item, it is handed to the first
        // attached child view so D-pad navigation ends on a thumbnail; with no children laid out,
        // the list keeps the focus.
        recy_detailmenuimg_good.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus&&recy_detailmenuimg_good.getChildAt(0)!=null){
                    recy_detailmenuimg_good.getChildAt(0).requestFocus();
                }
            }
        });


        //准备 普通部分的 加载逻辑
        LinearLayoutManager commonManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        recy_detailmenuimg_common.setLayoutManager(commonManager);
        reyCommonAdapter = new DetailReyAdapter(mContext,imgCommonList);
        reyCommonAdapter.isFirstOnly(false);
        reyCommonAdapter.openLoadAnimation(3);
        reyCommonAdapter.bindToRecyclerView(recy_detailmenuimg_common);
        //矫正item的左右边距
        recy_detailmenuimg_common.addItemDecoration(new ItemDecorationAdapterHelper(mContext,25,0,false,0));
        // Same wiring as the good row, but the label and the count come from the common adapter.
        reyCommonAdapter.setOnItemListener(new DetailReyAdapter.OnItemListener() {
            @Override
            public void onFocus(int position) {
                tv_detailmenuimg_common_pos.setText((position+1)+"/"+reyCommonAdapter.getItemCount());
                if(tv_detailmenuimg_common_pos.getVisibility()!= View.VISIBLE)
                    tv_detailmenuimg_common_pos.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(String url, int position) {
                if(onImgClickListener!=null)
                    onImgClickListener.onClick(url);
            }
        });

        recy_detailmenuimg_common.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus&&recy_detailmenuimg_common.getChildAt(0)!=null){
                    recy_detailmenuimg_common.getChildAt(0).requestFocus();
                }
            }
        });
        // Runs after both rows are set up, so empty rows are hidden before the view is first
        // shown.
        showHasDataView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    //显示 有数据 的组件
    private void showHasDataView(){

        // A row with a null or empty list hides both its header and its list. Otherwise the header
        // count is written (3 items give "(3)") and both are made visible.
        if(imgGoodList==null||imgGoodList.size()==0){
            llay_detailmenuimg_good.setVisibility(View.GONE);
            recy_detailmenuimg_good.setVisibility(View.GONE);
        }else {
            tv_detailmenuimg_good_count.setText("("+imgGoodList.size()+")");
            llay_detailmenuimg_good.setVisibility(View.VISIBLE);
            recy_detailmenuimg_good.setVisibility(View.VISIBLE);
        }
        if(imgCommonList==null||imgCommonList.size()==0){
            llay_detailmenuimg_common.setVisibility(View.GONE);
            recy_detailmenuimg_common.setVisibility(View.GONE);
        }else {
            tv_detailmenuimg_common_count.setText("("+imgCommonList.size()+")");
            llay_detailmenuimg_common.setVisibility(View.VISIBLE);
            recy_detailmenuimg_common.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the lists and, when the adapters already exist, replaces their data and rewrites the
     * counts. With a null list the count label keeps its old text, but showHasDataView then hides
     * that row.
     */
    public void setShowData(List<DetailShowItem> imgGoodList,List<DetailShowItem> imgCommonList){
        this.imgGoodList = imgGoodList;
        this.imgCommonList = imgCommonList;
        if(reyGoodAdapter!=null) {
            reyGoodAdapter.setNewData(imgGoodList);
            if(imgGoodList!=null) tv_detailmenuimg_good_count.setText("("+imgGoodList.size()+")");
        }
        if(reyCommonAdapter!=null) {
            reyCommonAdapter.setNewData(imgCommonList);
            if(imgCommonList!=null) tv_detailmenuimg_common_count.setText("("+imgCommonList.size()+")");
        }
        // Both adapters are created together in onCreateView, so this check is true only once the
        // views exist, which showHasDataView needs because it touches them.
        if(reyGoodAdapter !=null|| reyCommonAdapter !=null)showHasDataView();
    }

    //设置点击事件
    public void setOnImgClickListener(OnImgClickListener listener){
        this.onImgClickListener = listener;
    }
    /**
     * Receives the url of the clicked thumbnail from either row.
     */
    public interface OnImgClickListener{
        void onClick(String purl);
    }
}
