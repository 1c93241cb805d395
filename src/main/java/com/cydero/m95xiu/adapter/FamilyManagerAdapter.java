/*
 * Shows family members in a list whose row 0 is a rank view of up to three top members and whose
 * later rows are one entry each from members. The list has no rows unless topMembers holds at
 * least one entry; otherwise the count is members.size() plus one for the rank row. Member rows
 * show the avatar, wealth icon, nickname, a coloured contribution count, a VIP badge and a role
 * label, and store the bean as the tag of the content layout. Clicks and long clicks on that
 * layout read the bean back from the tag and pass it to the listeners set through the two setters.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.FamilyManagerRankView;
import com.cydero.m95xiu.View.FamilyManagerViewItem;
import com.cydero.m95xiu.bean.FamilyMemberBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.util.List;

public class FamilyManagerAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener{

    private Context context;
    /**
     * members drive every row after the first; topMembers only feeds the rank row and decides
     * whether any rows exist.
     */
    private List<FamilyMemberBean> members,topMembers;
    private FamilyMemberViewHolder viewHolder;
    /**
     * Shared by the rank row and by long clicks on ordinary member rows.
     */
    private FamilyManagerViewItem.ItemLongClickListener rankClickListener;
    private OnMemberClickListener memberClickListener;


    public FamilyManagerAdapter(Context context, List<FamilyMemberBean> members, List<FamilyMemberBean> topMembers) {
        this.context = context;
        this.members = members;
        this.topMembers = topMembers;
    }

    public void setRankClickListener(FamilyManagerViewItem.ItemLongClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    public void setOnMemberClickListener(OnMemberClickListener memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    @Override
    public int getCount() {
        // With no top members the list is empty even if members is not. Example: topMembers empty
        // and five members gives 0; two top members and five members gives 6.
        if (topMembers == null || topMembers.size()<1) {

            return 0;
        }

        return members.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The rank row has no item; later positions shift by one, so position 3 returns
        // members.get(2).
        if (position == 0) return null;
        return members.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The first row shows the top three members
            FamilyManagerRankView view = new FamilyManagerRankView(context);
            convertView = view;
            FamilyMemberBean cMember=null,youMember = null, zuoMember = null;
            // Slots fill in the order 0, 1, 2, and the first missing index stops the filling. With
            // two top members, slots 0 and 1 are set and slot 2 is passed to setRankMember as
            // null.
            try {
                 cMember = topMembers.get(0);
                youMember = topMembers.get(1);
                zuoMember = topMembers.get(2);
            } catch (IndexOutOfBoundsException e) {
                // fewer than three top members; the missing ones stay null
            }
            view.setRankMember(cMember, 0, rankClickListener);
            view.setRankMember(youMember, 1, rankClickListener);
            view.setRankMember(zuoMember, 2, rankClickListener);
        } else {
            // Views without a holder tag are inflated fresh rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new FamilyMemberViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_family_manager, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.positionView = (TextView) convertView.findViewById(R.id.tv_family_position);
                viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
                viewHolder.wealthLevelView = (ImageView) convertView.findViewById(R.id.iv_wealth_level);
                viewHolder.vipView = (ImageView) convertView.findViewById(R.id.iv_vip);
                viewHolder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.contributionView = (TextView) convertView.findViewById(R.id.tv_contribution);
                // This id comes from the pay library's R class, and onClick and onLongClick match
                // against the same id.
                viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(com.cj.xinhai.show.pay.R.id.rl_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FamilyMemberViewHolder) convertView.getTag();
            }

            FamilyMemberBean fmBean = null;
            // A position past the end of members is logged and leaves fmBean null, so the row
            // comes back unbound.
            try {
                fmBean = members.get(position - 1);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (fmBean == null) return convertView;
            ImageLoader.displayImage(context, fmBean.memberImageUrl,
                    viewHolder.headView, R.drawable.img_user_icon);

            int wealthLevelResId = LevelIcons.getWealthLevelIcon(fmBean.memberWealthLevl).resId;
            viewHolder.wealthLevelView.setImageResource(wealthLevelResId);

            viewHolder.nameView.setText(fmBean.memberNickName);

            // The label stays in the default colour and only the number gets family_level_color;
            // for example, 120 shows the label followed by a coloured "120".
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder
                    ("贡献声望:");
            SpannableString nums = new SpannableString("" + fmBean.memberContributes);
            nums.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.family_level_color)), 0,
                    nums.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.append(nums);

            viewHolder.contributionView.setText(spanBuilder);

            Drawable vipDrawable;
            // VIP types 1, 2 and 3 choose a badge; any other value, 0 included, shows the no_vip
            // drawable.
            switch (fmBean.memberVipType) {
                case 1:
                    vipDrawable = context.getResources().getDrawable(R.drawable.ic_vip_smaller);
                    break;

                case 2:
                    vipDrawable = context.getResources().getDrawable(R.drawable.ic_svip_smaller);
                    break;

                case 3:
                    vipDrawable = context.getResources().getDrawable(R.drawable.ic_dvip_smaller);
                    break;

                default:
                    vipDrawable =context.getResources().getDrawable(R.drawable.no_vip);
                    break;
            }

            viewHolder.vipView.setImageDrawable(vipDrawable);

            // Roles 1 to 3 show a labelled tag; any other value hides the view, so a reused row
            // never keeps an old label.
            switch (fmBean.getMemberActor()){
                case 1:
                    viewHolder.positionView.setVisibility(View.VISIBLE);
                   viewHolder.positionView.setText("舵主");
                    break;

                case 2:
                    viewHolder.positionView.setVisibility(View.VISIBLE);
                    viewHolder.positionView.setText("坛主");
                    break;

                case 3:
                    viewHolder.positionView.setVisibility(View.VISIBLE);
                    viewHolder.positionView.setText("香主");
                    break;
               default:
                   viewHolder.positionView.setVisibility(View.GONE);
                   break;
            }

            // Putting the bean on the tag lets one shared listener tell rows apart without knowing
            // their positions.
            viewHolder.contentLayout.setTag(fmBean);
            viewHolder.contentLayout.setOnClickListener(this);
            viewHolder.contentLayout.setOnLongClickListener(this);
        }

        return convertView;
    }

    @Override
    public boolean onLongClick(View view) {
     // Returning true for the content layout consumes the long press, so Android does not also
     // fire onClick; other views return false.
     boolean result = false;
        switch (view.getId()) {
            case com.cj.xinhai.show.pay.R.id.rl_content:
                FamilyMemberBean member = (FamilyMemberBean) view.getTag();

                if (rankClickListener != null && member != null) {
                    rankClickListener.onItemLongClick(member);
                }
                result = true;
                break;
        }

        return result;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case com.cj.xinhai.show.pay.R.id.rl_content:
                // A row whose tag holds no bean, or a missing listener, makes the click do
                // nothing.
                FamilyMemberBean fmb = (FamilyMemberBean) view.getTag();
                if (memberClickListener != null && fmb != null)
                    memberClickListener.onMemberClick(fmb);
                break;
        }

    }

    class FamilyMemberViewHolder {
        TextView nameView, positionView, contributionView;
        ImageView wealthLevelView, coverView, vipView, headView;
        RelativeLayout contentLayout;
    }

    public interface OnMemberClickListener {
        void onMemberClick(FamilyMemberBean bean);
    }
}
