/*
 * Builds the rows of a TV call-history list, each showing one MeetingConference with its call
 * state, contact name and avatar, elapsed time, and a call button. setData supplies the list;
 * onBindViewHolder fills each row through setCallState, setImageHeaderAndName and getTime, and
 * wires the button's focus, click and D-pad handlers to an onItemOperationListener. Contact names
 * and avatars load asynchronously through ContactsManage. For group calls the name label is tagged
 * with its conference, so callbacks that arrive after a row has been reused are dropped. Row
 * height comes from a static field set in the constructor and read by the static view holder.
 */
package pritero.business.tv.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.MeetingConference;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;

public class CallAdapterNew extends RecyclerView.Adapter<CallAdapterNew.MyViewHolder> {

    private List<MeetingConference> mList;
    private Activity mContext;
    /**
     * Static because the static MyViewHolder reads it; the constructor sets it, so it is valid
     * once an adapter exists.
     */
    private static int viewHeight = -1;


    public CallAdapterNew(Activity context,onItemOperationListener listener1) {
        this.mContext = context;
        this.listener = listener1;

        viewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1080p_150px);
    }

    @Override
    public CallAdapterNew.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated without a parent, so the holder sets its own layout params using
        // viewHeight.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_contact, null);
        CallAdapterNew.MyViewHolder holder = new CallAdapterNew.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CallAdapterNew.MyViewHolder holder, final int position) {

        final MeetingConference conference = mList.get(position);

        setCallState(holder, conference);
        setImageHeaderAndName(holder, conference);
        // Holders are recycled, so non-open rows restore the button text captured from the layout
        // in the holder; otherwise "加入" would stay on a reused row.
        if (conference.getStatus().equals("open")) {
            holder.btn_call_call.setText("加入");
        } else {
            holder.btn_call_call.setText(holder.callText);
        }
        // Repeated calls show their total; for example getAgainCount() 2 shows "(3次)" after the
        // time.
        if (conference.getAgainCount() > 0) {
            int count = conference.getAgainCount() + 1;
            holder.tv_call_time_ago.setText(getTime(conference) + " (" + count + "次)");
        } else {
            holder.tv_call_time_ago.setText(getTime(conference));
        }

        holder.btn_call_call.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The focused button's text grows from the 30px size to the 36px dimension,
                    // and the listener is told which position now has focus.
                    holder.btn_call_call.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_1080p_36px));
                    if(listener != null){
                        listener.onItemFocused(position);
                    }
                } else {
                    holder.btn_call_call.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_1080p_30px));
                }
            }
        });

        holder.btn_call_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.callNow(conference);
                }
            }
        });

        holder.btn_call_call.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consuming DOWN on the last row keeps focus inside the list.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == mList.size() - 1) {//下
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左
                    // With a single row, LEFT asks the listener to move focus to the keyboard; the
                    // key is consumed only if a listener exists.
                    if (mList != null && mList.size() == 1) {
                        if (listener != null) {
                            listener.onRequestKeyboardFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * getCreateTime() must be a numeric millisecond string, because Long.valueOf parses it. The
     * value named days holds whole minutes and hours holds whole hours. For example, 90 minutes
     * gives days 90 and hours 1, so the result is "1小时前". 30 minutes gives hours 0, so the result
     * is "30分钟前". Differences of exactly 24 or 48 hours, 72 hours or more, or a future time with a
     * negative hour count fall through to the date branch.
     */
    private String getTime(MeetingConference conference) {
        String time = "";

        Long nowTime = System.currentTimeMillis();
        Long conferenceCreateTime = Long.valueOf(conference.getCreateTime());

        Long diff = nowTime - conferenceCreateTime;
        long days = diff / 60000;
        long hours = diff / 3600000;

        if (hours>48 && hours<72) {//2天前
            time = "2天前";
        } else if (hours>24 && hours<48) {//昨天
            time = "昨天";
        } else if (hours>0 && hours<24) {//几小时前
            time = hours + "小时前";
        } else if (days>0 && hours==0) {//几分前
            time = days + "分钟前";
        } else if(days<=0 && hours==0) {//刚刚
            time = "刚刚";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date nowYear = new Date(System.currentTimeMillis());
            // The first four characters of the yyyy-MM-dd text are the year. A same-year date
            // drops "yyyy-" and shows MM-dd; for example, 2-digit month and day such as "03-15".
            // Other years show the full date.
            String nYear = dateFormat.format(nowYear).substring(0, 4);

            Date confenceTime = new Date(Long.valueOf(conference.getCreateTime()));
            String time_x = dateFormat.format(confenceTime);

            Date confenceTime_y = new Date(Long.valueOf(conference.getCreateTime()));
            String time_y = dateFormat.format(confenceTime_y).substring(0, 4);

            if (nYear.equals(time_y)) {
                //今年
                time = time_x.substring(5, time_x.length());
            } else {
                //不是今年
                time = time_x;
            }
        }
        return time;
    }

    private void setImageHeaderAndName(CallAdapterNew.MyViewHolder holder, final MeetingConference conference) {

        // The tag is set before any async lookup, so group callbacks can check that the row still
        // shows this conference. With no member preview, the method returns and leaves the row's
        // previous name and avatar as they were.
        String[] memeberArray  =null;
        holder.tv_call_contact_name.setTag(conference);
        if(conference.getMembersPreview() == null){
            //空数据处理
            return ;
        }else{
             memeberArray = conference.getMembersPreview().split(",");
        }
        if(memeberArray!=null && memeberArray.length>0){
            // One or two members are treated as a direct call. If there are two and the first is
            // the local user, the other id is shown instead.
            if (memeberArray.length<3) {


                String id = memeberArray[0];

                //判断是不是to自己
                if (memeberArray.length == 2 && id.equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())) {
                    id = memeberArray[1];
                }

                ContactsManage.getInstance().getUserNumber(id, new ContactsManage.OnGetListener() {
                    @Override
                    public void onSuccess(ContactsInfo info) {
                        holder.tv_call_contact_name.setText(info.getName() + "(" + info.getTvNumber() + ")");

                        // TV contacts get a fixed TV icon; others load a circular 144P thumbnail
                        // through Glide, with the default person icon as placeholder.
                        if(info.isTV()){
                            holder.iv_call_contact_head_img.setImageResource(R.mipmap.cantact_tv_min);

                        }else {
                            String headUrl = info.getHeadUrl();
                            if(!Tool.isEmpty(headUrl)){
                                headUrl = ImageHandler.getThumbnail144P(Tool.getYun2winImg(headUrl));
                            }

                            Glide.with(mContext)
                                    .load(headUrl)
                                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(mContext, false))
                                    .placeholder(R.mipmap.default_person_icon)
                                    .into(holder.iv_call_contact_head_img);
                        }
                    }
                });
            } else {//代表是多人聊天
                // The name is cleared so that the callbacks below can append to empty text; the
                // first name arriving is set alone, and later ones are joined with "、".
                holder.tv_call_contact_name.setText(null);
                // At most the first six ids are looked up, and the local user's id is skipped.
                // Names appear in callback order, not in list order.
                int length = memeberArray.length > 6 ? 6 : memeberArray.length;
                for (int i = 0; i < length; i++) {
                    //判断是不是to自己
                    if (memeberArray[i].equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())) {
                        continue;
                    }
                    ContactsManage.getInstance().getUserNumber(memeberArray[i], new ContactsManage.OnGetListener() {
                        @Override
                        public void onSuccess(ContactsInfo info) {
                            if (holder.tv_call_contact_name.getTag() != conference) {
                                return;
                            }
                            String tectName = holder.tv_call_contact_name.getText().toString();
                            if (Tool.isEmpty(tectName)) {
                                holder.tv_call_contact_name.setText(info.getName());
                            } else {
                                holder.tv_call_contact_name.setText(tectName + "、" + info.getName());
                            }
                        }
                    });
                }
                holder.iv_call_contact_head_img.setImageResource(R.mipmap.call_muchat);
            }

        }

    }

    /**
     * 设置拨号状态
     */
    private void setCallState(CallAdapterNew.MyViewHolder holder, MeetingConference conference) {
        // The state icon is enabled only for calls whose creator is the local user.
        boolean isMyConference = false;

        if (conference.getCreator().equals(UserManage.getInstance().getLocalUser().getLoginResult().getId())) {//代表呼叫是自己创建的
            isMyConference = true;
        }

        String callName = "";//默认为空
        boolean isRefuse = false; //默认呼叫成功

        // A non-empty flag is shown as the state text and leaves the icon unselected; an empty
        // flag selects the icon and leaves the text empty.
        if (!Tool.isEmpty(conference.getFlag())) {//呼叫失败
            isRefuse = false;
            callName = conference.getFlag();
        } else {
            isRefuse = true;
        }

        holder.iv_call_state.setSelected(isRefuse);
        holder.iv_call_state.setEnabled(isMyConference);
        holder.tv_call_call_state.setText(callName);

        // When state text is shown, the name gets right padding so it does not run under the state
        // label.
        if (Tool.isEmpty(callName)) {
            holder.tv_call_contact_name.setPadding(0, 0, 0, 0);
        } else {
            holder.tv_call_contact_name.setPadding(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1080p_160px), 0);
         }
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<MeetingConference> data) {
        this.mList = data;
        // The list reference is kept as given rather than copied, and the whole list is redrawn.
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_call_state;//拨打电话状态
        private ImageView iv_call_contact_head_img;//联系人头像
        private TextView tv_call_contact_name;//联系人名称
        private TextView tv_call_call_state;//呼叫状态
        private TextView tv_call_time_ago;//多久之前
        private Button btn_call_call;//呼叫按钮
        private CharSequence callText;

        public MyViewHolder(View view) {
            super(view);
            iv_call_state = ((ImageView) view.findViewById(R.id.iv_call_state));
            iv_call_contact_head_img = ((ImageView) view.findViewById(R.id.iv_call_contact_head_img));
            tv_call_contact_name = ((TextView) view.findViewById(R.id.tv_call_contact_name));
            tv_call_call_state = ((TextView) view.findViewById(R.id.tv_call_call_state));
            tv_call_time_ago = ((TextView) view.findViewById(R.id.tv_call_time_ago));
            btn_call_call = ((Button) view.findViewById(R.id.btn_call_call));
            // Captures the layout's default button label so onBindViewHolder can restore it on
            // reused rows.
            callText = btn_call_call.getText();

            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
        }
    }

    private onItemOperationListener listener;

    public interface onItemOperationListener {
        void callNow(MeetingConference conference);
        void onItemFocused(int position);
        void onRequestKeyboardFocus();
    }
}
