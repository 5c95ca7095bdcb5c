/*
 * Shows a focusable popup with a meeting room's name, its number, and a QR code encoding an entry
 * address built from the room number and password. init fills the views and starts
 * CreateQRcodeAysncTask. The task's main-thread callback puts either the bitmap or an error image
 * into the view, so the popup can appear before the code does.
 */
package pritero.business.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;

/**
 * 邀请好友入会：会议室名称、号码与微信扫码入会的二维码
 */
public class PopupAVCallInviteFriend extends PopupWindow {
    private Context mContext;
    private View contentView;

    public PopupAVCallInviteFriend(Context context) {
        super(context);
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_avcall_invite, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives remote key events while it is shown.
        setFocusable(true);
    }

    public void init(MeetingRoomStatus room) {
        ((TextView) contentView.findViewById(R.id.tv_popinvite_title)).setText(room.getName());
        ((TextView) contentView.findViewById(R.id.tv_popinvite_no)).setText("会议室号码:" + room.getNo());
        final ImageView iv_popinvite_qrcode = (ImageView) contentView.findViewById(R.id.iv_popinvite_qrcode);
        String url = "https://meeting.example/#/enterConference/?conferenceNo=" + room.getNo() + "&pwd=" + room.getPassword();
        // No save path is given, so the QR image is only displayed and never written to a file.
        CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(url, null, new CreateQRcodeAysncTask.OnCreateListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                iv_popinvite_qrcode.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                iv_popinvite_qrcode.setImageResource(R.mipmap.slideloaderror);
            }
        });
        // The logo has to be set before execute, and it is drawn over the centre fifth of the
        // code.
        task.setLogoId(R.mipmap.logo_wx);
        // THREAD_POOL_EXECUTOR lets QR generation run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
