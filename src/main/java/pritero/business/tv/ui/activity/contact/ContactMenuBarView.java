/*
 * Builds a vertical, focusable menu bar with two fixed entries followed by one entry per club
 * name. The clubs come from the local user's company, if any, then from the shared "default" set.
 * A focus change or a click sets selectPos and reports the index through OnItemSelectListener.
 * That index matches barNameList order: 0 and 1 are the fixed entries and 2 onward are clubs.
 * myHandler posts 200 ms delayed messages that drive two flags: isLoseFocus sends a late focus
 * return back to the selected entry, and isForceFocus makes the entries swallow key events just
 * after a focus-driven selection.
 */
package pritero.business.tv.ui.activity.contact;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubManage;

public class ContactMenuBarView extends RelativeLayout {
    private String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Loaded in initView with fill-after so its end state would persist; SelectRequestFocus clears
     * animations on the non-selected entries.
     */
    private Animation animationMax;
    private LinearLayout llay_contactbar_main;
    private LayoutInflater inflater;

    /**
     * Parallel lists where index i refers to the same entry; tvMenubarList holds the inner item
     * view of each row, which carries the listeners, not the row root.
     */
    private List<String> barNameList;
    private List<View> tvMenubarList;

    /**
     * Index into tvMenubarList of the selected entry, -1 until the first selection.
     */
    private int selectPos;
    /**
     * Width of this view, refreshed on every global layout pass.
     */
    private int menuWidth;

    private boolean isLoseFocus = false;    //滑动menubar失去焦点时，焦点会落到第0个menubar上，在这里用于焦点选中的处理，例:当它落到第四个menubar上，重新定位它到选中的menubar上
    private boolean isForceFocus = false;    //强制焦点处理，焦点切换触发选中之后短时间内消耗按键事件，避免焦点和点击处理冲突

    private final int LOSE_FOCUS = 10000;
    private final int FORCE_FOCUS = 10001;

    /**
     * Runs on the looper of the thread that builds the view, so the flag changes happen on that
     * same thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case LOSE_FOCUS:    //失去焦点时会触发两次第一次失去焦点，然后0焦点选中再次触发失去焦点，在200ms中取消焦点失效
                    isLoseFocus = true;
                    break;
                case FORCE_FOCUS:    //焦点滑动触发后和点击触发的冲突
                    isForceFocus = false;
                    break;
            }
            return false;
        }
    });

    /**
     * Delegates with defStyleAttr 0, so every constructor ends in initView.
     */
    public ContactMenuBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ContactMenuBarView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ContactMenuBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void initView() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menuWidth = getWidth();
            }
        });
        selectPos = -1;
        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.menubar_item_zoom);
        animationMax.setFillAfter(true);
        // Inflated with a null parent, so the layout root's own params are dropped and explicit
        // MATCH_PARENT params are supplied when it is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_contact_scrollbar, null);
        llay_contactbar_main = (LinearLayout) view.findViewById(R.id.ll_contact_bar);
        llay_contactbar_main.setOrientation(LinearLayout.VERTICAL);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Positions 0 and 1 are fixed labels; ContactPresenter.getContactList uses the same
        // numbering to choose what to load.
        barNameList = new ArrayList<>();
        barNameList.add("最近");
        barNameList.add("本公司");
        List<BusinessClub> arrayList = null;
        // With a company, its clubs come first and default clubs follow; company clubs A,B and
        // default club C give names [最近, 本公司, A, B, C], so C sits at position 4.
        if(UserManage.getInstance().getLocalUser().getCompanyInfo() == null){
            arrayList = BusinessClubManage.getInstance().getClubData("default", null);
        }else {
            arrayList = BusinessClubManage.getInstance().getClubData(UserManage.getInstance().getLocalUser().getCompanyInfo().getId(),null);
            arrayList.addAll(BusinessClubManage.getInstance().getClubData("default", null));
        }

        for(int i =0; i< arrayList.size(); i++){
            barNameList.add(arrayList.get(i).getName());
        }

        tvMenubarList = new ArrayList<>();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row is inflated from bar_contact_item, and its rlay_contactbaritem_item child is
        // the view that takes focus and clicks.
        for (int i = 0; i < barNameList.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.bar_contact_item, null);

            tvMenubarList.add(relativeLayout.findViewById(R.id.rlay_contactbaritem_item));
            llay_contactbar_main.addView(relativeLayout);

            TextView tv_item = (TextView) relativeLayout.findViewById(R.id.tv_contactbaritem_name);
            tv_item.setText(barNameList.get(i));
            // Only the two fixed labels are enlarged; getTextSize returns pixels, so 20px becomes
            // 24px with the unit kept exact.
            if (i == 0 || i == 1)
                tv_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_item.getTextSize()*1.2f);
        }

        for (int i = 0; i < tvMenubarList.size(); i++) {
            tvMenubarList.get(i).setOnFocusChangeListener(barFocusListener);
            tvMenubarList.get(i).setOnClickListener(barClickListener);

            tvMenubarList.get(i).setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isForceFocus) {    //强制焦点期间消耗按键事件
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns the unwrapped pixel width of the current text measured with the view's own paint,
     * truncated to int.
     */
    private int getTextSize(TextView textView){
        CharSequence text = textView.getText();

        TextPaint paint = textView.getPaint();
        int textSize = (int) Layout.getDesiredWidth(text, 0, text.length(), paint);
        return textSize;
    }

    /**
     * Rebuilds every entry in the same order as initView and reuses the inflater set there, which
     * every constructor has already run.
     */
    public void refreshView(){
        barNameList.clear();
        barNameList.add("最近");
        barNameList.add("本公司");
        List<BusinessClub> clubs = new ArrayList<>();
        if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
            String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
            clubs.addAll(BusinessClubManage.getInstance().getClubData(companyId, null));
        }
        clubs.addAll(BusinessClubManage.getInstance().getClubData("default", null));
        for(int i =0; i< clubs.size(); i++){
            barNameList.add(clubs.get(i).getName());
        }

        // Old rows are dropped from the container before new ones are inflated, so the container
        // and tvMenubarList stay the same length.
        tvMenubarList.clear();
        llay_contactbar_main.removeAllViews();

        for (int i = 0; i < barNameList.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.bar_contact_item, null);

            tvMenubarList.add(relativeLayout.findViewById(R.id.rlay_contactbaritem_item));
            llay_contactbar_main.addView(relativeLayout);

            TextView tv_item = (TextView) relativeLayout.findViewById(R.id.tv_contactbaritem_name);
            tv_item.setText(barNameList.get(i));
            if (i == 0 || i == 1)
                tv_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_item.getTextSize() * 1.2f);
        }

        for (int i = 0; i < tvMenubarList.size(); i++) {
            tvMenubarList.get(i).setOnFocusChangeListener(barFocusListener);
            tvMenubarList.get(i).setOnClickListener(barClickListener);

            tvMenubarList.get(i).setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isForceFocus) {    //强制焦点期间消耗按键事件
                        return true;
                    }
                    return false;
                }
            });
        }

        // Clamps to the last entry, so selectPos 6 with 5 entries becomes 4; -1 stays -1, which
        // leaves every entry unselected and reports -1.
        selectPos = selectPos<tvMenubarList.size()?selectPos:tvMenubarList.size()-1;
        selectItem(selectPos);
        if(onItemSelectListener != null){
            onItemSelectListener.onItemSelect(selectPos);
        }
    }


    /**
     * There are always at least the two fixed entries, so index 0 exists; selectPos is set
     * afterwards by the focus listener.
     */
    public void initFocus() {
        tvMenubarList.get(0).requestFocus();
        tvMenubarList.get(0).setSelected(true);
    }


    /**
     * A pos at or past the end is ignored, while a negative pos clears the selected state of every
     * entry.
     */
    public void selectItem(int pos) {
        if (pos < tvMenubarList.size()) {
            for (int i = 0; i < tvMenubarList.size(); i++) {
                if (i != pos) {
                    tvMenubarList.get(i).setSelected(false);
                } else {
                    tvMenubarList.get(i).setSelected(true);
                }
            }
        }
    }


    /**
     * On loss, the entry that lost focus stays marked selected and LOSE_FOCUS is queued; on gain,
     * all marks are cleared first.
     */
    private View.OnFocusChangeListener barFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int index = tvMenubarList.indexOf(v);
            if (hasFocus) {
                for (int i = 0; i < tvMenubarList.size(); i++) {
                    tvMenubarList.get(i).setSelected(false);
                }
                // The flag is only set if focus stayed away for the full 200 ms, so only a late
                // return is redirected to selectPos.
                if (isLoseFocus) {
                    isLoseFocus = false;
                    SelectRequestFocus(selectPos);            //滑动时会默认把焦点派发到第一个控件上，在这里把控件拉回到上次选中的位置
                } else {
                    // Only a different, known entry changes the selection, and the key lock is
                    // armed only when a listener exists to receive the switch.
                    if (selectPos != index && index != -1) {
                        selectPos = index;
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onItemSelect(selectPos);    //执行切换事件
                            isForceFocus = true;
                            myHandler.removeMessages(FORCE_FOCUS);
                            myHandler.sendEmptyMessageDelayed(FORCE_FOCUS, 200);    //在等待200ms中将isForceFocus的值更改
                        }
                    }
                }
                // Cancels a pending LOSE_FOCUS, so leaving and returning within 200 ms does not
                // arm the redirect.
                myHandler.removeMessages(LOSE_FOCUS);
            } else {
                v.setSelected(true);
                myHandler.sendEmptyMessageDelayed(LOSE_FOCUS, 200);    //在等待200ms中将isLoseFocus的值更改
            }
        }
    };

    /**
     * Unlike the focus path, a click reports its index even when that entry is already selected.
     */
    private View.OnClickListener barClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tvMenubarList.size(); i++) {
                if (tvMenubarList.get(i).equals(v)) {
                    selectPos = i;
                    selectItem(selectPos);
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(i);
                    }
                    break;
                }
            }
        }
    };


    /**
     * The parameter shadows the field; requesting focus re-enters barFocusListener with
     * isLoseFocus already false, and since the index equals selectPos nothing is reported again.
     */
    private void SelectRequestFocus(int selectPos) {
        if(selectPos < tvMenubarList.size()) {
            for (int i = 0; i < tvMenubarList.size(); i++) {
                if (i != selectPos) {
                    tvMenubarList.get(i).clearAnimation();
                }
            }
            View view = tvMenubarList.get(selectPos);
            if (view != null)
                view.requestFocus();
        }
    }

    private OnItemSelectListener onItemSelectListener;

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setItemSelectListener(OnItemSelectListener onItemSelectListener) {
        if (onItemSelectListener != null)
            this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * pos is a bar index: 0 for recent, 1 for the own company, and 2 or more for clubs in bar
     * order.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int pos);
    }
}
