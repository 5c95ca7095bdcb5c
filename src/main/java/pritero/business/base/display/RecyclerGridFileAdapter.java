/*
 * Binds ShowFileItem entries into a grid. Image files load a 360P attachment thumbnail through
 * Glide, and other files show a colored block with a short type mark. The extension comes from the
 * item, or else from the name after its last dot. Clicks pass the item to the listener. After
 * setShowMenu(true), pressing the menu key on a cell reports a delete with that cell's current
 * adapter position.
 */
package pritero.business.base.display;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.y2w.uikit.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.entities.ShowFileItem;
import pritero.business.base.widget.RoundImageDrawable;
import pritero.business.tv.R;

/**
 * 文件网格：按扩展名显示色块与标识，图片显示缩略图
 * 	showMenu 时按菜单键删除当前文件
 */
public class RecyclerGridFileAdapter extends RecyclerView.Adapter<RecyclerGridFileAdapter.ViewHolder> {
    private Context mContext;
    private OnRecyFileListener listener;
    /**
     * Never null, because setShowData replaces null with an empty list; a non-null list is kept by
     * reference.
     */
    private List<ShowFileItem> dataList = new ArrayList<>();
    /**
     * Read when a key arrives, so changing it affects cells that are already bound without
     * rebinding them.
     */
    private boolean showMenu;

    public interface OnRecyFileListener {
        void onItemClickListener(ShowFileItem item);

        void onItemDelect(int position, ShowFileItem item);
    }

    public RecyclerGridFileAdapter(Context context, OnRecyFileListener listener) {
        mContext = context;
        this.listener = listener;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public void setShowData(List<ShowFileItem> data) {
        dataList = data == null ? new ArrayList<ShowFileItem>() : data;
        // Full refresh; every visible cell is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.file_gridview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShowFileItem item = dataList.get(position);
        String name = item.getName();
        String ext = item.getExt();
        // Fallback extension: for "Report.PDF" with an empty ext this yields "pdf". A name without
        // a dot leaves ext as given, and an ext set on the item is not lowercased.
        if (StringUtil.isEmpty(ext) && name != null && name.lastIndexOf(".") >= 0) {
            ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        }
        holder.name.setText(name);
        // Resets the recycled cell: clears the mark text and cancels any pending Glide load, so an
        // earlier image cannot land in a reused cell.
        holder.icon.setText("");
        Glide.clear(holder.thumbnail);
        if (StringUtil.isImageWithSuffixName(ext) && !Tool.isEmpty(item.getSrc())) {
            // The src is first passed through Tool.getYun2winImg, and the 360P parameter is added
            // only if the result is an attachment URL.
            Glide.with(mContext).load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(item.getSrc())))
                    .placeholder(R.mipmap.slideloading).error(R.mipmap.slideloading).into(holder.thumbnail);
        } else {
            holder.icon.setText(mark(ext));
            // The block's color comes from color(ext); unknown types get gray.
            holder.thumbnail.setImageDrawable(new RoundImageDrawable(240, 240, Color.parseColor(color(ext)), 10));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(item);
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the menu key is consumed; the key-up and every other key
                // continue to normal handling.
                if (showMenu && keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // getAdapterPosition gives the index at key time, which can differ from the
                    // bind-time position after inserts or removals.
                    listener.onItemDelect(holder.getAdapterPosition(), item);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks run in this order and the first match wins; audio, video and unknown types get an
     * empty mark.
     */
    private static String mark(String ext) {
        if (StringUtil.isXlsFileWithSuffixName(ext)) return "X";
        if (StringUtil.isDocFileWithSuffixName(ext)) return "W";
        if (StringUtil.isPPTFileWithSuffixName(ext)) return "P";
        if (StringUtil.isPdfFileWithSuffixName(ext)) return "PDF";
        if (StringUtil.isTxtFileWithSuffixName(ext)) return "T";
        if (StringUtil.isZIPFileWithSuffixName(ext)) return "RAR";
        return "";
    }

    /**
     * Text and archive types are not checked here, so unless an earlier check matches they get the
     * gray default, like unknown types.
     */
    private static String color(String ext) {
        if (StringUtil.isXlsFileWithSuffixName(ext)) return "#247948";
        if (StringUtil.isDocFileWithSuffixName(ext)) return "#3776cb";
        if (StringUtil.isPPTFileWithSuffixName(ext)) return "#df613b";
        if (StringUtil.isPdfFileWithSuffixName(ext)) return "#cb3748";
        if (StringUtil.isAudioWithSuffixName(ext)) return "#c12c7a";
        if (StringUtil.isVideoWithSuffixName(ext)) return "#6b337c";
        return "#999999";
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the three child views, which are looked up once for each inflated cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView icon;
        TextView name;

        ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_file_thumbnail);
            icon = (TextView) view.findViewById(R.id.iv_file_icon);
            name = (TextView) view.findViewById(R.id.tv_file_name);
        }
    }
}
