/*
 * Binds each BusinessClubMessage to an event_rey_item row that shows up to three preview tiles, a
 * total media count, the club name and the title. Preview items are gathered in a fixed order: the
 * cover image, then the message's own media (or its JSON list entries for "list" messages), then
 * the club pictures stored for the event. The first three of these fill the tiles in that order.
 * Clicking a tile hands the message and its DetailShowItem to the registered OnItemListener, which
 * ClubEventActivity uses to choose the screen to open.
 */
package pritero.business.tv.ui.activity.companyEvent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubMessage;
import pritero.business.base.httpApi.response.BusinessClubPicture;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessClubPictureManage;
import pritero.business.tv.ui.activity.companyEventDetail.DetailShowItem;
import pritero.business.tv.ui.activity.companyEventDetail.DetaildData;

public class EventReyAdapter extends BaseQuickAdapter<BusinessClubMessage, BaseViewHolder> {
    
    /**
     * Used as the Glide load context for the preview tiles.
     */
    private Context context;
    
    /**
     * Null until set; tile clicks are ignored while it is null.
     */
    private OnItemListener onItemListener;
    /**
     * Data may be null, as ClubEventActivity passes at first; rows appear once setNewData supplies
     * a list.
     */
    public EventReyAdapter(Context context, @Nullable List<BusinessClubMessage> data) {
        super(R.layout.event_rey_item, data);
        this.context=context;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, final BusinessClubMessage item) {
        // Rows are recycled, so every tile, play icon and file label is hidden first; without this
        // a row would keep tiles left over from the message it showed before.
        initView(helper);

        int count = ShowItemListAndGetCount(helper,item);
        // The count covers every media item, not only the tiles shown, for example "共8张".
        helper.setText(R.id.tv_eventreyitem_count,"共"+count+"张");
        
        BusinessClub clubDetail = BusinessClubManage.getInstance().getClubDataById(item.getClubId());
        // The club name is shown only when the club is known locally; otherwise it is cleared.
        if(clubDetail!=null) {
            helper.setText(R.id.tv_eventreyitem_info,clubDetail.getName())
                    .setText(R.id.tv_eventreyitem_titile,item.getTitle());
        }else{
            helper.setText(R.id.tv_eventreyitem_info,"")
                    .setText(R.id.tv_eventreyitem_titile,item.getTitle());
        }
    }
    
    private void initView(BaseViewHolder helper){
        helper.setGone(R.id.rlay_eventreyitem_img1, false)
                .setGone(R.id.rlay_eventreyitem_img2, false)
                .setGone(R.id.rlay_eventreyitem_img3, false)
                .setGone(R.id.iv_eventreyitem_videoicon1,false)
                .setGone(R.id.iv_eventreyitem_videoicon2,false)
                .setGone(R.id.iv_eventreyitem_videoicon3,false)
                .setGone(R.id.iv_eventreyitem_filename1,false)
                .setGone(R.id.iv_eventreyitem_filename2,false)
                .setGone(R.id.iv_eventreyitem_filename3,false);
    }
    
    /**
     * Returns the total number of media items, which can exceed the three tiles. Example: a cover,
     * a list of 5 entries and 2 club pictures give 1 + 5 + 2 = 8; the tiles show the cover and the
     * last two list entries, and the pictures are counted but not shown.
     */
    private int ShowItemListAndGetCount(BaseViewHolder helper,final BusinessClubMessage item){
        //获取需要展示的链接/路径
        List<DetailShowItem> showList=new ArrayList<>();
        ImageView view=null;
        int count=0;
        //获取封面图
        if(!Tool.isEmpty(item.getBgSrc())) {
            // The cover uses its own URL as both link and thumbnail.
            DetailShowItem DetailShowItem=new DetailShowItem(
                    item.getBgSrc(),
                    item.getBgSrc(),
                    "image");
            showList.add(
                    DetailShowItem
            );
            count++;//添加封面图,count加1
        }
        
        //list类型，解析列表中的各项内容
        if(item.getType().equals("list")){
            // The raw list text is wrapped as the data field of an object so Gson can read it into
            // DetaildData; the wrapper is built before the emptiness check but parsed only when
            // the list is non-empty.
            String dataList="{ data:"+item.getList()+"}";
            if(!Tool.isEmpty(item.getList())) {
                DetaildData dataDetails = MyApplication.getInstance().getmGson().fromJson(dataList, DetaildData.class);
                
                // Every entry is counted even when the loop below stops early.
                count+=dataDetails.getData().size();
                // Entries are taken from last to first, stopping as soon as three previews are
                // gathered.
                for(int x=dataDetails.getData().size()-1;x>-1;x--){
                    DetaildData.DataBean data=dataDetails.getData().get(x);
                    DetailShowItem DetailShowItem1=new DetailShowItem(
                            data.getUrl(),
                            data.getThumbnail(),
                            data.getType()
                    );
                    showList.add(DetailShowItem1);
                    if(showList.size()>2){
                        break;
                    }
                }
            }
        }else{
            // A non-list message counts as one item and previews its own source, thumbnail and
            // type.
            count++;
            DetailShowItem DetailShowItem=new DetailShowItem(
                    item.getSrc(),
                    item.getThumbnail(),
                    item.getType()
            );
            showList.add(DetailShowItem);
        }
        
        //活动附属图片
        List<BusinessClubPicture> tempList1= BusinessClubPictureManage.getInstance().getBusinessCardData(item.getClubId(),item.getId());
        // All stored pictures are counted, but they are added only while fewer than three previews
        // exist, again from last to first; only these previews get a name, which file-type tiles
        // display.
        count+=tempList1.size();
        if(showList.size()<3){
            for (int x=tempList1.size()-1;x>-1;x--){
                BusinessClubPicture data=tempList1.get(x);
                DetailShowItem DetailShowItem1=new DetailShowItem(
                        data.getSrc(),
                        data.getThumbnail(),
                        data.getType()
                );
                DetailShowItem1.setName(data.getTitle());
                showList.add(DetailShowItem1);
                if(showList.size()>2){
                    break;
                }
            }
        }
        
        //显示内容图片
        for (int x=0;x<showList.size();x++){
            // x never exceeds 2, since each loop above stops at three previews; tile x+1 gets the
            // play icon for "video", the file-name label for any type other than "image", and
            // neither for "image".
            String type=showList.get(x).getType();
            View view1=null;
            switch (x){
                case 0:
                    view1=helper.getView(R.id.rlay_eventreyitem_img1);
                    view=helper.getView(R.id.iv_eventreyitem_img1);
                    if(type.equals("video")){
                        helper.setGone(R.id.iv_eventreyitem_videoicon1, true);
                    }else if(!type.equals("image")){
                        helper.setGone(R.id.iv_eventreyitem_filename1, true);
                        helper.setText(R.id.iv_eventreyitem_filename1,showList.get(x).getName());
                    }
                    break;
                case 1:
                    view1=helper.getView(R.id.rlay_eventreyitem_img2);
                    view=helper.getView(R.id.iv_eventreyitem_img2);
                    if(type.equals("video")){
                        helper.setGone(R.id.iv_eventreyitem_videoicon2, true);
                    }else if(!type.equals("image")){
                        helper.setGone(R.id.iv_eventreyitem_filename2, true);
                        helper.setText(R.id.iv_eventreyitem_filename2,showList.get(x).getName());
                    }
                    break;
                case 2:
                    view1=helper.getView(R.id.rlay_eventreyitem_img3);
                    view=helper.getView(R.id.iv_eventreyitem_img3);
                    if(type.equals("video")){
                        helper.setGone(R.id.iv_eventreyitem_videoicon3, true);
                    }else if(!type.equals("image")){
                        helper.setGone(R.id.iv_eventreyitem_filename3, true);
                        helper.setText(R.id.iv_eventreyitem_filename3,showList.get(x).getName());
                    }
                    break;
            }
            
            if(view!=null){
                String url="";
                // Images load a 360P thumbnail of their own URL; other types load one of their
                // thumbnail link.
                if(type.equals("image")){
                    url=ImageHandler.getThumbnail360P(showList.get(x).getUrl());
                }else{
                    url=ImageHandler.getThumbnail360P(showList.get(x).getThumbnail());
                }
                
                Glide.with(context).load(url)
                        .dontAnimate()
                        .into(view);
                // Captured per tile so each click reports the preview that tile shows, together
                // with the row's message.
                final DetailShowItem DetailShowItem1=showList.get(x);
                
                view1.setVisibility(View.VISIBLE);
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemListener!=null){
                            onItemListener.onClick(item,DetailShowItem1);
                        }
                    }
                });
            }
        }
        return count;
    }
    
    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    
    public interface OnItemListener {
        void onClick(BusinessClubMessage data, DetailShowItem showItem);
    }
    
}
