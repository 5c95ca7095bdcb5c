/*
 * Builds a focusable menu bar of three items from an inflated layout, remembers the selected index
 * and reports changes to one OnItemSelectListener. Focus handlers update selectPos, while a
 * Handler posts 200 ms delayed messages that flip two shared flags: one marks that focus stayed
 * off the bar, the other briefly swallows key events after a change. Clicks select directly and
 * always notify. initFocus puts focus and selection on index 0 without notifying.
 */
package pritero.business.tv.ui.activity.file;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pritero.business.tv.R;

public class FileMenuBarView extends RelativeLayout {
    private String TAG = getClass().getSimpleName();
    /**
     * Set by a LOSE_FOCUS message when no item regained focus within 200 ms; makes the next focus
     * gain jump back to selectPos.
     */
    private boolean isLoseFocus = false;
    /**
     * True for 200 ms after a focus-driven selection change; while set, each item's key listener
     * consumes key events.
     */
    private boolean isForceFocus = false;
    private final int LOSE_FOCUS = 10000;
    private final int FORCE_FOCUS = 10001;

    private Context mContext;
    private Animation animationMax;

    private List<View> tvMenubarList;

    private OnItemSelectListener onItemSelectListener;
    /**
     * -1 until initFocus, a click or a focus change picks an index.
     */
    private int selectPos;//选择的pos


    public FileMenuBarView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FileMenuBarView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FileMenuBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }
    /**
     * Each constructor path runs this once, so listeners are attached only once.
     */
    private void initView() {
        selectPos = -1;
        animationMax = AnimationUtils.loadAnimation(mContext,R.anim.menubar_item_zoom);
        animationMax.setFillAfter(true);
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.bar_file_menu, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
        tvMenubarList = new ArrayList<>();
        View tvMenubarLocal = view.findViewById(R.id.tv_filebar_local);//本地
        View tvMenubarCompany = view.findViewById(R.id.tv_filebar_company);//本公司
        View tvULine = view.findViewById(R.id.tv_filebar_line);//上传文件
        // List order 0 local, 1 company, 2 upload gives the positions passed to the listener and
        // used by showLineView.
        tvMenubarList.add(tvMenubarLocal.findViewById(R.id.rlay_filemenuitem_item));
        tvMenubarList.add(tvMenubarCompany.findViewById(R.id.rlay_filemenuitem_item));
        tvMenubarList.add(tvULine.findViewById(R.id.rlay_filemenuitem_item));

        ((TextView)tvMenubarLocal.findViewById(R.id.tv_filemenuitem_name)).setText("本地");
        ((TextView)tvMenubarCompany.findViewById(R.id.tv_filemenuitem_name)).setText("本公司");
        ((TextView)tvULine.findViewById(R.id.tv_filemenuitem_name)).setText("上传文件");
        for (int i = 0; i < tvMenubarList.size(); i++) {
            tvMenubarList.get(i).setOnFocusChangeListener(barFocusListener);
            tvMenubarList.get(i).setOnClickListener(barClickListener);
            tvMenubarList.get(i).setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes the key so focus cannot move during the 200 ms
                    // block; false lets navigation proceed.
                    if(isForceFocus){
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private int getTextSize(TextView textView) {
        CharSequence str = textView.getText();
        TextPaint tp = textView.getPaint();
        int size = (int) Layout.getDesiredWidth(str, 0, str.length(), tp);
        return size;
    }

    /**
     * selectPos is set before focusing, so the resulting focus gain finds index equal to selectPos
     * and reports nothing.
     */
    public void initFocus(){
        selectPos = 0;
        tvMenubarList.get(0).requestFocus();
        tvMenubarList.get(0).setSelected(true);
    }

    public void selectItem(int pos){
        // Positions at or beyond the size are ignored; a negative position leaves every item
        // unselected.
        if(pos < tvMenubarList.size()){
        for(int i = 0;i < tvMenubarList.size();i++){
            if(i != pos){
                tvMenubarList.get(i).setSelected(false);
            }else{
                tvMenubarList.get(i).setSelected(true);
            }
        }}
    }

    //指定项请求焦点
    private void SelectRequestFocus(int pos){
        if(pos < tvMenubarList.size()){
            for(int i = 0;i < tvMenubarList.size();i++){
                if(i != pos){
                    tvMenubarList.get(i).clearAnimation();
                }
            }
            // The resulting focus event runs barFocusListener again.
            final View barView = tvMenubarList.get(pos);
            if (barView != null) {
                barView.requestFocus();
            }
        }
    }

    //焦点改变
    private OnFocusChangeListener barFocusListener= new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            final int index = tvMenubarList.indexOf(view);
            if (b) {
                // Clearing selection on gain means only the item that last lost focus keeps its
                // highlight.
                for(int i = 0;i < tvMenubarList.size();i++){
                    tvMenubarList.get(i).setSelected(false);
                }
                // Example: focus leaves item 1 for over 200 ms; when item 2 later gains focus,
                // focus is sent back to item 1, whose gain finds index equal to selectPos and
                // reports nothing.
                if (isLoseFocus) {
                    isLoseFocus = false;
                    SelectRequestFocus(selectPos);
                } else {
                    if (selectPos != index && index != -1) {
                        selectPos = index;
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onItemSelect(selectPos);
                            // Only set when a listener exists, so without one keys are never
                            // blocked.
                            isForceFocus = true;
                            myHandler.removeMessages(FORCE_FOCUS);
                            myHandler.sendEmptyMessageDelayed(FORCE_FOCUS,200);
                        }
                    }
                }
                // Cancels the loss message from the item that just lost focus, so moving from item
                // 0 to item 1 within 200 ms does not count as leaving the bar.
                myHandler.removeMessages(LOSE_FOCUS);
            } else {
                // The item losing focus stays visually selected while focus is elsewhere.
                view.setSelected(true);
                myHandler.sendEmptyMessageDelayed(LOSE_FOCUS, 200);
            }
        }
    };

    //点击事件处理
    private OnClickListener barClickListener = new OnClickListener(){

        @Override
        public void onClick(View view) {
            for(int i = 0;i < tvMenubarList.size();i++){
                // Unlike the focus path, a click notifies even when the index already equals
                // selectPos.
                if(tvMenubarList.get(i).equals(view)) {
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
     * Built without an explicit Looper, so messages run on the thread that created the view.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case LOSE_FOCUS:
                    isLoseFocus = true;
                    break;
                case FORCE_FOCUS:
                    isForceFocus = false;
                    break;
            }
            return false;
        }
    });

    public void setItemSelectListener(OnItemSelectListener listener){
        // A null listener is ignored, so an existing one cannot be cleared this way.
        if (listener != null) {
            onItemSelectListener = listener;
        }
    }

    public int getSelectPos(){
        return selectPos;
    }

    public void showLineView(boolean isShow){
        if(isShow){
            // Toggles only the last item, the upload entry; GONE also takes it out of focus
            // navigation.
            tvMenubarList.get(tvMenubarList.size()-1).setVisibility(View.VISIBLE);
        }else{
            tvMenubarList.get(tvMenubarList.size()-1).setVisibility(View.GONE);
        }
    }

    public interface OnItemSelectListener{
        void onItemSelect(int pos);
    }
}
