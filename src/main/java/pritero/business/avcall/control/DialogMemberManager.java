/*
 * Builds and drives a full-screen meeting-member management dialog for a TV client. Builder.create
 * inflates the layout, binds every view and sets up two five-column grids, one for broadcasters
 * and one for the audience. It also wires click handlers that flip button selection, log TCAgent
 * events and report to the static OnBtnListener. After creation, callers push server state through
 * updata. That call syncs the mute, audience-speak and split toggles, the focused member's name,
 * the password panel and the host-only controls, then splits members between the two grids. The
 * own id given to the builder decides which controls show and which grid item is tagged as self.
 */
package pritero.business.avcall.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.tendcloud.tenddata.TCAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import pritero.business.avcall.activity.GetUserInfoMsg;
import pritero.business.avcall.manager.AvcallPref;
import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.base.Tool;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.widget.FocusRecyclerView;
import pritero.business.tv.R;

/**
 * Every view field is filled only by Builder.create, so updata and the refresh methods expect an
 * instance made by the builder.
 */
public class DialogMemberManager extends Dialog {

    /**
     * Message code handled by myHandler: the message object is unwrapped as a GetUserInfoMsg and
     * its status is passed to that message's own listener.
     */
    private static final int GET_USERINFO_RESULT = 1003;//查看单个用户信息的返回

    /**
     * Static, so one listener is shared by every instance and by the static adapter class.
     * setOnBtnListener replaces it and dismiss clears it; the click handlers that notify it check
     * it for null first.
     */
    private static OnBtnListener onBtnListener;

    private MemberManagerAdapter managerAdapterBroadcaster;//主持者列表
    private MemberManagerAdapter managerAdapterAudience;
    private FocusRecyclerView recyclerView_dialogmmager_broad;
    private FocusRecyclerView recyclerView_dialogmmager_audie;
    private LinearLayout ll_dialog_applyHost;//加入会议申请主持人的按钮linearlayout
    private LinearLayout ll_btnControlApplyHost;//主持者申请权限
    private TextView tv_dialog_managerHost;//加入会议显示主持正在某某某的
    private Button btn_dialog_allMute;//开启全场静音

    private TextView tv_dialogmanager_role;//自己角色
    private LinearLayout llay_dialogmanager_hostcontrol;//主持人控制布局
    private LinearLayout llay_dialogmmager_password;//会议密码布局
    private Button btn_dialogmmager_password;//会议密码按钮
    private TextView tv_dialogmmager_change;//会议密码改变按钮
    private RelativeLayout rlay_dialogmmager_pwd;//密码布局

    private Button btn_allowAudSpeak;//开启允许观众发言

    private Button btn_dialogmanager_defautsplit;//默认分屏
    private Button btn_dialogmanager_splitcontrol;//分屏受控

    private TextView tv_allFocusName;
    private RelativeLayout rl_allLookHe;
    private RelativeLayout rl_dialog_changeHhost;
    /**
     * Set by Builder.create; compared against member uids, which arrive as strings and are parsed
     * with Integer.valueOf.
     */
    private int myId;//自己的id
    /**
     * -1 means no password; otherwise a code shown as four digits, taken from the server in
     * refreshPwd or drawn at random by the password buttons.
     */
    private int passwordInt;//服务器返回的密码，方便判断
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * Header for the audience grid: refeshMembers sets its count and hides it together with the
     * grid when there is no audience.
     */
    private DialogMmagerTable table_dialogmmager_audie;//观众
    /**
     * Header for the broadcaster grid: refeshMembers sets its count, and unlike the audience
     * header it stays visible at zero.
     */
    private DialogMmagerTable table_dialogmmager_broad;//广播者

    /**
     * Meaning of the password argument of onBtnClick per type: Password gets a four-digit code, or
     * null to turn the password off. Mute, AudSpeak and splitControl get "true" or "false", and
     * ApplyHopst gets null.
     */
    public enum BtnType {
        Password,
        Mute,
        AudSpeak,
        ApplyHopst,
        splitControl,;
    }

    public interface OnBtnListener {
        void onBtnClick(BtnType btnType, String password);

        void onMemberClick(MeetingRoomStatus.Memberstatus.Status status);

        void onChooseBtnClick(DialogMemberControl.DialogType dialogType);
    }

    public DialogMemberManager(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Starting at -1 means the first time the password is enabled, a fresh random code is
        // generated unless refreshPwd has set one from the server.
        passwordInt = -1;
    }

    /**
     * 设置回调
     */
    public void setOnBtnListener(OnBtnListener onBtnListener) {
        // Writes the static field, so this also replaces the listener seen by any other open
        // instance.
        DialogMemberManager.onBtnListener = onBtnListener;
    }

    /**
     * 销毁详情界面的时候销毁回调接口
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the window is dismissed so later clicks reach no stale callback; a new
        // listener must be set before the dialog is used again.
        onBtnListener = null;
    }

    /**
     * 通过状态刷新会议成员管理界面
     */
    public void updata(MeetingRoomStatus meetingRoomStatus) {
        // The adapters get the own id before refeshMembers rebinds items, so convert can append
        // the self marker to the right name.
        managerAdapterBroadcaster.setMyId(myId);
        managerAdapterAudience.setMyId(myId);
        // Only the exact value "mute" selects the button; any other value, including null, leaves
        // it unselected.
        if ("mute".equals(meetingRoomStatus.getMute())) {//全场静音
            btn_dialog_allMute.setSelected(true);
        } else {
            btn_dialog_allMute.setSelected(false);
        }
        if ("enable".equals(meetingRoomStatus.getAudienceSpeak())) {//允许观众发言
            btn_allowAudSpeak.setSelected(true);
        } else {
            btn_allowAudSpeak.setSelected(false);
        }
        //默认分屏和分屏受控
        btn_dialogmanager_defautsplit.setSelected(AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallDefaultSplit));
        // Both split buttons reflect locally stored preferences, not the meeting status, since
        // their click handlers persist the choice in AvcallPref.
        btn_dialogmanager_splitcontrol.setSelected(AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallSplitControl));
        //刷新查看TA的名字
        for (MeetingRoomStatus.Memberstatus.Status status : meetingRoomStatus.getMemberstatus().getList()) {
            // Only the first member whose uid equals the focus id is used; if none matches, the
            // focus name keeps whatever it showed before.
            if (status.getUid().equals(meetingRoomStatus.getFocus())) {
                refreshFocusName(status);
                break;
            }
        }
        // Must run before refreshHostView: refreshPwd sets the digit panel's visibility, and
        // refreshHostView reads it for non-hosts to decide whether the whole password area stays
        // shown.
        refreshPwd(meetingRoomStatus.getPassword(), meetingRoomStatus.getHost());

        //刷新主持人界面
        for (MeetingRoomStatus.Memberstatus.Status status : meetingRoomStatus.getMemberstatus().getList()) {
            // If the host id matches no member, refreshHostView is not called and the host-only
            // controls keep their previous state.
            if (status.getUid().equals(meetingRoomStatus.getHost())) {
                refreshHostView(status, meetingRoomStatus.getPassword());
                break;
            }
        }

        //刷新列表
        refeshMembers(meetingRoomStatus.getMemberstatus().getList());
    }

    /**
     * 刷新列表的方法
     */
    public void refeshMembers(List<MeetingRoomStatus.Memberstatus.Status> meetingRoomStatus_memberstatus_statusList) {
        List<MeetingRoomStatus.Memberstatus.Status> roleBroadcaster = new ArrayList<>();
        List<MeetingRoomStatus.Memberstatus.Status> roleAudience = new ArrayList<>();
        for (MeetingRoomStatus.Memberstatus.Status status : meetingRoomStatus_memberstatus_statusList) {
            // Only the exact status "broadcaster" goes to the broadcaster grid; every other
            // status, whatever its value, is listed as audience.
            if (status.getStatus().equals("broadcaster")) {
                roleBroadcaster.add(status);
            } else {
                roleAudience.add(status);
            }

            //获取自己是否可以申请主持人
            if (status.getUid().equals(String.valueOf(myId))) {
                if (!status.isCanCharge()) {
                    ll_btnControlApplyHost.setVisibility(View.GONE);
                } else {
                    ll_btnControlApplyHost.setVisibility(View.VISIBLE);
                }
            }
        }

        // The count is updated even at zero, so the header shows 0 when nobody broadcasts.
        table_dialogmmager_broad.setCount(roleBroadcaster.size());
        // With an empty list the adapter keeps its old items and the grid only turns INVISIBLE,
        // still taking layout space. The audience grid below uses GONE and also hides its header.
        if (roleBroadcaster.size() > 0) {
            managerAdapterBroadcaster.setNewData(roleBroadcaster);
            recyclerView_dialogmmager_broad.setVisibility(View.VISIBLE);
        } else {
            recyclerView_dialogmmager_broad.setVisibility(View.INVISIBLE);
        }

        table_dialogmmager_audie.setCount(roleAudience.size());
        if (roleAudience.size() > 0) {
            managerAdapterAudience.setNewData(roleAudience);
            recyclerView_dialogmmager_audie.setVisibility(View.VISIBLE);
            table_dialogmmager_audie.setVisibility(View.VISIBLE);
        } else {
            recyclerView_dialogmmager_audie.setVisibility(View.GONE);
            table_dialogmmager_audie.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新主持人视图
     */
    public void refreshHostView(MeetingRoomStatus.Memberstatus.Status status1, String password) {
        // Parses the host uid and compares it with the own id, choosing between the host layout
        // and the participant layout.
        if (myId == Integer.valueOf(status1.getUid())) {
            llay_dialogmanager_hostcontrol.setVisibility(View.VISIBLE);
            tv_dialogmanager_role.setText("我在主持会议");
            // A host sees the control block and the password buttons but not the apply-for-host
            // row.
            ll_dialog_applyHost.setVisibility(View.GONE);
            rlay_dialogmmager_pwd.setVisibility(View.VISIBLE);
            btn_dialogmmager_password.setVisibility(View.VISIBLE);
            tv_dialogmmager_change.setVisibility(View.VISIBLE);

        } else {
            llay_dialogmanager_hostcontrol.setVisibility(View.GONE);
            tv_dialogmanager_role.setText("我在参加会议");
            ll_dialog_applyHost.setVisibility(View.VISIBLE);
            // Shows the current host's name beside the apply row for participants.
            tv_dialog_managerHost.setText("（"+status1.getName()+"正在主持)");

            btn_dialogmmager_password.setVisibility(View.GONE);
            tv_dialogmmager_change.setVisibility(View.GONE);

            // For a participant the password area stays only while refreshPwd is showing digits,
            // so participants can read the code but cannot toggle or change it.
            if (llay_dialogmmager_password.getVisibility() != View.VISIBLE) {
                rlay_dialogmmager_pwd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新TA的名字
     */
    public void refreshFocusName(MeetingRoomStatus.Memberstatus.Status status) {
        // A null member clears the focus name instead of leaving the previous one.
        if (status == null) {
            tv_allFocusName.setText("");
            return;
        }
        tv_allFocusName.setText(status.getName());
    }

    /**
     * 刷新密码
     */
    public void refreshPwd(String password, String host) {
        // Parses the server password: empty gives -1 and values above 10000 or below 0 give -1,
        // while "0472" becomes 472. A parse exception is caught, leaving passwordInt at its
        // previous value.
        try {
            if (Tool.isEmpty(password)) {
                passwordInt = -1;
            } else {
                passwordInt = Integer.valueOf(password);
                if (passwordInt > 10000 || passwordInt < 0) {
                    passwordInt = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no password only the host sees the password area, so the host can still switch a
        // password on.
        if (passwordInt == -1) {
            btn_dialogmmager_password.setSelected(false);
            llay_dialogmmager_password.setVisibility(View.GONE);
            // The host id is parsed here as an integer to compare with the own id.
            if (Integer.valueOf(host) == myId) {
                rlay_dialogmmager_pwd.setVisibility(View.VISIBLE);
            } else {
                rlay_dialogmmager_pwd.setVisibility(View.GONE);
            }
        } else {
            // Each digit is cut out by dividing and taking the remainder by 10, most significant
            // first, so 472 shows as 0, 4, 7, 2.
            rlay_dialogmmager_pwd.setVisibility(View.VISIBLE);
            btn_dialogmmager_password.setSelected(true);
            llay_dialogmmager_password.setVisibility(View.VISIBLE);

            ((TextView) llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password1)).setText(String.valueOf(passwordInt / 1000 % 10));
            ((TextView) llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password2)).setText(String.valueOf((passwordInt / 100) % 10));
            ((TextView) llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password3)).setText(String.valueOf((passwordInt / 10) % 10));
            ((TextView) llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password4)).setText(String.valueOf((passwordInt / 1) % 10));
        }
    }

    /**
     * 监听获得userinfo 返回的状态模型，回调时根据不同的返回值不同处理
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The Handler is built without a Looper, so it runs on the thread that created the
            // dialog, and delayed focus moves land there.
            switch (message.what) {
                case GET_USERINFO_RESULT://获取到人员信息后回调
                    // The sender must put a GetUserInfoMsg in obj, or the cast fails.
                    GetUserInfoMsg msg = (GetUserInfoMsg) message.obj;
                    msg.getListener().onSuccess(msg.getStatus());
                    break;
                case BROAD_RV_FOCUS:
                    // Guards against an empty grid, where there is no first child to take focus.
                    if(recyclerView_dialogmmager_broad.getChildCount()>0){
                        recyclerView_dialogmmager_broad.getChildAt(0).requestFocus();
                    }
                    break;

                case BOTTOM_RV_FOCUS:
                    if(recyclerView_dialogmmager_audie.getChildCount()>0){
                        recyclerView_dialogmmager_audie.getChildAt(0).requestFocus();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Delayed focus messages, sent 200 ms after a grid gains focus; they are kept distinct from
     * 1003.
     */
    private static final int BROAD_RV_FOCUS = 1001;
    private static final int BOTTOM_RV_FOCUS = 1002;


    /**
     * Wires a new dialog by hand; the dialog's private fields are reachable here because the
     * Builder is a nested class.
     */
    public static class Builder {

        private DialogMemberManager dialog;

        /**
         * Each call builds a separate dialog and keeps it in the builder; the returned instance is
         * ready for setOnBtnListener and updata.
         */
        public DialogMemberManager create(Context context, final int myId) {
            dialog = new DialogMemberManager(context, R.style.Dialog);
            dialog.setCancelable(true);
            dialog.myId = myId;
            Window window = dialog.getWindow();
            // The decor padding is removed so the content can fill the whole screen along with the
            // MATCH_PARENT size below.
            window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
            window.setGravity(Gravity.CENTER);

            // The content view has to be set before any findViewById below, or the lookups would
            // find nothing.
            window.setContentView(R.layout.dialog_memeber_manager);
            // 设置窗口的大小
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The changed attributes are written back so the window really uses the full width and
            // height.
            window.setAttributes(lp);


            dialog.table_dialogmmager_broad = (DialogMmagerTable) window.getDecorView().findViewById(R.id.table_dialogmmager_broad);
            dialog.recyclerView_dialogmmager_broad = (FocusRecyclerView) window.getDecorView().findViewById(R.id.recyclerView_dialogmmager_broad);

            dialog.ll_dialog_applyHost = (LinearLayout) window.getDecorView().findViewById(R.id.ll_dialog_applyHost);//申请主持人
            dialog.ll_btnControlApplyHost = (LinearLayout) window.getDecorView().findViewById(R.id.ll_btnControlApplyHost);//主持人权限（申请权限）

            dialog.rl_dialog_changeHhost = (RelativeLayout) window.getDecorView().findViewById(R.id.rl_dialog_changeHhost);//改变主持人
            dialog.rl_allLookHe = (RelativeLayout) window.getDecorView().findViewById(R.id.rl_allLookHe);//大家都看TA

            dialog.tv_dialog_managerHost = (TextView) window.getDecorView().findViewById(R.id.tv_dialog_managerHost);//正在主持的人
            dialog.tv_allFocusName = (TextView) window.getDecorView().findViewById(R.id.tv_allFocusName);//TA的名字

            dialog.tv_dialogmanager_role = (TextView) window.getDecorView().findViewById(R.id.tv_dialogmanager_role);
            dialog.btn_dialog_allMute = (Button) window.getDecorView().findViewById(R.id.btn_dialog_allMute);//全场静音
            dialog.btn_allowAudSpeak = (Button) window.getDecorView().findViewById(R.id.btn_allowAudSpeak);//允许观众发言

            dialog.btn_dialogmanager_defautsplit = (Button) window.getDecorView().findViewById(R.id.btn_dialogmanager_defautsplit);//默认分屏
            dialog.btn_dialogmanager_splitcontrol = (Button) window.getDecorView().findViewById(R.id.btn_dialogmanager_splitcontrol);//分屏受控

            dialog.btn_dialogmmager_password = (Button) window.getDecorView().findViewById(R.id.btn_dialogmmager_password);//密码
            dialog.llay_dialogmmager_password = (LinearLayout) window.getDecorView().findViewById(R.id.llay_dialogmmager_password);//密码布局
            dialog.llay_dialogmanager_hostcontrol = (LinearLayout) window.getDecorView().findViewById(R.id.llay_dialogmanager_hostcontrol);//主持人布局
            dialog.tv_dialogmmager_change = (TextView) window.getDecorView().findViewById(R.id.tv_dialogmmager_change);//改变密码btn

            dialog.rlay_dialogmmager_pwd = (RelativeLayout) window.getDecorView().findViewById(R.id.rlay_dialogmmager_pwd);

            //广播者
            dialog.recyclerView_dialogmmager_broad.setLayoutManager(new GridLayoutManager(context, 5));
            // Spacing of 15 between grid items; both grids get the same decoration.
            dialog.recyclerView_dialogmmager_broad.addItemDecoration(new ItemDecorationAdapterHelper(context, 0, 15, false, 0));
            // Adapters start with no data; refeshMembers fills them with setNewData. Broadcasters
            // use the normal item layout and audience members the small one.
            dialog.managerAdapterBroadcaster = new MemberManagerAdapter(context, R.layout.item_contact_normal, null);
            dialog.recyclerView_dialogmmager_broad.setAdapter(dialog.managerAdapterBroadcaster);

            //观众
            dialog.table_dialogmmager_audie = (DialogMmagerTable) window.getDecorView().findViewById(R.id.table_dialogmmager_audie);
            dialog.recyclerView_dialogmmager_audie = (FocusRecyclerView) window.getDecorView().findViewById(R.id.recyclerView_dialogmmager_audie);//观众
            dialog.recyclerView_dialogmmager_audie.setLayoutManager(new GridLayoutManager(context, 5));
            dialog.recyclerView_dialogmmager_audie.addItemDecoration(new ItemDecorationAdapterHelper(context, 0, 15, false, 0));
            dialog.managerAdapterAudience = new MemberManagerAdapter(context, R.layout.item_contact_small_normal, null);
            dialog.recyclerView_dialogmmager_audie.setAdapter(dialog.managerAdapterAudience);

            if ("pritero".equals("whiteboard")) {
                window.getDecorView().findViewById(R.id.ll_tvMember).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                window.getDecorView().findViewById(R.id.iv_dialogmmager_back).setVisibility(View.GONE);
            }

            //观众列表获得焦点时延迟聚焦到第一项
            dialog.recyclerView_dialogmmager_audie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // When a grid itself gains focus, a message is queued for 200 ms later, and
                    // myHandler then moves focus to its first child if it has one.
                    if(b){
                        dialog.myHandler.sendEmptyMessageDelayed(BOTTOM_RV_FOCUS,200);
                    }
                }
            });

            //广播者列表获得焦点时延迟聚焦到第一项
            dialog.recyclerView_dialogmmager_broad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        // The same delayed hand-off as the audience grid, using the broadcaster
                        // message code.
                        dialog.myHandler.sendEmptyMessageDelayed(BROAD_RV_FOCUS,200);
                    }
                }
            });
            //文本申请主持人
            dialog.ll_btnControlApplyHost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        // Asking to become host carries no password argument.
                        onBtnListener.onBtnClick(BtnType.ApplyHopst, null);
                    }
                }
            });


            //主持人控制
            dialog.btn_dialog_allMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        // Flips the button before the callback, so the UI changes at once; the
                        // next updata resets it from the server's mute value. With no listener
                        // nothing changes.
                        if (!dialog.btn_dialog_allMute.isSelected()) {
                            TCAgent.onEvent(dialog.mContext, "开启全场静音");
                            dialog.btn_dialog_allMute.setSelected(true);
                            onBtnListener.onBtnClick(BtnType.Mute, String.valueOf(true));
                        } else {
                            TCAgent.onEvent(dialog.mContext, "关闭全场静音");
                            dialog.btn_dialog_allMute.setSelected(false);
                            onBtnListener.onBtnClick(BtnType.Mute, String.valueOf(false));
                        }
                    }
                }
            });

            dialog.btn_allowAudSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        // Same optimistic toggle as mute: selection flips, TCAgent logs the event,
                        // and the listener gets "true" or "false".
                        if (!dialog.btn_allowAudSpeak.isSelected()) {
                            TCAgent.onEvent(dialog.mContext, "开启允许观众发言");
                            dialog.btn_allowAudSpeak.setSelected(true);
                            onBtnListener.onBtnClick(BtnType.AudSpeak, String.valueOf(true));
                        } else {
                            TCAgent.onEvent(dialog.mContext, "关闭允许观众发言");
                            dialog.btn_allowAudSpeak.setSelected(false);
                            onBtnListener.onBtnClick(BtnType.AudSpeak, String.valueOf(false));
                        }
                    }
                }
            });

            //默认自动分屏
            dialog.btn_dialogmanager_defautsplit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Default split is local only: it flips, stores the new value in AvcallPref
                    // and logs it without telling the listener, so it also works when no listener
                    // is set. For example, selected true becomes false and the pref is stored as
                    // false.
                    boolean isSelect = dialog.btn_dialogmanager_defautsplit.isSelected();
                    dialog.btn_dialogmanager_defautsplit.setSelected(!isSelect);

                    AvcallPref.getInstance().setBooleanValueByKey(AvcallPref.BooleanKey.isAvCallDefaultSplit,!isSelect);

                    if (isSelect) {
                        TCAgent.onEvent(dialog.mContext, "关闭默认分屏");
                    } else {
                        TCAgent.onEvent(dialog.mContext, "开启默认分屏");
                    }
                }
            });

            //设置分屏可控
            dialog.btn_dialogmanager_splitcontrol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Split control is stored like default split, but the new value is also sent
                    // to the listener as "true" or "false".
                    boolean isSelect = dialog.btn_dialogmanager_splitcontrol.isSelected();
                    dialog.btn_dialogmanager_splitcontrol.setSelected(!isSelect);
                    AvcallPref.getInstance().setBooleanValueByKey(AvcallPref.BooleanKey.isAvCallSplitControl,!isSelect);
                    if (onBtnListener != null) {
                        onBtnListener.onBtnClick(BtnType.splitControl, String.valueOf(!isSelect));
                    }
                    if (isSelect) {
                        TCAgent.onEvent(dialog.mContext, "关闭分屏受控");
                    } else {
                        TCAgent.onEvent(dialog.mContext, "开启分屏受控");
                    }
                }
            });


            //密码按钮
            dialog.btn_dialogmmager_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        // Turning the password on reuses a code already known from the server or
                        // an earlier enable. Only when passwordInt is -1 is a new code from 0 to
                        // 9999 drawn.
                        if (!dialog.btn_dialogmmager_password.isSelected()) {
                            TCAgent.onEvent(dialog.mContext, "会议中开启会议密码");
                            dialog.btn_dialogmmager_password.setSelected(true);
                            dialog.llay_dialogmmager_password.setVisibility(View.VISIBLE);
                            if (dialog.passwordInt == -1) {
                                int i = new SecureRandom().nextInt(10000);
                                dialog.passwordInt = i % 10000;
                            }
                            ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password1)).setText(String.valueOf(dialog.passwordInt / 1000 % 10));
                            ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password2)).setText(String.valueOf((dialog.passwordInt / 100) % 10));
                            ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password3)).setText(String.valueOf((dialog.passwordInt / 10) % 10));
                            ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password4)).setText(String.valueOf((dialog.passwordInt / 1) % 10));
                            // %04d pads the code to four digits, so 47 is sent as "0047", matching
                            // the four digit views.
                            onBtnListener.onBtnClick(BtnType.Password, String.format("%04d", dialog.passwordInt));
                        } else {
                            TCAgent.onEvent(dialog.mContext, "会议中关闭会议密码");
                            dialog.btn_dialogmmager_password.setSelected(false);
                            dialog.llay_dialogmmager_password.setVisibility(View.GONE);
                            // Turning off sends null but keeps passwordInt, so enabling again
                            // reuses the same code until refreshPwd resets it to -1.
                            onBtnListener.onBtnClick(BtnType.Password, null);
                        }
                    }
                }
            });

            //修改密码
            dialog.tv_dialogmmager_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every click draws a new code from 0 to 9999, shows it and sends it at once;
                    // this control is shown only to the host by refreshHostView.
                    int i = new SecureRandom().nextInt(10000);
                    dialog.passwordInt = i % 10000;
                    ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password1)).setText(String.valueOf(dialog.passwordInt / 1000 % 10));
                    ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password2)).setText(String.valueOf((dialog.passwordInt / 100) % 10));
                    ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password3)).setText(String.valueOf((dialog.passwordInt / 10) % 10));
                    ((TextView) dialog.llay_dialogmmager_password.findViewById(R.id.tv_dialogmmager_password4)).setText(String.valueOf((dialog.passwordInt / 1) % 10));
                    if (onBtnListener != null) {
                        onBtnListener.onBtnClick(BtnType.Password, String.format("%04d", dialog.passwordInt));
                    }
                }
            });

            //选择主持人
            dialog.rl_dialog_changeHhost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        TCAgent.onEvent(dialog.mContext, "进入移交主持人");
                        // Asks the listener to open the host-transfer selection; this dialog does
                        // not change the host itself.
                        onBtnListener.onChooseBtnClick(DialogMemberControl.DialogType.ShowSetHost);
                    }
                }
            });

            //选择大家看TA
            dialog.rl_allLookHe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        TCAgent.onEvent(dialog.mContext, "进入全员看TA");
                        // Asks the listener to open the selection of the member everyone should
                        // watch.
                        onBtnListener.onChooseBtnClick(DialogMemberControl.DialogType.ShowSetFocus);
                    }
                }
            });


            // The dialog is returned unshown; the caller decides when to show it.
            return dialog;
        }
    }

    /**
     * Adapter类
     */
    private static class MemberManagerAdapter extends BaseQuickAdapter<MeetingRoomStatus.Memberstatus.Status, BaseViewHolder> {
        /**
         * Defaults to 0 until setMyId is called, which updata does before each refresh.
         */
        private int myId;
        private Context context;

        public MemberManagerAdapter(Context context, int layoutResId, @Nullable List<MeetingRoomStatus.Memberstatus.Status> data) {
            super(layoutResId, data);
            // Stores the context in the mContext field inherited from BaseQuickAdapter, which
            // Glide uses in convert.
            mContext = context;
        }

        /**
         * 设置自己ID
         */
        public void setMyId(int myId) {
            this.myId = myId;
        }

        @Override
        protected void convert(BaseViewHolder helper, final MeetingRoomStatus.Memberstatus.Status item) {
            // The uid string is parsed and compared with the own id; the own entry gets the "（我）"
            // suffix after its name.
            if (myId == (Integer.valueOf(item.getUid()))) {
                ((TextView) helper.getView(R.id.tv_contact_name)).setText(item.getName() + "（我）");
            } else {
                ((TextView) helper.getView(R.id.tv_contact_name)).setText(item.getName());
            }
            ((TextView) helper.getView(R.id.tv_contact_number)).setText(item.getNo());

            ImageView view = helper.getView(R.id.iv_contact_head_img);

            // Members on a "tv" or "box" device always get the fixed TV icon, even if they have an
            // avatar.
            if (item.getDevice().equals("tv") || item.getDevice().equals("box")) {
                view.setImageResource(R.mipmap.contact_tv_white_max);
            } else {
                String avatar = item.getAvatarUrl();
                if (!Tool.isEmpty(avatar)) {
                    // The avatar url goes through Tool.getYun2winImg before loading. Glide skips
                    // the memory cache, caches on disk, crops to a circle and shows the default
                    // icon while loading.
                    String yun2winImg = Tool.getYun2winImg(avatar);
                    Glide.with(mContext).load(yun2winImg).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext,false)).placeholder(R.mipmap.default_person_icon).dontAnimate().into(view);
                } else {
                    // Without an avatar, the default person icon is set directly.
                    view.setImageResource(R.mipmap.default_person_icon);
                }
            }
            // The listener is set again on each bind so a recycled view always reports the member
            // it now shows, through the shared static OnBtnListener.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnListener != null) {
                        onBtnListener.onMemberClick(item);
                    }
                }
            });
        }
    }
}
