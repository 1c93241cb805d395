/*
 * Frame layout that inflates a VIP entry layout into itself, with an icon, a name and a
 * checked-state layout. setItem fills the icon and name. setItemEnabled toggles the enabled state
 * of the checked layout and the name and leaves the icon unchanged.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class VipItemView extends FrameLayout {
    private Context context;
    private ImageView icon;
    private TextView nameText;
    private RelativeLayout checkedLayout;

    public VipItemView(Context context) {
        super(context);
        initView(context);
    }

    public VipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout and returns this view, so the
        // lookups below search this view's children.
        View view = inflate(context, R.layout.vip_item_layout, this);
        icon = (ImageView) view.findViewById(R.id.iv_vip);
        nameText = (TextView) view.findViewById(R.id.tv_vip_name);
        checkedLayout = (RelativeLayout) view.findViewById(R.id.rl_checked);
    }

    /**
     * A resource id of 0 or less keeps the current image; the name is always replaced.
     */
    public void setItem(String name, int icon) {
        if (icon > 0)
            this.icon.setImageResource(icon);
        this.nameText.setText(name);
    }

    public void setItemEnabled(boolean enabled) {
        checkedLayout.setEnabled(enabled);
        nameText.setEnabled(enabled);
    }

}
