/*
 * Feeds an expandable list in which each group is an AudienceRankInfo with a title and a list of
 * AudienceUser rows. Group headers are built in code as a new TextView on every call, while child
 * rows are inflated once and reused through a holder kept in the view tag. A group whose audience
 * list is null or empty still reports one child, getChild returns null for it, and getChildView
 * turns that null into a visible empty-state tip. The last child of group position 2 is always
 * drawn invisible, and tapping a real user row opens that user's profile.
 */
package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.R;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.List;

public class FansRankAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<AudienceRankInfo> groups;
    /**
     * Shared by every getChildView call and reassigned at the start of each bind, so it is only
     * meaningful during one call.
     */
    private FansRankViewHolder holder;

    public FansRankAdapter(Context context, List<AudienceRankInfo> groups) {
        this.groups = groups;
        this.context = context;
    }

    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * A null group or null list gives 1, an empty list gives 1, and otherwise the list size is
     * used. For example, 0 users give 1 row and 5 users give 5 rows.
     */
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition) != null && groups.get(groupPosition).getAudienceList() != null ?
                (groups.get(groupPosition).getAudienceList().size() == 0 ? 1 : groups.get(groupPosition).getAudienceList().size()) : 1;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition) != null ? groups.get(groupPosition) : null;
    }

    public Object getChild(int groupPosition, int childPosition) {

        // Returns null rather than throwing in these cases: null groups, a group index past the
        // end, a null group or list, or a child index past the list. The placeholder row from
        // getChildrenCount lands in the last case, for example child 0 of an empty list.
        return groups != null && groups.size() > groupPosition ? (groups.get(groupPosition) != null && groups.get(groupPosition).getAudienceList() != null && groups.get(groupPosition).getAudienceList().size() > childPosition ? groups.get(groupPosition).getAudienceList().get(childPosition) : null) : null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions, so child 0 of every group shares id 0, and hasStableIds
        // reports false.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Ignores convertView and builds a fresh header each time, so nothing from an earlier header
     * carries over.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = DisplayUtil.dpToPx(12f);
        final TextView title = new TextView(context);
        title.setLayoutParams(layoutParams);
        // Set after setLayoutParams, but on the same params object the view already holds, so the
        // 28dp height still applies.
        layoutParams.height = DisplayUtil.dpToPx(28f);
        title.setTextColor(context.getResources().getColor(R.color.secondary_text_666666));
        title.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.family_left);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here first: the
        // natural width and 1.4 times the 12dp padding. For example, 36 px of padding gives a 50
        // px height after the int cast.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), (int) (padding * 1.4f));
        title.setCompoundDrawablePadding(padding);
        ViewCompat.setBackground(title, context.getResources().getDrawable(com.gzlok.gamemarket.yese.show.R.drawable.f7fbff_and_bottom_divider_dbdbdb));
        title.setCompoundDrawables(drawableLeft, null, null, null);
        title.setPadding(padding, 0, 0, 0);
        // The title is read only when the group is non-null; otherwise the header shows no text.
        if (getGroup(groupPosition) != null) {
            title.setText(groups.get(groupPosition).getTitle());
        }
        return title;
    }

    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new FansRankViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.gzlok.gamemarket.yese.show.R.layout.live_fans_item_item, null);

            holder.rootLayout = (RelativeLayout) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.rl_root);
            holder.rankText = (TextView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.iv_ranking);

            holder.avatar = (ImageView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.iv_avatar);
            holder.nameText = (TextView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.tv_audience_name);

            holder.contributeText = (TextView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.tv_contribute_text);
            holder.wealthLevelIcon = (ImageView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.iv_audience_wealth_lv);
            holder.vipIcon = (ImageView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.iv_vip);
            holder.goIcon = (ImageView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.iv_go_to);
            holder.emptyText = (TextView) convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.tv_nodata_tips);
            holder.divider = convertView.findViewById(com.gzlok.gamemarket.yese.show.R.id.line);
            convertView.setTag(holder);
            // Loaded from assets only when a row is inflated, so each new row view creates the
            // typeface once and recycled rows keep it.
            holder.rankText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/MFLiHei_Noncommercial-Regular.ttf"));
        } else {
            holder = (FansRankViewHolder) convertView.getTag();
        }
        // For group position 2 the last child is hidden with INVISIBLE, which keeps its space, and
        // the empty tip is hidden too. With an empty list that group has one child, index 0, so it
        // shows neither a user nor the tip.
        if (groupPosition == 2 && childPosition == getChildrenCount(groupPosition) - 1) {
            holder.emptyText.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            final AudienceUser user = (AudienceUser) getChild(groupPosition, childPosition);
            // A uid of 0 is handled like a missing user and shows the empty tip instead of the
            // row.
            if (user != null && user.getUid() != 0) {
                holder.emptyText.setVisibility(View.GONE);
                // Text and drawables are cleared first because a recycled row may still carry the
                // badge or number of its earlier position.
                holder.rankText.setText("");
                holder.rankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Positions 0 to 2 get badge drawables and no text. Later positions show their
                // one-based rank as text, so child 3 shows 4.
                if (childPosition == 0) {
                    holder.rankText.setCompoundDrawablesWithIntrinsicBounds(com.gzlok.gamemarket.yese.show.R.drawable.number_one, 0, 0, 0);
                } else if (childPosition == 1) {
                    holder.rankText.setCompoundDrawablesWithIntrinsicBounds(com.gzlok.gamemarket.yese.show.R.drawable.number_two, 0, 0, 0);
                } else if (childPosition == 2) {
                    holder.rankText.setCompoundDrawablesWithIntrinsicBounds(com.gzlok.gamemarket.yese.show.R.drawable.number_three, 0, 0, 0);
                } else {
                    String str = String.valueOf(childPosition + 1);
                    holder.rankText.setText(str);
                }
                holder.wealthLevelIcon.setImageResource(LevelIcons.getWealthLevelIcon(user.getWealthLev()).resId);
                holder.vipIcon.setImageResource(AccountManager.getInstance().getVipIcon(user.getVip()));

                ImageLoader.displayImage(context, user.getAvatarUrl(), holder.avatar, com.gzlok.gamemarket.yese.show.R.drawable.img_user_icon);
                String name = user.getNickname();
                holder.nameText.setText(name);
                String contribute = "贡献值:" + user.getContributionVal();
                holder.contributeText.setText(contribute);

                // A new listener is set on each bind and captures this row's user, so a recycled
                // row opens the profile of the user it now shows.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileNavigator.openProfile(context, user.getUid());
                    }
                });
            } else {
                // GONE here removes the row's space, unlike the INVISIBLE placeholder above, while
                // the divider stays visible.
                holder.rootLayout.setVisibility(View.GONE);
                holder.emptyText.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public class FansRankViewHolder {
        RelativeLayout rootLayout;
        TextView rankText;
        ImageView avatar;
        TextView nameText;
        TextView contributeText;
        ImageView wealthLevelIcon;
        ImageView goIcon;
        ImageView vipIcon;
        TextView emptyText;
        View divider;
    }
}
