/*
 * A focusable RelativeLayout that, while focused, swaps its background between two drawables every
 * 500 ms and uses the selected flag to remember which one is showing. Focus gain starts the
 * Handler loop. Focus loss stops the loop and removes the background. isShow lets callers restart
 * or stop the same loop directly, and an optional OnListener hears each focus change.
 */
package pritero.business.tv.ui.activity.setting_rk3288.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import pritero.business.tv.R;

public class CameraFocusView extends RelativeLayout {

    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private View thisView;
    private final int SHOW_FOCUS = 10000;
    private OnListener onListener;

    public interface OnListener{
        void onFocused(boolean isFocused);
    }

    public CameraFocusView(Context context) {
        super(context);
        initView(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context){
        mContext = context;
        thisView = this;
        thisView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    myHandler.sendEmptyMessage(SHOW_FOCUS);
                    if(onListener != null)
                        onListener.onFocused(true);
                }else{
                    myHandler.removeMessages(SHOW_FOCUS);
                    thisView.setSelected(false);
                    // initView sets no background, so the view is blank whenever it is unfocused.
                    thisView.setBackground(null);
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
                    // Starting from unselected, a step shows the second drawable and marks the
                    // view selected; the next step shows the first drawable and clears the flag.
                    // The two drawables therefore swap every 500 ms for as long as this view or a
                    // child has focus.
                    if(thisView.hasFocus()){
                        if(thisView.isSelected()){
                            thisView.setBackgroundResource(R.drawable.camerafocus_layout_focus1);
                            thisView.setSelected(false);
                        }else{
                            thisView.setSelected(true);
                            thisView.setBackgroundResource(R.drawable.camerafocus_layout_focus2);
                        }
                        myHandler.sendEmptyMessageDelayed(SHOW_FOCUS, 500);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * isShow(true) clears any queued step before posting a new one, so repeated calls still leave
     * a single loop, and that step changes nothing unless the view has focus. isShow(false) stops
     * the loop and removes the background but leaves the selected flag as it was.
     */
    public void isShow(boolean isShow){
        if(isShow){
            myHandler.removeMessages(SHOW_FOCUS);
            myHandler.sendEmptyMessage(SHOW_FOCUS);
        }else{
            myHandler.removeMessages(SHOW_FOCUS);
            thisView.setBackground(null);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnListener(OnListener listner){
        onListener = listner;
    }

}
