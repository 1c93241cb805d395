/*
 * Binds each tool to a grid cell: its image, its name followed by " x" and its count, and a
 * description shown only while isSeen is set.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.ToolsBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/** My tools grid: image, name and count; a tapped (isSeen) tool also shows its description. */
public class ToolsGridAdapter extends RowAdapter<ToolsBean> {
    public ToolsGridAdapter(Context context, List<ToolsBean> items) {
        super(context, items, R.layout.item_tools_grid);
    }

    @Override
    protected void bind(View convertView, ToolsBean tool, int position) {
        ImageLoader.displayImage(context, tool.getTool_image(), (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(tool.getTool_name() + " x" + tool.getDatavalue());
        TextView description = (TextView) convertView.findViewById(R.id.tv_description);
        description.setText(tool.getDescription());
        // Set on every bind, so a recycled cell does not keep another tool's description open. For
        // example, name Card with datavalue 3 reads Card x3.
        description.setVisibility(tool.isSeen ? View.VISIBLE : View.GONE);
    }
}
