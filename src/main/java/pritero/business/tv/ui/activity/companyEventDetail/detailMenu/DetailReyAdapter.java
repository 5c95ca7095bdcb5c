/*
 * Binds DetailShowItem entries into thumbnail cells for a BaseQuickAdapter list and picks the
 * image source by item type. A video uses its thumbnail when it has one. Otherwise a placeholder
 * is shown while VideoFarstFrameTask extracts a frame on the thread pool, and the result is loaded
 * back on the UI thread. Focus and click on a cell are reported through the single OnItemListener
 * with the cell's layout position.
 */
package pritero.business.tv.ui.activity.companyEventDetail.detailMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.task.VideoFarstFrameTask;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.companyEventDetail.DetailShowItem;

public class DetailReyAdapter extends BaseQuickAdapter<DetailShowItem,BaseViewHolder> {

    private Context context;
    private OnItemListener onItemListener;
    /**
     * Created along with the adapter, so it posts to the looper of the thread that constructs the
     * adapter; the fragment does that in onCreateView, on the main thread.
     */
    private Handler uiHandler = new Handler();

    public DetailReyAdapter(Context context, @Nullable List<DetailShowItem> data) {
        super(R.layout.detail_rey_item,data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DetailShowItem item) {
        // The bound item is stored as a tag on the image view, and a recycled view gets a new tag
        // when it is rebound. This lets the async frame callback tell whether the view still shows
        // this item.
        helper.getView(R.id.iv_detailmenuitem_img).setTag(R.id.iv_detailmenuitem_img, item);
        // getType is dereferenced directly, so every item must carry a non-null type; any type
        // other than video or image falls to the last branch.
        if(item.getType().equals("video")){
            helper.getView(R.id.iv_detailmenuitem_videoicon).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_detailmenuitem_filename).setVisibility(View.GONE);
            if(Tool.isEmpty(item.getThumbnail())){
                final ImageView imgView = helper.getView(R.id.iv_detailmenuitem_img);
                // The placeholder replaces any image left from the view's previous item while the
                // frame is being extracted.
                imgView.setImageResource(R.mipmap.slideloading);
                new VideoFarstFrameTask(item.getUrl(), new VideoFarstFrameTask.OnCompleteListener() {
                    @Override
                    public void onSuccess(final String filePath) {
                        // A null path means no frame was produced, and NO_POSITION means the
                        // holder is no longer bound to the list; in either case the placeholder
                        // stays.
                        if(filePath!=null && helper.getLayoutPosition()!=RecyclerView.NO_POSITION){
                            //因为是用异步加载的，有一定的时间 在 这个时间内 view 可能已经回收，所以需要判断
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because the view may have
                                    // been rebound to another item between the task finishing and
                                    // this runnable running.
                                    if(imgView.getTag(R.id.iv_detailmenuitem_img)!=item){
                                        return;
                                    }
                                    Glide.with(context).
                                            load(filePath).
                                            into(imgView);
                                }
                            });
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                Glide.with(context).
                        load(ImageHandler.getThumbnail360P(item.getThumbnail())).
                        into((ImageView)helper.getView(R.id.iv_detailmenuitem_img));
            }
        }else if(item.getType().equals("image")){
            helper.getView(R.id.iv_detailmenuitem_videoicon).setVisibility(View.GONE);
            helper.getView(R.id.tv_detailmenuitem_filename).setVisibility(View.GONE);
            Glide.with(context).
                    load(ImageHandler.getThumbnail360P(item.getUrl())).
                    into((ImageView)helper.getView(R.id.iv_detailmenuitem_img));
        }else {
            // Any other type shows its name and its thumbnail, without the video icon.
            helper.getView(R.id.iv_detailmenuitem_videoicon).setVisibility(View.GONE);
            helper.getView(R.id.tv_detailmenuitem_filename).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_detailmenuitem_filename,item.getName());
            Glide.with(context).
                    load(ImageHandler.getThumbnail360P(item.getThumbnail())).
                    into((ImageView)helper.getView(R.id.iv_detailmenuitem_img));
        }

        // Listeners are set on every bind and replace those left from the view's previous item.
        // They read getLayoutPosition when the event happens, not the position at bind time.
        helper.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus&& onItemListener !=null){
                    onItemListener.onFocus(helper.getLayoutPosition());
                }
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemListener !=null){
                    if(item.getType().equals("image")){
                        onItemListener.onClick(item.getUrl(),helper.getLayoutPosition());
                    }else {
                        onItemListener.onClick(item.getUrl(),helper.getLayoutPosition());
                    }
                }
            }
        });
    }

    //设置点击监听
    public void setOnItemListener(OnItemListener listener){
        this.onItemListener = listener;
    }
    /**
     * onFocus receives the layout position; onClick also receives the item's url.
     */
    public interface OnItemListener{
        void onFocus(int itemPos);
        void onClick(String url,int itemPos);
    }

    class VideoBitmap {
        String videoUrl;
        Bitmap bitmap;
        int postion;
    }
}
