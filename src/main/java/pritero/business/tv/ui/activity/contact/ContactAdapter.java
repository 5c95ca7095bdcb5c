/*
 * Binds ShowContactItem entries to grid cells, each showing a name, a number and an avatar, and
 * shows an overlay on the focused cell. The avatar is a fixed TV icon, a circular image loaded
 * with Glide, or a default icon. A click first goes to the listener, then a contact with a user id
 * is saved to ContactsManage marked as usual. setData swaps in the whole list and redraws every
 * cell.
 */
package pritero.business.tv.ui.activity.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.manage.ContactsManage;
import pritero.business.tv.R;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private List<ShowContactItem> mList;  // 要显示的数据源
	private ContactOperationListener listener;  // 点击事件的回调

	private boolean exit;

	private String TAG = this.getClass().getSimpleName();

	public ContactAdapter(Context context, ContactOperationListener mCallback) {
		this.mContext = context;
		this.listener = mCallback;
	}

	/**
	 * Keeps the caller's list reference and refreshes every cell; the activity defers this call
	 * while the RecyclerView is computing a layout.
	 */
	public void setData(List<ShowContactItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setExit() {
		exit = true;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_contact_normal, parent, false));

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder mHolder = (MyViewHolder) holder;
		bindContactView(mHolder, position);
	}

	@Override
	public int getItemCount() {
		// Before the first setData the list is null, so the grid has zero items.
		return mList == null ? 0 : mList.size();
	}

	private void bindContactView(final MyViewHolder holder, int position) {
		final ShowContactItem info = (ShowContactItem) mList.get(position);

		logUtil.d_2(TAG, "名字:" + info.getName() + "   头像:" + info.getHeadUrl());

		holder.tvName.setText(info.getName());
		holder.tvNumber.setText(info.getNo());

		// TV entries always get the fixed icon and never load the head URL.
		if (info.isTv()) {
			holder.ivHeader.setImageResource(R.mipmap.contact_tv_white_max);
		} else {
			String url = info.getHeadUrl();
			if (!Tool.isEmpty(url)) {
				// Non-empty URLs go through Tool.getYun2winImg, then load with the memory cache
				// skipped, every disk cache stage on, a circular crop, the default icon as
				// placeholder and no fade-in.
				url = Tool.getYun2winImg(url);
				Glide.with(mContext)
						.load(url)
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.transform(new GlideCircleTransform(mContext, false))
						.placeholder(R.mipmap.default_person_icon)
						.dontAnimate()
						.into(holder.ivHeader);
			} else {
				holder.ivHeader.setImageResource(R.mipmap.default_person_icon);
			}
		}
		// Listeners are set again on every bind so a recycled holder acts on the item now in it,
		// not the one it showed before.
		setListener(holder, info);
	}

	private void setListener(final MyViewHolder holder, final ShowContactItem info) {
		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					holder.rlay_contactitem_focused.setVisibility(View.VISIBLE);
				}
				else
					holder.rlay_contactitem_focused.setVisibility(View.GONE);
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the click does nothing at all, including the analytics event
				// and the save.
				if (listener != null)
				{
					TCAgent.onEvent(mContext, "点击联系人");
					listener.onClickContactItem(info);

					// The save happens after the callback and only when a user id exists, copying
					// the shown fields into a new ContactsInfo marked as usual.
					if(info.getUserId()!=null)
					{
						ContactsInfo contactsInfo=new ContactsInfo();
						contactsInfo.setUsually(true);
						contactsInfo.setUserId(info.getUserId());
						contactsInfo.setName(info.getName());
						contactsInfo.setTvNumber(info.getNo());
						contactsInfo.setHeadUrl(info.getHeadUrl());
						ContactsManage.getInstance().updateUser(contactsInfo);
					}
				}
			}
		});

	}

	/**
	 * Looks up the cell's child views once so later binds don't search for them again.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rlay_contactitem_focused;
		private ImageView ivHeader;
		private TextView tvName;    // 联系人名字
		private TextView tvNumber;  // 联系人号码

		public MyViewHolder(View itemView) {
			super(itemView);
			rlay_contactitem_focused = (RelativeLayout) itemView.findViewById(R.id.rlay_contactitem_focused);
			ivHeader = (ImageView) itemView.findViewById(R.id.iv_contact_head_img);
			tvName = (TextView) itemView.findViewById(R.id.tv_contact_name);
			tvNumber = (TextView) itemView.findViewById(R.id.tv_contact_number);
		}
	}

	/**
	 * 条目上的按钮点击事件监听接口
	 */
	public interface ContactOperationListener {
		void onClickContactItem(ShowContactItem info);
	}

}
