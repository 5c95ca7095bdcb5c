/*
 * Binds a flat list of service items to square grid tiles, each with two titles, an image and a
 * highlight overlay shown while the tile has focus. The tile side is computed once from the screen
 * width in the constructor. It is stored in a static field that every view holder reads, and
 * reported to the listener so the host can size the grid. A click notifies the listener and then
 * opens the item's link.
 */
package pritero.business.tv.ui.activity.company_service;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.R;
import pritero.business.tv.manage.ServiceSrcManage;

public class CompanyServiceAdapter extends RecyclerView.Adapter<CompanyServiceAdapter.MyViewHolder> {

    private Activity mContext;
    private OnCompanyServiceOperationListener listener; //用于通知item点击和item尺寸

    private List<UIMangerResult.Emall.EmallPage.EmallPageItem> mList;

    /**
     * This is static so the static view holder can read it. Each new adapter overwrites it for
     * every holder created afterward.
     */
    private static int itemWH;

    /**
     * Keeps the given list reference rather than a copy, and redraws every tile. A null list gives
     * an empty grid through getItemCount.
     */
    public void setData(List<UIMangerResult.Emall.EmallPage.EmallPageItem> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public CompanyServiceAdapter(Activity context, OnCompanyServiceOperationListener listener) {
        this.mContext = context;
        this.listener = listener;
        final int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int mScreenPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_1080p_400px);
        // Tile side example: a width of 1280 and padding of 200 give (1280 - 200) / 4 = 270.
        // Integer division drops any remainder.
        itemWH = (mScreenWidth - mScreenPadding) / 4;
        // The callback fires inside the constructor, before setData, so the listener must be able
        // to resize its views at that point.
        if (listener != null) {
            listener.onMeasuredChildHeight(itemWH);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_company_service, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final UIMangerResult.Emall.EmallPage.EmallPageItem item = mList.get(position);
        holder.tv_company_service_name.setText(item.getTitle1());
        holder.tv_company_service_des.setText(item.getTitle2());
        // The raw src is first turned into a loadable URL. URLs containing the image host marker
        // are replaced by their 720P thumbnail form, and the rest load as they are.
        String imgUrl = Tool.getYun2winImg(item.getSrc());
        //云网图片使用720P缩略图
        if (imgUrl.contains("yun2win.com")) {
            imgUrl = ImageHandler.getThumbnail720P(imgUrl);
        }
        // The same loading image is shown while loading and when loading fails.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.mipmap.slideloading)
                .error(R.mipmap.slideloading)
                .into(holder.iv_company_service_img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing at all, and the link is not opened
                // either.
                if (listener != null) {
                    listener.onItemClick();
                    ServiceSrcManage.getInstance().openLink(mContext,item);
                }
            }
        });
        // Each bind sets a new focus listener, which replaces the one left from a recycled
        // position.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.rl_company_service_focused.setVisibility(hasFocus?View.VISIBLE:View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnCompanyServiceOperationListener {
        void onItemClick();

        void onMeasuredChildHeight(int itemWH);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_company_service_name;
        private TextView tv_company_service_des;
        private RelativeLayout rl_company_service_focused;
        private ImageView iv_company_service_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_company_service_name = (TextView) itemView.findViewById(R.id.tv_company_service_name);
            tv_company_service_des = (TextView) itemView.findViewById(R.id.tv_company_service_des);
            rl_company_service_focused = (RelativeLayout) itemView.findViewById(R.id.rl_company_service_focused);
            iv_company_service_img = (ImageView) itemView.findViewById(R.id.iv_company_service_img);

            // Makes each tile a square of the static itemWH, so an adapter must be constructed
            // before any holder is created.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = itemWH;
            layoutParams.height = itemWH;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
