/*
 * Builds a full-window dialog that shows one meeting member's name, number, role label and avatar,
 * and offers buttons to change their role, remove them, and switch their mic and camera.
 * Builder.create inflates the layout, stores each view in the dialog's fields, and attaches one
 * shared click listener to all four buttons. It then calls updata, which sets every control from
 * the member's status, the optional UserState and whether hostUid matches mid. On a click, the
 * listener reads the dialog's current status and passes the member's uid to the caller's
 * OnBtnListener. Most clicks also log an event through TCAgent. updata can be called again to
 * refresh a dialog that is already open.
 */
package pritero.business.avcall.control;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.tv.ui.activity.avcall.UserState;
import pritero.business.base.base.Tool;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.tv.BuildConfig;
import pritero.business.tv.R;

@SuppressWarnings("all")
public class DialogMemberManagerItem extends Dialog {

    private RelativeLayout rlay_dialogmmageritem_mask;

    private Button btn_dialogmmageritem_role;
    private Button btn_dialogmmageritem_kick;
    private Button btn_dialogmmageritem_mic;
    private Button btn_dialogmmageritem_camera;

    private ImageView iv_dialogmmageritem_head;

    private TextView tv_dialogmmageritem_name;
    private TextView tv_dialogmmageritem_role;
    private TextView tv_dialog_tbNum;

    /**
     * Callbacks fired by the Builder's click listener, each with the uid of the dialog's current
     * status. onChangeBroad gets true to make the member a broadcaster and false to remove that
     * role. onMicClick and onCameraClick get the button's selected state after it has been
     * toggled.
     */
    public interface OnBtnListener{
        void onChangeBroad(String uid, boolean zhuChi);
        void onKick(String uid);
        void onMicClick(String uid,boolean isOpen);
        void onCameraClick(String uid,boolean isOpen);
    }
    /**
     * May stay null. Clicks still toggle the mic and camera buttons, and role clicks are still
     * logged, but no callback runs and kick does nothing.
     */
    private OnBtnListener onBtnListener;

    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.onBtnListener = onBtnListener;
    }

    /**
     * Replaced by create and by every updata call. The click listener reads it at click time, so
     * callbacks use the uid of the member shown most recently.
     */
    public MeetingRoomStatus.Memberstatus.Status status;

    /**
     * Used for the Glide avatar load and for the TCAgent event calls in the Builder.
     */
    private Context mContext;
    public DialogMemberManagerItem(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public DialogMemberManagerItem(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Refreshes every control for a member. mid is compared as text, so mid 42 matches hostUid
     * "42" only. status and its status, uid and device values must be non-null, since equals is
     * called on them.
     */
    public void updata(MeetingRoomStatus.Memberstatus.Status status, UserState userState, String hostUid, int mid){
        this.status = status;

        // Mic and camera can be used only when hostUid matches mid and the member is a
        // broadcaster. Otherwise they are inert and shown deactivated.
        if (hostUid.equals(mid+"") && status.getStatus().equals("broadcaster")){
            btn_dialogmmageritem_mic.setClickable(true);
            btn_dialogmmageritem_camera.setClickable(true);
            btn_dialogmmageritem_mic.setFocusable(true);
            btn_dialogmmageritem_camera.setFocusable(true);
            btn_dialogmmageritem_mic.setActivated(true);
            btn_dialogmmageritem_camera.setActivated(true);
        }else {
            btn_dialogmmageritem_mic.setClickable(false);
            btn_dialogmmageritem_mic.setFocusable(false);
            btn_dialogmmageritem_camera.setClickable(false);
            btn_dialogmmageritem_camera.setFocusable(false);
            btn_dialogmmageritem_mic.setActivated(false);
            btn_dialogmmageritem_camera.setActivated(false);
        }

        // A null userState shows both buttons unselected. Otherwise the selection mirrors the
        // audio and video flags, and the click handler toggles from that state.
        if (userState == null){
            btn_dialogmmageritem_mic.setSelected(false);
            btn_dialogmmageritem_camera.setSelected(false);
        }else {
            btn_dialogmmageritem_mic.setSelected(userState.audio);
            btn_dialogmmageritem_camera.setSelected(userState.video);
        }

        // When hostUid matches mid, the mask is hidden and role and kick become usable. Otherwise
        // the mask covers them and they ignore clicks.
        if (hostUid.equals(mid+"")){//去掉蒙层
            rlay_dialogmmageritem_mask.setVisibility(View.GONE);

            btn_dialogmmageritem_role.setClickable(true);
            btn_dialogmmageritem_role.setFocusable(true);
            btn_dialogmmageritem_kick.setClickable(true);
            btn_dialogmmageritem_kick.setFocusable(true);
        }else {
            rlay_dialogmmageritem_mask.setVisibility(View.VISIBLE);

            btn_dialogmmageritem_role.setClickable(false);
            btn_dialogmmageritem_role.setFocusable(false);
            btn_dialogmmageritem_kick.setClickable(false);
            btn_dialogmmageritem_kick.setFocusable(false);
        }

        // The member whose uid equals hostUid is labelled host whatever their status is.
        if (status.getUid().equals(hostUid)){
            tv_dialogmmageritem_role.setText("主持");
        }else {
            tv_dialogmmageritem_role.setText(status.getStatus().equals("broadcaster")?"主讲":"观众");
        }
        tv_dialogmmageritem_name.setText(status.getName());
        tv_dialog_tbNum.setText(status.getNo());

        // TV and box devices get a fixed icon. Other devices load avatarUrl through Glide as a
        // circle, with memory caching skipped, disk caching on, and the default person icon shown
        // while loading. An empty URL shows the default icon directly.
        if (status.getDevice().equals("tv") ||
                status.getDevice().equals("box")){
            iv_dialogmmageritem_head.setImageResource(R.mipmap.contact_tv_white_max);
        }else {
            String avatarUrl = status.getAvatarUrl();
            if (!Tool.isEmpty(avatarUrl)) {
                String yun2winImg = Tool.getYun2winImg(avatarUrl);
                Glide.with(mContext)
                        .load(yun2winImg)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存到本地
                        .transform(new GlideCircleTransform(mContext, false))//加载圆形图片
                        .placeholder(R.mipmap.default_person_icon)
                        .dontAnimate()
                        .into(iv_dialogmmageritem_head);
            } else {
                iv_dialogmmageritem_head.setImageResource(R.mipmap.default_person_icon);
            }
        }

        // The button text names the action, the opposite of the member's current role. This
        // matches the role click case, which sends false for a broadcaster and true for anyone
        // else.
        btn_dialogmmageritem_role.setText(status.getStatus().equals("broadcaster")? "取消主讲": "设为主讲");
    }

    public static class Builder{

        /**
         * Assigned only by create, and the listener dereferences it. Calling create again on the
         * same Builder repoints the listener to the new dialog, including clicks from earlier
         * dialogs' buttons.
         */
        private DialogMemberManagerItem dialog;
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // The selected state flips before the callback, so the callback gets the new
                    // state. For example, an unselected camera button becomes selected and sends
                    // true. The button only reaches here when updata made it clickable.
                    case R.id.btn_dialogmmageritem_camera:{
                        if(v.isSelected()){
                            v.setSelected(false);
                            TCAgent.onEvent(dialog.mContext, "控制其他用户摄像头为关闭");
                        }else{
                            v.setSelected(true);
                            TCAgent.onEvent(dialog.mContext, "控制其他用户摄像头为开启");
                        }

                        if (dialog.onBtnListener != null){
                            dialog.onBtnListener.onCameraClick(dialog.status.getUid(), v.isSelected());
                        }
                    }
                    break;
                    // The event is logged and forwarded only when a listener is set.
                    case R.id.btn_dialogmmageritem_kick:{
                        if (dialog.onBtnListener != null){
                            TCAgent.onEvent(dialog.mContext, "移出会议");
                            dialog.onBtnListener.onKick(dialog.status.getUid());
                        }
                    }
                    break;
                    case R.id.btn_dialogmmageritem_mic:{
                        if(v.isSelected()){
                            v.setSelected(false);
                            TCAgent.onEvent(dialog.mContext, "控制其他用户麦克风为关闭");
                        }else{
                            v.setSelected(true);
                            TCAgent.onEvent(dialog.mContext, "控制其他用户麦克风为开启");
                        }

                        if (dialog.onBtnListener != null){
                            dialog.onBtnListener.onMicClick(dialog.status.getUid(), v.isSelected());
                        }
                    }
                    break;
                    // The choice reads status at click time, not the button text. A click sends
                    // the reverse of the member's current role.
                    case R.id.btn_dialogmmageritem_role:{
                        if (dialog.status.getStatus().equals("broadcaster")){
                            TCAgent.onEvent(dialog.mContext, "取消主讲");
                            if (dialog.onBtnListener!= null){
                                dialog.onBtnListener.onChangeBroad(dialog.status.getUid(),
                                        false);
                            }
                        }else{
                            TCAgent.onEvent(dialog.mContext, "设为主讲");
                            if (dialog.onBtnListener!= null){
                                dialog.onBtnListener.onChangeBroad(dialog.status.getUid(),
                                        true);
                            }
                        }
                    }
                    break;
                }
            }
        };

        public  DialogMemberManagerItem create(Context context,
                                                                  final MeetingRoomStatus.Memberstatus.Status status,
                                                                  UserState userState,
                                                                  String hostUid,
                                                                  int mid){
            // The dialog is cancelable, so the back key dismisses it in every flavour.
            dialog=new DialogMemberManagerItem(context, R.style.DialogSlidRightAnimStyle);
            dialog.setCancelable(true);
            dialog.status = status;
            Window window = dialog.getWindow();
            // Zero decor padding together with MATCH_PARENT width and height lets the layout fill
            // the whole window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_mmager_item);
            //设置弹出框的大小
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);

            // These lookups must follow setContentView, because before that the views do not exist
            // in the decor view.
            dialog.iv_dialogmmageritem_head = (ImageView) window.getDecorView().findViewById(R.id.iv_dialogmmageritem_head);

            dialog.tv_dialogmmageritem_name = (TextView)window.getDecorView().findViewById(R.id.tv_dialogmmageritem_name);
            dialog.tv_dialogmmageritem_role = (TextView)window.getDecorView().findViewById(R.id.tv_dialogmmageritem_role);
            dialog.btn_dialogmmageritem_mic = (Button)window.getDecorView().findViewById(R.id.btn_dialogmmageritem_mic);
            dialog.tv_dialog_tbNum = (TextView)window.getDecorView().findViewById(R.id.tv_dialog_tbNum);

            dialog.rlay_dialogmmageritem_mask = (RelativeLayout)window.getDecorView().findViewById(R.id.rlay_dialogmmageritem_mask);

            dialog.btn_dialogmmageritem_camera = (Button)window.getDecorView().findViewById(R.id.btn_dialogmmageritem_camera);
            dialog.btn_dialogmmageritem_kick = (Button)window.getDecorView().findViewById(R.id.btn_dialogmmageritem_kick);
            dialog.btn_dialogmmageritem_role = (Button)window.getDecorView().findViewById(R.id.btn_dialogmmageritem_role);

            dialog.btn_dialogmmageritem_role.setOnClickListener(onClickListener);
            dialog.btn_dialogmmageritem_mic.setOnClickListener(onClickListener);
            dialog.btn_dialogmmageritem_camera.setOnClickListener(onClickListener);
            // This is the same kick view just stored in the field, looked up again by id.
            window.getDecorView().findViewById(R.id.btn_dialogmmageritem_kick).setOnClickListener(onClickListener);

            // updata must run after every view field is assigned, since it dereferences each one.
            dialog.updata(status, userState, hostUid, mid);
            // Only the whiteboard flavour shows the back icon, which dismisses the dialog. Other
            // flavours hide it and rely on cancelling.
            if (BuildConfig.FLAVOR.equals("whiteboard")){
                window.getDecorView().findViewById(R.id.iv_dialogmmageritem_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else{
                window.getDecorView().findViewById(R.id.iv_dialogmmageritem_back).setVisibility(View.GONE);
            }

            return dialog;
        }
    }
}
