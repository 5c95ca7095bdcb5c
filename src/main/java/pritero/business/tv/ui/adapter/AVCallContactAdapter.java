/*
 * Binds contacts to square tiles for an add-member grid driven by a remote, sizing each tile from
 * the screen width, looking up each contact's TV number asynchronously, and showing a selection
 * overlay for contacts whose ids are in addedMemberIds. Left/right D-pad key-downs and clicks go
 * to the OnKeyDownOperationListener with the bound position, and the listener decides whether a
 * key is consumed. After setExit(true), late number lookups no longer touch contacts or views. The
 * constructor must run before any binding, because it sets animScale and the static viewWH that
 * onBindViewHolder reads.
 */
package pritero.business.tv.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.tv.R;
import pritero.business.tv.manage.ContactsManage;
import pritero.business.tv.manage.ImageHandler;
import pritero.business.tv.ui.widget.GlideCircleTransform;

public class AVCallContactAdapter extends RecyclerView.Adapter<AVCallContactAdapter.MyViewHolder> {
    private Activity mContext;
    private List<String> addedMemberIds;
    private List<ContactsInfo> mList;
    /**
     * Tile side in pixels. It is static, so every instance shares it and the most recently
     * constructed adapter sets it.
     */
    private static int viewWH;
    private OnKeyDownOperationListener listener;
    /**
     * Once true, a finishing number lookup neither updates its contact nor its TextView.
     */
    private boolean exit = false;

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    public AVCallContactAdapter(Activity mContext, List<String> addedMemberIds, List<ContactsInfo> list, OnKeyDownOperationListener listener) {
        this.mContext = mContext;
        this.addedMemberIds = addedMemberIds;
        this.mList = list;
        this.listener = listener;

        // Assigns the animScale field declared further down; fill-after keeps a focused tile
        // scaled until clearAnimation runs on focus loss.
        animScale = AnimationUtils.loadAnimation(mContext, R.anim.members_item_zoom);
        animScale.setFillAfter(true);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int dimens = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1080p_100px);
        // Screen width minus two insets, split into five columns; for example a 1920 px width with
        // a 100 px inset gives (1920 - 200) / 5 = 344.
        int f = (width - dimens * 2) / 5;
        viewWH = f;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avcall_add_member, null));
    }

    private Animation animScale;
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        //获得当前item的布局params
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rl_avcall_addmember_user_info.getLayoutParams();
        // With viewWH 344 the margin is (int) 25.8 = 25 on every side, so the tile is 344 - 50 =
        // 294 px wide and the same high.
        int margin = (int) (viewWH * 0.075f);
        int w = layoutParams.width = viewWH - margin * 2;
        layoutParams.height = w;
        layoutParams.setMargins(margin, margin, margin, margin);
        holder.rl_avcall_addmember_user_info.setLayoutParams(layoutParams);

        // Head image is 35% of 85% of the tile slot; for viewWH 344 that is (int) (292.4 * 0.35) =
        // 102 px square.
        int headSize = (int) ((double) (viewWH * 0.85f) * 0.35);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headSize, headSize);
        holder.iv_avcall_addmember_head.setLayoutParams(params);

        ContactsInfo contactsInfo = mList.get(position);
        holder.tv_avcall_addmember_name.setText(contactsInfo.getName());
        // The tag records which contact this holder currently shows, so the asynchronous callback
        // below can tell whether the view was recycled for another contact.
        holder.tv_avcall_addmember_number.setTag(contactsInfo);
        holder.tv_avcall_addmember_number.setText(contactsInfo.getTvNumber());
        // The fetched number is always written into the contact object, so a later rebind shows it
        // even when this holder has moved on.
        ContactsManage.getInstance().getUserNumber(contactsInfo.getUserId(), new ContactsManage.OnGetListener() {
            @Override
            public void onSuccess(ContactsInfo info) {
                if(!exit) {
                    contactsInfo.setTvNumber(info.getTvNumber());
                    // Identity comparison: only update the text if the holder still shows this
                    // exact ContactsInfo instance.
                    if (holder.tv_avcall_addmember_number.getTag() == contactsInfo)
                        holder.tv_avcall_addmember_number.setText(info.getTvNumber());
                }
            }
        });

        holder.rl_avcall_addmember_user_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    holder.rl_avcall_addmember_user_info.startAnimation(animScale);
                else
                    holder.rl_avcall_addmember_user_info.clearAnimation();
            }
        });
        // Only left/right key-downs reach the listener; key-ups and other keys return false so
        // normal focus handling proceeds. position is the value captured when this holder was
        // bound.
        holder.rl_avcall_addmember_user_info.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int action = event.getAction();
                    if(action == KeyEvent.ACTION_DOWN){
                        // Without a listener the key is not consumed.
                        if (listener == null) return false;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return listener.handPre(position);
                        } else {
                            return listener.handlNext(position);
                        }
                    }
                }
                return false;
            }
        });
        holder.rl_avcall_addmember_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the overlay is already visible does nothing, so onItemSelected is
                // not called again for a tile that already shows as selected.
                if (listener == null
                        || holder.ll_avcall_addmember_select.getVisibility() != View.GONE) return;
                holder.ll_avcall_addmember_select.setVisibility(View.VISIBLE);
                listener.onItemSelected(contactsInfo);
            }
        });

        // TV contacts get a fixed icon and no network image load.
        if(contactsInfo.isTV()){
            holder.iv_avcall_addmember_head.setImageResource(R.mipmap.cantact_tv_max);
        } else {
            String headUrl = contactsInfo.getHeadUrl();
            // An empty or null headUrl is passed to Glide unchanged; only non-empty URLs are
            // rewritten to a thumbnail URL.
            if(!Tool.isEmpty(headUrl)){
                headUrl = Tool.getYun2winImg(headUrl);
                headUrl = ImageHandler.getThumbnail240P(headUrl);
            }
            // Skips the memory cache but caches on disk, crops to a circle, and shows the default
            // person icon while loading.
            Glide.with(mContext).load(headUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext,false)).placeholder(R.mipmap.default_person_icon).dontAnimate().into(holder.iv_avcall_addmember_head);
        }

        //设置是否被选中，依据在默认值调整
        if (addedMemberIds != null && addedMemberIds.contains(contactsInfo.getUserId()))
            holder.ll_avcall_addmember_select.setVisibility(View.VISIBLE);
        else
            holder.ll_avcall_addmember_select.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avcall_addmember_head;
        private TextView tv_avcall_addmember_name;
        private TextView tv_avcall_addmember_number;
        private RelativeLayout rl_avcall_addmember_user_info;
        private LinearLayout ll_avcall_addmember_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_avcall_addmember_head = (ImageView) itemView
                    .findViewById(R.id.iv_avcall_addmember_head);
            tv_avcall_addmember_name = (TextView) itemView
                    .findViewById(R.id.tv_avcall_addmember_name);
            tv_avcall_addmember_number = (TextView) itemView.findViewById(R.id.tv_avcall_addmember_number);
            rl_avcall_addmember_user_info = (RelativeLayout) itemView.findViewById(R.id.rl_avcall_addmember_user_info);
            ll_avcall_addmember_select = (LinearLayout) itemView.findViewById(R.id.ll_avcall_addmember_select);
        }
    }

    /**
     * handlNext and handPre return whether the key event was consumed; onItemSelected receives the
     * clicked contact.
     */
    public interface OnKeyDownOperationListener {
        boolean handlNext(int position);
        boolean handPre(int position);
        void onItemSelected(ContactsInfo contactInfo);
    }
}
