/*
 * Shows one VIP tier as a top icon above two lines of text: the tier name, then either a
 * not-opened label or the days left. A vipType picks the name from NAMES and, in setContent, the
 * icon from ICONS.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydero.m95xiu.bean.MineToolBean;
import com.gzlok.gamemarket.yese.show.R;

/** One VIP tier on "my privileges": its icon, and the days left once the tier is owned. */
public class MyToolsItemView extends TextView {
    /**
     * Indexed by vipType together with ICONS, so a vipType outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] NAMES = {"", "VIP", "SVIP", "钻石VIP"};
    private static final int[] ICONS = {0, R.drawable.ic_vip_smaller, R.drawable.ic_svip_smaller, R.drawable.ic_dvip_smaller};

    public MyToolsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The caller supplies the icon here, whereas setContent takes it from ICONS.
     */
    public void setDefaultIcon(int icon, int vipType) {
        setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        setText(NAMES[vipType] + "\n未开通");
    }

    public void setContent(MineToolBean bean) {
        setCompoundDrawablesWithIntrinsicBounds(0, ICONS[bean.getVipType()], 0, 0);
        // For example, a bean with type 2 and 30 days gives "SVIP" on one line and "剩余30天" on the
        // next.
        setText(NAMES[bean.getVipType()] + "\n剩余" + bean.getRemainDay() + "天");
    }
}
