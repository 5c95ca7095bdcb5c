/*
 * Builds a full-screen dialog for the first contact in a search result and offers to call it or
 * add it. For a TV contact it shows a TV icon and fills the name field later with the TV number
 * fetched by ContactsManage. For any other contact it shows the name and, when a head URL exists,
 * a round avatar loaded through Glide. Both buttons mark the contact as a friend and save it
 * through ContactsManage before closing the dialog, and the call button also starts a meeting with
 * the contact's user id.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.manage.ContactsManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.MeetingManage;

public class DialogSearchUser extends Dialog {
	private static String TAG = DialogSearchUser.class.getSimpleName();

	public DialogSearchUser(Context context) {
		super(context);
	}

	public DialogSearchUser(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		private ContactsInfo contactsInfo;
		private DialogSearchUser dialog;

		/**
		 * Only data.get(0) is used: an empty list throws IndexOutOfBoundsException and any further
		 * entries are ignored. The click listeners read contactsInfo, context and dialog from this
		 * Builder when they are clicked, so a second create on the same Builder changes what an
		 * earlier dialog's buttons act on.
		 */
		public DialogSearchUser create(Context context, List<ContactsInfo> data) {

			this.context = context;
			this.contactsInfo = data.get(0);

			// instantiate the dialog with the custom Theme
			dialog = new DialogSearchUser(context, R.style.Dialog);
			dialog.setCancelable(true);

			Window m = dialog.getWindow();
			m.getDecorView().setPadding(0, 0, 0, 0);
			m.setGravity(Gravity.CENTER);
			// The layout is installed on the window first, because the findViewById lookups below
			// search the decor view and would find nothing before it.
			m.setContentView(R.layout.dialog_addfriend);

			// MATCH_PARENT on both axes makes the window fill the screen, and the padding reset
			// above removes the theme's inset.
			WindowManager.LayoutParams lp = m.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			m.setAttributes(lp);

			ImageView iv_addfriend_head = (ImageView) m.getDecorView().findViewById(R.id.iv_addfriend_head);
			// This view is final because the asynchronous TV-number callback writes to it after
			// create has returned.
			final TextView tv_addfriend_name = (TextView) m.getDecorView().findViewById(R.id.tv_addfriend_name);
			Button btn_addfriend_call = (Button) m.getDecorView().findViewById(R.id.btn_addfriend_call);
			Button btn_addfriend_add = (Button) m.getDecorView().findViewById(R.id.btn_addfriend_add);

			// In the TV branch, the name view keeps its layout text until onSuccess delivers the
			// TV number.
			if(contactsInfo.isTV()){
				iv_addfriend_head.setImageResource(R.mipmap.cantact_tv_max);

				// TV展示tv_number
				ContactsManage.getInstance().getUserNumber(contactsInfo.getUserId(), new ContactsManage.OnGetListener() {
					@Override
					public void onSuccess(ContactsInfo info) {
						tv_addfriend_name.setText(info.getTvNumber());
					}
				});
			}
			else {
				//好友展示名称
				tv_addfriend_name.setText(contactsInfo.getName());

				String header = contactsInfo.getHeadUrl();
				// With an empty head URL the image view keeps its layout image. Otherwise the
				// placeholder shows until Glide delivers the circle-cropped picture.
				if (!Tool.isEmpty(header)) {
					Glide.with(context)
							.load(Tool.getYun2winImg(header))
							.transform(new GlideCircleTransform(context, false))
							.placeholder(R.mipmap.default_person_icon)
							.into(iv_addfriend_head);
				}
			}

			btn_addfriend_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					logUtil.d_3(TAG, "点击了 呼叫");
					// The friend flag is set on the same object before updateUser, so the stored
					// record carries it.
					contactsInfo.setFriend(true);
					ContactsManage.getInstance().updateUser(contactsInfo);

					// The meeting is created with the contact's numeric user id passed as a
					// string.
					MeetingManage.getInstance().createMeeting(context, String.valueOf(contactsInfo.getUserId()));
					dialog.dismiss();
				}
			});

			btn_addfriend_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					logUtil.d_3(TAG, "点击了 添加");
					contactsInfo.setFriend(true);
					ContactsManage.getInstance().updateUser(contactsInfo);

					dialog.dismiss();
					Toast.makeText(MyApplication.getAppContext(), "添加成功", Toast.LENGTH_LONG).show();
				}
			});

			return dialog;
		}
	}
}
