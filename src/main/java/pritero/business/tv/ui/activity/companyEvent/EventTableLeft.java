/*
 * Builds a left-hand TV menu column: a scrolling list of text items with up and down arrow images.
 * setTableData inflates one item per string, and the shared key, focus and click listeners keep a
 * single item marked selected and zoomed, reporting its index through OnItemListener. Over-scroll
 * callbacks from ListenerScrollView show or hide the arrows. Key handling keeps D-pad focus inside
 * the column except when moving right, and then makes unselected items unfocusable so focus coming
 * back lands on the selected one. initFocus only acts once setTableData has filled the list.
 */
package pritero.business.tv.ui.activity.companyEvent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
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

import java.util.ArrayList;
import java.util.List;

import pritero.business.tv.R;

public class EventTableLeft extends LinearLayout {
    private String TAG = getClass().getSimpleName();

    private Context mContext;

    /**
     * Clickable item views in display order; an item's index here is the position passed to
     * OnSelect, and setTableData rebuilds the list on each call.
     */
    private List<View> tvMenubarList;
    private LayoutInflater inflater;
    /**
     * One animation instance shared by every item; with fill-after set, an item stays zoomed until
     * clearAnimation is called on it.
     */
    private Animation scaleAnim;

    private LinearLayout llay_enenttable_group;
    private ImageView iv_eventtable_up;
    private ImageView iv_eventtable_down;

    public EventTableLeft(Context context) {
        this(context, null);
    }

    public EventTableLeft(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 初始化
    private void initView(Context context) {
        mContext = context;

        tvMenubarList = new ArrayList<>();
        scaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.eventtable_item_zoom);
        scaleAnim.setFillAfter(true);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.clubevent_tableleft, null);
        addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        iv_eventtable_up = (ImageView) rootView.findViewById(R.id.iv_eventtable_up);
        iv_eventtable_down = (ImageView) rootView.findViewById(R.id.iv_eventtable_down);
        llay_enenttable_group = (LinearLayout) rootView.findViewById(R.id.llay_enenttable_group);

        // Both arrows start hidden and only change once the scroll view reports an over-scroll.
        iv_eventtable_up.setVisibility(GONE);
        iv_eventtable_down.setVisibility(GONE);

        final ListenerScrollView scrollView = (ListenerScrollView) rootView.findViewById(R.id.nsv_enenttable_scroll);
        scrollView.setOverListerer(new ListenerScrollView.OnOverScrollListeren() {
            @Override
            public void onOver(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // A scrollY of 0 means the list is at the top, so there is nothing above to point
                // to.
                if (scrollY == 0) {
                    iv_eventtable_up.setVisibility(GONE);
                } else {
                    iv_eventtable_up.setVisibility(VISIBLE);
                }

                // A vertical scroll clamped at the bottom hides the down arrow, and any other one shows it.
                if (clampedY && (scrollY > 0 || !scrollView.canScrollVertically(1))) {
                    iv_eventtable_down.setVisibility(GONE);
                } else {
                    iv_eventtable_down.setVisibility(VISIBLE);
                }
            }
        });
    }

    // 聚焦
    public void initFocus() {
        // Does nothing on an empty list; requesting focus runs focusChangeListener, which
        // reselects, zooms and reports the item.
        if (tvMenubarList.size() > 0) {
            tvMenubarList.get(0).requestFocus();
            tvMenubarList.get(0).setSelected(true);
        }
    }

    // 填数据
    public void setTableData(List<String> list) {
        // Clearing the group and the list together keeps list indices matched to the shown rows,
        // so repeated calls replace the items instead of appending.
        llay_enenttable_group.removeAllViews();
        tvMenubarList.clear();
        for (String temp : list) {
            View rootView = inflater.inflate(R.layout.clubevent_tableleft_item, null);
            ((TextView) rootView.findViewById(R.id.tv_eventtableitem_name)).setText(temp);
            // The listeners go on the inner item view, not on the inflated root, so every
            // comparison against tvMenubarList uses these inner views.
            View item = rootView.findViewById(R.id.rlay_eventtableitem_item);
            item.setOnKeyListener(keyListener);
            item.setOnFocusChangeListener(focusChangeListener);
            item.setOnClickListener(clickListener);
            tvMenubarList.add(item);
            llay_enenttable_group.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The first item is marked and zoomed without taking focus and without calling OnSelect;
        // for ["A", "B"], "A" is highlighted but the listener hears nothing.
        if (tvMenubarList.size() > 0) {
            tvMenubarList.get(0).setSelected(true);
            tvMenubarList.get(0).startAnimation(scaleAnim);
        }
    }

    // 按键的监听与处理
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent event) {
            // Only key-down events are handled; key-up and other keys return false and keep their
            // default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // 未选中的项全部设置不可聚焦
                    if (view.focusSearch(View.FOCUS_RIGHT) != null) {
                        for (View v : tvMenubarList) {
                            if (!v.isSelected()) {
                                v.setFocusable(false);
                            }
                        }
                    }
                } else if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    // 最顶部时拦截按键
                    if (tvMenubarList.get(0).equals(view)) {
                        return true;
                    }
                } else if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // 最底部时拦截按键
                    if (tvMenubarList.get(tvMenubarList.size() - 1).equals(view)) {
                        return true;
                    }
                } else if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left is always consumed, so focus never leaves an item leftward.
                    return true;
                }
            }
            return false;
        }
    };

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Losing focus changes nothing, so the selected item stays zoomed while focus is in
            // another part of the screen.
            if (b) {
                for(int i = 0; i < tvMenubarList.size(); i++) {
                    View v = tvMenubarList.get(i);
                    // Restores focusability for the items made unfocusable by the right-key
                    // handling.
                    v.setFocusable(true);
                    if (v.equals(view)) {
                        v.setSelected(true);
                        v.startAnimation(scaleAnim);
                        if (itemListener != null) {
                            itemListener.OnSelect(i);
                        }
                    } else {
                        v.setSelected(false);
                        v.clearAnimation();
                    }
                }
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same selection logic as focus gain, but focusability is left unchanged.
            for(int i = 0; i < tvMenubarList.size(); i++) {
                View v = tvMenubarList.get(i);
                if (v.equals(view)) {
                    v.setSelected(true);
                    v.startAnimation(scaleAnim);
                    if (itemListener != null) {
                        itemListener.OnSelect(i);
                    }
                } else {
                    v.setSelected(false);
                    v.clearAnimation();
                }
            }
        }
    };


    // 事件监听
    public interface OnItemListener {
        void OnSelect(int screePos);
    }

    /**
     * Null until setItemListener is called; both listeners check it before reporting.
     */
    private OnItemListener itemListener;

    public void setItemListener(OnItemListener listener) {
        itemListener = listener;
    }
}
