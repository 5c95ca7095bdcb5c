/*
 * Builds an on-screen numeric keypad from an inflated layout of ten digit buttons and a delete
 * button, and writes the presses into a TextView supplied through setInputView. Every button
 * shares one click listener. That listener maps the button id to a key value, 0 to 9 or -1 for
 * delete, and passes it to inputNumber. inputNumber appends a digit or removes the last character,
 * then reports the key to the optional NumberKeyListener. A shared focus listener zooms whichever
 * button gains focus. Until setInputView is called, presses only reach the listener.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pritero.business.base.base.MyApplication;
import pritero.business.tv.R;

/**
 * View作用：数字按键面板
 */
public class NumberKeyView extends RelativeLayout{
    private final String TAG = getClass().getSimpleName();

    private Context mComtext;
    private LinearLayout numberKeyLayout;
    // 1 2 3 4 5 6 7 8 9 0 -1(删除符号 DEL)
    private Button btn_numberKey_1,btn_numberKey_2,
                   btn_numberKey_3,btn_numberKey_4,
                   btn_numberKey_5,btn_numberKey_6,
                   btn_numberKey_7,btn_numberKey_8,
                   btn_numberKey_9,btn_numberKey_0,
                   btn_numberKey_del;
    private TextView editView;
    /**
     * Maximum number of characters accepted before a digit press is refused; the constructor sets
     * 1000 and setInputView replaces it.
     */
    private int inputLenth;
    private NumberKeyListener numberKeyListener;
    /**
     * One Animation instance is shared by all eleven buttons, and only the focused button runs it
     * at a time.
     */
    private Animation animationMax;

    public NumberKeyView(Context context) {
        this(context,null);
    }

    public NumberKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mComtext = context;
        inputLenth = 1000;
        animationMax = AnimationUtils.loadAnimation(mComtext, R.anim.numberkey_item_zoom);
        // Fill-after keeps the focused button at its zoomed size after the animation ends, until
        // clearAnimation runs on focus loss.
        animationMax.setFillAfter(true);

        // Inflated with no parent, so the XML root's layout params are ignored, and addView at the
        // end of the constructor attaches it with default params.
        numberKeyLayout = (LinearLayout) View.inflate(context, R.layout.number_key, null);
        btn_numberKey_1 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_1);
        btn_numberKey_2 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_2);
        btn_numberKey_3 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_3);
        btn_numberKey_4 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_4);
        btn_numberKey_5 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_5);
        btn_numberKey_6 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_6);
        btn_numberKey_7 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_7);
        btn_numberKey_8 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_8);
        btn_numberKey_9 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_9);
        btn_numberKey_0 = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_0);
        btn_numberKey_del = (Button) numberKeyLayout.findViewById(R.id.btn_numberKey_del);

        btn_numberKey_1.setOnClickListener(mItemClickListener);
        btn_numberKey_2.setOnClickListener(mItemClickListener);
        btn_numberKey_3.setOnClickListener(mItemClickListener);
        btn_numberKey_4.setOnClickListener(mItemClickListener);
        btn_numberKey_5.setOnClickListener(mItemClickListener);
        btn_numberKey_6.setOnClickListener(mItemClickListener);
        btn_numberKey_7.setOnClickListener(mItemClickListener);
        btn_numberKey_8.setOnClickListener(mItemClickListener);
        btn_numberKey_9.setOnClickListener(mItemClickListener);
        btn_numberKey_0.setOnClickListener(mItemClickListener);
        btn_numberKey_del.setOnClickListener(mItemClickListener);

        btn_numberKey_1.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_2.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_3.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_4.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_5.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_6.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_7.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_8.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_9.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_0.setOnFocusChangeListener(numberKeyFocusListener);
        btn_numberKey_del.setOnFocusChangeListener(numberKeyFocusListener);

        addView(numberKeyLayout);
    }

    /**
     * Starts the shared zoom on the button that gains focus and clears it from the one that loses
     * it, so the enlarged state follows D-pad navigation.
     */
    private View.OnFocusChangeListener numberKeyFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus){
                v.startAnimation(animationMax);
            }else{
                v.clearAnimation();
            }
        }
    };

    /**
     * Translates the pressed button's id into the key value inputNumber expects; the delete button
     * maps to -1.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_numberKey_1:
                    inputNumber(1);
                    break;

                case R.id.btn_numberKey_2:
                    inputNumber(2);
                    break;

                case R.id.btn_numberKey_3:
                    inputNumber(3);
                    break;

                case R.id.btn_numberKey_4:
                    inputNumber(4);
                    break;

                case R.id.btn_numberKey_5:
                    inputNumber(5);
                    break;

                case R.id.btn_numberKey_6:
                    inputNumber(6);
                    break;

                case R.id.btn_numberKey_7:
                    inputNumber(7);
                    break;

                case R.id.btn_numberKey_8:
                    inputNumber(8);
                    break;

                case R.id.btn_numberKey_9:
                    inputNumber(9);
                    break;

                case R.id.btn_numberKey_0:
                    inputNumber(0);
                    break;

                case R.id.btn_numberKey_del:
                    inputNumber(-1);
                    break;
            }
        }
    };

    /**
     * Edits editView's text in place and then notifies the listener. For example, with text "12"
     * and a limit of 3, pressing 5 gives "125". Pressing 7 next finds length 3 >= 3, shows a toast
     * and returns before the listener runs. Delete on "125" gives "12".
     */
    private void inputNumber(int key){
        // 按下的数字键
        if (null != editView){
            // The hint is cleared on every key, including a delete on empty text, so it does not
            // reappear once the keypad is used.
            editView.setHint(null);
            String orgilanStr = editView.getText().toString();

            if (key != -1){
                // Because the check uses >=, exactly inputLenth characters fit; with a limit of 0
                // every digit is refused.
                if (editView.getText().toString().length() >= inputLenth){
                    Toast.makeText(MyApplication.getAppContext(), "输入长度限制", Toast.LENGTH_SHORT).show();
                    // Returning here skips the listener call, so refused digits are never
                    // reported.
                    return ;
                }

                orgilanStr = orgilanStr + key;
                editView.setText(orgilanStr);
            }else { // 删除键
                // Delete on empty text changes nothing, but the listener below still receives -1.
                if(orgilanStr.length() > 0){
                    orgilanStr = orgilanStr.substring(0, orgilanStr.length() - 1);
                    editView.setText(orgilanStr);
                }
            }
        }

        // Runs even when no input view is set, so a listener alone can drive custom handling of
        // the keys.
        if (null != numberKeyListener){
            numberKeyListener.onKeySelected(key);
        }

    }

    // 设置要输入按键的view
    public void setInputView(TextView editView, int inputLenth){
        // Existing text is neither cleared nor trimmed; text already longer than the new limit
        // stays, and only further digits are refused.
        this.editView = editView;
        this.inputLenth = inputLenth;
    }

    // 设置面板按键监听
    public void setKeyListener(NumberKeyListener listener){
        this.numberKeyListener = listener;
    }

    // 请求按键焦点
    public void setBtnReqFocus(){
        // Moving focus to key 1 also starts its zoom through the shared focus listener.
        btn_numberKey_1.requestFocus();
    }

    // 删除一个字符
    public void delOne(){
        // Takes the same path as the delete button, including clearing the hint and notifying the
        // listener with -1.
        inputNumber(-1);
    }

    /**
     * Receives 0 to 9 for digits and -1 for delete.
     */
    public interface NumberKeyListener{

        void onKeySelected(int key);
    }

}
