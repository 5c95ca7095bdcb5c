/*
 * Full-screen dialog that shows one conference room's name, number, company, count and validity,
 * and offers a renew button that opens RoomPayActivity with the room serialized as JSON.
 * Builder.create inflates the layout and wires the view fields, so upDate works only on a dialog
 * built that way. show and dismiss are paired with analytics page start and end events.
 */
package pritero.business.tv.ui.activity.conferenceRoom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.conferenceRoom.RoomPay.RoomPayActivity;
import pritero.business.tv.util.TimeUtils;

public class DialogConferenceDetails extends Dialog {
    private TextView tv_conferencedetails_name;
    private TextView tv_conferencedetails_no;
    private TextView tv_conferencedetails_company;
    private TextView tv_conferencedetails_count;
    private TextView tv_conferencedetails_valid;
    private Button bun_conferencedetails_buy;
    private TextView tv_common_title;


    private Context mContext;
    /**
     * Kept so the renew click can send the room displayed last. It stays null until upDate is
     * called.
     */
    private ConferenceShowItem showItem;//当前显示的房间信息,续费时传递

    public DialogConferenceDetails(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void show() {
        super.show();
        //TalkingData统计
        TCAgent.onPageStart(mContext,"查看详情页");
    }
    @Override
    public void dismiss() {
        super.dismiss();
        //TalkingData统计
        TCAgent.onPageEnd(mContext,"查看详情页");
    }

    /**
     * Fills the views from the item and remembers it for the renew button.
     */
    public void upDate(ConferenceShowItem showItem) {
        this.showItem = showItem;
        tv_conferencedetails_name.setText(showItem.getName());
        tv_conferencedetails_no.setText(showItem.getNo());
        tv_conferencedetails_company.setText(showItem.getCompanyName());
        tv_conferencedetails_count.setText(showItem.getCount());
        // remainingTime must be a numeric string, otherwise Long.parseLong throws
        // NumberFormatException.
        long times = Long.parseLong(showItem.getRemainingTime());
        String expireTime = showItem.getExpireTime();

        // The room counts as valid only when the remaining time is positive and the UTC expiry is
        // not in the past. Otherwise it is shown as expired.
        if (times > 0 && TimeUtils.timeUtcToStamp(expireTime)>=System.currentTimeMillis()) {
            // Values below 20000 are shown as minutes, e.g. 45 becomes "45分钟". Larger values show
            // the expiry date formatted as yyyy.MM.dd.
            if (times < 20000) {
                tv_conferencedetails_valid.setText(times + "分钟");
            } else {
                tv_conferencedetails_valid.setText(Tool.getTimeFromDate(Tool.getTimeFromString(showItem.getExpireTime(), null), "yyyy.MM.dd") + " 到期");
            }
        } else {
            tv_conferencedetails_valid.setText("已过期");
        }

        //如果是私有房间,就不显示按钮
        if ("private".equals(showItem.get_dataType())) {
            bun_conferencedetails_buy.setVisibility(View.GONE);
        } else if ("business".equals(showItem.get_dataType())) {
            bun_conferencedetails_buy.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        private DialogConferenceDetails dialog;

        /**
         * Each call builds a new dialog and assigns its private view fields directly, which the
         * nested class is allowed to do.
         */
        public DialogConferenceDetails create(Context context) {
            dialog = new DialogConferenceDetails(context, R.style.Dialog);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_conference_details);
            // Matching the parent in both dimensions, with decor padding removed, makes the dialog
            // fill the screen.
            WindowManager.LayoutParams llp = window.getAttributes();
            llp.width = WindowManager.LayoutParams.MATCH_PARENT;
            llp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(llp);


            dialog.tv_conferencedetails_name = (TextView) window.getDecorView().findViewById(R.id.tv_conferencedetails_name);
            dialog.tv_conferencedetails_no = (TextView) window.getDecorView().findViewById(R.id.tv_conferencedetails_no);
            dialog.tv_conferencedetails_company = (TextView) window.getDecorView().findViewById(R.id.tv_conferencedetails_company);
            dialog.tv_conferencedetails_count = (TextView) window.getDecorView().findViewById(R.id.tv_conferencedetails_count);
            dialog.tv_conferencedetails_valid = (TextView) window.getDecorView().findViewById(R.id.tv_conferencedetails_valid);
            dialog.bun_conferencedetails_buy = (Button) window.getDecorView().findViewById(R.id.bun_conferencedetails_buy);


            //标题栏
            TextView tv_common_title = (TextView) window.getDecorView().findViewById(R.id.tv_title_title);
            tv_common_title.setText("会议室详情");
            if ("pritero".equals("whiteboard")) {
                window.getDecorView().findViewById(R.id.llay_title_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                window.getDecorView().findViewById(R.id.iv_title_arrow).setVisibility(View.GONE);
            }
            dialog.bun_conferencedetails_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TalkingData统计
                    TCAgent.onEvent(dialog.mContext, "点击会议室续费");
                    Intent intent = new Intent(dialog.mContext, RoomPayActivity.class);
                    // The room is passed as a Gson JSON string along with roomType "conference",
                    // so RoomPayActivity receives a value copy rather than the object.
                    intent.putExtra("showItemStr", MyApplication.getInstance().getmGson().toJson(dialog.showItem));
                    intent.putExtra("roomType", "conference");
                    dialog.mContext.startActivity(intent);
                }
            });
            return dialog;
        }
    }
}
