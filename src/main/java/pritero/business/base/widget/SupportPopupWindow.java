/*
 * Configures a popup window that takes focus, closes on touches outside it, and has a transparent
 * background, which outside-touch closing relies on.
 */
package pritero.business.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 可获得焦点、点外部关闭的弹出窗
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
