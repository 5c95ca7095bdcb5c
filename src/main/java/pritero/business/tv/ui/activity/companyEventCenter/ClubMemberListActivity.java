/*
 * Lists the business cards saved for one club in a six-column grid and acts on the card chosen.
 * onCreate reads the club's cards from BusinessClubCardManage, keyed by company id and the club id
 * from the intent, and shows either the grid or an empty message. Picking a card that has a
 * name-card id opens its details screen. Picking one without lets the user choose a room, then
 * opens a pre-join dialog that invites that user into the room on success. Page start and end are
 * reported to TCAgent around resume and pause.
 */
package pritero.business.tv.ui.activity.companyEventCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.BusinessClubCard;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.DialogError;
import pritero.business.tv.R;
import pritero.business.tv.manage.BusinessClubCardManage;
import pritero.business.tv.manage.MeetingManage;
import pritero.business.tv.ui.activity.business_card.BusinessCardActivity;
import pritero.business.tv.ui.activity.contact.ContactAdapter;
import pritero.business.tv.ui.activity.contact.ShowContactItem;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.ui.widget.DialogShowRoom;

public class ClubMemberListActivity extends AppCompatActivity implements ContactAdapter.ContactOperationListener {
    /**
     * Message that moves focus to the first grid cell once the grid has had time to lay out.
     */
    private final static int GET_FOCUS = 100100;
    private RecyclerView rv_memberList;
    /**
     * Activity context for dialogs; the same-named parameter of showPreJoinRoomDialog shadows it.
     */
    private Context mContext = this;

    private LinearLayout ll_emptyView;
    private TextView tv_empty_dialog;

    private ContactAdapter mAdapter;
    private DialogPreJoinRoom dialogPreJoinRoom;
    private DialogError dialogError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_member_list);
        rv_memberList = (RecyclerView) findViewById(R.id.recyclerview_contact);
        ll_emptyView = (LinearLayout) findViewById(R.id.ll_emptyView);
        tv_empty_dialog = (TextView) findViewById(R.id.tv_empty_dialog);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 6);
        rv_memberList.setLayoutManager(mGridLayoutManager);
        mAdapter = new ContactAdapter(this, this);
        rv_memberList.setAdapter(mAdapter);
        final List<ShowContactItem> showItemList = new ArrayList<>();
        // Falls back to "default" as the company key when the local user has no company info.
        String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo() != null ? UserManage.getInstance().getLocalUser().getCompanyInfo().getId() : "default";
        String clubId = getIntent().getStringExtra("clubId");
        // With no club id the cache is not read and no focus message is sent; only the empty
        // message shows.
        if (!Tool.isEmpty(clubId)) {
            List<BusinessClubCard> businessClubCardList = BusinessClubCardManage.getInstance().getBusinessCardData(companyId, clubId);
            for (BusinessClubCard businessClubCard : businessClubCardList) {
                ShowContactItem showItem = new ShowContactItem();
                showItem.setUserId(businessClubCard.getUserId());
                showItem.setNo(businessClubCard.getNo());
                showItem.setNameCardId(businessClubCard.getNameCardId());
                showItem.setName(businessClubCard.getName());
                showItem.setHeadUrl(businessClubCard.getAvatarUrl());
                showItem.setTv(false);
                showItemList.add(showItem);
            }

            if (showItemList.size() > 0) {
                ll_emptyView.setVisibility(View.GONE);
                rv_memberList.setVisibility(View.VISIBLE);
                // Adapter data is swapped directly only outside a layout pass. During one, the
                // update is posted to run afterwards, since changing adapter data while
                // RecyclerView computes layout can throw IllegalStateException.
                if (!rv_memberList.isComputingLayout()) {
                    mAdapter.setData(showItemList);
                } else {
                    rv_memberList.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(showItemList);
                        }
                    });
                }
            } else {
                ll_emptyView.setVisibility(View.VISIBLE);
                rv_memberList.setVisibility(View.GONE);
                tv_empty_dialog.setText("该圈子还未添加名片");
            }
            // Sent in both the filled and the empty case. The 800 ms delay gives the grid time to
            // create its first child before focus is requested.
            handler.sendEmptyMessageDelayed(GET_FOCUS, 800);
        } else {
            ll_emptyView.setVisibility(View.VISIBLE);
            rv_memberList.setVisibility(View.GONE);
            tv_empty_dialog.setText("该圈子还未添加名片");
        }

        if ("pritero".equals("whiteboard")) {
            findViewById(R.id.ll_tvMember).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.iv_clubmember_back).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the same string in onResume and onPause, so start and end pair up.
        TCAgent.onPageStart(this, "协会成员页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "协会成员页");
    }

    @Override
    public void onClickContactItem(final ShowContactItem info) {
        // A card without a name-card id is treated as a member to invite: the user picks a room,
        // and a null room number leads to the expired-or-missing error dialog.
        if (Tool.isEmpty(info.getNameCardId())) {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the dialog is always built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogShowRoom dialogShowRoom = new DialogShowRoom.Builder().create(mContext);
                    dialogShowRoom.setOnBtnListener(new DialogShowRoom.OnSelectRoomListener() {
                        @Override
                        public void onClick(String roomNum) {
                            if (roomNum != null) {
                                showPreJoinRoomDialog(mContext, roomNum, info.getUserId());
                            }else{
                                showErrorDialog("会议室过期或者不存在!", false);
                            }
                        }
                    });
                    dialogShowRoom.show();
                }
            });
        } else {
            Intent intent1 = new Intent(this, BusinessCardActivity.class);
            intent1.putExtra("contact", MyApplication.getInstance().getmGson().toJson(info));
            // The start goes through the application context rather than this activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent1);
        }
    }

    /**
     * The dialog is built once, with the context of the first call. Later calls only update the
     * room number and swap both listeners, so the listeners capture the current room and contact.
     */
    public void showPreJoinRoomDialog(Context mContext, final String roomNum, final String contactId) {
        if (dialogPreJoinRoom == null) {
            dialogPreJoinRoom = new DialogPreJoinRoom.Builder()
                    .create(mContext);
        }
        dialogPreJoinRoom.upDate(roomNum);
        dialogPreJoinRoom.setOnDialogError(new DialogPreJoinRoom.OnDialogError() {
            @Override
            public void onError(String errMsg) {
                showErrorDialog(errMsg, false);
                dialogPreJoinRoom.dismiss();
            }
        });
        dialogPreJoinRoom.setOnDialogSuccess(new DialogPreJoinRoom.OnDialogSuccess() {
            @Override
            public void onSuccess() {
                // Invites the contact into the room only after the pre-join step reports success.
                MeetingManage.getInstance().inviteAddRoom(roomNum, contactId);
            }
        });
        if (!dialogPreJoinRoom.isShowing()) {
            dialogPreJoinRoom.show();
        }
    }

    /**
     * Created with the activity, so its messages run on the main thread, where the grid can be
     * focused.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_FOCUS:
                    // Either check fails when the grid has no laid-out child yet, and then no
                    // focus is requested.
                    if (rv_memberList != null && rv_memberList.getChildAt(0) != null) {
                        rv_memberList.getChildAt(0).requestFocus();
                    }
                    break;
                default:
            }
            return false;
        }
    });

    /**
     * One DialogError is reused. Each call replaces its title and button listener, and show is
     * skipped if it is already visible, so a second error just retitles the open dialog.
     */
    private void showErrorDialog(String errMsg, boolean cancelAble) {
        if (dialogError == null) {
            dialogError = new DialogError.Builder()
                    .create(mContext);
        }
        dialogError.setTitle(errMsg);
        dialogError.setOnBtnListener(new DialogError.OnBtnListener() {
            @Override
            public void onClick() {
                dialogError.dismiss();
            }
        });
        if (!dialogError.isShowing()) {
            dialogError.show();
        }
    }

}
