/*
 * Pager adapter for event detail media. setData inflates one page view per DetailShowItem up front
 * and stores it in a DetailVpageItem. instantiateItem attaches the stored view and starts Glide
 * loads for a foreground image and a blurred background, and destroyItem detaches the view and
 * clears those loads. Image items load their url and other types their thumbnail; with neither, a
 * background task extracts a video frame. getItemPosition makes every notifyDataSetChanged rebuild
 * all pages.
 */
package pritero.business.tv.ui.activity.companyEventDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.task.VideoFarstFrameTask;
import pritero.business.tv.R;

public class DetailVpageAdapter extends PagerAdapter {
    private Context mContext;
    private List<DetailVpageItem> mList;
    private Handler myHandler;

    public DetailVpageAdapter(Context context) {
        mContext = context;
        // Created on the constructing thread and used to post the frame task's Glide calls back to
        // that thread.
        myHandler = new Handler();
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the stored view itself, because instantiateItem returns it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view stays in mList for reuse; clearing cancels pending loads, and the images are
        // loaded again when the page is instantiated next time.
        container.removeView(view);
        Glide.clear((ImageView) view.findViewById(R.id.iv_detailvpageitem_img));
        Glide.clear((ImageView) view.findViewById(R.id.iv_detailvpageitem_bg));
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting no position makes the pager drop all current pages on notifyDataSetChanged, so
        // the views made by setData replace the old ones.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // The stored view is re-added on each instantiation, which relies on destroyItem having
        // removed it from the container first.
        container.addView(mList.get(position).view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageView imgView = mList.get(position).imageView;
        final ImageView bgView = mList.get(position).bgView;
        String imgUrl = null;

        // Type "image" uses the full url; any other type uses a non-empty thumbnail, and otherwise
        // imgUrl stays null.
        if (mList.get(position).itemData.getType().equals("image")) {
            imgUrl = mList.get(position).itemData.getUrl();
        } else {
            if (!Tool.isEmpty(mList.get(position).itemData.getThumbnail())) {
                imgUrl = mList.get(position).itemData.getThumbnail();
            }
        }

        // Example: a "video" item with an empty thumbnail keeps imgUrl null, shows the loading
        // placeholder and extracts a frame from the video url.
        if (imgUrl == null) {
            imgView.setImageResource(R.mipmap.slideloading);

            // 无缩略图时取视频首帧
            new VideoFarstFrameTask(mList.get(position).itemData.getUrl(), new VideoFarstFrameTask.OnCompleteListener() {
                @Override
                public void onSuccess(final String filePath) {
                    // A null path means no frame was obtained, so the placeholder stays.
                    if (filePath != null) {
                        // Posted through myHandler so the Glide calls run on the adapter's thread,
                        // not on the task's callback thread.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(mContext)
                                        .load(filePath)
                                        .into(imgView);

                                // The background shows the same frame blurred with a colour-filter
                                // overlay, skipping the memory cache.
                                Glide.with(mContext)
                                        .load(filePath)
                                        .skipMemoryCache(true) // 不使用内存缓存
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)// 使用全部图缓存
                                        .crossFade()
                                        .dontAnimate()
                                        .bitmapTransform(new BlurTransformation(mContext, 25), new ColorFilterTransformation(mContext, 0x55000000))  // 加模糊
                                        .into(bgView);
                            }
                        });
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 获取图片的1080P的缩略图资源
            imgUrl = ImageHandler.getThumbnail1080P(imgUrl);

            Glide.with(mContext)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mList.get(position).imageView);

            Glide.with(mContext)
                    .load(imgUrl)
                    .crossFade()
                    .skipMemoryCache(true) // 不使用内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)// 使用全部图缓存
                    .dontAnimate()
                    .bitmapTransform(new BlurTransformation(mContext, 25), new ColorFilterTransformation(mContext, 0x55000000))  // 加模糊
                    .into(mList.get(position).bgView);
        }


        // The listener is read at click time, so it can be set after pages are created.
        mList.get(position).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, mList.get(position).itemData);
                }
            }
        });

        return mList.get(position).view;
    }

    class VideoBitmap {
        ImageView imageView;
        Bitmap bitmap;
        Drawable drawable;
    }

    /**
     * Replaces all pages. A "video" item shows the video icon, an "image" item shows only the
     * picture, and any other type shows its name text; each builds the same holder.
     */
    public void setData(List<DetailShowItem> list) {
        mList.clear();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < list.size(); i++) {
            DetailVpageItem item;

            View view = inflater.inflate(R.layout.detailvpage_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_detailvpageitem_img);
            // Keeps page images out of the D-pad focus order.
            imageView.setFocusable(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (list.get(i).getType().equals("video")) {
                // 视频
                view.findViewById(R.id.iv_detailvpageitem_videoicon).setVisibility(View.VISIBLE);
                item = new DetailVpageItem(view, imageView, list.get(i));
            } else if (list.get(i).getType().equals("image")) {
                // 图片
                item = new DetailVpageItem(view, imageView, list.get(i));
            } else {
                // 其他类型
                TextView tv = (TextView) view.findViewById(R.id.iv_detailvpageitem_filename);
                tv.setVisibility(View.VISIBLE);
                tv.setText(list.get(i).getName());
                item = new DetailVpageItem(view, imageView, list.get(i));
            }

            mList.add(item);
            // The background view is set after construction; instantiateItem reads it for the
            // blurred load.
            item.setBgView((ImageView) view.findViewById(R.id.iv_detailvpageitem_bg));
        }
        notifyDataSetChanged();
    }

    // 根据预览路径查找到其对应的列表Position
    public int getUrlPos(String url) {
        // Matches either the url or the thumbnail, returns the first match and returns -1 when
        // none matches; url must not be null. Example: for pages [background, video with thumbnail
        // T], getUrlPos(T) returns 1.
        for (int i = 0; i < mList.size(); i++) {
            DetailVpageItem item = mList.get(i);
            if (url.equals(item.itemData.getUrl()) ||
                    url.equals(item.itemData.getThumbnail())) {
                return i;
            }
        }
        return -1;
    }

    public DetailShowItem getShowData(int position) {
        // Out-of-range positions, including -1 from getUrlPos, give null.
        if (position > -1 && position < mList.size()) {
            return mList.get(position).itemData;
        } else {
            return null;
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onClick(int position, DetailShowItem item);
    }


    /**
     * Holds one page's view, its foreground and background images and its data, so instantiateItem
     * and destroyItem reuse the views made in setData.
     */
    class DetailVpageItem {
        View view;
        ImageView imageView;
        DetailShowItem itemData;
        ImageView bgView;

        DetailVpageItem(View view, ImageView imageView, DetailShowItem item) {
            super();
            this.view = view;
            this.imageView = imageView;
            itemData = item;
        }

        public void setBgView(ImageView bgView) {
            this.bgView = bgView;
        }
    }
}
