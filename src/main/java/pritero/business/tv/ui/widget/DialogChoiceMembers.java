/*
 * Builds a dialog that lists the users in a comma-separated id string, skipping the local user,
 * and lets each one be toggled before a meeting is started with those chosen. Builder.create
 * inflates one row per id and fills in each name and avatar through a ContactsManage lookup. It
 * keeps the members list in step with each row's selected overlay. The OK button joins members
 * into a comma-separated string for MeetingManage.createMeeting, then dismisses the dialog.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.MeetingManage;

/**
 * Dialog type returned by Builder.create; both constructors only forward to Dialog.
 */
public class DialogChoiceMembers extends Dialog {

    public DialogChoiceMembers(Context context) {
        super(context);
    }

    public DialogChoiceMembers(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context mContext;
        /**
         * Comma-separated user ids to list, split apart in create.
         */
        private String uids;

        private String[] memberList;

        /**
         * Ids currently chosen: filled with every listed id except the local user, changed by row
         * clicks, and read by the OK button.
         */
        private List<String> members;

        public Builder(Context context, String _uids) {
            mContext = context;
            uids = _uids;
            members = new ArrayList<>();
            // Loaded once and shared by all rows; fill-after keeps a row zoomed until it loses
            // focus and clearAnimation runs.
            animationMax = AnimationUtils.loadAnimation(mContext, R.anim.members_item_zoom);
            animationMax.setFillAfter(true);
        }

        /**
         * Builds and returns the dialog without showing it; the caller must call show.
         */
        public DialogChoiceMembers create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DialogChoiceMembers mDialog = new DialogChoiceMembers(mContext, R.style.MemberDialog);
            View layoutView = inflater.inflate(R.layout.dialog_choice_members, null);

            mDialog.addContentView(layoutView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 1f;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The window spans the screen width and three fifths of its height. A 1080-pixel-high
            // display gives 1080 * 3 / 5 = 648 pixels, with integer division rounding down.
            lp.height = mContext.getResources().getDisplayMetrics().heightPixels * 3 / 5;
            lp.y = 0;
            lp.x = 0;
            dialogWindow.setAttributes(lp);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.getDecorView().setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);

            LinearLayout llay_all = (LinearLayout) layoutView.findViewById(R.id.llay_choicemember_all);

            // split drops trailing empty pieces, so "a,b," yields two ids.
            memberList = uids.split(",");
            // Clears ids left over from an earlier create call on the same Builder.
            members.clear();
            for (int i = 0; i < memberList.length; i++) {
                final String memberid = memberList[i];
                // Dereferences getLocalUser().getLoginResult(), so a logged-in local user must
                // exist before create runs.
                if (UserManage.getInstance().getLocalUser().getLoginResult().getId().equals(memberid)) {
                    continue;
                }
                // Each listed id starts out chosen, so pressing OK without changes invites
                // everyone shown.
                members.add(memberid);

                View viewItem = inflater.inflate(R.layout.dialog_choicemember_item, null);
                llay_all.addView(viewItem);

                final RelativeLayout rlay_choicemember_item = (RelativeLayout) viewItem.findViewById(R.id.rlay_choicemember_item);
                final RelativeLayout rlay_choicemember_seleced = (RelativeLayout) viewItem.findViewById(R.id.rlay_choicemember_seleced);
                final ImageView iv_choicemember_head = (ImageView) viewItem.findViewById(R.id.iv_choicemember_head);
                final ImageView iv_choicemember_from = (ImageView) viewItem.findViewById(R.id.iv_choicemember_from);
                final TextView tv_choicemember_name = (TextView) viewItem.findViewById(R.id.tv_choicemember_name);

                // The callback writes into this row's final views. TV contacts get fixed icons,
                // and others get a circular Glide image only when a head URL is present; otherwise
                // the head view is left unchanged.
                ContactsManage.getInstance().getUserNumber(memberid, new ContactsManage.OnGetListener() {
                    @Override
                    public void onSuccess(final ContactsInfo contact) {
                        tv_choicemember_name.setText(contact.getName());
                        boolean isTV = contact.isTV();
                        if (isTV) {
                            iv_choicemember_head.setImageResource(R.mipmap.cantact_tv_max);
                            iv_choicemember_from.setImageResource(R.mipmap.cantact_status_max);
                        } else {
                            String headUrl = contact.getHeadUrl();
                            if (!Tool.isEmpty(headUrl)) {
                                Glide.with(mContext).load(Tool.getYun2winImg(headUrl)).transform(new GlideCircleTransform(mContext, false)).placeholder(R.mipmap.default_person_icon).into(iv_choicemember_head);
                            }
                        }
                    }
                });

                // Zoom the row while it has focus and drop the zoom when focus leaves.
                rlay_choicemember_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            view.startAnimation(animationMax);
                        } else {
                            view.clearAnimation();
                        }
                    }
                });

                rlay_choicemember_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The overlay's visibility is the row's chosen state. A visible overlay is
                        // hidden and its id removed; a hidden one is shown and its id appended to
                        // the end of members.
                        if (rlay_choicemember_seleced.getVisibility() != View.GONE) {
                            rlay_choicemember_seleced.setVisibility(View.GONE);
                            members.remove(memberid);
                        } else {
                            rlay_choicemember_seleced.setVisibility(View.VISIBLE);
                            members.add(memberid);
                        }
                    }
                });

            }

            Button btn_choicemember_ok = (Button) layoutView.findViewById(R.id.btn_choicemember_ok);
            btn_choicemember_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins members in list order, so [a, c] becomes "a,c". An id chosen again
                    // after removal now comes last.
                    String checkedList = "";

                    for (int i = 0; i < members.size(); i++) {
                        if (Tool.isEmpty(checkedList)) {
                            checkedList = members.get(i);
                        } else {
                            checkedList += "," + members.get(i);
                        }
                    }

                    // With no one chosen, no meeting is created, but the dialog still closes.
                    if (!Tool.isEmpty(checkedList)) {
                        MeetingManage.getInstance().createMeeting(mContext, checkedList);
                    }

                    mDialog.dismiss();

                }
            });

            return mDialog;
        }

        /**
         * Used by the row focus listeners; assigned in the Builder constructor, so it is set
         * before create can run.
         */
        private Animation animationMax;
    }

}
