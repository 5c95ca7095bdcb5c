/*
 * Shows a full-screen member picker for a meeting in one of two modes: handing the host role to
 * another member, or choosing a broadcaster for everyone to watch. Builder.create inflates the
 * layout and wires the seven-column grid and its adapter, and it must run before updata, which
 * reads those views. updata filters the room's member list for the chosen mode, fills the adapter
 * or shows an empty message, and routes item clicks to the registered
 * onDialogMemberControlListener. A delayed handler message moves focus from the grid to its first
 * item.
 */
package pritero.business.avcall.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.widget.FocusRecyclerView;
import pritero.business.tv.R;

public class DialogMemberControl extends Dialog {

    private TextView tv_control_title;
    private TextView tv_controlType;
    private FocusRecyclerView dialog_rv_member;
    private DialogType dialogType;
    private MemberManagerAdapter memberManagerAdapter;
    private MeetingRoomStatus roomStatus;
    private TextView tv_empty_dialog;
    private LinearLayout ll_emptyView;
    private onDialogMemberControlListener onDialogMemberControlListener;

    /**
     * What code that myHandler uses to push focus into the first grid item.
     */
    private static final int RV_REQUEST_FOCUS = 9990;


    /**
     * dialog项选中后的回调，分辨出是哪个点击项和是哪个dialog被点击
     */
    public void setOnDialogMemberControlListener(DialogMemberControl.onDialogMemberControlListener onDialogMemberControlListener) {
        this.onDialogMemberControlListener = onDialogMemberControlListener;
    }

    /**
     * Views and the adapter stay null when the dialog is constructed directly; only Builder.create
     * fills them.
     */
    public DialogMemberControl(@NonNull Context context) {
        super(context);
    }

    public DialogMemberControl(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * dialogTypeName must match an enum constant's name exactly, e.g. "ShowSetFocus"; any other
     * string makes valueOf throw IllegalArgumentException. myId is compared with each member's uid
     * to exclude or label the current user.
     */
    public void updata(MeetingRoomStatus roomStatus, String dialogTypeName, int myId) {
        dialogType = DialogType.valueOf(dialogTypeName);
        this.roomStatus = roomStatus;

        List<MeetingRoomStatus.Memberstatus.Status> listpp = roomStatus.getMemberstatus().getList();
        List<MeetingRoomStatus.Memberstatus.Status> resultBroad = new ArrayList<>();

        // Host mode clears the focus uid so no item is marked, and keeps members who can take
        // charge except the current user; e.g. with myId 5 and chargeable uids 5 and 8, only 8
        // remains.
        if (dialogType.equals(DialogType.ShowSetHost)) {//设置主持人不要全体设置
            memberManagerAdapter.setAllFocus(null);
            tv_control_title.setText("移交主持");
            tv_controlType.setText("选择其他人主持会议（仅限会议室公司成员）");
            //设置主持，显示有主持权限的其他人员
            for (MeetingRoomStatus.Memberstatus.Status status : listpp) {
                if (status.isCanCharge() && myId != Integer.valueOf(status.getUid())) {
                    resultBroad.add(status);
                }
            }
        } else {
            // Focus mode passes the room's current focus uid so the matching item is marked, and
            // keeps only members whose status is "broadcaster", the current user included.
            memberManagerAdapter.setAllFocus(roomStatus.getFocus());
            tv_control_title.setText("全员看他");
            tv_controlType.setText("选择一位主讲，锁定所有人主画面看他");
            //全员看他，仅显示主讲人员
            for (MeetingRoomStatus.Memberstatus.Status status : listpp) {
                if (status.getStatus().equals("broadcaster")) {
                    resultBroad.add(status);
                }
            }
        }
        //没有可选人员时显示无人
        if (resultBroad.size() <= 0) {
            dialog_rv_member.setVisibility(View.GONE);
            ll_emptyView.setVisibility(View.VISIBLE);
            if (dialogType.equals(DialogType.ShowSetHost)) {
                tv_empty_dialog.setText("当前没有其他人有主持权限！");
            } else {
                tv_empty_dialog.setText("当前没有主讲可看！");
            }

        } else {
            dialog_rv_member.setVisibility(View.VISIBLE);
            ll_emptyView.setVisibility(View.GONE);
            memberManagerAdapter.setMyId(myId);
            memberManagerAdapter.setNewData(resultBroad);
            //列表项的点击回调
            memberManagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<MeetingRoomStatus.Memberstatus.Status> datas = adapter.getData();
                    MeetingRoomStatus.Memberstatus.Status status = datas.get(position);
                    if (null != onDialogMemberControlListener) {
                        onDialogMemberControlListener.onItemClick(status, dialogType);

                    }
                }
            });
        }


        // Registered again on every updata call, replacing the previous listener.
        dialog_rv_member.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus landing on the grid itself schedules a hand-off to its first child
                    // after 200 ms, giving the grid time to lay out its items; each new focus gain
                    // posts another message.
                    myHandler.sendEmptyMessageDelayed(RV_REQUEST_FOCUS, 200);
                }
                logUtil.d_2(getClass().getSimpleName(), "focus=" + hasFocus);
            }
        });

    }

    /**
     * Created in a field initializer, so it uses the Looper of the thread that constructs the
     * dialog; returning false lets the Handler's own handleMessage run after this callback.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RV_REQUEST_FOCUS:
                    // getChildAt(0) is the first attached child view, which after scrolling is not
                    // necessarily data position 0; with no children, focus stays on the grid.
                    if (dialog_rv_member.getChildAt(0) != null) {
                        dialog_rv_member.getChildAt(0).requestFocus();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Renders one member per grid cell; myId and focus are set before setNewData so binding sees
     * the current values.
     */
    private static class MemberManagerAdapter extends BaseQuickAdapter<MeetingRoomStatus.Memberstatus.Status, BaseViewHolder> {
        private int myId;
        private String focus;
        private Context context;

        public MemberManagerAdapter(Context mContext, int layoutResId, @Nullable List<MeetingRoomStatus.Memberstatus.Status> datas) {
            super(layoutResId, datas);
            // Stores the context in the base adapter's mContext, which Glide uses when loading
            // avatars.
            this.mContext = mContext;
        }

        public void setMyId(int myId) {
            this.myId = myId;
        }

        public void setAllFocus(String focus) {
            this.focus = focus;
        }

        @Override
        protected void convert(BaseViewHolder holder, MeetingRoomStatus.Memberstatus.Status item) {
            // The all-focus mark is toggled by whether the item's uid equals focus; with focus
            // null, as in host mode, the second branch is always taken.
            if (focus != null && focus.equals(item.getUid())) {
                holder.setGone(R.id.img_item_allfocus, true);
            } else {
                holder.setGone(R.id.img_item_allfocus, false);
            }

            // The current user's name gets the "（我）" suffix.
            if (myId == Integer.valueOf(item.getUid())) {
                ((TextView) holder.getView(R.id.tv_contact_name)).setText(item.getName() + "（我）");
            } else {
                ((TextView) holder.getView(R.id.tv_contact_name)).setText(item.getName());
            }
            ((TextView) holder.getView(R.id.tv_contact_number)).setText(item.getNo());

            ImageView img_Photo = (ImageView) holder.getView(R.id.iv_contact_head_img);
            // TV and box devices get the fixed TV icon; other devices load their avatar URL,
            // mapped through Tool.getYun2winImg, as a circular image via Glide, with the default
            // person icon as placeholder and as the image when the URL is empty.
            if (item.getDevice().equals("tv") || item.getDevice().equals("box")) {
                img_Photo.setImageResource(R.mipmap.contact_tv_white_max);
            } else {
                String url = item.getAvatarUrl();
                if (!Tool.isEmpty(url)){
                    url = Tool.getYun2winImg(url);
                    Glide.with(mContext).load(url)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(mContext,false))
                            .placeholder(R.mipmap.default_person_icon)
                            .dontAnimate()
                            .into(img_Photo);

                }else {
                    img_Photo.setImageResource(R.mipmap.default_person_icon);
                }

            }

            //焦点变化：可见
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
        }
    }

    /**
     * Each create call builds a fresh dialog, and updata must be called on that returned instance.
     */
    public static class Builder {
        private DialogMemberControl dialog;

        public DialogMemberControl create(Context context) {
            dialog = new DialogMemberControl(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            // Zero padding plus MATCH_PARENT width and height make the dialog cover the whole
            // window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_member_control_layout);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            dialog.dialog_rv_member = window.getDecorView().findViewById(R.id.dialog_rv_member);

            dialog.tv_control_title = window.getDecorView().findViewById(R.id.tv_control_title);
            dialog.tv_controlType = window.getDecorView().findViewById(R.id.tv_controlType);

            dialog.tv_empty_dialog = window.getDecorView().findViewById(R.id.tv_empty_dialog);
            dialog.ll_emptyView = window.getDecorView().findViewById(R.id.ll_emptyView);


            // Seven members per row; the adapter starts with no data until updata supplies it.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
            dialog.dialog_rv_member.setLayoutManager(gridLayoutManager);
            dialog.memberManagerAdapter = new MemberManagerAdapter(context, R.layout.item_dialog_allfocus_item, null);
            dialog.dialog_rv_member.setAdapter(dialog.memberManagerAdapter);

            // The two literals differ, so the comparison is false and only the else branch runs:
            // the back icon is hidden and no dismiss click is attached to ll_tvMember.
            if ("pritero".equals("whiteboard")){
                window.getDecorView().findViewById(R.id.ll_tvMember).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else {
                window.getDecorView().findViewById(R.id.iv_dialogmembercontrol_back).setVisibility(View.GONE);
            }

            return dialog;
        }
    }

    public enum DialogType {
        ShowSetHost,//设置主持
        ShowSetFocus,//设置主讲

    }

    /**
     * Receives the chosen member together with the mode it was chosen in.
     */
    public interface onDialogMemberControlListener {
        void onItemClick(MeetingRoomStatus.Memberstatus.Status status, DialogType dialogType);
    }


}
