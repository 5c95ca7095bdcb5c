/*
 * Draws one shop page as a FrameLayout grid. Each item is placed by its row, column and spans, in
 * cells whose size Tool derives from 400. Each item shows an image loaded by Glide and two text
 * lines; a click opens the item's link and focus shows a highlight. Page data can arrive before
 * the view exists, so rfereshData always stores the page and only builds views once the layout is
 * present. onCreateView then replays the stored page.
 */
package pritero.business.tv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.R;
import pritero.business.tv.manage.ServiceSrcManage;

/***
 * 商城界面中每一页的界面
 */

public class EmallPageFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach. The layout field is only non-null after onCreateView, which follows
     * onAttach, so rfereshData has a context whenever it builds views.
     */
    private Context mContext;
    private FrameLayout flay_emallpage_items;
    private UIMangerResult.Emall.EmallPage emallPage;

    public EmallPageFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emall_page, container, false);
        flay_emallpage_items = (FrameLayout) rootView.findViewById(R.id.flay_emallpage_items);
        // Replays data that the adapter passed in before the view was created.
        if (emallPage!=null){
            rfereshData(emallPage);
        }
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
        // Drops the item views along with the destroyed view. emallPage stays stored, so a
        // recreated view is rebuilt from it.
        if (flay_emallpage_items!=null){
            flay_emallpage_items.removeAllViews();
        }
    }

    /**
     * Replaces the page. If the layout exists, all old item views are removed and one view is
     * built per item in the page's list.
     */
    public void rfereshData(UIMangerResult.Emall.EmallPage emallPage){
        this.emallPage = emallPage;
        if (flay_emallpage_items!=null){
            flay_emallpage_items.removeAllViews();
            logUtil.d_2(TAG," rfereshData 重新刷新某一页商城数据");
            // Both cell dimensions come from Tool for the value 400, so every item's size and
            // position is a multiple of one cell.
            int heightPix = Tool.getDimenhight(mContext,400);
            int withPix = Tool.getDimenWidth(mContext,400);
            List<UIMangerResult.Emall.EmallPage.EmallPageItem> list =  emallPage.getList();
            for (UIMangerResult.Emall.EmallPage.EmallPageItem item:list){
                // Inflated with a null parent, so the item layout's own layout attributes are
                // dropped and the explicit LayoutParams below set its size.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_emallpage_item,null);
                // With cell width W and height H, an item at col 1, row 0 with colspan 2 and
                // rowspan 1 is 2W wide and H high, with left margin W and top margin 0.
                FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(item.getColspan()*withPix,item.getRowspan()*heightPix);
                LP.leftMargin = item.getCol()*withPix;
                LP.topMargin = item.getRow()*heightPix;
                flay_emallpage_items.addView(itemView,LP);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_emallpageitem_img);
                String url_limit = Tool.getYun2winImg(item.getSrc());
                // When the address contains the checked host name, ImageHandler replaces it with a
                // 720p thumbnail address.
                if (url_limit.contains("yun2win.com")){
                    url_limit = ImageHandler.getThumbnail720P(url_limit);
                }
                Glide.with(mContext)
                        .load(url_limit)
                        .placeholder(R.mipmap.slideloading)
                        .error(R.mipmap.slideloading)
                        .into(imageView);
                TextView tv_title = (TextView) itemView.findViewById(R.id.tv_emallpageitem_name);
                tv_title.setText(item.getTitle1());
                TextView tv_title2 = (TextView) itemView.findViewById(R.id.tv_emallpageitem_price);
                tv_title2.setText(item.getTitle2());
                // The click listener reads the item back from the view's tag.
                itemView.setTag(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceSrcManage.getInstance().openLink(mContext, (UIMangerResult.Emall.EmallPage.EmallPageItem) v.getTag());
                    }
                });
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus){
                            // INVISIBLE rather than GONE keeps the overlay's space, so the item
                            // layout does not shift when focus moves.
                            v.findViewById(R.id.rlay_emallpageitem_click).setVisibility(View.VISIBLE);
                        }else{
                            v.findViewById(R.id.rlay_emallpageitem_click).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

}
