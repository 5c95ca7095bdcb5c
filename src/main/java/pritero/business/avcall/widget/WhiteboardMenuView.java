/*
 * Draws a collapsible whiteboard tool menu: an open button expands a panel with pencil, eraser,
 * close and a seven-color palette. Two fields, currentType and currentColor, hold the selected
 * tool and color. Clicks and palette checks update them and report both to OnClickPaintListener,
 * while onOpen reports expanding and collapsing. Picking any color also switches the tool back to
 * pencil and hides the palette. The palette's radio buttons must be in the same order as
 * paintColors, since selection maps between them by index.
 */
package pritero.business.avcall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import pritero.business.tv.R;

/**
 * 白板菜单
 */
public class WhiteboardMenuView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    // 点击画笔监听
    private OnClickPaintListener clickPaintListener;

    private ImageView iv_whiteboardmenu_open;               // 打开按钮
    private ImageView riv_whiteboardmenu_color;             // 当前画笔颜色
    private RelativeLayout rlay_whiteboardmenu_menu;        // 菜单项
    private RadioGroup rgp_whiteboardmenu_colors;           // 画笔颜色选择菜单

    // 当前画笔类型
    private String currentType;
    // 当前画笔颜色
    private String currentColor;
    // 画笔颜色列表
    private String[] paintColors = {"#ff0000", "#ffc125", "#ffff00", "#0000ff", "#ff00ff", "#06ff00", "#000000"};

    public WhiteboardMenuView(Context context) {
        this(context, null);
    }

    /**
     * Starts with the pencil and the first palette color, inflates the layout into this view and
     * wires the click and palette listeners, then sets the first checked button, the color preview
     * and the selected pencil.
     */
    public WhiteboardMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        currentColor = paintColors[0];
        currentType = PaintType.pencil.name();

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.whiteboard_menu, this, true);

        iv_whiteboardmenu_open = (ImageView) findViewById(R.id.iv_whiteboardmenu_open);
        riv_whiteboardmenu_color = (ImageView) findViewById(R.id.riv_whiteboardmenu_color);
        rlay_whiteboardmenu_menu = (RelativeLayout) findViewById(R.id.rlay_whiteboardmenu_menu);
        rgp_whiteboardmenu_colors = (RadioGroup) findViewById(R.id.rgp_whiteboardmenu_colors);

        // 打开菜单
        iv_whiteboardmenu_open.setOnClickListener(this);
        // 画笔
        findViewById(R.id.iv_whiteboardmenu_pencil).setOnClickListener(this);
        // 关闭按钮
        findViewById(R.id.iv_whiteboardmenu_close).setOnClickListener(this);
        // 橡皮
        findViewById(R.id.iv_whiteboardmenu_eraser).setOnClickListener(this);
        // 颜色选择
        rgp_whiteboardmenu_colors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a color always sets the tool back to pencil, even after the eraser; an
                // id not listed leaves the color as it was.
                currentType = PaintType.pencil.name();
                switch (checkedId) {
                    case R.id.rbn_whiteboardmenu_color1:
                        currentColor = paintColors[0];
                        break;
                    case R.id.rbn_whiteboardmenu_color2:
                        currentColor = paintColors[1];
                        break;
                    case R.id.rbn_whiteboardmenu_color3:
                        currentColor = paintColors[2];
                        break;
                    case R.id.rbn_whiteboardmenu_color4:
                        currentColor = paintColors[3];
                        break;
                    case R.id.rbn_whiteboardmenu_color5:
                        currentColor = paintColors[4];
                        break;
                    case R.id.rbn_whiteboardmenu_color6:
                        currentColor = paintColors[5];
                        break;
                    case R.id.rbn_whiteboardmenu_color7:
                        currentColor = paintColors[6];
                        break;
                }

                // Hides the palette, updates the color preview and reports the pencil with the new
                // color.
                showPaintColors(false);
                riv_whiteboardmenu_color.setImageDrawable(new ColorDrawable(Color.parseColor(currentColor)));
                if (clickPaintListener != null) {
                    clickPaintListener.onClick(currentType, currentColor);
                }

            }
        });

        // The palette listener is already registered, so checking the first button below can run
        // it if the layout did not already check it. During construction clickPaintListener is
        // still null, so that run only hides the palette and refreshes the preview.
        riv_whiteboardmenu_color.setImageDrawable(new ColorDrawable(Color.parseColor(paintColors[0])));
        ((RadioButton) rgp_whiteboardmenu_colors.getChildAt(0)).setChecked(true);
        findViewById(R.id.iv_whiteboardmenu_pencil).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Expanding reports onOpen(true), then the current tool and color, so the listener
            // starts in step with the menu.
            case R.id.iv_whiteboardmenu_open:
                // 打开
                iv_whiteboardmenu_open.setVisibility(View.GONE);
                rlay_whiteboardmenu_menu.setVisibility(View.VISIBLE);

                if (clickPaintListener != null) {
                    clickPaintListener.onOpen(true);
                    clickPaintListener.onClick(currentType, currentColor);
                }
                break;
            // Collapsing also hides the palette, so it starts hidden the next time the menu opens.
            case R.id.iv_whiteboardmenu_close:
                // 关闭
                showPaintColors(false);

                iv_whiteboardmenu_open.setVisibility(View.VISIBLE);
                rlay_whiteboardmenu_menu.setVisibility(View.GONE);

                if (clickPaintListener != null) {
                    clickPaintListener.onOpen(false);
                }
                break;
            // A second press on the already selected pencil only toggles the palette, with no
            // callback. A first press selects the pencil, clears the eraser and reports the
            // change.
            case R.id.iv_whiteboardmenu_pencil:
                // 画笔
                if (v.isSelected()) {
                    // 已经选择了，切换颜色菜单的显示
                    if (findViewById(R.id.rgp_whiteboardmenu_colors).getVisibility() == View.VISIBLE) {
                        showPaintColors(false);
                    } else {
                        showPaintColors(true);
                    }
                } else {
                    // 未选择，选择之
                    v.setSelected(true);
                    findViewById(R.id.iv_whiteboardmenu_eraser).setSelected(false);
                    currentType = PaintType.pencil.name();

                    // 回调
                    if (clickPaintListener != null) {
                        clickPaintListener.onClick(currentType, currentColor);
                    }
                }
                break;
            // The eraser keeps currentColor and passes it along, so switching back to the pencil
            // restores the previous color.
            case R.id.iv_whiteboardmenu_eraser:
                // 橡皮
                showPaintColors(false);
                v.setSelected(true);
                findViewById(R.id.iv_whiteboardmenu_pencil).setSelected(false);
                currentType = PaintType.eraser.name();

                // 回调
                if (clickPaintListener != null) {
                    clickPaintListener.onClick(currentType, currentColor);
                }
                break;
        }
    }

    // 显示画笔颜色选择菜单
    private void showPaintColors(boolean isShow) {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgp_whiteboardmenu_colors);
        // Shows only when the palette is not already visible, so a repeated show does not restart
        // the animation; any other call sets INVISIBLE, which keeps the layout space.
        if (isShow && radioGroup.getVisibility() != View.VISIBLE) {
            radioGroup.setVisibility(View.VISIBLE);

            // 从下方滑入
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, radioGroup.getHeight(), Animation.ABSOLUTE, 0);
            // Slides up over 200 ms, starting offset down by the group's current height and ending
            // in its normal place.
            animation.setDuration(200);
            radioGroup.startAnimation(animation);

            // 判断当前颜色
            int index = -1;
            // Finds currentColor's index in paintColors and checks the radio child at that same
            // index; -1 (no match) leaves the checked button as it is.
            for (int i = 0; i < paintColors.length; i++) {
                if (currentColor.equals(paintColors[i])) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
            }
        } else {
            radioGroup.setVisibility(View.INVISIBLE);
        }
    }

    // 点击画笔监听
    public interface OnClickPaintListener {
        /**
         * type is a PaintType name, "pencil" or "eraser"; color is one of the paintColors strings.
         */
        void onClick(String type, String color);
        void onOpen(boolean isOpen);
    }

    // 设置画笔点击监听
    public void setClickPaintListener(OnClickPaintListener listener) {
        clickPaintListener = listener;
    }

    /**
     * The constant names are sent as strings through the listener, so renaming a constant changes
     * the values reported.
     */
    private enum PaintType {
        pencil,
        eraser
    }
}
