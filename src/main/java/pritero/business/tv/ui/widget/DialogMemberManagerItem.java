/*
 * Shows a full-screen panel for one meeting member, where the host can toggle that member's
 * microphone and camera, switch them between broadcaster and audience, or remove them.
 * Builder.create inflates the layout, binds the views into the dialog's fields, registers one
 * shared click listener and then calls updata. updata uses the local uid and host uid to decide
 * which controls respond, and fills in the role label, name, number and avatar. The click listener
 * reads the dialog's current status and forwards each action, with the member's uid, to the
 * OnBtnListener given through setOnBtnListener.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.MeetingRoomStatus;
import pritero.business.tv.R;
import pritero.business.tv.manage.ContactsManage;
import pritero.business.tv.ui.activity.avcall.UserState;

public class DialogMemberManagerItem extends Dialog {

	/**
	 * Kept so the Glide load in updata's contact lookup callback has a context to bind to.
	 */
	private Context mContext;

	public DialogMemberManagerItem(Context context) {
		super(context);

		mContext = context;
	}

	public DialogMemberManagerItem(Context context, int theme) {
		super(context, theme);
		mContext = context;

	}

	/**
	 * Holds the dialog from the latest create call; the shared listener below reads this field, so
	 * clicks act on that dialog.
	 */
	public static class Builder {
		private DialogMemberManagerItem dialog;

		public Builder() {
		}

		/**
		 * The mic and camera cases flip the button's selected state first and then report the new
		 * state. For example, a selected mic becomes unselected and onMicClick(uid, false) is
		 * sent. Actions are sent only when a listener is set, and the back button only dismisses.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_dialogmmageritem_back: {
						dialog.dismiss();
					}
					break;
					case R.id.btn_dialogmmageritem_mic: {
						if (v.isSelected()) {
							v.setSelected(false);
						} else {
							v.setSelected(true);
						}
						if (dialog.onBtnListener != null) {
							dialog.onBtnListener.onMicClick(dialog.status.getUid(), v.isSelected());
						}
					}
					break;
					case R.id.btn_dialogmmageritem_camera: {
						if (v.isSelected()) {
							v.setSelected(false);
						} else {
							v.setSelected(true);
						}
						if (dialog.onBtnListener != null) {
							dialog.onBtnListener.onCameraClick(dialog.status.getUid(), v.isSelected());
						}
					}
					break;
					case R.id.btn_dialogmmageritem_role: {
						// Asks for the opposite of the member's current status: a broadcaster gets
						// isBroad false and anyone else gets true. getStatus must return non-null
						// here, or equals throws.
						if (dialog.status.getStatus().equals("broadcaster")) {//是主讲人  —>  设置观众
							if (dialog.onBtnListener != null) {
								dialog.onBtnListener.onChangeBroad(dialog.status.getUid(), false);
							}
						} else {
							if (dialog.onBtnListener != null) {
								dialog.onBtnListener.onChangeBroad(dialog.status.getUid(), true);
							}
						}
					}
					break;
					case R.id.btn_dialogmmageritem_kick: {
						if (dialog.onBtnListener != null) {
							dialog.onBtnListener.onKick(dialog.status.getUid());
						}
					}
					break;
				}
			}
		};

		/**
		 * All four arguments go straight to updata. status and uid must be non-null because updata
		 * calls equals on them, while userState may be null.
		 */
		public DialogMemberManagerItem create(Context context, MeetingRoomStatus.Memberstatus.Status status, UserState userState, String uid, int hostUid) {
			dialog = new DialogMemberManagerItem(context, R.style.DialogSlidRightAnimStyle);
			dialog.setCancelable(true);

			dialog.status = status;

			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setGravity(Gravity.CENTER);
			win.setContentView(R.layout.dialog_mmager_item);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			// MATCH_PARENT in both directions makes the dialog cover the whole screen, and the
			// attributes take effect only once written back with setAttributes.
			win.setAttributes(lp);

			dialog.iv_dialogmmageritem_head = win.getDecorView().findViewById(R.id.iv_dialogmmageritem_head);
			dialog.tv_dialogmmageritem_name = win.getDecorView().findViewById(R.id.tv_dialogmmageritem_name);
			dialog.tv_dialogmmageritem_role = win.getDecorView().findViewById(R.id.tv_dialogmmageritem_role);
			dialog.btn_dialogmmageritem_mic = win.getDecorView().findViewById(R.id.btn_dialogmmageritem_mic);
			dialog.tv_dialog_tbNum = win.getDecorView().findViewById(R.id.tv_dialog_tbNum);
			dialog.tv_dialog_note = win.getDecorView().findViewById(R.id.tv_dialog_note);
			dialog.btn_dialogmmageritem_camera = win.getDecorView().findViewById(R.id.btn_dialogmmageritem_camera);
			dialog.btn_dialogmmageritem_kick = win.getDecorView().findViewById(R.id.btn_dialogmmageritem_kick);
			dialog.btn_dialogmmageritem_role = win.getDecorView().findViewById(R.id.btn_dialogmmageritem_role);
			// Registering a click listener makes a view clickable, so updata must run after these
			// calls for its setClickable(false) to hold.
			dialog.btn_dialogmmageritem_role.setOnClickListener(onClickListener);
			dialog.btn_dialogmmageritem_mic.setOnClickListener(onClickListener);
			dialog.btn_dialogmmageritem_camera.setOnClickListener(onClickListener);
			win.getDecorView().findViewById(R.id.btn_dialogmmageritem_kick).setOnClickListener(onClickListener);
			win.getDecorView().findViewById(R.id.iv_dialogmmageritem_back).setOnClickListener(onClickListener);

			dialog.updata(status, userState, uid, hostUid);
			return dialog;
		}
	}


	private TextView tv_dialogmmageritem_role, tv_dialogmmageritem_name;
	private ImageView iv_dialogmmageritem_head;
	private Button btn_dialogmmageritem_mic, btn_dialogmmageritem_camera, btn_dialogmmageritem_role, btn_dialogmmageritem_kick;

	/**
	 * Public and replaced on every updata call; the click listener reads it at click time, so
	 * actions target the member that was passed in last.
	 */
	public MeetingRoomStatus.Memberstatus.Status status;
	private TextView tv_dialog_tbNum, tv_dialog_note;

	/**
	 * 更新状态
	 *
	 * @param status          被操作成员
	 * @param userState       音视频状态
	 * @param uid             本人uId
	 * @param HostUid         主持人uId
	 */
	public void updata(MeetingRoomStatus.Memberstatus.Status status, UserState userState, String uid, int HostUid) {
		this.status = status;
		// The host check compares strings, so uid "1005" with HostUid 1005 gives "1005" and
		// matches. Only then are role and kick enabled, and mic and camera are enabled only when
		// the member is a broadcaster. Any other local user gets every control disabled and the
		// note shown.
		if (uid.equals("" + HostUid)) {
			//本人是主持人
			tv_dialog_note.setVisibility(View.GONE);
			if (!status.getStatus().equals("broadcaster")) {
				//被操作成员不是主讲人 —》 不能操作《音视频》
				btn_dialogmmageritem_mic.setClickable(false);
				btn_dialogmmageritem_camera.setClickable(false);
				btn_dialogmmageritem_mic.setFocusable(false);
				btn_dialogmmageritem_camera.setFocusable(false);
				// activated tracks whether mic and camera are usable, apart from selected, which
				// is set further down to the member's on/off state.
				btn_dialogmmageritem_mic.setActivated(false);
				btn_dialogmmageritem_camera.setActivated(false);
			} else {
				//被操作成员是主讲人 —》 可以操作《音视频》
				btn_dialogmmageritem_mic.setClickable(true);
				btn_dialogmmageritem_camera.setClickable(true);
				btn_dialogmmageritem_mic.setFocusable(true);
				btn_dialogmmageritem_camera.setFocusable(true);
				btn_dialogmmageritem_mic.setActivated(true);
				btn_dialogmmageritem_camera.setActivated(true);
			}
			//主持人可以操作《角色设置》、《踢人》
			btn_dialogmmageritem_role.setClickable(true);
			btn_dialogmmageritem_kick.setClickable(true);
			btn_dialogmmageritem_role.setFocusable(true);
			btn_dialogmmageritem_kick.setFocusable(true);
		} else {
			//本人不是主持人
			tv_dialog_note.setVisibility(View.VISIBLE);
			btn_dialogmmageritem_mic.setClickable(false);
			btn_dialogmmageritem_camera.setClickable(false);
			btn_dialogmmageritem_role.setClickable(false);
			btn_dialogmmageritem_kick.setClickable(false);
			btn_dialogmmageritem_mic.setFocusable(false);
			btn_dialogmmageritem_camera.setFocusable(false);
			btn_dialogmmageritem_role.setFocusable(false);
			btn_dialogmmageritem_kick.setFocusable(false);
			btn_dialogmmageritem_mic.setActivated(false);
			btn_dialogmmageritem_camera.setActivated(false);
		}

		// The host is checked first, so the host gets the host label even when their status is
		// broadcaster; everyone else gets the broadcaster or audience label.
		if (status.getUid().equals("" + HostUid)) {
			tv_dialogmmageritem_role.setText("主持");
		} else {
			tv_dialogmmageritem_role.setText(status.getStatus().equals("broadcaster") ? "主讲" : "观众");
		}

		// Name, TV number and avatar are filled in only when the lookup reports onSuccess. Until
		// then these views keep whatever they showed before.
		ContactsManage.getInstance().getUserNumber(status.getUid(), new ContactsManage.OnGetListener() {
			@Override
			public void onSuccess(ContactsInfo info) {

				tv_dialogmmageritem_name.setText(info.getName());
				tv_dialog_tbNum.setText(info.getTvNumber());

				// TV accounts get the fixed TV icon. Others load their head URL through Glide as a
				// circle, skipping the memory cache, or fall back to the default person icon when
				// the URL is empty.
				if (info.isTV()) {
					iv_dialogmmageritem_head.setImageResource(R.mipmap.contact_tv_white_max);
				} else {
					String head = info.getHeadUrl();
					if (!Tool.isEmpty(head)) {
						String url = Tool.getYun2winImg(head);
						Glide.with(mContext).load(url)
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.transform(new GlideCircleTransform(mContext, false))
								.placeholder(R.mipmap.default_person_icon)
								.dontAnimate()
								.into(iv_dialogmmageritem_head);
					} else {
						iv_dialogmmageritem_head.setImageResource(R.mipmap.default_person_icon);
					}
				}

			}
		});

		// A null userState is shown as both audio and video off.
		if (userState == null) {
			btn_dialogmmageritem_mic.setSelected(false);
			btn_dialogmmageritem_camera.setSelected(false);
		} else {
			btn_dialogmmageritem_mic.setSelected(userState.audio);
			btn_dialogmmageritem_camera.setSelected(userState.video);
		}
		// The button text follows the member's status: a broadcaster gets the cancel wording and
		// anyone else gets the make-broadcaster wording.
		btn_dialogmmageritem_role.setText(status.getStatus().equals("broadcaster") ? "取消主讲" : "设为主讲");
	}

	/**
	 * Can be called after create, because clicks look up the listener each time; without one, mic
	 * and camera clicks only flip the buttons' selected state.
	 */
	public void setOnBtnListener(OnBtnListener onBtnListener) {
		this.onBtnListener = onBtnListener;
	}

	private OnBtnListener onBtnListener;

	/**
	 * isOpen carries the button's new selected state, and isBroad carries the role being
	 * requested.
	 */
	public interface OnBtnListener {
		void onMicClick(String uid, boolean isOpen);

		void onCameraClick(String uid, boolean isOpen);

		void onChangeBroad(String uid, boolean isBroad);

		void onKick(String uid);
	}
}
