/*
 * Feeds a ListView of audience members from a caller-owned List of UserInfo. Every row but the
 * last shows a user's avatar, nickname, VIP badge and wealth-level icon. The last row instead
 * shows how many people the list leaves out. getView inflates or reuses a row and its holder, then
 * bindView fills it. setTotalCount supplies the overall audience size that the last row's count is
 * taken from. The list is read directly on every call, so the adapter must be notified after the
 * caller changes it.
 */
package com.cydero.m95xiu.phive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.CircleImageView;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.AccountManager;

import java.lang.ref.SoftReference;
import java.util.List;

public class AudienceAdapter extends BaseAdapter {
    /**
     * The context is held only through a SoftReference and fetched with get() for each inflate and
     * image load.
     */
    private SoftReference<Context> contextRef;
    private List<UserInfo> audiences;
    /**
     * Overall audience size, which may exceed the list's size; it stays 0 until setTotalCount is
     * called.
     */
    private int totalCount;

    public void setTotalCount(int count) {
        // Negative counts are clamped to 0, so totalCount is never negative.
        this.totalCount = count > 0 ? count : 0;
    }

    public AudienceAdapter(Context context, List<UserInfo> audiences) {
        contextRef = new SoftReference<>(context);
        this.audiences = audiences;
    }

    @Override
    public int getCount() {
        // The count includes the last entry, which is drawn as the remaining-count row rather than
        // as a user.
        return audiences.size();
    }

    @Override
    public Object getItem(int position) {
        return audiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudienceViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.phive_audience_item, null);
            viewHolder = new AudienceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AudienceViewHolder) convertView.getTag();
        }
        UserInfo audienceUser = audiences.get(position);
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(AudienceViewHolder viewHolder, int position) {
        UserInfo audienceUser = audiences.get(position);
        // 最后一项显示剩余人数
        if (position == audiences.size() - 1) {
            // Both visibilities are set in each branch because a reused row may come from the
            // other branch.
            viewHolder.lastText.setVisibility(View.VISIBLE);
            viewHolder.infoLayout.setVisibility(View.GONE);
            // The remaining count is the total minus the entries in the list. For example,
            // totalCount 50 with 10 entries gives 40, while totalCount 8 with 10 entries gives -2,
            // which is clamped to 0.
            int count = totalCount - audiences.size();
            count = count <= 0 ? 0 : count;
            if (count > 0) {
                viewHolder.lastText.setText("还有" + count + "人淹没在人群中...");
            } else {
                // With nothing left over the text is cleared, so a reused row drops any earlier
                // message.
                viewHolder.lastText.setText("");
            }
        } else {
            viewHolder.lastText.setVisibility(View.GONE);
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            // ImageLoader is given img_user_icon as the fallback drawable alongside the user's
            // avatar URL.
            ImageLoader.displayImage(contextRef.get(), audienceUser.getAvatarUrl(), viewHolder.avatar, R.drawable.img_user_icon);
            viewHolder.nameText.setText(audienceUser.getNickName());
            // The badge and level icon come from lookups keyed by the user's VIP type and wealth
            // level.
            viewHolder.vipTip.setBackgroundResource(AccountManager.getInstance().getVipBadgeRes(audienceUser.getVipType()));
            viewHolder.levelIcon.setImageResource(LevelIcons.getWealthLevelIcon(audienceUser.getWealthLevel()).resId);
        }
    }

    class AudienceViewHolder {
        private View itemView;
        private RelativeLayout infoLayout;
        private CircleImageView avatar;
        private TextView nameText;
        private ImageView levelIcon;
        private ImageView backgroundIcon;
        private TextView lastText;
        private View vipTip;


        /**
         * Each child view is looked up once here; an id absent from phive_audience_item leaves its
         * field null.
         */
        public AudienceViewHolder(View itemView) {
            this.itemView = itemView;
            avatar = (CircleImageView) this.itemView.findViewById(R.id.iv_audience);
            vipTip = this.itemView.findViewById(R.id.vip_tip);
            nameText = (TextView) this.itemView.findViewById(R.id.tv_audience_name);
            levelIcon = (ImageView) this.itemView.findViewById(R.id.iv_class);
            backgroundIcon = (ImageView) this.itemView.findViewById(R.id.iv_back);
            infoLayout = (RelativeLayout) this.itemView.findViewById(R.id.rl_info);
            lastText = (TextView) this.itemView.findViewById(R.id.tv_audience_last);

        }
    }
}
