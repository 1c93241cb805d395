/*
 * One leader slot. It shows a member's name, avatar and contribution, or placeholder text when the
 * slot is empty, and rank 0 gets the leader mark and cover while every other rank gets the
 * assistant ones. A tap on the inner layout opens the member's profile, and a long press hands the
 * member to the registered listener; on an empty slot both show a toast. init inflates the layout
 * and attaches both listeners to that inner layout.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.FamilyMemberBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

public class FamilyManagerViewItem extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private RelativeLayout normalRankLayout;
    private ImageView headImage, leaderMarkImage, coverImage;
    private TextView nameText, contributionText;
    private FamilyMemberBean member;
    private ItemLongClickListener longClickListener;
    private Context context;

    public FamilyManagerViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    public FamilyManagerViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public FamilyManagerViewItem(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public void setItemLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * For a member with memberContributes 150 the text reads "贡献声望:150", with only "150" coloured.
     * A null member sets only the two texts, so any avatar from an earlier bind stays in place.
     */
    public void bind(FamilyMemberBean member, int rank) {
        this.member = member;
        if (null != this.member) {
            nameText.setText(this.member.memberNickName);
            ImageLoader.displayImage(context, this.member.memberImageUrl, headImage, R.drawable.img_user_icon);
            SpannableStringBuilder builder = new SpannableStringBuilder("贡献声望:");
            SpannableString str = new SpannableString("" + this.member.memberContributes);
            str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.family_level_color)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(str);
            contributionText.setText(builder);
        } else {
            nameText.setText("副帮主");
            contributionText.setText("虚位以待");
        }
        // Ranks 1, 2 and anything else share the assistant mark and cover; only rank 0 differs.
        switch (rank) {
            case 0:
                leaderMarkImage.setImageResource(R.drawable.family_leader_mark);
                coverImage.setBackgroundResource(R.drawable.family_leader_cover_selector);
                break;
            case 1:
            case 2:
                leaderMarkImage.setImageResource(R.drawable.family_assistant_mark);
                coverImage.setBackgroundResource(R.drawable.family_assistant_cover_selector);
                break;
            default:
                leaderMarkImage.setImageResource(R.drawable.family_assistant_mark);
                coverImage.setBackgroundResource(R.drawable.family_assistant_cover_selector);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_normal_rank:
                if (member != null) {
                    ProfileNavigator.openProfile(context, member.memberId);
                } else {
                    DisplayUtil.showToast(context, "该位置暂无副帮主");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl_normal_rank:
                if (member != null) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(member);
                    }
                } else {
                    DisplayUtil.showToast(context, "该位置暂无副帮主");
                }
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so no tap follows it, even for an empty slot.
        return true;
    }

    private void init(Context context){
        this.context = context;
        inflate(this.context, R.layout.item_family_member_rank_view, this);
        normalRankLayout = (RelativeLayout) findViewById(R.id.rl_normal_rank);
        headImage = (ImageView) findViewById(R.id.iv_rank_head);
        leaderMarkImage = (ImageView) findViewById(R.id.iv_leader_position);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        nameText = (TextView) findViewById(R.id.tv_name);
        contributionText = (TextView) findViewById(R.id.tv_contribution_value);
        normalRankLayout.setOnClickListener(this);
        normalRankLayout.setOnLongClickListener(this);
    }

    /**
     * Applies the colour to the inner layout instead of this frame, so callers colour the visible
     * card.
     */
    @Override
    public void setBackgroundColor(int color){
        normalRankLayout.setBackgroundColor(color);
    }

    /**
     * Called only on a long press over a slot that holds a member, so the member passed is never
     * null.
     */
    public interface ItemLongClickListener {
        void onItemLongClick(FamilyMemberBean member);
    }
}
