/*
 * Shows one text row per server item, using the item's name. It reports clicks, long clicks and
 * focus changes through optional listeners. All bound rows are kept in listView. hasFocusIn and
 * loseView are shared by every holder, so that when focus leaves all rows and later comes back, it
 * is returned to the row that last had it. setPosition picks a row to focus by rebinding it.
 */
package pritero.business.tv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.httpApi.response.ServerListResult;
import pritero.business.tv.R;

public class RecyMenuAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private List<ServerListResult.ServerItem> list;
    /**
     * Grows on every bind, with no duplicate check; only hasFocus is read from it.
     */
    private List<View> listView;
    /**
     * Only ever set false together with loseView, which keeps loseView non-null when a later gain
     * reads it.
     */
    private boolean hasFocusIn;
    private View loseView, hasFocusView;
    /**
     * Int default 0, so row 0 asks for focus each time it is bound until setPosition moves it.
     */
    private int mPosition;

    public RecyMenuAdapter(List<ServerListResult.ServerItem> list) {
        this.list = list;
        listView = new ArrayList<>();
        hasFocusIn = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The RecyclerView stays unfocusable so focus goes to the rows.
        parent.setFocusable(false);
        // A null root means the XML root params are lost, so full-width, wrap-height params are
        // applied here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_recy_menu_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NenuViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NenuViewHolder viewHolder = (NenuViewHolder) holder;
        viewHolder.position=position;
        String name=list.get(position).getName();
        viewHolder.tv_type.setText(name);
        // Rows other than mPosition leave focus alone on bind.
        if (mPosition == position) {
            viewHolder.rootView.requestFocus();
        }

        listView.add(viewHolder.rootView);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setData(List<ServerListResult.ServerItem> list) {
        // mPosition survives the data swap, so the same index grabs focus in the new list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        // Only the upper bound is checked; with 3 items, indices 3 and above are ignored. The
        // rebind triggered here requests focus for that row.
        if (position < getItemCount()) {
            mPosition = position;
            notifyItemChanged(mPosition);
        }
    }

    class NenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {
        public View rootView;
        public TextView tv_type;
        public int position;

        public NenuViewHolder(View view, int type) {
            super(view);
            this.rootView = view;
            // viewType is stored only until bind replaces it with the row position that the
            // callbacks report.
            this.position = type;
            tv_type = (TextView) rootView.findViewById(R.id.tv_item_name);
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
            // A gain while hasFocusIn is false means focus just re-entered from outside: the last
            // row to lose focus is unselected and refocused, and the listener is skipped for the
            // row that was first entered.
            if (hasFocus) {
                if (!hasFocusIn) {
                    hasFocusIn = true;
                    loseView.setSelected(false);
                    loseView.requestFocus();
                    return;
                }
            } else {
                // Focus counts as still inside only if a recorded row reports hasFocus.
                hasFocusIn = false;
                for (int j = 0; j < listView.size(); j++) {
                    if (listView.get(j).hasFocus()) {
                        hasFocusIn = true;
                    }
                }
                if (!hasFocusIn) {
                    // The selected state keeps the last-focused row visibly marked while focus is
                    // elsewhere.
                    v.setSelected(true);
                }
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
     * When null, clicks are ignored and long clicks return false, so they are not consumed.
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
