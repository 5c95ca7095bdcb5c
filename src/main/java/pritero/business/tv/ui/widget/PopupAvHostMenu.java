/*
 * A host-control popup with stop-all-voice, all-members and get-host image buttons, all forwarding
 * clicks to one OnHostMenuPopListener. refreHostStatus picks the visible set: a host sees
 * stop-all-voice and all-members, anyone else sees only get-host. Key listeners close the popup on
 * D-pad presses. LEFT on stop-all-voice closes it once canDismiss is set, and LEFT on get-host
 * closes it at once. UP or DOWN closes it unless setMenuSelect(true) was called, except on
 * all-members, which always closes. doInAnmi/doOutAnmi scale the content horizontally from its
 * left edge.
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

public class PopupAvHostMenu extends SupportPopupWindow {
    /**
     * Last value passed to refreHostStatus; false until then, though the constructor does not
     * change any visibility.
     */
    private boolean isHost = false;
    private boolean canDismiss;
    /**
     * Guard against UP/DOWN dismissal, set from outside and cleared by the stop-all-voice and
     * get-host key listeners.
     */
    private boolean menuSelect = false;
    private final ImageView imgStopAllVoice, img_allMember, img_getHost;

    public PopupAvHostMenu(Context context) {
        super(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_av_host_menu_layout, null);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        imgStopAllVoice = (ImageView) view.findViewById(R.id.img_allStopVoice);
        img_allMember = (ImageView) view.findViewById(R.id.img_allMember);
        img_getHost = (ImageView) view.findViewById(R.id.img_getHost);

        imgStopAllVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped before the listener runs, so the listener can read
                // the new mute state from v.isSelected().
                if (imgStopAllVoice.isSelected()) {
                    imgStopAllVoice.setSelected(false);
                } else {
                    imgStopAllVoice.setSelected(true);
                }
                if (onHostMenuPopListener != null) {
                    onHostMenuPopListener.onClick(v);
                }
            }
        });

        img_allMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHostMenuPopListener != null) {
                    onHostMenuPopListener.onClick(v);
                }
            }
        });
        img_getHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHostMenuPopListener != null) {
                    onHostMenuPopListener.onClick(v);
                }
            }
        });

        // canDismiss starts false and then follows focus on the all-members button; unhandled keys
        // on stop-all-voice also set it.
        canDismiss = false;
        img_allMember.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    canDismiss = true;
                } else {
                    canDismiss = false;
                }
            }
        });

        imgStopAllVoice.setFocusableInTouchMode(true);
        imgStopAllVoice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (canDismiss) {
                        logUtil.d_2("111111111", "-->left");
                        dismiss();
                        return true;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    logUtil.d_2("111111111", "-->up  or  down");
                    // UP/DOWN act only on ACTION_DOWN here: menuSelect is checked and then cleared
                    // once per press, while the ACTION_UP is consumed without effect.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!menuSelect) {
                            dismiss(); // 拦截操作一致
                        }
                        menuSelect = false;
                    }
                    return true;
                }
                canDismiss = true;
                return false;
            }
        });

        // UP or DOWN on all-members dismisses on every event, regardless of menuSelect; other keys
        // pass through to default focus handling.
        img_allMember.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    logUtil.d_2("111111111", "-->up  or  down");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private ObjectAnimator inAnimator, outAnimator;

    public void doInAnmi() {
        this.getContentView().setPivotX(0);
        if (inAnimator == null) {
            inAnimator = ObjectAnimator.ofFloat(
                    this.getContentView(), "scaleX", new float[]{0, 1f});
        }
        inAnimator.setDuration(300);
        inAnimator.start();
    }

    public void doOutAnmi() {
        this.getContentView().setPivotX(0);
        if (outAnimator == null) {
            outAnimator = ObjectAnimator.ofFloat(
                    this.getContentView(), "scaleX", new float[]{1f, 0});
        }
        outAnimator.setDuration(300);
        outAnimator.start();
    }

    public void setMenuSelect(boolean menuSelect) {
        this.menuSelect = menuSelect;
    }

    /**
     * Sets the mute toggle's state without notifying the listener, so the popup can reflect
     * existing state without triggering an action.
     */
    public void initMute(boolean only_mute) {
        imgStopAllVoice.setSelected(only_mute);
    }

    /**
     * In the non-host branch, a new key listener is installed on get-host at each call, replacing
     * the previous one; the host branch leaves it in place on the hidden button.
     */
    public void refreHostStatus(boolean refresh_host) {
        this.isHost = refresh_host;
        if (isHost) {
            imgStopAllVoice.setVisibility(View.VISIBLE);
            img_allMember.setVisibility(View.VISIBLE);
            img_getHost.setVisibility(View.GONE);
        } else {
            imgStopAllVoice.setVisibility(View.GONE);
            img_allMember.setVisibility(View.GONE);
            img_getHost.setVisibility(View.VISIBLE);

            img_getHost.setFocusableInTouchMode(true);
            img_getHost.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        logUtil.d_2("111111111", "-->left");
                        dismiss();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        logUtil.d_2("111111111", "-->up  or  down");
                        // menuSelect is cleared on every event, not only ACTION_DOWN. With
                        // menuSelect true, the down event of a press is absorbed, and its up
                        // event, if delivered here, finds the flag false and dismisses.
                        if (!menuSelect) {
                            dismiss(); // 拦截操作一致
                        }
                        menuSelect = false;
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public interface OnHostMenuPopListener {
        public void onClick(View v);
    }

    private OnHostMenuPopListener onHostMenuPopListener = null;

    public void setOnHostMenuPopListener(OnHostMenuPopListener l) {
        onHostMenuPopListener = l;
    }

}
