/*
 * Builds a focusable, clickable vertical menu item from the menu_home_item layout, then fills its
 * text and icon from the HomeMenuView XML attributes.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pritero.business.tv.R;

/**
 * 首页右侧的菜单控件
 */
public class HomeMenuView extends LinearLayout {

    private TextView textView;
    private ImageView imageView;

    public HomeMenuView(Context context) {
        this(context, null);
    }

    public HomeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        // Focusable so D-pad navigation can land on the item, and clickable so it responds to
        // selection.
        setFocusable(true);
        setClickable(true);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.menu_home_item, this, true);

        imageView = (ImageView) findViewById(R.id.iv_menu_home_menu);
        textView = (TextView) findViewById(R.id.tv_menu_home_menu);

        // Attributes are read by index, 0 for text and 1 for icon, following their order in the
        // HomeMenuView styleable. A missing text or an icon id of 0 keeps the layout's own
        // content, and recycle returns the array once both are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeMenuView);
        if(a != null){
            // 属性0: 菜单文字
            String text = a.getString(0);
            if(text != null){
                textView.setText(text);
            }

            // 属性1: 菜单图标
            int src = a.getResourceId(1, 0);
            if(src != 0){
                imageView.setImageResource(src);
            }

            a.recycle();
        }
    }
}
