/*
 * Backs a grid of user files. setData loads the items in reverse order, and getView binds each
 * cell with its name and either a coloured tile with a type label or icon or, for images, a
 * rounded thumbnail loaded by Glide. getView also attaches click, key and focus listeners to each
 * cell. The key listener gives a remote control a delete mode: MENU shows the cell's delete
 * marker, ENTER or DPAD_CENTER then reports the position to the delete listener, and BACK cancels.
 * Focus changes record the position of the last focused cell and run a zoom animation.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.y2w.uikit.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.httpApi.response.UserFileResult;
import pritero.business.base.widget.RoundImageDrawable;
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.GlideRoundTransform;

/**
 *      1.适配器。
 *      2.处理事件的响应等。
 **/

public class FileGridAdapter extends BaseAdapter {
    private String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private OnClickListener clickListener;
    private OnDelectListener delectListener;
    private List<UserFileResult.UserFileItem> dataList;
    private LayoutInflater mInflater ;
    /**
     * One flag covers the whole adapter, not each cell. MENU on any cell sets it, and BACK or a
     * confirmed delete on any cell clears it.
     */
    private boolean isDeleteState;
    /**
     * Position of the cell that last gained focus. It stays 0 until some cell gains focus.
     */
    private int selectPos;
    /**
     * A single animation instance is shared by every cell.
     */
    private Animation animationMax;

    public FileGridAdapter(Context context, OnClickListener cL) {
        mContext = context;
        dataList = new ArrayList<UserFileResult.UserFileItem>();
        mInflater = LayoutInflater.from(mContext);
        clickListener = cL;
        isDeleteState = false;
        selectPos = 0;

        //动画配置
        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_zoom);
        // Fill-after keeps the focused cell at its zoomed end state until clearAnimation runs when
        // the cell loses focus.
        animationMax.setFillAfter(true);
    }

    @Override
    public int getCount() {

        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; negative positions still
        // throw.
        return dataList == null || dataList.size() <= position ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so they refer to different files after setData reorders the
        // list.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent drops the layout_ attributes on the item layout's root.
            convertView = mInflater.inflate(R.layout.file_gridview_item, null);
            holder.rlay_file_item = (RelativeLayout) convertView.findViewById(R.id.rlay_file_item);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_file_thumbnail);
            holder.icon = (TextView) convertView.findViewById(R.id.iv_file_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this index is not range-checked.
        UserFileResult.UserFileItem item = dataList.get(i);
        if (item != null ) {
            String name = item.getName();
            if(!Tool.isEmpty(name))
                holder.name.setText(name);
            else
                holder.name.setText("");

            String ext = item.getExt();
            // When ext is empty, the text after the last dot of the name is used, in lower case:
            // "Report.PDF" gives "pdf", "a.b.txt" gives "txt", and a name with no dot keeps the
            // empty ext.
            if(StringUtil.isEmpty(ext) && name != null && name.lastIndexOf(".") >=0){
                ext = name.substring(name.lastIndexOf(".")+1).toLowerCase();
            }

            // Cancels any Glide load still aimed at this recycled thumbnail, so an image requested
            // for an earlier position cannot land on this cell.
            Glide.clear(holder.thumbnail);
            // The first matching category wins, so the order of these checks matters. "wb" is
            // matched exactly and case-sensitively. If no branch matches, the icon and thumbnail
            // are cleared.
            if (StringUtil.isAudioWithSuffixName(ext)){ // 音频
                holder.icon.setText("");
                holder.icon.setBackgroundResource(R.mipmap.file_icon_audio);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#c12c7a"),10));
            }else if(StringUtil.isXlsFileWithSuffixName(ext)){ //EXCEL
                holder.icon.setText("X");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#247948"),10));
            }else if(StringUtil.isTxtFileWithSuffixName(ext)){ //TXT
                holder.icon.setText("T");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#b6b6b6"),10));
            }else if(StringUtil.isDocFileWithSuffixName(ext)){ //Word
                holder.icon.setText("W");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#3776cb"),10));
            }else if(StringUtil.isVideoWithSuffixName(ext)){ // 视频
                holder.icon.setText("");
                holder.icon.setBackgroundResource(R.mipmap.file_icon_video);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#6b337c"),10));
            }else if(StringUtil.isPPTFileWithSuffixName(ext)){ //PPT
                holder.icon.setText("P");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#df613b"),10));
            }else if(StringUtil.isPdfFileWithSuffixName(ext)){ //PDF
                holder.icon.setText("PDF");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#cb3748"),10));
            }else if(StringUtil.isZIPFileWithSuffixName(ext)) { //ZIP
                holder.icon.setText("RAR");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#999999"),10));
            } else if("wb".equals(ext)) { //WB
                holder.icon.setText("WB");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(new RoundImageDrawable(240,240, Color.parseColor("#08321e"),10));
            } else if (StringUtil.isImageWithSuffixName(ext)){ //图片
                holder.icon.setText("");
                holder.icon.setBackground(null);
                String imgUrl = item.getUrl();
                if(!Tool.isEmpty(imgUrl)){
                    holder.thumbnail.setTag(R.id.image_tag, imgUrl);
                    // The URL goes through getYun2winImg and then getThumbnail360P. The same
                    // placeholder is shown while loading and on error.
                    Glide.with(mContext).load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgUrl)))
                            .transform(new GlideRoundTransform(mContext, 15))
                            .placeholder(R.mipmap.slideloading)
                            .error(R.mipmap.slideloading)
                            .into(holder.thumbnail);
                }

                // Image cells show no name, which overrides the name set above.
                holder.name.setText("");
            } else {
                holder.icon.setText("");
                holder.icon.setBackground(null);
                holder.thumbnail.setImageDrawable(null);
            }
        }

        // The listeners are created on every bind so that the captured position i matches the
        // position this recycled view now shows.
        holder.rlay_file_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener is called without a null check, so it must be supplied to the
                // constructor.
                clickListener.OnItemClickListener(i);
            }
        });

        holder.rlay_file_item.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled; other actions fall through to the final return.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()){
                        case KeyEvent.KEYCODE_BACK:
                            // When delete mode is off, BACK breaks and returns false, so the event
                            // goes on to normal back handling.
                            if(isDeleteState){
                                View itemView = v.findViewById(R.id.iv_file_item_delete);

                                if(itemView != null){
                                    itemView.setVisibility(View.GONE);
                                }
                                isDeleteState = false;
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // When delete mode is off, ENTER returns false, so the view's default
                            // key handling performs the click and OnItemClickListener fires.
                            if(isDeleteState){
                                if(delectListener != null){
                                    delectListener.OnItemDelectListener(i);
                                }
                                // Only this cell's marker is hidden; a marker shown on another
                                // cell is left as it is.
                                View itemView = v.findViewById(R.id.iv_file_item_delete);

                                if(itemView != null){
                                    itemView.setVisibility(View.GONE);
                                }
                                isDeleteState = false;
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_MENU:
                            // MENU always turns delete mode on, even when it is already on, and is
                            // then consumed through the final return.
                            isDeleteState = true;
                            View itemView = v.findViewById(R.id.iv_file_item_delete);

                            if(itemView != null){
                                itemView.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
                // While delete mode is on, every key on the cell is consumed, arrow keys included,
                // so focus cannot move until BACK or a confirm clears the mode.
                return isDeleteState;
            }
        });

        holder.rlay_file_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    // The recorded position indexes the reversed list that setData built.
                    selectPos = i;
                    view.startAnimation(animationMax);
                }else{
                    view.clearAnimation();
                }
            }
        });

        return convertView;
    }

    public void setData(List<UserFileResult.UserFileItem> list) {
        // The list is reversed while copying because each item is inserted at index 0: input [a,
        // b, c] becomes [c, b, a]. The list must not be null.
        dataList.clear();
        for (int i = 0; i < list.size(); i++) {
            dataList.add(0, list.get(i));
        }
        notifyDataSetChanged();
    }

    public void setItemDeleteListener(OnDelectListener dl){
        delectListener = dl;
    }

    public int getSelectdPos(){
        return selectPos;
    }

    /**
     * Kept in each cell's tag so a recycled cell skips the findViewById lookups.
     */
    public final class ViewHolder {
        public RelativeLayout rlay_file_item;
        public ImageView thumbnail;
        public TextView icon;
        public TextView name;
    }

    public interface OnClickListener {
        void OnItemClickListener(int i);
    }

    public interface OnDelectListener{
        void OnItemDelectListener(int i);
    }
}
