/*
 * Makes a button pulse while it has focus. A handler message flips the selected state every 500
 * ms, so the background selector alternates, and the focus listener set at construction starts and
 * stops that loop. Gaining focus also turns the text black and, if zoom was enabled, plays a zoom
 * that stays applied. Losing focus cancels the loop, clears selection and animation, and restores
 * white text.
 */
package pritero.business.tv.ui.activity.setting_rk3288;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import pritero.business.tv.R;

/**
 * Rk3288专用的Button
 * 给其添加焦点呼吸动画
 */
public class ButtonBreath extends AppCompatButton{
    private String TAG = getClass().getSimpleName();

    private Button thisBtn;

    private boolean isZoom = false;

    private Animation animationMax;

    private Context mContext;


    private final int SHOW_FOCUS = 10000;
    /**
     * Runs on the looper of the thread that builds the view. Each SHOW_FOCUS flips the selection
     * and queues the next one 500 ms later, so the chain stops on the first tick after focus is
     * gone.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_FOCUS:
                    if (thisBtn.hasFocus()){
                        if (thisBtn.isSelected()){
                            thisBtn.setSelected(false);
                        }else {
                            thisBtn.setSelected(true);
                        }
                        myHandler.sendEmptyMessageDelayed(SHOW_FOCUS, 500);
                    }
                    break;
            }
            return false;
        }
    });



    public ButtonBreath(Context context) {
        super(context);
        initView(context);
    }

    public ButtonBreath(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ButtonBreath(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.mContext = context;

        thisBtn = this;

        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.rk3288_focus_zoom_max);
        // Fill-after keeps the zoomed end state visible until clearAnimation runs on focus loss.
        animationMax.setFillAfter(true);


        setBackgroundResource(R.drawable.rk3288_btn_bg_selector);
        thisBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    myHandler.sendEmptyMessage(SHOW_FOCUS);
                    thisBtn.setTextColor(getResources().getColor(R.color.black));

                    if (isZoom){
                        thisBtn.startAnimation(animationMax);
                    }
                } else {
                    // Dropping the pending tick matters: if focus came back within 500 ms, that
                    // stale message plus the new one would run two chains and blink twice as fast.
                    myHandler.removeMessages(SHOW_FOCUS);
                    // The loop may have stopped on a selected phase, so selection is reset here.
                    thisBtn.setSelected(false);
                    thisBtn.setTextColor(getResources().getColor(R.color.white));
                    thisBtn.clearAnimation();
                }
            }
        });
    }

    /**
     * Read only on the next focus gain; a zoom already playing is neither stopped nor started.
     */
    public void setZoom(boolean zoom) {
        isZoom = zoom;
    }
}
