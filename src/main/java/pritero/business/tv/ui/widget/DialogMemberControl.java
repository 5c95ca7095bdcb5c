/*
 * A full-screen dialog that lets the user pick one meeting member, either to hand hosting over
 * (type 1) or to be the speaker everyone's main view is locked to (any other type). Builder.create
 * must run before anything else, because it inflates the layout, looks up the views and installs
 * the 7-column grid adapter, and the constructors leave all of those fields null. Each updata call
 * filters the room's member list by mode and shows either the grid or a mode-specific empty
 * message. A tapped member is passed, with the mode, to the registered listener. The adapter fills
 * each cell through the contacts lookup and marks the member who is currently the focus target.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.tv.R;
import pritero.business.tv.manage.ContactsManage;

public class DialogMemberControl extends Dialog {


    private TextView tv_control_title;//移交主持, 全员看他
    private TextView tv_controlType;
    private TextView tv_empty_dialog;
    private FocusRecyclerView dialog_rv_member;
    private MemberManagerAdapter memberManagerAdapter;
    private LinearLayout ll_emptyView;
    private LinearLayout ll_tvMember;
    private MeetingRoomStatus roomStatus;
    /**
     * Stored on each updata call so the item click listener reports the mode the current list was
     * built for.
     */
    private int controlType;//1 change_master, otherwise all_focus

    private onDialogMemberControlListener onDialogMemberControlListener;

    /**
     * The handler is bound to the looper of the thread that builds the dialog. It moves focus from
     * the grid itself onto its first cell. The null check covers a grid that has no laid-out
     * children.
     */
    private static final int RV_REQUEST_FOCUS = 9990;
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RV_REQUEST_FOCUS:
                    if(dialog_rv_member.getChildAt(0) != null)
                        dialog_rv_member.getChildAt(0).requestFocus();
                    break;
            }
            return false;
        }
    });

    public DialogMemberControl(@NonNull Context context) {
        super(context);
    }

    public DialogMemberControl(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Rebuilds the grid for one mode. Example with type 1 and myId 5: members uid 5 (can host), 7
     * (can host) and 9 (cannot) leave only 7. With any other type, only members whose status
     * equals "broadcaster" are kept, and the current focus uid is handed to the adapter so that
     * member's marker shows.
     */
    public void updata(MeetingRoomStatus roomStatus, int type, int myId) {
        controlType = type;
        this.roomStatus = roomStatus;
        List<MeetingRoomStatus.Memberstatus.Status> lists = roomStatus.getMemberstatus().getList();
        List<MeetingRoomStatus.Memberstatus.Status> optionalList = new ArrayList<>();
        if(type == 1){
            // Clearing the focus uid means no cell shows the focus marker in hand-over mode.
            memberManagerAdapter.setAllFocus(null);
            tv_control_title.setText("移交主持");
            tv_controlType.setText("选择其他人主持会议");
            for (MeetingRoomStatus.Memberstatus.Status status : lists) {
                // 仅可主持且不是自己的成员可被移交
                if(status.isCanCharge()) {
                    // Parses the member's uid string as an int so it can be compared with myId;
                    // the caller's own entry is skipped.
                    if(myId != Integer.valueOf(status.getUid()))
                        optionalList.add(status);
                }
            }
        }else{
            memberManagerAdapter.setAllFocus(roomStatus.getFocus());
            tv_control_title.setText("全员看他");
            tv_controlType.setText("选择一位主讲，锁定所有人主画面看他");
            for (MeetingRoomStatus.Memberstatus.Status status : lists) {
                if(status.getStatus().equals("broadcaster"))
                    optionalList.add(status);
            }
        }
        // On an empty result only visibility and the message change; the adapter keeps whatever
        // data it held before.
        if(optionalList.size() <= 0){
            dialog_rv_member.setVisibility(View.GONE);
            ll_emptyView.setVisibility(View.VISIBLE);
            if(type == 1) {
                tv_empty_dialog.setText("当前没有其他人有主持权限！");
            } else {
                tv_empty_dialog.setText("当前没有主讲可看！");
            }
        } else{
            dialog_rv_member.setVisibility(View.VISIBLE);
            ll_emptyView.setVisibility(View.GONE);
            // Set before setNewData so the cells bound from the new list already see the caller's
            // id for the "me" suffix.
            memberManagerAdapter.setMyId(myId);
            memberManagerAdapter.setNewData(optionalList);
            // Replaced on every call. It reads the member from the adapter's current data at the
            // clicked position.
            memberManagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MeetingRoomStatus.Memberstatus.Status data = (MeetingRoomStatus.Memberstatus.Status) adapter.getData().get(position);
                    if(onDialogMemberControlListener != null)
                        onDialogMemberControlListener.onItemClick(data, controlType);
                }
            });
        }
        // When the grid itself takes focus, the first-cell request is posted 200 ms later through
        // the handler rather than made inside the focus callback.
        dialog_rv_member.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    myHandler.sendEmptyMessageDelayed(RV_REQUEST_FOCUS, 200);
                logUtil.d_2(getClass().getSimpleName(), "focus=" + hasFocus);
            }
        });
    }

    public void setOnDialogMemberControlListener(onDialogMemberControlListener onDialogMemberControlListener) {
        this.onDialogMemberControlListener = onDialogMemberControlListener;
    }

    public interface onDialogMemberControlListener{
        void onItemClick(MeetingRoomStatus.Memberstatus.Status data, int controlType);
    }

    public static class Builder {
        private DialogMemberControl dialog;

        public DialogMemberControl create(final Context context) {
            // Uses the Dialog style and can be cancelled with back. The decor padding is zeroed
            // and the window is set to MATCH_PARENT in both directions so the layout fills the
            // screen.
            dialog = new DialogMemberControl(context, R.style.Dialog);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_member_control_layout);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            // The views are looked up from the decor view after setContentView, so they exist only
            // after this point.
            dialog.dialog_rv_member = (FocusRecyclerView) window.getDecorView().findViewById(R.id.dialog_rv_member);
            dialog.tv_control_title = (TextView) window.getDecorView().findViewById(R.id.tv_control_title);
            dialog.tv_controlType = (TextView) window.getDecorView().findViewById(R.id.tv_controlType);
            dialog.tv_empty_dialog = (TextView) window.getDecorView().findViewById(R.id.tv_empty_dialog);

            dialog.ll_emptyView = (LinearLayout) window.getDecorView().findViewById(R.id.ll_emptyView);
            dialog.ll_tvMember = (LinearLayout) window.getDecorView().findViewById(R.id.ll_tvMember);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            dialog.dialog_rv_member.setLayoutManager(gridLayoutManager);
            // The adapter starts with no data; updata supplies the list.
            dialog.memberManagerAdapter = new MemberManagerAdapter(context, R.layout.item_dialog_allfocus_item, null);
            dialog.dialog_rv_member.setAdapter(dialog.memberManagerAdapter);
            // Tapping this container closes the dialog.
            dialog.ll_tvMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }

    private static class MemberManagerAdapter extends BaseQuickAdapter<MeetingRoomStatus.Memberstatus.Status, BaseViewHolder> {
        private Context context;
        private String focus;
        private int myId;
        public MemberManagerAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<MeetingRoomStatus.Memberstatus.Status> data) {
            super(layoutResId,data);
            // Sets the library's mContext, which the Glide call below uses.
            mContext = context;

        }

        public void setMyId(int myId) {
            this.myId = myId;
        }

        public void setAllFocus(String focus) {
            this.focus = focus;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final MeetingRoomStatus.Memberstatus.Status item) {
            // setGone(id, true) makes the view visible. Example: focus "12" and item uid "12" show
            // the marker; a null focus hides it on every cell.
            if(focus != null && focus.equals(item.getUid()))
                holder.setGone(R.id.img_item_allfocus, true);
            else
                holder.setGone(R.id.img_item_allfocus, false);

            // Name, number and avatar are filled only from the success callback; when myId matches
            // the member's uid, the name gets the "me" suffix.
            ContactsManage.getInstance().getUserNumber(item.getUid(), new ContactsManage.OnGetListener() {
                @Override
                public void onSuccess(ContactsInfo info) {
                    if(myId == Integer.valueOf(item.getUid()))
                        ((TextView) holder.getView(R.id.tv_contact_name)).setText(info.getName() + "（我）");
                    else
                        ((TextView) holder.getView(R.id.tv_contact_name)).setText(info.getName());
                    ((TextView) holder.getView(R.id.tv_contact_number)).setText(info.getTvNumber());

                    ImageView iv_contact_head_img = (ImageView) holder.getView(R.id.iv_contact_head_img);
                    // TV contacts get a fixed icon. Other contacts load their avatar, cropped to a
                    // circle, without the memory cache, falling back to the default icon when the
                    // URL is empty.
                    if (info.isTV()) {
                        iv_contact_head_img.setImageResource(R.mipmap.contact_tv_white_max);
                    } else {
                        String headUrl = info.getHeadUrl();
                        if (!Tool.isEmpty(headUrl)) {
                            String logourl = Tool.getYun2winImg(headUrl);
                            Glide.with(mContext)
                                    .load(logourl)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(mContext, false))
                                    .placeholder(R.mipmap.default_person_icon)
                                    .dontAnimate()
                                    .into(iv_contact_head_img);
                        } else
                            iv_contact_head_img.setImageResource(R.mipmap.default_person_icon);
                    }
                }
            });

            // Shows the highlight overlay only while the cell has focus.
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
}
