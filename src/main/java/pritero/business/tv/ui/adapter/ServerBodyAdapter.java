/*
 * Feeds a grid of organisations, one cell per item, showing its name and a logo that Glide loads
 * from the address Tool.getYun2winImg builds from the item's logo value. The list is held by
 * reference, and setData swaps it for a new one and asks the grid to redraw.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.CompayListResult;
import pritero.business.tv.R;

/**
 * 咨询机构网格：机构的图标与名称
 */
public class ServerBodyAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompayListResult.CompayItem> dataList;

    public ServerBodyAdapter(Context context, List<CompayListResult.CompayItem> data) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        dataList = data == null ? new ArrayList<CompayListResult.CompayItem>() : data;
    }

    public void setData(List<CompayListResult.CompayItem> data) {
        dataList = data == null ? new ArrayList<CompayListResult.CompayItem>() : data;
        // Without this call the grid keeps showing the rows of the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only a missing one is inflated; both get their
        // text and image set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.server_body_item, parent, false);
        }
        CompayListResult.CompayItem item = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_serverbody_name)).setText(item.getName());
        ImageView logo = (ImageView) convertView.findViewById(R.id.iv_serverbody_logo);
        // The default person icon shows while the logo loads and stays if the load fails.
        Glide.with(mContext).load(Tool.getYun2winImg(item.getLogo())).placeholder(R.mipmap.default_person_icon)
                .error(R.mipmap.default_person_icon).into(logo);
        return convertView;
    }
}
