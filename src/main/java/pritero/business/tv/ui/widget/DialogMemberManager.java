/*
 * A full-screen meeting dialog that lists members, split into broadcasters and audience, in two
 * focusable grids and shows host controls for mute-all, audience speaking, room password, handing
 * over the host role and making everyone follow. Builder.create inflates the layout, binds every
 * view field, sets up both adapters and wires the click handlers, so it must run before updata,
 * refreshPwd or refreshFocusName touch those fields. Callers then push room state in through
 * updata and the refresh methods. Clicks go out through one static OnBtnListener, which every
 * instance shares and which dismiss clears.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.tv.R;
import pritero.business.tv.manage.ContactsManage;
import pritero.business.tv.ui.activity.avcall.UserState;

/**
 * 成员管理 弹框
 */
public class DialogMemberManager extends Dialog {

    private String TAG = getClass().getSimpleName();

    /**
     * Section headers above the two grids; updata passes each one the size of its member list
     * through setCount.
     */
    private DialogMmagerTable table_dialogmmager_broad;
    private DialogMmagerTable table_dialogmmager_audie;

    /**
     * Broadcaster and audience grids. When either grid itself gains focus, myHandler moves focus
     * on to its first child.
     */
    private FocusRecyclerView recyclerView_dialogmmager_broad;
    private FocusRecyclerView recyclerView_dialogmmager_audie;

    /**
     * Adapters for the two grids. They differ only in item layout: full-size cards for
     * broadcasters, small cards for audience.
     */
    private MemberManagerAdapter managerAdapterBroadcaster;
    private MemberManagerAdapter managerAdapterAudience;

    private LinearLayout ll_leftHostControlView;                //左侧主持设置view
    private LinearLayout ll_dialog_applyHost;                   //申请主持按钮
    private LinearLayout ll_btnControlApplyHost;                //申请主持按钮
    private TextView tv_dialog_managerHost;                     //当前会议主持人

    private RelativeLayout rl_dialog_changeHhost;               //交出主持
    private RelativeLayout rl_allLookHe;                        //所有人跟随 按钮
    private TextView tv_allFocusName;                           //焦点锁定名字

    private Button btn_dialog_allMute;                  //全体静音
    private Button btn_allowAudSpeak;                   //允许观众发言
    private Button btn_dialogmmager_password;           //设置密码
    private LinearLayout llay_dialogmmager_password;
    private LinearLayout llay_dialogmmager_showpwd;     //显示密码

    /**
     * Type codes sent as the first argument of onBtnClick or onHostControl, so a listener can tell
     * which control fired.
     */
    public static int typeBtnCancelMute = 0X1;
    public static int typeBtnMute = 0X2;
    public static int typeBtnApplyHopst = 0X3;
    public static int typeBtnAllowAudSpeak = 0X4;
    public static int typeBtnChangeHostOrAllLook = 0X5;        //nums = 1 交出主持，2 所有人跟我走
    public static int typeBtnPasssword = 0X6;

    /**
     * Callback for the dialog's controls: onClick gets the tapped member, onBtnClick gets a type
     * code with an optional value, and onHostControl gets typeBtnChangeHostOrAllLook with 1 or 2.
     */
    public interface OnBtnListener {

        void onClick(MeetingRoomStatus.Memberstatus.Status status); //成员点击item

        void onBtnClick(int type, String value);

        void onHostControl(int type, int nums);
    }

    /**
     * Static, so every DialogMemberManager and every adapter item reads the same listener: setting
     * it on one dialog replaces it for all, and dismissing any dialog clears it.
     */
    private static OnBtnListener onBtnListener;
    /**
     * Message codes for myHandler, posted by the grids' focus listeners in Builder.create.
     */
    private static final int BROAD_RV_FOCUS = 0x3E9;
    private static final int BOTTOM_RV_FOCUS = 0x3EA;

    /**
     * Runs on the looper of the thread that built the dialog. The 200 ms delay set by the focus
     * listeners lets a grid lay out its children before focus moves to the first one.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case BROAD_RV_FOCUS:
                    // An empty grid has no child to focus, so the message does nothing.
                    if (recyclerView_dialogmmager_broad.getChildCount() > 0) {
                        recyclerView_dialogmmager_broad.getChildAt(0).requestFocus();
                    }
                    break;
                case BOTTOM_RV_FOCUS:
                    if (recyclerView_dialogmmager_audie.getChildCount() > 0) {
                        recyclerView_dialogmmager_audie.getChildAt(0).requestFocus();
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });
    private boolean mute = false;
    private Context mContext;

    /**
     * The stored context is used later to build GridLayoutManagers in updata.
     */
    public DialogMemberManager(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public DialogMemberManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Clears the shared static listener, so clicks in any other open instance are dropped until
     * setOnBtnListener is called again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onBtnListener = null;
    }

    /**
     * Redraws the whole dialog from one server snapshot: focus name, mute and audience-speak
     * toggles, password digits, host or non-host layout, and the two member grids. hostInfo's user
     * id must parse as an int.
     */
    public void updata(MeetingRoomStatus roomStatus, ContactsInfo hostInfo, int userId, UserState focus) {
        managerAdapterBroadcaster.setMyId(userId);
        managerAdapterAudience.setMyId(userId);
        List<MeetingRoomStatus.Memberstatus.Status> list = roomStatus.getMemberstatus().getList();
        List<MeetingRoomStatus.Memberstatus.Status> list1 = new ArrayList<>();
        List<MeetingRoomStatus.Memberstatus.Status> list2 = new ArrayList<>();

        // A null focus clears the name instead of leaving a stale one.
        if (focus == null) {
            tv_allFocusName.setText("");
        } else {
            tv_allFocusName.setText(focus.userinfo.getName());
        }

        // Only the exact string "mute" selects the button; null or any other value clears it.
        String mute = roomStatus.getMute();
        if ("mute".equals(mute)) {
            btn_dialog_allMute.setSelected(true);
            this.mute = true;
        } else {
            btn_dialog_allMute.setSelected(false);
            this.mute = false;
        }

        // Only the exact string "enable" selects the button; null or anything else clears it.
        String audienceSpeak = roomStatus.getAudienceSpeak();
        if ("enable".equals(audienceSpeak)) {
            btn_allowAudSpeak.setSelected(true);
        } else {
            btn_allowAudSpeak.setSelected(false);
        }

        // -1 means no password. A parsed value outside 0 to 10000 falls back to -1, and so does a
        // non-numeric string, because the catch leaves pws unchanged.
        int pws = -1;
        try {
            String password = roomStatus.getPassword();
            if (!Tool.isEmpty(password)) {
                pws = Integer.valueOf(password);
                if (pws > 10000 || pws < 0) {
                    pws = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No password: the host's set-password toggle is cleared and its digit row hidden.
        if (pws == -1) {
            btn_dialogmmager_password.setSelected(false);
            llay_dialogmmager_password.setVisibility(View.GONE);
        } else {
            btn_dialogmmager_password.setSelected(true);
            llay_dialogmmager_password.setVisibility(View.VISIBLE);

            TextView tv_dialogmmager_password01 = llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password1);
            TextView tv_dialogmmager_password02 = llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password2);
            TextView tv_dialogmmager_password03 = llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password3);
            TextView tv_dialogmmager_password04 = llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password4);
            // Splits pws into four digits with leading zeros; for example 742 shows 0, 7, 4, 2.
            tv_dialogmmager_password01.setText(String.valueOf(pws / 1000 % 10));
            tv_dialogmmager_password02.setText(String.valueOf(pws / 100 % 10));
            tv_dialogmmager_password03.setText(String.valueOf(pws / 10 % 10));
            tv_dialogmmager_password04.setText(String.valueOf(pws / 1 % 10));
        }

        // Compares numerically, so a host id such as "007" still matches userId 7.
        if (userId == Integer.valueOf(hostInfo.getUserId())) {        //当前用户是主持人
            ll_leftHostControlView.setVisibility(View.VISIBLE);
            ll_dialog_applyHost.setVisibility(View.GONE);       //申请主持
            llay_dialogmmager_showpwd.setVisibility(View.GONE);

            // Host layout: left control panel shown, apply-host row and read-only password row
            // hidden, five columns per grid.
            recyclerView_dialogmmager_broad.setLayoutManager(new GridLayoutManager(mContext, 5));
            recyclerView_dialogmmager_audie.setLayoutManager(new GridLayoutManager(mContext, 5));
        } else {                                            //主持人不是自己
            // Non-host layout: left panel hidden, seven columns, and the host's name shown in the
            // apply-host area.
            recyclerView_dialogmmager_broad.setLayoutManager(new GridLayoutManager(mContext, 7));
            recyclerView_dialogmmager_audie.setLayoutManager(new GridLayoutManager(mContext, 7));
            ll_leftHostControlView.setVisibility(View.GONE);
            ll_dialog_applyHost.setVisibility(View.VISIBLE);
            tv_dialog_managerHost.setText("（" + hostInfo.getName() + "正在主持)");
            // Non-hosts see the password read-only in the showpwd row, using the same digit split
            // as the host view.
            if (pws == -1) {
                llay_dialogmmager_showpwd.setVisibility(View.GONE);
            } else {
                llay_dialogmmager_showpwd.setVisibility(View.VISIBLE);

                TextView tv_dialogmmager_showpwd01 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd1);
                TextView tv_dialogmmager_showpwd02 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd2);
                TextView tv_dialogmmager_showpwd03 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd3);
                TextView tv_dialogmmager_showpwd04 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd4);
                tv_dialogmmager_showpwd01.setText(String.valueOf(pws / 1000 % 10));
                tv_dialogmmager_showpwd02.setText(String.valueOf(pws / 100 % 10));
                tv_dialogmmager_showpwd03.setText(String.valueOf(pws / 10 % 10));
                tv_dialogmmager_showpwd04.setText(String.valueOf(pws / 1 % 10));
            }
        }

        // Members whose status is exactly "broadcaster" go to list1 and all others to list2,
        // keeping server order.
        for (MeetingRoomStatus.Memberstatus.Status status : list) {
            if (status.getStatus().equals("broadcaster")) {
                list1.add(status);
            } else {
                list2.add(status);
            }

            //当前用户是否可以申请主持
            if (status.getUid().equals(String.valueOf(userId))) {
                // Only the current user's own entry decides whether the apply-host button shows.
                // If the user is missing from the list, the button keeps its previous visibility.
                if (status.isCanCharge()) {
                    ll_btnControlApplyHost.setVisibility(View.VISIBLE);
                } else {
                    ll_btnControlApplyHost.setVisibility(View.GONE);
                }
            }

        }

        // An empty broadcaster list leaves the adapter's old data in place but hides the grid with
        // INVISIBLE, so its header keeps its space and shows a count of 0.
        table_dialogmmager_broad.setCount(list1.size());
        if (list1.size() > 0) {
            managerAdapterBroadcaster.setNewData(list1);
            recyclerView_dialogmmager_broad.setVisibility(View.VISIBLE);
        } else {
            recyclerView_dialogmmager_broad.setVisibility(View.INVISIBLE);
        }

        // An empty audience list hides both grid and header with GONE, removing the section from
        // the layout; the adapter keeps its old data.
        table_dialogmmager_audie.setCount(list2.size());
        if (list2.size() > 0) {
            managerAdapterAudience.setNewData(list2);
            recyclerView_dialogmmager_audie.setVisibility(View.VISIBLE);
            table_dialogmmager_audie.setVisibility(View.VISIBLE);
        } else {
            recyclerView_dialogmmager_audie.setVisibility(View.GONE);
            table_dialogmmager_audie.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the follow-target name, with the same null handling as updata.
     */
    public void refreshFocusName(UserState focus) {
        if (focus == null) {
            tv_allFocusName.setText("");
        } else {
            tv_allFocusName.setText(focus.userinfo.getName());
        }
    }

    /**
     * Applies a password change to the read-only row. It acts only when the host panel is hidden,
     * that is for non-hosts after updata has run.
     */
    public void refreshPwd(String password) {
        // For the host, the panel is visible and nothing changes here; the host's own row is
        // driven by updata and the password button.
        if (ll_leftHostControlView.getVisibility() == View.GONE) {
            if (!Tool.isEmpty(password)) {
                // The password must be numeric here: unlike updata there is no range check and no
                // catch.
                int pws = Integer.valueOf(password);
                llay_dialogmmager_showpwd.setVisibility(View.VISIBLE);
                TextView tv_dialogmmager_showpwd01 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd1);
                TextView tv_dialogmmager_showpwd02 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd2);
                TextView tv_dialogmmager_showpwd03 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd3);
                TextView tv_dialogmmager_showpwd04 = llay_dialogmmager_showpwd.findViewById(R.id.tv_dialogmmager_showpwd4);
                tv_dialogmmager_showpwd01.setText(String.valueOf(pws / 1000 % 10));
                tv_dialogmmager_showpwd02.setText(String.valueOf(pws / 100 % 10));
                tv_dialogmmager_showpwd03.setText(String.valueOf(pws / 10 % 10));
                tv_dialogmmager_showpwd04.setText(String.valueOf(pws / 1 % 10));
            } else {
                llay_dialogmmager_showpwd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the shared static field, so it replaces the listener for every instance.
     */
    public void setOnBtnListener(OnBtnListener listener) {
        onBtnListener = listener;
    }

    /**
     * Builds and wires the dialog. Handlers read onBtnListener at click time, so a listener set
     * after create still receives events.
     */
    public static class Builder {
        private DialogMemberManager dialog;

        public DialogMemberManager create(final Context context) {
            // Uses the R.style.Dialog theme; back and outside cancel are allowed.
            dialog = new DialogMemberManager(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setGravity(Gravity.CENTER);
            win.setContentView(R.layout.dialog_memeber_manager);
            // Stretches the window to fill the screen, and zero decor padding removes the theme's
            // inset.
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            // Every view field is looked up from the decor view after setContentView; none of them
            // exist before this point.
            dialog.table_dialogmmager_broad = win.getDecorView().findViewById(R.id.table_dialogmmager_broad);
            dialog.recyclerView_dialogmmager_broad = win.getDecorView().findViewById(R.id.recyclerView_dialogmmager_broad);
            dialog.ll_leftHostControlView = win.getDecorView().findViewById(R.id.ll_leftHostControlView);
            dialog.ll_dialog_applyHost = win.getDecorView().findViewById(R.id.ll_dialog_applyHost);
            dialog.ll_btnControlApplyHost = win.getDecorView().findViewById(R.id.ll_btnControlApplyHost);
            dialog.rl_dialog_changeHhost = win.getDecorView().findViewById(R.id.rl_dialog_changeHhost);
            dialog.rl_allLookHe = win.getDecorView().findViewById(R.id.rl_allLookHe);

            dialog.tv_dialog_managerHost = win.getDecorView().findViewById(R.id.tv_dialog_managerHost);
            dialog.tv_allFocusName = win.getDecorView().findViewById(R.id.tv_allFocusName);

            dialog.btn_dialog_allMute = win.getDecorView().findViewById(R.id.btn_dialog_allMute);
            dialog.btn_allowAudSpeak = win.getDecorView().findViewById(R.id.btn_allowAudSpeak);
            dialog.btn_dialogmmager_password = win.getDecorView().findViewById(R.id.btn_dialogmmager_password);
            dialog.llay_dialogmmager_password = win.getDecorView().findViewById(R.id.llay_dialogmmager_password);
            dialog.llay_dialogmmager_showpwd = win.getDecorView().findViewById(R.id.llay_dialogmmager_showpwd);

            // Starts both grids at five columns; updata may switch them to seven for non-hosts.
            dialog.recyclerView_dialogmmager_broad.setLayoutManager(new GridLayoutManager(context, 5));
            dialog.managerAdapterBroadcaster = new MemberManagerAdapter(context, R.layout.item_contact_normal, null);
            dialog.recyclerView_dialogmmager_broad.setAdapter(dialog.managerAdapterBroadcaster);

            dialog.table_dialogmmager_audie = win.getDecorView().findViewById(R.id.table_dialogmmager_audie);
            dialog.recyclerView_dialogmmager_audie = win.getDecorView().findViewById(R.id.recyclerView_dialogmmager_audie);
            dialog.recyclerView_dialogmmager_audie.setLayoutManager(new GridLayoutManager(context, 5));
            dialog.managerAdapterAudience = new MemberManagerAdapter(context, R.layout.item_contact_small_normal, null);
            dialog.recyclerView_dialogmmager_audie.setAdapter(dialog.managerAdapterAudience);

            // Tapping the member title area closes the dialog, which also clears the listener.
            win.getDecorView().findViewById(R.id.ll_tvMember).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Focus entering a grid container is handed to its first item after 200 ms through
            // myHandler.
            dialog.recyclerView_dialogmmager_audie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dialog.myHandler.sendEmptyMessageDelayed(BOTTOM_RV_FOCUS, 200);
                    }
                }
            });

            dialog.recyclerView_dialogmmager_broad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dialog.myHandler.sendEmptyMessageDelayed(BROAD_RV_FOCUS, 200);
                    }
                }
            });

            // Asks to become host; there is no value.
            dialog.ll_btnControlApplyHost.setOnClickListener(new View.OnClickListener() {          //申请主持
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        onBtnListener.onBtnClick(typeBtnApplyHopst, null);
                    }
                }
            });
            // Flips the button's selection before any server reply and sends typeBtnMute when
            // turning on or typeBtnCancelMute when turning off. Without a listener the click
            // changes nothing.
            dialog.btn_dialog_allMute.setOnClickListener(new View.OnClickListener() {               //全体静音
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        if (!dialog.btn_dialog_allMute.isSelected()) {
                            dialog.btn_dialog_allMute.setSelected(true);
                            onBtnListener.onBtnClick(typeBtnMute, null);
                        } else {
                            dialog.btn_dialog_allMute.setSelected(false);
                            onBtnListener.onBtnClick(typeBtnCancelMute, null);
                        }
                    }
                }
            });
            // Flips the selection and always sends typeBtnAllowAudSpeak with no value, so the
            // receiver has to work out the new state itself.
            dialog.btn_allowAudSpeak.setOnClickListener(new View.OnClickListener() {                //允许观众发言
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        if (!dialog.btn_allowAudSpeak.isSelected()) {
                            dialog.btn_allowAudSpeak.setSelected(true);
                        } else {
                            dialog.btn_allowAudSpeak.setSelected(false);
                        }
                        onBtnListener.onBtnClick(typeBtnAllowAudSpeak, null);
                    }
                }
            });
            // Turning on creates a random password, shows it and sends it. Turning off hides the
            // digit row and sends typeBtnPasssword with a null value.
            dialog.btn_dialogmmager_password.setOnClickListener(new View.OnClickListener() {        //设置密码
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        if (!dialog.btn_dialogmmager_password.isSelected()) {
                            dialog.btn_dialogmmager_password.setSelected(true);
                            dialog.llay_dialogmmager_password.setVisibility(View.VISIBLE);
                            // nextInt(10000) gives 0 to 9999. The digits shown are zero-padded,
                            // but the value sent is not: 42 shows as 0, 0, 4, 2 and is sent as
                            // "42".
                            int pws = new SecureRandom().nextInt(10000);
                            TextView tv_dialogmmager_password01 = dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password1);
                            TextView tv_dialogmmager_password02 = dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password2);
                            TextView tv_dialogmmager_password03 = dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password3);
                            TextView tv_dialogmmager_password04 = dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password4);
                            tv_dialogmmager_password01.setText(String.valueOf(pws / 1000 % 10));
                            tv_dialogmmager_password02.setText(String.valueOf(pws / 100 % 10));
                            tv_dialogmmager_password03.setText(String.valueOf(pws / 10 % 10));
                            tv_dialogmmager_password04.setText(String.valueOf(pws / 1 % 10));
                            onBtnListener.onBtnClick(typeBtnPasssword, String.valueOf(pws));
                        } else {
                            dialog.btn_dialogmmager_password.setSelected(false);
                            dialog.llay_dialogmmager_password.setVisibility(View.GONE);
                            onBtnListener.onBtnClick(typeBtnPasssword, null);
                        }
                    }
                }
            });
            // nums 1 asks to hand over the host role.
            dialog.rl_dialog_changeHhost.setOnClickListener(new View.OnClickListener() {            //交出主持
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        onBtnListener.onHostControl(typeBtnChangeHostOrAllLook, 1);
                    }
                }
            });
            // nums 2 asks that all members follow this user.
            dialog.rl_allLookHe.setOnClickListener(new View.OnClickListener() {                     //所有人跟我走
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        onBtnListener.onHostControl(typeBtnChangeHostOrAllLook, 2);
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * Binds member statuses to grid cards. Names, numbers and avatars are filled in asynchronously
     * from ContactsManage.
     */
    private static class MemberManagerAdapter extends BaseQuickAdapter<MeetingRoomStatus.Memberstatus.Status, BaseViewHolder> {

        private Context mContext;
        /**
         * Current user's id, compared with each item's uid to add the "（我）" suffix. updata sets it
         * before loading data.
         */
        private int myId;

        public MemberManagerAdapter(Context context, int layoutResId, @Nullable List<MeetingRoomStatus.Memberstatus.Status> data) {
            super(layoutResId, data);
            mContext = context;
        }

        public void setMyId(int myId) {
            this.myId = myId;
        }

        /**
         * The view tag records which item a recycled view holder belongs to while the contact
         * lookup is still pending.
         */
        @Override
        protected void convert(final BaseViewHolder holder, final MeetingRoomStatus.Memberstatus.Status item) {

            holder.itemView.setTag(R.id.tv_contact_name, item);
            ContactsManage.getInstance().getUserNumber(item.getUid(), new ContactsManage.OnGetListener() {
                @Override
                public void onSuccess(ContactsInfo info) {
                    // If the holder has since been rebound to another item, a late lookup result
                    // is dropped so it does not overwrite the newer card.
                    if (holder.itemView.getTag(R.id.tv_contact_name) != item) {
                        return;
                    }
                    // The uid must parse as an int for this comparison.
                    if (myId == Integer.valueOf(item.getUid())) {
                        ((TextView) holder.getView(R.id.tv_contact_name)).setText(info.getName() + "（我）");
                    } else {
                        ((TextView) holder.getView(R.id.tv_contact_name)).setText(info.getName());
                    }
                    ((TextView) holder.getView(R.id.tv_contact_number)).setText(info.getTvNumber());
                    // TV contacts get a fixed TV icon. Others get a circular avatar from their
                    // head URL, or the default person icon when the URL is empty.
                    ImageView iv_contact_head_img = holder.getView(R.id.iv_contact_head_img);
                    if (info.isTV()) {
                        iv_contact_head_img.setImageResource(R.mipmap.contact_tv_white_max);
                    } else {
                        String headUrl = info.getHeadUrl();
                        if (!Tool.isEmpty(headUrl)) {
                            String yun2winImg = Tool.getYun2winImg(headUrl);
                            // Skips the memory cache but caches both source and result on disk,
                            // showing the default icon while it loads.
                            Glide.with(mContext)
                                    .load(yun2winImg)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(mContext, false))
                                    .placeholder(R.mipmap.default_person_icon)
                                    .dontAnimate()
                                    .into(iv_contact_head_img);
                        } else {
                            iv_contact_head_img.setImageResource(R.mipmap.default_person_icon);
                        }
                    }
                }
            });

            // Shows the focus frame only while the card has focus, which is how D-pad selection is
            // made visible.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.getView(R.id.rlay_contactitem_focused).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.rlay_contactitem_focused).setVisibility(View.GONE);
                    }
                }
            });
            // Reports the member's status to the shared static listener, if one is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        onBtnListener.onClick(item);
                    }
                }
            });
        }

    }

    /**
     * Sets a toggle from outside without sending an event: type 1 sets the mute-all button, and
     * any other value sets the audience-speak button.
     */
    public void initBtnClickState(boolean state, int type) {
        if (type == 1) {
            btn_dialog_allMute.setSelected(state);
        } else {
            btn_allowAudSpeak.setSelected(state);
        }
    }
}
