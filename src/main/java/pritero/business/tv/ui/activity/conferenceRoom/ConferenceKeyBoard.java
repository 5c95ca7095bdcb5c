/*
 * Wraps the call-keyboard layout in a RelativeLayout that can show a focus effect. startShowFocus
 * zooms it and flips its selected state every 500 ms through a self-reposting handler message, and
 * stopShowFocus ends that loop and clears the animation. The isShow flag guards both, so a
 * repeated start never runs a second toggle chain and a repeated stop does nothing.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import pritero.business.tv.R;

public class ConferenceKeyBoard extends RelativeLayout{
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private View thisView;
    private boolean isShow;//防止重复启动焦点闪烁
    private final int SHOW_FOCUS = 10000;
    private Animation animationZoom;

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message flips the selected state and reposts itself, giving a 500 ms blink.
            // Once isShow is false, a message that is still pending ends the chain.
            if(msg.what==SHOW_FOCUS && isShow){
                if (thisView.isSelected()){
                    thisView.setSelected(false);
                }else{
                    thisView.setSelected(true);
                }
                myHandler.sendEmptyMessageDelayed(SHOW_FOCUS, 500);
            }
            return false;
        }
    });

    public ConferenceKeyBoard(Context context) {
        super(context);
        init(context);
    }

    public ConferenceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        thisView = this;
        thisView.setBackgroundResource(R.drawable.conference_keyboard_bg_selector);
        animationZoom = AnimationUtils.loadAnimation(mContext, R.anim.rk3288_focus_zoom_min);
        // fillAfter keeps the zoomed state after the animation ends, until stopShowFocus clears
        // it.
        animationZoom.setFillAfter(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewCallKeyboard = inflater.inflate(R.layout.view_call_keyboard, null);
        addView(viewCallKeyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    public void startShowFocus(){
        if(!isShow){
            isShow = true;
            thisView.setActivated(true);
            myHandler.sendEmptyMessage(SHOW_FOCUS);
            thisView.startAnimation(animationZoom);
        }
    }

    public void stopShowFocus(){
        if(isShow){
            isShow = false;
            // Removes the pending toggle; the selected state stays at whatever the last toggle
            // set.
            myHandler.removeMessages(SHOW_FOCUS);
            thisView.clearAnimation();
            thisView.setActivated(false);
        }
    }
}
