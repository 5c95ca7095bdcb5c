/*
 * Shows course items as a four-column grid for a TV remote and opens the matching viewer when an
 * item is clicked. The inner adapter binds courseItems into image tiles and zooms a tile while it
 * holds focus. Clicks go through OnRecyclerItemListener to openCoursePos, which picks
 * VideoActivity, GalleryActivity or StrongWebViewActivity from the item's type string. A Handler
 * registered with HandlerManage for the activity's lifetime lets other code redraw the grid by
 * sending message code 20020.
 */
package pritero.business.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import pritero.business.base.manage.UserManage;
import pritero.business.browser.ui.StrongWebViewActivity;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.base.display.ImageHandler;
import pritero.business.tv.ui.widget.GlideRoundTransform;

public class CourseActivity extends Activity {
    /**
     * Items shown in the grid and looked up by position on click; while this is null the adapter
     * reports zero items.
     */
    private List<TvSrcResult.CourseItem> courseItems;

    private RecyclerView recview_course_list;
    private RecyclerGridAdapter recyclerGridAdapter;

    /**
     * Only a message whose what is 20020 redraws the grid. Returning false lets Handler's own
     * handleMessage run after this callback.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 20020) {
                recyclerGridAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // Registered under the coursefragment type so it can be reached from elsewhere; onDestroy
        // removes it by the same type, so the two calls must stay paired.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.coursefragment, myHandler);

        recview_course_list = (RecyclerView) findViewById(R.id.recview_coursefragment_list);
        // Four tiles per row: with 10 items the grid shows rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recview_course_list.setLayoutManager(gridLayoutManager);

        recyclerGridAdapter = new RecyclerGridAdapter();
        recview_course_list.setAdapter(recyclerGridAdapter);
        // The adapter hands over the clicked tile's position, which openCoursePos uses to index
        // courseItems.
        recyclerGridAdapter.setOnRecyclerViewItemListener(new OnRecyclerItemListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                openCoursePos(position);
            }
        });

        // When D-pad focus lands on the list itself, it is passed on to the first laid-out tile so
        // a tile is highlighted. With no tiles laid out, focus stays on the list.
        recview_course_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && recview_course_list.getChildAt(0) != null) {
                    recview_course_list.getChildAt(0).requestFocus();
                }
            }
        });

        // The grid is only redrawn at start when a local user is signed in.
        if (UserManage.getInstance().getLocalUser() != null) {
            recyclerGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.coursefragment);
    }

    /**
     * Adapter over the activity's courseItems list. It owns the click listener, the inflater and
     * the one zoom animation that all tiles share.
     */
    class RecyclerGridAdapter extends RecyclerView.Adapter<RecyclerGridAdapter.ViewHolder> {
        private OnRecyclerItemListener mOnRecyclerItemListener;
        private LayoutInflater inflater;
        private Animation animationMax;

        public RecyclerGridAdapter() {
            inflater = LayoutInflater.from(CourseActivity.this);
            // Loaded once and started on whichever tile gains focus, so every tile uses the same
            // Animation instance.
            animationMax = AnimationUtils.loadAnimation(CourseActivity.this, R.anim.item_animation_zoom);
            animationMax.setFillAfter(true);//true:图片停在动画结束位置 false:图片停在动画开始位置
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rlay_course_item;
            public ImageView iv_couese_item;

            public ViewHolder(View itemView) {
                super(itemView);

                rlay_course_item = (RelativeLayout) itemView.findViewById(R.id.rlay_course_item);
                iv_couese_item = (ImageView) itemView.findViewById(R.id.iv_couese_item);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the inflated tile itself.
            View view = inflater.inflate(R.layout.course_gridview_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (holder != null) {
                // The item is read from courseItems at bind time, so the list must still hold
                // every entry that getItemCount reported.
                String imgSrc = courseItems.get(position).imageSrc;
                // An empty image source skips the load. Otherwise a 360P thumbnail address is
                // derived from the source, cached on disk as the source file, rounded, and shown
                // with loading and error placeholders.
                if (!Tool.isEmpty(imgSrc)) {
                    Glide.with(CourseActivity.this)
                            .load(ImageHandler.getThumbnail360P(imgSrc))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .transform(new GlideRoundTransform(CourseActivity.this))
                            .placeholder(R.mipmap.slideloading)
                            .error(R.mipmap.slideloaderror)
                            .into(holder.iv_couese_item);
                }

                // The listener captures the bind-time position and forwards it to the activity's
                // listener, which must be set before any tile is clicked.
                holder.rlay_course_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerItemListener.onItemClickListener(v, position);
                    }
                });
                // Gaining focus starts the shared zoom, which stays at its end scale because
                // fillAfter is set. Losing focus clears it, which returns the tile to normal size.
                holder.rlay_course_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            v.startAnimation(animationMax);
                        } else {
                            v.clearAnimation();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both yield zero tiles.
            return courseItems == null ? 0 : courseItems.size();
        }

        public void setOnRecyclerViewItemListener(OnRecyclerItemListener listener) {
            mOnRecyclerItemListener = listener;
        }
    }

    /**
     * Dispatches on the item's type string, compared case-sensitively; videoSrc holds the content
     * address for every type. For example, "excel" opens GalleryActivity, "Video" falls to the
     * unsupported-type toast, and a null or empty type is played as a video.
     */
    private void openCoursePos(int position) {
        // Recorded before any branch, so taps that end in the toast or launch nothing are counted
        // too.
        TCAgent.onEvent(this, "播放本地音视频");
        String type = courseItems.get(position).type;
        if (!Tool.isEmpty(type)) {
            String videoSrc = courseItems.get(position).videoSrc;
            if (type.equals("video")) {
                // A video with an empty source does nothing.
                if (!Tool.isEmpty(videoSrc)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", videoSrc);
                    intent.setClass(this, VideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else if (type.equals("image")) {
                // Images also go to VideoActivity, under the imgSrc key, and are launched even
                // when videoSrc is empty.
                Intent intent = new Intent();
                intent.putExtra("imgSrc", videoSrc);
                intent.setClass(this, VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type.equals("pdf") || type.equals("ppt") || type.equals("excel") || type.equals("word")) {
                // All four document types are wrapped as one GalleryItem typed pdf at index 0, so
                // the gallery opens a one-item list at position 0.
                GalleryItem item = new GalleryItem();
                item.setType("pdf");
                item.setUrl(videoSrc);
                item.setIndex("0");
                List<GalleryItem> list = new ArrayList<GalleryItem>();
                list.add(item);

                Intent intent = new Intent();
                intent.putExtra("position", "0");

                Bundle bundle = new Bundle();
                // The list travels as a Serializable in a Bundle, so its GalleryItem objects must
                // be serializable to cross the intent.
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                intent.setClass(this, GalleryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type.equals("wb")) {
                // Whiteboard items open in the web view with the isWhiteboard flag set to true.
                Intent intent = new Intent();
                intent.putExtra("webUrl", videoSrc);
                intent.putExtra("isWhiteboard", true);
                intent.setClass(this, StrongWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(this, "不支持的类型", Toast.LENGTH_LONG).show();
            }
        } else {
            // With no type, the item is treated as a video and is launched only when its source is
            // non-empty.
            String videoSrc = courseItems.get(position).videoSrc;
            if (!Tool.isEmpty(videoSrc)) {
                Intent intent = new Intent();
                intent.putExtra("url", videoSrc);
                intent.setClass(CourseActivity.this, VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Callback the adapter uses to report which tile was clicked.
     */
    public interface OnRecyclerItemListener {
        void onItemClickListener(View view, int position);
    }
}
