/*
 * Shows a list of dates, each formatted as month.day, and adds a fixed day label on the first four
 * rows. Clicks, long clicks and focus changes are reported through three optional listeners, using
 * the position from the last bind. Every bound item view is recorded in listView. The shared
 * hasFocusIn and loseView fields let the focus handler tell when focus has left every item, and
 * send it back to the item that last held it when it returns. setPosition stores a target index
 * and rebinds that row so the bind step can request focus there.
 */
package pritero.business.tv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pritero.business.tv.R;

public class RecyDayAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private List<Date> list;
    private SimpleDateFormat format;
    /**
     * Each bind appends the root view again, so a recycled view can appear more than once; the
     * focus scan only reads hasFocus, so repeats do not change its result.
     */
    private List<View> listView;
    /**
     * True while focus is inside the list. It starts true, so the first focus gain never reads
     * loseView, and it is only set false in the branch that also assigns loseView, so loseView is
     * non-null whenever it is read.
     */
    private boolean hasFocusIn;
    private View loseView, hasFocusView;
    /**
     * Left at the int default 0 here, so row 0 requests focus whenever it is bound until
     * setPosition changes it.
     */
    private int mPosition;

    public RecyDayAdapter(List<Date> list) {
        this.list = list;
        listView = new ArrayList<>();
        format=new SimpleDateFormat("MM.dd");
        hasFocusIn = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the RecyclerView from taking focus itself, so DPAD focus lands on the item views.
        parent.setFocusable(false);
        // Inflating with a null root drops the layout's root params, so they are set by hand
        // below; the 20 is in pixels.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_recy_day_item, null);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0,0,20,0);
        view.setLayoutParams(lp);
        return new NenuViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NenuViewHolder viewHolder = (NenuViewHolder) holder;
        viewHolder.position = position;
        viewHolder.tv_date.setText(format.format(list.get(position)));
        // Only positions 0 to 3 have a label; for higher positions this switch clears tv_today.
        switch (position) {
            case 0:
                viewHolder.tv_today.setText("今天");
                break;
            case 1:
                viewHolder.tv_today.setText("明天");
                break;
            case 2:
                viewHolder.tv_today.setText("后天");
                break;
            case 3:
                viewHolder.tv_today.setText("大后天");
                break;
            default:
                viewHolder.tv_today.setText("");
                break;
        }
        if (mPosition == position) {
            viewHolder.rootView.requestFocus();
        }
        viewHolder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // position is this bind's index, captured by the listener. Only ACTION_DOWN of
                // DPAD left on row 0, or right on the last row, is consumed, so focus cannot step
                // past either end; with one item both checks apply to it.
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
        listView.add(viewHolder.rootView);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setData(List<Date> list) {
        this.list = list;
        // mPosition is not reset, so the row at the old index requests focus again when it is
        // rebound.
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        // Indices at or above getItemCount() are ignored; with 5 items, setPosition(5) does
        // nothing. notifyItemChanged rebinds the row, and the bind then requests focus on it.
        if (position < getItemCount()) {
            mPosition = position;
            notifyItemChanged(mPosition);
        }
    }

    class NenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {
        public View rootView;
        public TextView tv_date, tv_today;
        public int position;

        public NenuViewHolder(View view, int type) {
            super(view);
            this.rootView = view;
            // Holds the view type until onBindViewHolder overwrites it with the bound position.
            this.position = type;
            tv_date = (TextView) rootView.findViewById(R.id.tv_day_item_date);
            tv_today = (TextView) rootView.findViewById(R.id.tv_day_item_day);
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);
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
            // Example: item 2 has focus and focus moves out of the list, so item 2 is marked
            // selected and stored as loseView. If focus re-enters on item 4, this branch clears
            // item 2's selection, sends focus back to item 2 and returns without reporting item 4.
            if (hasFocus) {
                if (!hasFocusIn) {
                    hasFocusIn = true;
                    loseView.setSelected(false);
                    loseView.requestFocus();
                    return;
                }
            } else {
                // If any tracked view still reports hasFocus, focus stayed in the list and the
                // flag goes back to true.
                hasFocusIn = false;
                for (int j = 0; j < listView.size(); j++) {
                    if (listView.get(j).hasFocus()) {
                        hasFocusIn = true;
                    }
                }
                if (!hasFocusIn) {
                    v.setSelected(true);
                }
                // Updated on every loss, so it names the item that lost focus most recently.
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
