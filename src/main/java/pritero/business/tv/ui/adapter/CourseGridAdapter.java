/*
 * Fills a grid of course tiles from a CourseItem list, loading a rounded 240p thumbnail for each,
 * zooming the focused tile, and opening a viewer chosen by the item's type on click. "video" and
 * "image" open VideoActivity under different extra keys, the four document types open
 * GalleryActivity with a one-item list, "wb" opens StrongWebViewActivity as a whiteboard, any
 * other non-empty type shows a toast, and an empty type is handled as a video. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when the Context passed in is not an Activity.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.GalleryItem;
import pritero.business.base.httpApi.response.TvSrcResult;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.tv.R;
import pritero.business.base.display.ImageHandler;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.widget.GlideRoundTransform;

public class CourseGridAdapter extends BaseAdapter{

    private String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private List<TvSrcResult.CourseItem> dataList;
    private Animation animationMax;

    public CourseGridAdapter(Context application, List<TvSrcResult.CourseItem> dataList) {
        this.mContext = application;
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(application);
        // A single Animation instance is shared by all tiles; fill-after holds the zoom until
        // clearAnimation on focus loss.
        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_zoom);//放大
        animationMax.setFillAfter(true);
    }

    public int getCount() {
        return null != dataList ? dataList.size() : 0;
    }

    public Object getItem(int position) {
        TvSrcResult.CourseItem item = null;
        // Returns null for a null list or a position at or past the end.
        if(null != dataList && dataList.size() > position)
            item = dataList.get(position);
        return item;
    }

    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new view is inflated only when none is offered for reuse; reused views carry their
        // ViewHolder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.course_gridview_item, null);
            viewHolder.rlay_course_item = (RelativeLayout) convertView.findViewById(R.id.rlay_course_item);
            viewHolder.iv_couese_item = (ImageView) convertView.findViewById(R.id.iv_couese_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getCount returns 0 for a null list, so getView only runs when dataList is set.
        String imageSrc = dataList.get(position).imageSrc;
        // With an empty imageSrc Glide is not called; a reused view's pending load and earlier
        // image are cleared.
        if (!Tool.isEmpty(imageSrc)) {
            String thumbHost = ImageHandler.getThumbnail240P(imageSrc);
            Glide.with(mContext).load(thumbHost)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(mContext))
                    .fitCenter()
                    .placeholder(R.mipmap.slideloading)
                    .error(R.mipmap.slideloaderror)
                    .into(viewHolder.iv_couese_item);
        } else {
            Glide.clear(viewHolder.iv_couese_item);
            viewHolder.iv_couese_item.setImageDrawable(null);
        }

        // The item is read again at click time, so the click acts on whatever the list holds at
        // this position then.
        viewHolder.rlay_course_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This analytics event is recorded on every click; an item with an empty type that
                // launches records it again after starting the activity.
                TCAgent.onEvent(mContext, "播放本地音视频");

                String type = dataList.get(position).type;
                if (!Tool.isEmpty(type)) {
                    // videoSrc serves as the file URL for every type.
                    String fileUrl = dataList.get(position).videoSrc;
                    if (type.equals("video")) {
                        // A video with no URL is ignored.
                        if (Tool.isEmpty(fileUrl)) return;

                        Intent intent = new Intent();
                        intent.putExtra("url", fileUrl);
                        intent.setClass(mContext, VideoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if (type.equals("image")) {
                        // Images reuse VideoActivity under the "imgSrc" key, and unlike the video
                        // branch there is no empty-URL check.
                        Intent intent = new Intent();
                        intent.putExtra("imgSrc", fileUrl);
                        intent.setClass(mContext, VideoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if(type.equals("pdf") || type.equals("ppt") || type.equals("excel") || type.equals("word")){
                        // All four document types are sent as a "pdf" gallery item at index 0, and
                        // the gallery is opened at position "0".
                        GalleryItem item = new GalleryItem();
                        item.setType("pdf");
                        item.setUrl(fileUrl);
                        item.setIndex("0");
                        List<GalleryItem> list = new ArrayList<>();
                        list.add(item);

                        Intent intent = new Intent();
                        intent.putExtra("position", "0");
                        Bundle bundle = new Bundle();
                        // The list is an ArrayList, which implements Serializable, so it can be
                        // stored in the Bundle.
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, GalleryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if(type.equals("wb")){
                        Intent intent = new Intent();
                        intent.putExtra("webUrl", fileUrl);
                        // The extra marks this page for whiteboard mode in the web view activity.
                        intent.putExtra("isWhiteboard", true);
                        intent.setClass(mContext, StrongWebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "不支持的类型", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty type falls back to playing videoSrc, and nothing happens when that
                    // URL is empty.
                    String fileUrl = dataList.get(position).videoSrc;
                    if (Tool.isEmpty(fileUrl)) return;

                    Intent intent = new Intent();
                    intent.putExtra("url", fileUrl);
                    intent.setClass(mContext, VideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                    TCAgent.onEvent(mContext, "播放本地音视频");

                }
            }
        });

        // Focus zooms the tile and blur clears the animation, which returns it to normal size.
        viewHolder.rlay_course_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.startAnimation(animationMax);
                } else {
                    v.clearAnimation();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the two views looked up on inflation so a reused view skips findViewById.
     */
    public final class ViewHolder {
        public RelativeLayout rlay_course_item;
        public ImageView iv_couese_item;
    }

}
