package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.ToolsBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/** My tools grid: image, name and count; a tapped (isSeen) tool also shows its description. */
public class ToolsGridAdapter extends BaseAdapter {
    private Context context;
    private List<ToolsBean> items;

    public ToolsGridAdapter(Context context, List<ToolsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tools_grid, parent, false);
        }
        ToolsBean tool = items.get(position);
        ImageLoader.displayImage(context, tool.getTool_image(), (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(tool.getTool_name() + " x" + tool.getDatavalue());
        TextView description = (TextView) convertView.findViewById(R.id.tv_description);
        description.setText(tool.getDescription());
        description.setVisibility(tool.isSeen ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
