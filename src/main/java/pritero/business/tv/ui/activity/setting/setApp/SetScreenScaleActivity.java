/*
 * Lets the user nudge the display overscan one unit at a time with on-screen arrow images or the
 * D-pad, within the range 80 to 100. Clicks and key events both go to one of four deal methods.
 * Each deal method reads the current overscan from DisplayOutputManager, steps the matching edge,
 * clamps it and writes it back. Key presses also mark the matching arrow as selected and post a
 * delayed handler message that clears it after 300 ms. That shared selected state is what limits
 * held or repeated keys to one step per window.
 */
package pritero.business.tv.ui.activity.setting.setApp;

import android.content.Context;
import android.os.Bundle;
import android.os.DisplayOutputManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import pritero.business.tv.R;

public class SetScreenScaleActivity extends AppCompatActivity implements View.OnClickListener{
    private final String TAG = getClass().getSimpleName();
    private Context  mContext;
    private ImageView btn_setscreen_left, btn_setscreen_right, btn_setscreen_up, btn_setscreen_down;

    private DisplayOutputManager mDisplayOutputManager;
    /**
     * These are the message codes for myHandler, one per arrow, so each arrow's pending reset can
     * be cancelled without touching the others.
     */
    private final int RightButtonResume = 10001;
    private final int LeftButtonResume  = 10002;
    private final int UpButtonResume    = 10003;
    private final int DownButtonResume  = 10004;

    /**
     * These are the bounds used by the clamps: left and up decrements stop at MIN_SCALE, and right
     * and down increments stop at MAX_SCALE.
     */
    private final static int MAX_SCALE = 100;
    private final static int MIN_SCALE = 80;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_screen_scale);
        mContext = this;

        btn_setscreen_left  = (ImageView) findViewById(R.id.btn_setscreen_left);
        btn_setscreen_right = (ImageView) findViewById(R.id.btn_setscreen_right);
        btn_setscreen_up    = (ImageView) findViewById(R.id.btn_setscreen_up);
        btn_setscreen_down = (ImageView) findViewById(R.id.btn_setscreen_down);

        btn_setscreen_left.setOnClickListener(this);
        btn_setscreen_right.setOnClickListener(this);
        btn_setscreen_up.setOnClickListener(this);
        btn_setscreen_down.setOnClickListener(this);


        // The constructor can throw RemoteException, and then the field stays null. In that case
        // every deal method skips the overscan read and write, so the arrows only change their
        // selected state.
        try {
            mDisplayOutputManager = new DisplayOutputManager();
        } catch (RemoteException e) {
        }
    }

    /**
     * Clicks pass false, so a tap never selects its arrow or gets limited; each tap is one step.
     */
    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_setscreen_down:
                dealDownScale(false);
                break;

            case R.id.btn_setscreen_up:
                dealUpScale(false);
                break;

            case R.id.btn_setscreen_left:
                dealLeftScale(false);
                break;

            case R.id.btn_setscreen_right:
                dealRightScale(false);
                break;

        }
    }

    /**
     * There is no action check, so both the press and the release of a D-pad key reach here. The
     * release normally finds the arrow still selected within 300 ms and returns early, so one
     * press moves one step. The event is still passed to super so the default dispatch goes on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dealDownScale(true);
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                dealUpScale(true);
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                dealLeftScale(true);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dealRightScale(true);
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Clears the selected state of the arrow that matches msg.what once its 300 ms delay runs out,
     * which lets that arrow respond to key input again.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RightButtonResume:
                    btn_setscreen_right.setSelected(false);
                    break;
                case LeftButtonResume:
                    btn_setscreen_left.setSelected(false);
                    break;
                case UpButtonResume:
                    btn_setscreen_up.setSelected(false);
                    break;
                case DownButtonResume:
                    btn_setscreen_down.setSelected(false);
                    break;
            }

            return false;
        }
    });

    /**
     * Lowers the left overscan value by one. With true, it returns at once if the arrow is still
     * selected; otherwise it selects the arrow and schedules its reset, replacing any pending one.
     * Example: left 85 becomes 84, while left 80 becomes 79, is clamped to 80, and 80 is written
     * again.
     */
    private void dealLeftScale(boolean isbutton) {
        if (isbutton) {
            if (btn_setscreen_left.isSelected()) {
                return;
            }
            btn_setscreen_left.setSelected(true);
            myHandler.removeMessages(LeftButtonResume);
            myHandler.sendEmptyMessageDelayed(LeftButtonResume, 300);
        }

        if (mDisplayOutputManager != null) {
            int bottom = mDisplayOutputManager.getOverScan(0).left - 1;
            if (bottom < MIN_SCALE) {
                bottom = MIN_SCALE;
            }

            if (bottom>=0){
                // The second argument to setOverScan is 0 on the left and right paths and 1 on the
                // up and down paths.
                mDisplayOutputManager.setOverScan(0, 0, bottom);
            }
        }
    }

    /**
     * Mirrors dealLeftScale but raises the right value: 99 becomes 100, while 100 becomes 101 and
     * is clamped back to 100.
     */
    private void dealRightScale(boolean isbutton) {
        if (isbutton) {
            if (btn_setscreen_right.isSelected()) {
                return;
            }
            btn_setscreen_right.setSelected(true);
            myHandler.removeMessages(RightButtonResume);
            myHandler.sendEmptyMessageDelayed(RightButtonResume, 300);
        }

        if (mDisplayOutputManager != null) {
            int bottom = mDisplayOutputManager.getOverScan(0).right + 1;

            if (bottom>MAX_SCALE){
                bottom=MAX_SCALE;
            }
            if (bottom>=0){
                mDisplayOutputManager.setOverScan(0, 0, bottom);
            }
        }

    }

    /**
     * Uses the same step and clamp as dealLeftScale, applied to the top value and written with 1
     * as the second argument; top 81 becomes 80.
     */
    private void dealUpScale(boolean isbutton) {
        if (isbutton) {
            if (btn_setscreen_up.isSelected()) {
                return;
            }
            btn_setscreen_up.setSelected(true);
            myHandler.removeMessages(UpButtonResume);
            myHandler.sendEmptyMessageDelayed(UpButtonResume, 300);
        }

        if (mDisplayOutputManager != null) {
            int bottom = mDisplayOutputManager.getOverScan(0).top - 1;
            if (bottom < MIN_SCALE) {
                bottom = MIN_SCALE;
            }
            if (bottom>=0){
                mDisplayOutputManager.setOverScan(0, 1, bottom);
            }
        }
    }

    /**
     * Works like dealRightScale for the bottom value, written with 1; bottom 100 stays at 100.
     */
    private void dealDownScale(boolean isbutton) {
        if (isbutton) {
            if (btn_setscreen_down.isSelected()) {
                return;
            }
            btn_setscreen_down.setSelected(true);
            myHandler.removeMessages(DownButtonResume);
            myHandler.sendEmptyMessageDelayed(DownButtonResume, 300);
        }
        if (mDisplayOutputManager != null) {
            int bottom = mDisplayOutputManager.getOverScan(0).bottom + 1;
            if (bottom > MAX_SCALE) {
                bottom = MAX_SCALE;
            }
            if (bottom>=0){
                mDisplayOutputManager.setOverScan(0, 1, bottom);
            }
        }
    }

}
