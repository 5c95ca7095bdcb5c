/*
 * Shows one row per schedule item, with a time-range text built from two Tool.getDay values.
 * Clicks and long clicks are reported through optional listeners, using the position stored at
 * bind time. DPAD left on the first row and right on the last are consumed. Each row's root view
 * is recorded once in listView, and setData resets mPosition to -1.
 */
package pritero.business.tv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.ScheduleListResult;
import pritero.business.tv.R;

public class RecyTimeAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private List<ScheduleListResult.ScheduleItem> list;
    private List<View> listView;
    private boolean hasFocusIn;
    private View loseView, hasFocusView;
    private int mPosition;

    public RecyTimeAdapter(List<ScheduleListResult.ScheduleItem> list) {
        this.list = list;
        listView = new ArrayList<>();
        hasFocusIn = true;
        // -1 matches no row position.
        mPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the RecyclerView from taking focus as a container.
        parent.setFocusable(false);
        // The null root drops the XML root params, so full-width, wrap-height params are set on
        // the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_recy_time_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NenuViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NenuViewHolder viewHolder = (NenuViewHolder) holder;
        viewHolder.position = position;
        // Both values use the item's index; the first passes "0" and the second passes the item's
        // step, and they are joined with "-".
        viewHolder.tv_time.setText(Tool.getDay(list.get(position).getIndex(),"0") + "-" + Tool.getDay(list.get(position).getIndex(),list.get(position).getStep()));
        viewHolder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener captures this bind's position, so it tracks the row's current index
                // after each rebind. Only key-down events at the two ends are consumed.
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
        // The contains check keeps a recycled root view from being added twice.
        if (!listView.contains(viewHolder.rootView)) {
            listView.add(viewHolder.rootView);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setData(List<ScheduleListResult.ScheduleItem> list) {
        this.list = list;
        // Reset together with the data swap, so an index chosen for the old list does not carry
        // over.
        mPosition = -1;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        // Requests at or above getItemCount() are ignored; with 6 slots, setPosition(6) has no
        // effect. A valid index only stores mPosition and rebinds that row.
        if (position < getItemCount()) {
            mPosition = position;
            notifyItemChanged(mPosition);

        }
    }

    class NenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {
        public View rootView;
        public TextView tv_time;
        public int position;

        public NenuViewHolder(View view, int type) {
            super(view);
            this.rootView = view;
            // Holds the view type until onBindViewHolder replaces it with the row position.
            this.position = type;
            tv_time = (TextView) rootView.findViewById(R.id.tv_time_item_part);
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the position from the last bind; with no listener, the click is ignored.
            if (recyItemClickListener != null) {
                recyItemClickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns the listener's answer, or false without a listener, leaving the long press
            // unconsumed.
            if (recyItemLongClickListener != null) {
                return recyItemLongClickListener.onItemLongClick(position);
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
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
     * Optional; stays null until setRecyItemClickListener is called.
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
