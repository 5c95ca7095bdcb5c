/*
 * Shows a two-item bar whose focus and selection state is driven by one shared focus listener and
 * a delayed handler message. When an item loses focus it is marked selected and a LOSE_FOCUS
 * message is posted. If the other item gains focus first, the message is removed and the move
 * counts as a new selection, which is reported to OnItemSelectListener. If the message fires,
 * focus has left the bar, so the next focus gain on either item is sent back to the item at
 * selectPos. initSelect and initFocus seed selectPos from outside.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pritero.business.tv.R;

public class BarAddView extends RelativeLayout {
    private String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private TextView tv_addbar_1, tv_addbar_2;
    /**
     * Position of the current item: -1 before any choice, 0 for tv_addbar_1, 1 for tv_addbar_2.
     */
    private int selectPos;
    private Animation animationMax;


    public BarAddView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BarAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init() {
        selectPos = -1;
        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.addbar_item_zoom);
        // Fill-after holds each item at the zoomed end state until clearAnimation runs in the
        // focus listener.
        animationMax.setFillAfter(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.bar_add, null);

        tv_addbar_1 = (TextView) layoutView.findViewById(R.id.tv_addbar_1);
        tv_addbar_2 = (TextView) layoutView.findViewById(R.id.tv_addbar_2);

        // The layout was inflated without a parent, so these match-parent params decide its size
        // inside this view.
        addView(layoutView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tv_addbar_1.setOnFocusChangeListener(tvFocusListener);
        tv_addbar_2.setOnFocusChangeListener(tvFocusListener);
    }


    /**
     * Records pos as the remembered item without notifying the listener. Unless a focus gain
     * removes it within 200 ms, the LOSE_FOCUS message makes the next focus gain jump to this
     * item. A pos other than 0 or 1 still sets selectPos but marks nothing.
     */
    public void initSelect(int pos) {
        selectPos = pos;
        myHandler.sendEmptyMessageDelayed(LOSE_FOCUS, 200);
        switch (selectPos) {
            case 0:
                tv_addbar_1.setSelected(true);
                break;
            case 1:
                tv_addbar_2.setSelected(true);
                break;
        }
    }

    /**
     * selectPos is set first, so when the requested item gains focus the listener finds pos equal
     * to selectPos and reports no change.
     */
    public void initFocus(int pos) {
        selectPos = pos;
        switch (selectPos) {
            case 0:
                tv_addbar_1.requestFocus();
                break;

            case 1:
                tv_addbar_2.requestFocus();
                break;

        }
    }


    /**
     * Set by the handler once focus has stayed off both items for the posted delay; read and
     * cleared on the next focus gain.
     */
    private boolean isLoseFocus = false;
    private final int LOSE_FOCUS = 10000;
    /**
     * Bound to the looper of the thread that builds the view; returning false lets Handler's
     * default handleMessage run, which does nothing here.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOSE_FOCUS) {
                isLoseFocus = true;
            }
            return false;
        }
    });

    private OnFocusChangeListener tvFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int pos = -1;
            switch (v.getId()) {
                case R.id.tv_addbar_1:
                    pos = 0;
                    break;
                case R.id.tv_addbar_2:
                    pos = 1;
                    break;
            }

            if (hasFocus) {
                tv_addbar_1.setSelected(false);
                tv_addbar_2.setSelected(false);

                tv_addbar_1.clearAnimation();
                tv_addbar_2.clearAnimation();

                // Focus came back from outside the bar. For example, with selectPos 1 and the user
                // entering on item 0, focus is moved to item 1. That second gain finds the flag
                // cleared and pos equal to selectPos, so it only animates.
                if (isLoseFocus) {
                    isLoseFocus = false;
                    View selectView = null;
                    switch (selectPos) {
                        case 0:
                            selectView = tv_addbar_1;
                            break;

                        case 1:
                            selectView = tv_addbar_2;
                            break;

                    }
                    if (selectView != null) {
                        if (selectView.hasFocus()) {
                            selectView.startAnimation(animationMax);
                        } else {
                            selectView.requestFocus();
                        }
                    }
                } else {
                    // 选中和之前的不一样，通知去处理,或者是第一次进入
                    if ((selectPos != pos) && (pos != -1)) {
                        selectPos = pos;
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onItemSelect(selectPos);
                        }
                    }

                    // Zoom the newly focused item whether or not the selection changed.
                    v.startAnimation(animationMax);
                }

                // Cancels any pending LOSE_FOCUS, including the one posted when the other item
                // just lost focus, so moving between the two items never sets isLoseFocus.
                myHandler.removeMessages(LOSE_FOCUS);

            } else {
                // The item losing focus keeps a selected look. If neither item gains focus within
                // 100 ms, the bar counts as left.
                v.setSelected(true);
                myHandler.sendEmptyMessageDelayed(LOSE_FOCUS, 100);
            }
        }
    };

    /**
     * Receives the new position, 0 or 1, only when a focus move changes selectPos.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int viewId);
    }

    private OnItemSelectListener onItemSelectListener;


    /**
     * A null argument leaves the current listener in place.
     */
    public void setItemSelectListener(OnItemSelectListener listener) {
        if (listener != null) onItemSelectListener = listener;
    }

}
