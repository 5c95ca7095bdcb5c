/*
 * Wraps a caller-supplied layout in a focusable, clickable container that blinks its selector
 * background every 500 ms and, unless the caller took over the animation, zooms while focused.
 * Callers add content with addShowView and register three optional listeners. Clicks and D-pad
 * right presses go to OnEntenListener, left or right presses go to OnSwithListener, and every
 * focus change goes to OnFocusListener after this view's own handling. Calling getAnimationZoom
 * hands the zoom to the caller and turns off automatic playback, and nothing here turns it back
 * on; setAnimMax picks which zoom resource is used.
 */
package pritero.business.tv.ui.activity.setting_rk3288;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import pritero.business.tv.R;

public class Rk3288LayoutFocusView extends RelativeLayout{
    private String TAG = getClass().getSimpleName();

    private View thisView;
    private Context mContext;


    private boolean outUserAnim;
    private Animation animationZoom;

    private final int SHOW_FOCUS = 10000;
    /**
     * Ticks on the constructing thread's looper, flipping this view's selection and reposting
     * after 500 ms until focus is gone.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_FOCUS:
                    if (thisView.hasFocus()){
                        if (thisView.isSelected()){
                            thisView.setSelected(false);
                        }else {
                            thisView.setSelected(true);
                        }
                        myHandler.sendEmptyMessageDelayed(SHOW_FOCUS, 500);
                    }
                    break;
            }
            return false;
        }
    });



    public Rk3288LayoutFocusView(Context context) {
        super(context);
        initView(context);
    }

    public Rk3288LayoutFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Rk3288LayoutFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.mContext = context;

        thisView = this;
        outUserAnim = false;

        thisView.setFocusable(true);
        thisView.setClickable(true);
        thisView.setBackgroundResource(R.drawable.rk3288_layout_bg_selector);
        // Must come after mContext is set, because loading the animation uses it; the default is
        // the larger zoom.
        setAnimMax(true);

        thisView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    myHandler.sendEmptyMessage(SHOW_FOCUS);

                    if (!outUserAnim){
                        thisView.startAnimation(animationZoom);
                    }
                }else {
                    // Removing the pending tick prevents a second toggle chain if focus returns
                    // within 500 ms. Selection is reset because the loop may stop on a selected
                    // phase.
                    myHandler.removeMessages(SHOW_FOCUS);
                    thisView.bringToFront();
                    thisView.clearAnimation();
                    thisView.setSelected(false);
                }

                // Called after the blink and zoom have been started or undone, with the new focus
                // state.
                if (focusListener != null){
                    focusListener.onFocused(hasFocus);
                }
            }
        });

        thisView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entenListener != null){
                    entenListener.onDown(false);
                }
            }
        });

        //添加移出监听
        thisView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Holding a key repeats ACTION_DOWN, so the listeners fire again on each repeat;
                // ACTION_UP is ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    // A right press reports onDown(true) before onSwith, so a listener wired to
                    // both sees the enter first.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && entenListener != null){
                        entenListener.onDown(true);
                    }

                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        if (switchListener != null){
                            switchListener.onSwith();
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so normal focus navigation still
                // moves in the pressed direction.
                return false;
            }
        });
    }


    /**添加要显示在焦点控件中的布局**/
    public void addShowView(View view){
        // Each added view fills the container, so several added views stack on top of one another.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**设置动画的大小**/
    public void setAnimMax(boolean max){
        // Replaces the animation object. A reference obtained earlier from getAnimationZoom keeps
        // the old one, and a zoom already playing is not restarted.
        if (max){
            animationZoom = AnimationUtils.loadAnimation(mContext, R.anim.rk3288_focus_zoom_max);
            animationZoom.setFillAfter(true);
        }else {
            animationZoom = AnimationUtils.loadAnimation(mContext, R.anim.rk3288_focus_zoom_min);
            animationZoom.setFillAfter(true);
        }
    }

    /**点击事件监听**/
    private OnEntenListener entenListener;

    public interface OnEntenListener{
        public void onDown(boolean isFormKey);
    }

    public void setEntenListener(OnEntenListener entenListener) {
        this.entenListener = entenListener;
    }



    //切页监听
    private OnSwithListener switchListener;
    public interface OnSwithListener{
        public void onSwith();
    }
    public void setSwitchListener(OnSwithListener switchListener) {
        this.switchListener = switchListener;
    }


    //焦点监听
    private OnFocusListener focusListener;
    public interface OnFocusListener{
        public void onFocused(boolean isForceus);
    }
    public void setFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }



    /**获取动画，之后获得焦点时不再自动播放**/
    public Animation getAnimationZoom(){
        // From here on, focus gain only starts the blink and the caller must start this animation;
        // focus loss still clears it.
        outUserAnim = true;
        return animationZoom;
    }
}
