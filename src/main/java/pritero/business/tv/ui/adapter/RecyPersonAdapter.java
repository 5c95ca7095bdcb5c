/*
 * Shows a row of people, each with a name and an avatar that Glide loads with a rounded transform
 * and a default icon. Clicks, long clicks and focus changes go to optional listeners, which
 * receive the bound position. Every bound view is kept in listView. The shared hasFocusIn and
 * loseView fields let a focus gain from outside be redirected to the item that last lost focus.
 * DPAD left on the first item and right on the last are consumed. mPosition starts at -1, so no
 * item takes focus until setPosition is called, and setData clears it again.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.PersonListResult;
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.GlideRoundTransform;

public class RecyPersonAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private List<PersonListResult.ExpertItem> list;
    private List<View> listView;
    private boolean hasFocusIn;
    private View loseView, hasFocusView;
    /**
     * Used as the Glide request context and for the rounded transform.
     */
    private Context mContext;
    private int mPosition;

    public RecyPersonAdapter(Context mContext, List<PersonListResult.ExpertItem> list) {
        this.mContext = mContext;
        this.list = list;
        listView = new ArrayList<>();
        hasFocusIn = true;
        // -1 matches no adapter position, so no item requests focus on bind until setPosition is
        // called.
        mPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Leaves focus to the item views rather than the RecyclerView itself.
        parent.setFocusable(false);
        // With a null root the inflated view has no params of its own, so wrap-width, full-height
        // params are set below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_recy_person_item, null);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new NenuViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NenuViewHolder viewHolder = (NenuViewHolder) holder;
        viewHolder.position = position;
        viewHolder.tv_name.setText(list.get(position).getName());
        String image = list.get(position).getAvatarUrl();
        // An empty avatar URL cancels any pending load and shows the default icon. The same
        // default icon is shown while loading and on failure.
        if (!Tool.isEmpty(image)) {
            // Each bind starts a fresh load into iv_head, so a recycled view gets the new item's
            // avatar in place of the old one.
            Glide.with(mContext)
                    .load(Tool.getYun2winImg(image))
                    .placeholder(R.mipmap.default_person_icon)//加载中显示的图片
                    .error(R.mipmap.default_person_icon)//加载失败显示的图片
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into(viewHolder.iv_head);
        } else {
            // Clearing first keeps a load still pending for this recycled view from later
            // replacing the default icon.
            Glide.clear(viewHolder.iv_head);
            viewHolder.iv_head.setImageResource(R.mipmap.default_person_icon);
        }
        viewHolder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the DPAD left press on row 0, and the right press on the last row,
                // keeps focus from leaving the ends; key-up events and other keys pass through.
                if (position == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    return true;
                }

                if (position+1 == getItemCount() && event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    return true;
                }
                return false;
            }
        });
        // The key listener is attached before focus is requested, so the focused item already
        // handles DPAD presses.
        if (mPosition == position) {
            viewHolder.rootView.requestFocus();
        }
        // Appended on every bind, with repeats possible; the focus scan only checks hasFocus.
        listView.add(viewHolder.rootView);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setData(List<PersonListResult.ExpertItem> list) {
        this.list = list;
        // Reset so that no row of the new list requests focus because of an index chosen for the
        // old one.
        mPosition = -1;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        // Values at or above getItemCount() are dropped; with 4 people, setPosition(4) changes
        // nothing. Otherwise the rebind requests focus on that row.
        if (position < getItemCount()) {
            mPosition = position;
            notifyItemChanged(mPosition);
        }
    }

    class NenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {
        public View rootView;
        public ImageView iv_head;
        public TextView tv_name;
        public int position;

        public NenuViewHolder(View view, int type) {
            super(view);
            this.rootView = view;
            // Starts as the view type; bind overwrites it with the row position that clicks and
            // focus callbacks report.
            this.position = type;
            iv_head=(ImageView) rootView.findViewById(R.id.iv_person_item_head);
            tv_name=(TextView) rootView.findViewById(R.id.tv_person_item_name);
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);
            this.rootView.setEnabled(true);
            this.rootView.setFocusable(true);
            this.rootView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (recyItemClickListener != null) {
                recyItemClickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (recyItemLongClickListener != null) {
                return recyItemLongClickListener.onItemLongClick(position);
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Example: item 1 loses focus to a view outside the list, so it is selected and kept
            // as loseView and hasFocusIn turns false. Focus then entering on item 3 is sent back
            // to item 1, and item 1's selection is cleared. Item 3's gain is not reported; item
            // 1's gain is reported when it arrives with hasFocusIn true.
            if (hasFocus) {
                if (!hasFocusIn) {
                    hasFocusIn = true;
                    loseView.setSelected(false);
                    loseView.requestFocus();
                    return;
                }
            } else {
                // If any recorded item still has focus, focus moved within the list and the flag
                // returns to true.
                hasFocusIn = false;
                for (int j = 0; j < listView.size(); j++) {
                    if (listView.get(j).hasFocus()) {
                        hasFocusIn = true;
                    }
                }
                if (!hasFocusIn) {
                    v.setSelected(true);
                }
                // Set on every loss; because hasFocusIn is only false after this assignment, the
                // gain branch never reads a null loseView.
                loseView = v;
            }
            if (recyFocusChangeListener != null) {
                recyFocusChangeListener.onFocusChange(position, hasFocus);
            }
        }
    }
    //*****************************点击事件*****************************//

    public void setRecyItemClickListener(OnRecyItemClickListener recyItemClickListener) {
        this.recyItemClickListener = recyItemClickListener;
    }

    /**
     * When null, a click does nothing; the long-click and focus listeners below behave the same
     * way when null.
     */
    private OnRecyItemClickListener recyItemClickListener;

    public interface OnRecyItemClickListener {
        void onItemClick(int position);
    }

    //*****************************长点击事件*****************************//
    public void setRecyItemLongClickListener(OnRecyItemLongClickListener recyItemLongClickListener) {
        this.recyItemLongClickListener = recyItemLongClickListener;
    }

    private OnRecyItemLongClickListener recyItemLongClickListener;

    public interface OnRecyItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    //*****************************焦点监听事件*****************************//
    public void setRecyFocusChangeListener(OnRecyFocusChangeListener recyFocusChangeListener) {
        this.recyFocusChangeListener = recyFocusChangeListener;
    }

    private OnRecyFocusChangeListener recyFocusChangeListener;

    public interface OnRecyFocusChangeListener {
        void onFocusChange(int position, boolean hasFocus);

    }
}
