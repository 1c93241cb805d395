/*
 * Fills family rows from FamilyBean: the logo with a placeholder, the name, and level and badge
 * through FamilyMarkView. One line joins the leader, the member count out of 30 and the
 * reputation. A state label's content depends on showApply.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.View.FamilyMarkView;
import com.cydero.m95xiu.bean.FamilyBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Family rows: logo, name and mark, leader, members and reputation. The join list (showApply)
 * also marks the family the user has applied to; otherwise the row shows its rank.
 */
public class FamilyListAdapter extends RowAdapter<FamilyBean> {
    /**
     * Fixed per adapter: true when the state label reports an application, false when it shows the
     * family's place in the list.
     */
    private boolean showApply;

    public FamilyListAdapter(Context context, List<FamilyBean> families, boolean showApply) {
        super(context, families, R.layout.item_family_list);
        this.showApply = showApply;
    }

    @Override
    protected void bind(View convertView, FamilyBean family, int position) {
        ImageLoader.displayImage(context, family.getFamilyUrl(), (ImageView) convertView.findViewById(R.id.iv_family_icon), R.drawable.family_create_icon);
        ((TextView) convertView.findViewById(R.id.tv_family_name)).setText(family.getFamilyName());
        ((FamilyMarkView) convertView.findViewById(R.id.view_mark)).setFamily(family.getFamilyLevel(), family.getBadgeName());
        ((TextView) convertView.findViewById(R.id.tv_family_manager)).setText("帮主：" + family.getFamilyManager()
                + "  成员：" + family.getFamilyMemberCount() + "/30  声望：" + family.getReputation());
        TextView state = (TextView) convertView.findViewById(R.id.tv_state);
        // With showApply, status 2 gives the applied label and any other status an empty label.
        // Without it, the label is the 1-based place, so position 0 shows 1.
        state.setText(showApply ? (family.getFamilyStatus() == 2 ? "已申请" : "") : "" + (position + 1));
    }
}
