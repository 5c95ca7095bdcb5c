/*
 * A focusable RelativeLayout that blinks while it holds focus by flipping its selected state every
 * 500 ms through a Handler loop, drawn over the background resource set once in initView. Gaining
 * focus starts the loop with an immediate SHOW_FOCUS message. Losing focus drops the queued
 * messages, clears the selected state and tells the optional OnListener.
 */
package pritero.business.tv.ui.activity.setting_rk3288.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import pritero.business.tv.R;

public class AudioFocusView extends RelativeLayout {

    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private View thisView;
    /**
     * Message code for one blink step; removeMessages uses the same code to end the loop.
     */
    private final int SHOW_FOCUS = 10000;
    private OnListener onListener;

    public interface OnListener{
        void onFocused(boolean isFocused);
    }

    public AudioFocusView(Context context) {
        super(context);
        initView(context);
    }

    public AudioFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context){
        mContext = context;
        thisView = this;
        thisView.setBackgroundResource(R.drawable.rk3288_layout_bg_selector);
        thisView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first step is sent with no delay, so the view turns selected at once instead
                // of 500 ms later.
                if(hasFocus){
                    myHandler.sendEmptyMessage(SHOW_FOCUS);
                    if(onListener != null)
                        onListener.onFocused(true);
                }else{
                    // Removing the queued step ends the loop here, and the view is then left
                    // unselected.
                    myHandler.removeMessages(SHOW_FOCUS);
                    thisView.setSelected(false);
                    if(onListener != null)
                        onListener.onFocused(false);
                }
            }
        });
    }

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_FOCUS:
                    // Each step flips selected and queues the next one 500 ms later, but only
                    // while this view or one of its children has focus. For example, focus gained
                    // at 0 ms gives selected at 0, unselected at 500 and selected again at 1000.
                    if(thisView.hasFocus()){
                        if(thisView.isSelected()){
                            thisView.setSelected(false);
                        }else{
                            thisView.setSelected(true);
                        }
                        myHandler.sendEmptyMessageDelayed(SHOW_FOCUS, 500);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Only one listener is kept, so a later call replaces the earlier one; passing null turns
     * notifications off.
     */
    public void setOnListener(OnListener listner){
        onListener = listner;
    }

}
