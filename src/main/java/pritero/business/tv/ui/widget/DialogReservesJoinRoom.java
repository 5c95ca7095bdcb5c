/*
 * Shows a full-screen dialog for a scheduled meeting that either offers to join it now or waits
 * and re-polls until it starts. getReservesConference fetches the reservation, stores it in
 * reservesResult and posts REFRESH_UI to the handler. refreshUI then shows the join panel for an
 * in-progress meeting, or for a pending one the waiting panel plus a 3-second delayed
 * REQUEST_PREJOIN_ROOM that loops back to the fetch. The go button either joins through joinRoom
 * with the mic and camera toggles or closes the dialog, and dismiss stops the loop by clearing the
 * handler's queue. Failures reach the optional OnDialogError callback, after which the dialog
 * closes.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.Date;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.JoinRoom;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.httpApi.response.ReservesResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;

public class DialogReservesJoinRoom extends Dialog {
    private String TAG = getClass().getSimpleName();

    /**
     * Handler message codes: the first triggers a fresh fetch of the reservation, and the second
     * redraws from reservesResult.
     */
    private final int REQUEST_PREJOIN_ROOM = 10000;
    private final int REFRESH_UI = 10001;

    private Context mContext;

    /**
     * tv_dialogreservesjoin_go works as both the join button and the leave button; its label
     * decides which action a click takes.
     */
    private TextView tv_dialogreservesjoin_roomName, tv_dialogreservesjoin_roomNo, tv_dialogreservesjoin_go, tv_dialogreservesjoin_curStatus, tv_dialogreservesjoin_time;
    private LinearLayout rlay_dialogreservesjoin_waite, rlay_dialogreservesjoin_join;
    private Button btn_dialogreservesjoin_audio, btn_dialogreservesjoin_video;

    /**
     * Latest fetched reservation. refreshUI and the join click both read it, and only
     * getReservesConference sets it.
     */
    private ReservesResult reservesResult;  //预约信息

    /**
     * Created in the constructor without an explicit Looper, so it binds to the constructing
     * thread's looper; fetches and redraws are queued through it.
     */
    private Handler myHandler;
    private boolean isOpenMic, isOpenCarmer;
    /**
     * Set in dismiss and cleared in show, so a fetch result that arrives after the dialog has
     * closed can be dropped.
     */
    private boolean isDismissed;

    public DialogReservesJoinRoom(Context context, int theme) {
        super(context, theme);

        // The callback returns false, so each message also reaches Handler.handleMessage, which
        // this plain Handler leaves empty.
        myHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_PREJOIN_ROOM:
                        // msg.obj carries the reservation id posted by refreshUI.
                        getReservesConference((String) msg.obj);
                        break;
                    case REFRESH_UI:
                        refreshUI();
                        break;

                }
                return false;
            }
        });

        mContext = context;
    }

    @Override
    public void show() {
        super.show();
        isDismissed = false;
        // Both media toggles start selected (on) each time the dialog is shown, and focus moves to
        // the go button.
        btn_dialogreservesjoin_audio.setSelected(true);
        btn_dialogreservesjoin_video.setSelected(true);
        tv_dialogreservesjoin_go.requestFocus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isDismissed = true;

        // Clearing every handler message stops the 3-second polling loop and any pending redraw.
        myHandler.removeCallbacksAndMessages(null);
    }

    private void refreshUI() {
        // Requires reservesResult to be set. Start and end strings are parsed with a null second
        // argument and combined into one time range for display.
        tv_dialogreservesjoin_roomName.setText(reservesResult.getTopic());
        tv_dialogreservesjoin_roomNo.setText(reservesResult.getRoomNo());

        Date startTime = Tool.getTimeFromString(reservesResult.getStartTime(), null);
        Date endTime = Tool.getTimeFromString(reservesResult.getEndTime(), null);
        tv_dialogreservesjoin_time.setText(Tool.getReservesTime(startTime, endTime));

        // The status text chooses the panel: 进行中 (in progress) shows the join panel and gives the
        // go button a label containing 加入, which the click handler checks.
        if (reservesResult.getStatus().equals("进行中")) {
            rlay_dialogreservesjoin_waite.setVisibility(View.GONE);
            rlay_dialogreservesjoin_join.setVisibility(View.VISIBLE);
            tv_dialogreservesjoin_go.setText("加入会议室");
            TCAgent.onEvent(mContext, "使用会议日程加入会议");  //TalkingData统计
        } else if (reservesResult.getStatus().equals("待开始")) {
            rlay_dialogreservesjoin_waite.setVisibility(View.VISIBLE);
            rlay_dialogreservesjoin_join.setVisibility(View.GONE);
            tv_dialogreservesjoin_go.setText("离开会议室");

            Message msg = Message.obtain();
            msg.what = REQUEST_PREJOIN_ROOM;
            msg.obj = reservesResult.getId();
            myHandler.sendMessageDelayed(msg, 3000);

            TCAgent.onEvent(mContext, "等待主持人开启会议");  //TalkingData统计
        } else{
            // Any other status is passed to the listener with the status text appended, and the
            // dialog closes.
            if (onDialogError != null) onDialogError.onError("预约会议 "+reservesResult.getStatus());
            dismiss();
        }
    }

    /**
     * 查询加入的会议
     **/
    public void getReservesConference(String id) {
        // Asynchronous fetch using the logged-in user's token; this public method is the only code
        // that sets reservesResult.
        MyApplication.getInstance().getmApi().getBusinessTemplate().getReservesInfo(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), id, new MyCallback<ReservesResult>() {
            @Override
            public void onSuccess(ReservesResult data) {
                // A result that arrives after dismiss is discarded, so a closed dialog is not
                // redrawn or re-armed.
                if (isDismissed) return;
                reservesResult = data;

                //刷新UI
                myHandler.removeCallbacksAndMessages(null);
                // Drops any queued poll before posting the redraw, so at most one delayed fetch is
                // pending at a time.
                myHandler.sendEmptyMessage(REFRESH_UI);
            }

            @Override
            public void onError(MyErrorMessage error) {
                // The error text goes through Tool.getApiErrorMsg to the listener if one is set;
                // the dialog closes regardless, which also stops polling.
                if (onDialogError != null) onDialogError.onError(Tool.getApiErrorMsg(error.getMessage()));
                dismiss();
            }

            @Override
            public void onFinish() {

            }

        });
    }


    /**
     * 加入会议室
     **/
    public void joinRoom(String roomNo) {
        //加入房间
        final JoinRoom joinRoom = new JoinRoom();
        // Only a device tag and the room number argument are sent; no password is set on this
        // request.
        if ("pritero".contains("rk3288")) {
            joinRoom.setDevice("box");
        } else {
            joinRoom.setDevice("tv");
        }

        // Called from the go button with reservesResult's room number; the mic and camera flags
        // are read when the success callback runs, after the click has copied the toggle states.
        MyApplication.getInstance().getmApi().getMeetingTemplate().joinRoom(joinRoom, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), roomNo, new MyCallback<MeetingInfoResult>() {
            @Override
            public void onSuccess(MeetingInfoResult data) {
                {
                    Intent intent = new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
                    intent.putExtra("meetingInfoResult", MyApplication.getInstance().getmGson().toJson(data));
                    intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
                    intent.putExtra("joinMic", isOpenMic);
                    intent.putExtra("joinCarmer", isOpenCarmer);
                    // NEW_TASK is required when starting an activity from the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getAppContext().startActivity(intent);

                }

                // Closes the dialog once the group-call screen has been requested.
                dismiss();
            }

            @Override
            public void onError(MyErrorMessage error) {
                // A join failure goes to the listener and closes the dialog; the join is not
                // retried.
                String err = Tool.getApiErrorMsg(error.getMessage());

                if (onDialogError != null) onDialogError.onError(err);
                dismiss();
            }

            @Override
            public void onFinish() {

            }

        });
    }


    public static class Builder {

        private DialogReservesJoinRoom dialog;

        /**
         * Builds a dialog with no reservation data; the views are bound here but stay empty until
         * getReservesConference delivers a result and refreshUI fills them.
         */
        public DialogReservesJoinRoom create(Context context) {
            // instantiate the dialog with the custom Theme
            dialog = new DialogReservesJoinRoom(context, R.style.DialogScaleStyle);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            //设置弹窗居中
            window.setGravity(Gravity.CENTER);

            // Layout is set before the lookups below, which search the decor view.
            window.setContentView(R.layout.dialog_reserves_join_layout);

            //设置窗口大小在这里可以控制
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);


            dialog.tv_dialogreservesjoin_roomName = (TextView) window.getDecorView().findViewById(R.id.tv_dialogreservesjoin_roomName);
            dialog.tv_dialogreservesjoin_roomNo = (TextView) window.getDecorView().findViewById(R.id.tv_dialogreservesjoin_roomNo);
            dialog.tv_dialogreservesjoin_go = (TextView) window.getDecorView().findViewById(R.id.tv_dialogreservesjoin_go);
            dialog.tv_dialogreservesjoin_curStatus = (TextView) window.getDecorView().findViewById(R.id.tv_dialogreservesjoin_curStatus);
            dialog.tv_dialogreservesjoin_time = (TextView) window.getDecorView().findViewById(R.id.tv_dialogreservesjoin_time);
            dialog.rlay_dialogreservesjoin_waite = (LinearLayout) window.getDecorView().findViewById(R.id.rlay_dialogreservesjoin_waite);
            dialog.rlay_dialogreservesjoin_join = (LinearLayout) window.getDecorView().findViewById(R.id.rlay_dialogreservesjoin_join);

            dialog.btn_dialogreservesjoin_audio = (Button) window.getDecorView().findViewById(R.id.btn_dialogreservesjoin_audio);
            dialog.btn_dialogreservesjoin_video = (Button) window.getDecorView().findViewById(R.id.btn_dialogreservesjoin_video);

            // Tapping the root layout closes the dialog, and through dismiss this also stops
            // polling.
            window.getDecorView().findViewById(R.id.llay_dialogreservesjoin_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.tv_dialogreservesjoin_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops polling first, so a scheduled refresh cannot relabel or close the
                    // dialog while the join is in flight.
                    dialog.myHandler.removeCallbacksAndMessages(null);
                    // The label decides the action: text containing 加入 means join with the current
                    // toggle states, and the waiting label (离开会议室) just closes the dialog.
                    if (dialog.tv_dialogreservesjoin_go.getText().toString().contains("加入")) {

                        dialog.isOpenMic=dialog.btn_dialogreservesjoin_audio.isSelected();
                        dialog.isOpenCarmer=dialog.btn_dialogreservesjoin_video.isSelected();
                        dialog.joinRoom(dialog.reservesResult.getRoomNo());
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // Each media button flips its selected state; the go click copies that state into
            // isOpenMic and isOpenCarmer.
            dialog.btn_dialogreservesjoin_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }
                }
            });

            // Same toggle for the camera button, feeding isOpenCarmer.
            dialog.btn_dialogreservesjoin_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }
                }
            });

            return dialog;
        }

    }

    /**
     * Receives a readable error text whenever the dialog closes because of a fetch failure, a join
     * failure or an unexpected status.
     */
    public interface OnDialogError{
        void onError(String errMsg);
    }

    /**
     * Optional: each error path checks for null, so with no listener set, errors are dropped and
     * the dialog simply closes.
     */
    public void setOnDialogError(OnDialogError onDialogError) {
        this.onDialogError = onDialogError;
    }

    private OnDialogError onDialogError;
}
