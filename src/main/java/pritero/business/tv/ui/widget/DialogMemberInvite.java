/*
 * A full-screen dialog that shows a meeting room's members in two 5-column grids, speakers (status
 * "broadcaster") and everyone else, together with per-group counts, the room title, its capacity,
 * the online count and a QR code for joining. Builder.create wires up the views, adapters, focus
 * forwarding and click listeners, and each updata call refreshes the dialog from a new room
 * status. The QR code is built once, on the first updata call, on a background executor. Its
 * bitmap comes back through the handler, which sets it on the image view. The invite button calls
 * a listener kept in a static field, and dismiss clears that field.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;
import pritero.business.tv.manage.ContactsManage;

public class DialogMemberInvite extends Dialog {

    private DialogMmagerTable table_dialogmmager_broad;
    private DialogMmagerTable table_dialogmmager_audie;
    private TextView tv_inviteOther;
    private TextView tv_roomCount;// 最大房间人数信息
    private TextView tv_dialog_memberInvite_online;// 房间人数信息
    private TextView tv_dialogmmager_title;
    private ImageView img_ewm;

    private FocusRecyclerView recyclerView_dialogmmager_broad;
    private MemberManagerAdapter managerAdapterBroadcaster;
    private FocusRecyclerView recyclerView_dialogmmager_audie;
    private MemberManagerAdapter managerAdapterAudience;
    /**
     * Static, so it is shared by every instance: the last setOnBtnListener call wins, and
     * dismissing any instance clears it for all.
     */
    private static OnBtnListener onBtnListener;
    private Context mContext;
    private String conferenceNo;

    /**
     * Receives the QR bitmap from the background task on the looper of the thread that built the
     * dialog, under message code 123456.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 123456:
                    if (img_ewm != null)
                        img_ewm.setImageBitmap((Bitmap) msg.obj);
                    break;
            }
            return false;
        }
    });


    public DialogMemberInvite(Context context) {
        super(context);
        this.mContext = context;
    }

    public DialogMemberInvite(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * After dismiss the invite button does nothing until setOnBtnListener is called again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onBtnListener = null;
    }

    public void updata(MeetingRoomStatus meetingRoomStatus) {
        // The QR code is made only on the first call; later calls keep the first conference number
        // even if the status carries another.
        if(conferenceNo == null) {
            conferenceNo = meetingRoomStatus.getNo();
            showEwm(conferenceNo);
        }
        List<MeetingRoomStatus.Memberstatus.Status> lists = meetingRoomStatus.getMemberstatus().getList();
        List<MeetingRoomStatus.Memberstatus.Status> lists_broad = new ArrayList<>();
        List<MeetingRoomStatus.Memberstatus.Status> lists_audie = new ArrayList<>();

        // Splits members by status. Example: three members with one "broadcaster" give a speaker
        // count of 1 and an audience count of 2.
        for (MeetingRoomStatus.Memberstatus.Status status : lists) {
            if(status.getStatus().equals("broadcaster")) {
                lists_broad.add(status);
            } else {
                lists_audie.add(status);
            }
        }

        table_dialogmmager_broad.setCount(lists_broad.size());
        // An empty speaker grid becomes INVISIBLE and keeps its space, with its header still
        // shown. An empty audience grid and its header are both GONE.
        if (lists_broad.size() < 1)
            recyclerView_dialogmmager_broad.setVisibility(View.INVISIBLE);
        else
            recyclerView_dialogmmager_broad.setVisibility(View.VISIBLE);

        if (lists_audie.size() < 1) {
            recyclerView_dialogmmager_audie.setVisibility(View.GONE);
            table_dialogmmager_audie.setVisibility(View.GONE);
        } else {
            recyclerView_dialogmmager_audie.setVisibility(View.VISIBLE);
            table_dialogmmager_audie.setVisibility(View.VISIBLE);
        }

        managerAdapterBroadcaster.setNewData(lists_broad);
        table_dialogmmager_audie.setCount(lists_audie.size());
        managerAdapterAudience.setNewData(lists_audie);

        tv_dialogmmager_title.setText(meetingRoomStatus.getName() + ":" + meetingRoomStatus.getNo());
        tv_roomCount.setText(meetingRoomStatus.getMaxCount() + "人会议室");
        // Counts every member in the list, speakers and audience together.
        tv_dialog_memberInvite_online.setText(meetingRoomStatus.getMemberstatus().getList().size() + "人在线");
    }


    public void setOnBtnListener(OnBtnListener onBtnListener){
        DialogMemberInvite.onBtnListener = onBtnListener;
    }

    /**
     * Appends the conference number to the join link, encodes it as a QR code with the logo
     * overlaid, and runs it on the shared thread pool. On an error the image view is left
     * unchanged.
     */
    private void showEwm(String conferenceNo) {
        String url = "https://conference.example/#/enterConference/?conferenceNo=" + conferenceNo;
        CreateQRcodeAysncTask createQRcodeAysncTask = new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onSuccess(Bitmap bmp) {
                // The bitmap is posted as a message so the image view is set on the handler's
                // thread rather than in the task callback.
                Message message = Message.obtain();
                message.what = 123456;
                message.obj = bmp;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        createQRcodeAysncTask.setLogoId(R.mipmap.logo_wx);
        createQRcodeAysncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface OnBtnListener{
        void onClick();
    }

    public static class Builder {
        private DialogMemberInvite dialog;

        public DialogMemberInvite create(final Context context) {
            // Uses the Dialog style and can be cancelled with back. The window is made full screen
            // with zero decor padding.
            dialog = new DialogMemberInvite(context, R.style.Dialog);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_memeber_invite);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            // The views are looked up from the decor view after setContentView; both grids use 5
            // columns and start with empty adapters.
            dialog.table_dialogmmager_broad = (DialogMmagerTable) window.getDecorView().findViewById(R.id.table_dialogmmager_broad);
            dialog.tv_inviteOther = (TextView) window.getDecorView().findViewById(R.id.tv_inviteOther);
            dialog.tv_roomCount = (TextView) window.getDecorView().findViewById(R.id.tv_roomCount);
            dialog.tv_dialog_memberInvite_online = (TextView) window.getDecorView().findViewById(R.id.tv_dialog_memberInvite_online);
            dialog.tv_dialogmmager_title = (TextView) window.getDecorView().findViewById(R.id.tv_dialogmmager_title);
            dialog.img_ewm = (ImageView) window.getDecorView().findViewById(R.id.img_ewm);

            dialog.recyclerView_dialogmmager_broad = (FocusRecyclerView) window.getDecorView().findViewById(R.id.recyclerView_dialogmmager_broad);
            GridLayoutManager gridLayoutManager0 = new GridLayoutManager(context,5);
            dialog.recyclerView_dialogmmager_broad.setLayoutManager(gridLayoutManager0);
            dialog.managerAdapterBroadcaster = new MemberManagerAdapter(context, null);
            dialog.recyclerView_dialogmmager_broad.setAdapter(dialog.managerAdapterBroadcaster);
            dialog.table_dialogmmager_audie = (DialogMmagerTable) window.getDecorView().findViewById(R.id.table_dialogmmager_audie);
            dialog.recyclerView_dialogmmager_audie = (FocusRecyclerView) window.getDecorView().findViewById(R.id.recyclerView_dialogmmager_audie);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,5);
            dialog.recyclerView_dialogmmager_audie.setLayoutManager(gridLayoutManager);
            dialog.managerAdapterAudience = new MemberManagerAdapter(context, null);
            dialog.recyclerView_dialogmmager_audie.setAdapter(dialog.managerAdapterAudience);

            // When either grid itself takes focus, focus moves straight to its first cell if one
            // is laid out.
            dialog.recyclerView_dialogmmager_broad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && dialog.recyclerView_dialogmmager_broad.getChildAt(0) != null) {
                        dialog.recyclerView_dialogmmager_broad.getChildAt(0).requestFocus();
                    }
                }
            });
            dialog.recyclerView_dialogmmager_audie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && dialog.recyclerView_dialogmmager_audie.getChildAt(0) != null) {
                        dialog.recyclerView_dialogmmager_audie.getChildAt(0).requestFocus();
                    }
                }
            });

            // Reads the static listener at click time, so a listener set after create is still
            // picked up.
            dialog.tv_inviteOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBtnListener != null) {
                        onBtnListener.onClick();
                    }
                }
            });

            // Tapping the title closes the dialog.
            dialog.tv_dialogmmager_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }
    }

    /**
     * Uses a fixed cell layout, so no layout id is passed in.
     */
    private static class MemberManagerAdapter extends BaseQuickAdapter<MeetingRoomStatus.Memberstatus.Status, BaseViewHolder> {
        private Context context;

        public MemberManagerAdapter(Context context, @Nullable List<MeetingRoomStatus.Memberstatus.Status> data) {
            super(R.layout.item_contact_normal, data);
            this.context = context;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final MeetingRoomStatus.Memberstatus.Status item) {

            // Fills a cell only from the lookup's success callback: name, number, and an avatar
            // chosen as in the control dialog (TV icon, circular avatar, or default). There is no
            // "me" suffix and no focus marker.
            ContactsManage.getInstance().getUserNumber(item.getUid(), new ContactsManage.OnGetListener() {
                @Override
                public void onSuccess(ContactsInfo info) {
                    ((TextView) holder.getView(R.id.tv_contact_name)).setText(info.getName());
                    ((TextView) holder.getView(R.id.tv_contact_number)).setText(info.getTvNumber());

                    ImageView view = (ImageView) holder.getView(R.id.iv_contact_head_img);
                    if (info.isTV()) {
                        view.setImageResource(R.mipmap.contact_tv_white_max);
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
                                    .into(view);
                        } else
                            view.setImageResource(R.mipmap.default_person_icon);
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
