/*
 * A focusable popup with a show-file button and a cancel-show-file button, both forwarding clicks
 * to one OnHostMenuPopListener. Key listeners on the two buttons decide when D-pad presses close
 * the popup. LEFT on show-file closes it directly in show-only mode, but in close mode only once
 * canDismiss is set. UP or DOWN on either button closes it unless setMenuSelect(true) was called
 * first. The flags isCloseShow, canDismiss and menuFileSelect are shared across these listeners,
 * and doInAnmi/doOutAnmi scale the content horizontally from its left edge.
 */
package pritero.business.tv.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pritero.business.base.base.logUtil;
import pritero.business.base.widget.SupportPopupWindow;
import pritero.business.tv.R;

public class PopupAvHostFileMenu extends SupportPopupWindow {
    private final ImageView img_showFile;
    private final ImageView img_cancelShowFile;
    /**
     * True when setOnShowClose enabled the cancel button; it selects which LEFT rule the show-file
     * key listener applies.
     */
    private boolean isCloseShow = false;
    /**
     * Set while the cancel button has focus and by any unhandled key on either button; read only
     * by the close-mode LEFT check.
     */
    private boolean canDismiss;
    /**
     * One-press guard against UP/DOWN dismissal, set from outside and cleared on the ACTION_UP of
     * the next UP or DOWN press.
     */
    private boolean menuFileSelect = false;

    public PopupAvHostFileMenu(Context context) {
        super(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_av_host_filemenu_layout, null);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        img_showFile = (ImageView) view.findViewById(R.id.img_showFile);
        img_cancelShowFile = (ImageView) view.findViewById(R.id.img_cancelShowFile);
        img_showFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHostMenuPopListener != null) {
                    onHostMenuPopListener.onClick(v);
                }
            }
        });

        img_cancelShowFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHostMenuPopListener != null) {
                    onHostMenuPopListener.onClick(v);
                }
                // The cancel button hides itself after notifying the listener; isCloseShow is not
                // changed here, so the show-file key listener keeps applying the close-mode rule.
                img_cancelShowFile.setVisibility(View.GONE);
            }
        });

        img_cancelShowFile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    canDismiss = true;
                } else {
                    canDismiss = false;
                }
            }
        });

        img_showFile.setFocusableInTouchMode(true);
        img_showFile.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isCloseShow) { // show and close
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (canDismiss) {
                            logUtil.d_2("111111111", "-->left");
                            dismiss();
                            return true;
                        }
                    }
                } else { // 只show
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        logUtil.d_2("111111111", "-->left");
                        dismiss();
                        return true;
                    }
                }

                // Both the down and up events dismiss unless menuFileSelect is true. The flag is
                // cleared only on ACTION_UP, so a true flag shields one whole press.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    logUtil.d_2("111111111", "-->up  or  down");
                    if (!menuFileSelect) {
                        dismiss(); // 拦截操作一致
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        menuFileSelect = false;
                    }
                    return true;
                }

                // Any key not handled above, including a LEFT that was not allowed to dismiss,
                // arms canDismiss for the next LEFT.
                canDismiss = true;
                return false;
            }
        });

        // Has no LEFT rule; its UP/DOWN handling matches the show-file button, sharing the same
        // menuFileSelect guard.
        img_cancelShowFile.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    logUtil.d_2("111111111", "-->up  or  down");
                    if (!menuFileSelect) {
                        dismiss(); // 拦截操作一致
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        menuFileSelect = false;
                    }
                    return true;
                }

                canDismiss = true;
                return false;
            }
        });

    }

    public void setMenuSelect(boolean menuFileSelect) {
        this.menuFileSelect = menuFileSelect;
    }

    private ObjectAnimator inAnimator, outAnimator;

    /**
     * Grows the content from zero to full width over 300 ms, pivoting on the left edge. The
     * animator is created once, bound to the content view at that moment, and reused on later
     * calls.
     */
    public void doInAnmi() {
        this.getContentView().setPivotX(0);
        if (inAnimator == null) {
            inAnimator = ObjectAnimator.ofFloat(
                    this.getContentView(), "scaleX", new float[]{0, 1f});
        }
        inAnimator.setDuration(300);
        inAnimator.start();
    }

    /**
     * Mirror of doInAnmi, shrinking from full width to zero; it does not dismiss the popup itself.
     */
    public void doOutAnmi() {
        this.getContentView().setPivotX(0);
        if (outAnimator == null) {
            outAnimator = ObjectAnimator.ofFloat(
                    this.getContentView(), "scaleX", new float[]{1f, 0});
        }
        outAnimator.setDuration(300);
        outAnimator.start();
    }

    /**
     * Switches between show-only and show-and-close modes and shows or hides the cancel button to
     * match.
     */
    public void setOnShowClose(boolean b) {
        this.isCloseShow = b;
        img_cancelShowFile.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public interface OnHostMenuPopListener {
        public void onClick(View v);
    }

    private OnHostMenuPopListener onHostMenuPopListener = null;

    public void setOnHostMenuPopListener(OnHostMenuPopListener l) {
        onHostMenuPopListener = l;
    }

}
