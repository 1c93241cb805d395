/*
 * Groups three FamilyManagerViewItem slots from one inflated layout, indexed 0 to 2 as first,
 * second and third, and fills one slot on each call to setRankMember.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.FamilyMemberBean;

public class FamilyManagerRankView extends FrameLayout {
    private FamilyManagerViewItem[] rankItems;
    private Context context;

    public FamilyManagerRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FamilyManagerRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FamilyManagerRankView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context){
        this.context = context;
        View positionView = inflate(this.context, R.layout.item_family_leader, this);
        rankItems = new FamilyManagerViewItem[3];
        rankItems[0] = (FamilyManagerViewItem) positionView.findViewById(R.id.rank_first);
        rankItems[1] = (FamilyManagerViewItem) positionView.findViewById(R.id.rank_second);
        rankItems[2] = (FamilyManagerViewItem) positionView.findViewById(R.id.rank_third);
    }

    /**
     * rank indexes the slot array, so it must be 0, 1 or 2. An out-of-range rank or a missing slot
     * throws inside the try block, the stack trace is printed, and no slot changes. A null member
     * shows the empty-slot placeholder.
     */
    public void setRankMember(FamilyMemberBean member, int rank, FamilyManagerViewItem.ItemLongClickListener longClickListener){
        try {
            rankItems[rank].setVisibility(VISIBLE);
            rankItems[rank].bind(member, rank);
            rankItems[rank].setItemLongClickListener(longClickListener);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
