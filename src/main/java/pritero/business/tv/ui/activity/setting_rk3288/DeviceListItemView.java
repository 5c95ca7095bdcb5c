/*
 * Builds a list row from the devicetest_element_item layout, shown as this view's full-size child,
 * that blinks and zooms while focused. Focus and clicks are taken on the inflated child, not on
 * this container. Focus gain starts a 500 ms selected-state toggle loop on the child and a held
 * zoom animation on the container. Focus loss undoes both and moves the row to the front of its
 * parent. setViewData fills the name and sets the listener that clicks are forwarded to, and
 * setShowHook shows or hides the hook image.
 */
package pritero.business.tv.ui.activity.setting_rk3288;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pritero.business.tv.R;

public class DeviceListItemView extends RelativeLayout{
    private String TAG = getClass().getSimpleName();

    private View xml_layout;
    private View thisView;

    private Animation animationMax;

    private Context mContext;


    private final int SHOW_FOCUS = 10000;
    /**
     * Self-ending tick: each SHOW_FOCUS flips the inner layout's selection and reposts itself
     * after 500 ms, but only while that layout still has focus.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_FOCUS:
                    if (xml_layout.hasFocus()){
                        if (xml_layout.isSelected()){
                            xml_layout.setSelected(false);
                        }else {
                            xml_layout.setSelected(true);
                        }
                        myHandler.sendEmptyMessageDelayed(SHOW_FOCUS, 500);
                    }
                    break;
            }
            return false;
        }
    });



    public DeviceListItemView(Context context) {
        super(context);
        initView(context);
    }

    public DeviceListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;

        thisView = this;

        // Inflated with no parent, so the item layout's own root layout parameters are dropped;
        // the MATCH_PARENT params below make it fill this view.
        xml_layout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.devicetest_element_item, null);
        addView(xml_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.rk3288_focus_zoom_min);
        animationMax.setFillAfter(true);
        xml_layout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    myHandler.sendEmptyMessage(SHOW_FOCUS);
                    thisView.startAnimation(animationMax);
                } else {
                    // Cancels the pending tick so a quick refocus cannot start a second toggle
                    // chain.
                    myHandler.removeMessages(SHOW_FOCUS);
                    thisView.bringToFront();
                    thisView.clearAnimation();
                    xml_layout.setSelected(false);
                }
            }
        });

        xml_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setViewData supplies a listener, clicks are ignored; the listener receives
                // the inner layout, not this view.
                if (entenListener != null){
                    entenListener.onDown(xml_layout);
                }
            }
        });
    }


    public void setShowHook(boolean show){
        if (show){
            findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.GONE);
        }
    }

    public void setViewData(String name, OnEntenListener listener){
        TextView countView = (TextView) xml_layout.findViewById(R.id.tv_devicetestitem_name);
        countView.setText(name);



        // Replaces any earlier listener, so only the last one set receives clicks.
        this.entenListener = listener;
    }


    /**事件监听**/
    private OnEntenListener entenListener;

    public interface OnEntenListener{
        public void onDown(View view);
    }
}
