/*
 * Shows business club messages where position 0 uses a large layout and every other position uses
 * the normal one. getItemViewType decides the type by position, and under a GridLayoutManager the
 * same type sets the span: two columns for the first item and one for each of the rest. convert
 * sends both types to showClubMessageItem, which loads a 640 or 360 fitted thumbnail, shows the
 * video badge for video items, and fills the club name and logo from BusinessClubManage.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.base.display.ImageHandler;

public class ClubMessageAdapter02 extends BaseQuickAdapter<BusinessClubMessage,BaseViewHolder> {

    private Context context;
    public static final int TYPE_Frist = 1;
    public static final int TYPE_NOMAL = 2;
    public ClubMessageAdapter02(Context context, @Nullable List<BusinessClubMessage> data) {
        super(R.layout.clubmessage_item, data);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<BusinessClubMessage>() {
            @Override
            protected int getItemType(BusinessClubMessage businessClubMessage) {
                int type  = businessClubMessage.getItemType();
                return type;
            }
        });
        // Pairs each type constant with its layout, so a large-type row inflates
        // clubmessage_item_large.
        getMultiTypeDelegate().registerItemType(TYPE_Frist,R.layout.clubmessage_item_large).registerItemType(TYPE_NOMAL,R.layout.clubmessage_item);

    }
    @Override
    protected void convert(BaseViewHolder helper, BusinessClubMessage item) {
        final  View rl_itemRoot = helper.getView(R.id.rl_itemRoot);

        // Uses the holder's view type, so the image size follows the layout that was actually
        // inflated.
        switch (helper.getItemViewType()) {
            case TYPE_Frist:
                showClubMessageItem(helper,true,item,rl_itemRoot);
                break;
            case TYPE_NOMAL:
                showClubMessageItem(helper,false,item,rl_itemRoot);
                break;
        }
    }

    public void showClubMessageItem(BaseViewHolder helper, boolean isLarge,BusinessClubMessage item,View rl_itemRoot){
        rl_itemRoot.setVisibility(View.VISIBLE);
        ImageView iv_clubmessage_item = (ImageView)rl_itemRoot.findViewById(R.id.iv_clubmessage_item);
        // Large items ask for a 640-fit image, normal ones for 360.
        String imageSrc = isLarge? ImageHandler.getFit640(item.getThumbnail()):ImageHandler.getFit360(item.getThumbnail());
         // 压缩图片资源
        if("video".equals(item.getType())){
            // setGone with true makes the view visible and with false hides it, so the video badge
            // appears only when the type is exactly "video".
            helper.setGone(R.id.rl_videoThumb,true);
        }else{
            helper.setGone(R.id.rl_videoThumb,false);
        }

        // If the club is unknown, the company name is cleared and the default logo is shown.
        BusinessClub businessClub = BusinessClubManage.getInstance().getClubDataById(item.getClubId());
        helper.setText(R.id.tv_dec,item.getTitle());
        if(businessClub!=null){
            helper.setText(R.id.tv_company,businessClub.getName());
            Glide.with(context).load(businessClub.getLogo()).error(R.mipmap.club_icon_default).into((ImageView) helper.getView(R.id.img_company_icon));
        }else{
            helper.setText(R.id.tv_company,"");
            Glide.with(context).load(R.mipmap.club_icon_default).into((ImageView) helper.getView(R.id.img_company_icon));
        }
        // The loading image serves as both placeholder and error image for the thumbnail.
        Glide.with(context).load(imageSrc)
                .placeholder(R.mipmap.slideloading)
                .error(R.mipmap.slideloading)
                .dontAnimate()
                .into(iv_clubmessage_item);


    }

    @Override
    public int getItemViewType(int position) {
        // Position decides the type, so whichever message is first gets the large layout.
        if(position==0){
            return   TYPE_Frist ;
        }
        return  TYPE_NOMAL;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager){

            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int p) {
                    int type = getItemViewType(p);
                    // getItemViewType returns only these two values, so the default of 0 is never
                    // returned.
                    int spanCount = 0;
                    switch(type){
                        case TYPE_Frist:
                            spanCount =2;
                            break;
                        case TYPE_NOMAL:
                            spanCount =1;
                            break;
                        default:
                            break;
                    }
                    return spanCount;
                }
            });
        }
    }
}
