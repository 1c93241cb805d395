package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.cydero.m95xiu.View.FamilyMarkView;
import com.cydero.m95xiu.View.LiveAudienceDialog;
import com.cydero.m95xiu.View.NewBadgeView;
import com.cydero.m95xiu.util.DrawableSpan;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.chat2.SpanHelper;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.List;

/**
 * 
 * Description :观众列表适配器。
 * @FileName AudienceListAdapter.java
 */
public class AudienceListAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Shared field, reassigned on every getView call. It is only meaningful inside that call.
	 */
	private AudienceViewHolder holder = null;
	
	private Context context;
	private List<UserInfo> users;
	/**
	 * Kept at 0 or more by setTotalCount.
	 */
	private int totalCount;

    private boolean dialogShowing;
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int count) {
		this.totalCount = (count <= 0 ? 0 : count);
	}


	public AudienceListAdapter(Context context, List<UserInfo> users){
		super();
		this.context = context;
		this.users = users;
		totalCount = 0;
	}
	
	@Override
	public int getCount() {
		return (users == null ? 0 : users.size());
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			holder = new AudienceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.liveaudience_layout_item, null);
	        holder.userInfoLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_user_info));
	        holder.userInfoPadding = new Rect(holder.userInfoLayout.getPaddingLeft(), holder.userInfoLayout.getPaddingTop(),
	                holder.userInfoLayout.getPaddingRight(), holder.userInfoLayout.getPaddingBottom());
	        holder.badgeView = (NewBadgeView)convertView.findViewById(R.id.view_new_badge);
	        holder.familyMarkView = (FamilyMarkView)convertView.findViewById(R.id.view_family_mark);
	        holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_avatar);
	        holder.lianView = (TextView)convertView.findViewById(R.id.iv_liang);
	        holder.guardIcon = (ImageView)convertView.findViewById(R.id.iv_guard);
	        holder.vipTypeIcon = (ImageView)convertView.findViewById(R.id.iv_vip_type);
	        holder.managerIcon = (ImageView)convertView.findViewById(R.id.iv_manager);
	        holder.familyPositionIcon = (ImageView)convertView.findViewById(R.id.iv_family_position);
	        holder.lastAudienceView = (TextView)convertView.findViewById(R.id.tv_audience_last);
	        holder.dividerView = convertView.findViewById(R.id.divider);
	        holder.nameView = (TextView)convertView.findViewById(R.id.tv_audience_name);
	        holder.noBadgeView = (TextView)convertView.findViewById(R.id.tv_no_badge);
	        holder.noFamilyView = (TextView)convertView.findViewById(R.id.tv_no_family);
	        holder.wealthLevelView = (TextView)convertView.findViewById(R.id.iv_wealth_level);

			convertView.setTag(holder);
		} else {
			holder = (AudienceViewHolder) convertView.getTag();
		}

		// The last two rows of users are not audience entries. The second-to-last shows the
		// remaining-count text and the last is an invisible spacer. Real users are at positions
		// 0..size-3.
		if (position == getCount() - 1) {
			holder.userInfoLayout.setVisibility(View.INVISIBLE);
			holder.lastAudienceView.setVisibility(View.GONE);
		}
		else if(position == getCount() - 2){
			//剩余人数提示
			holder.userInfoLayout.setVisibility(View.GONE);
			holder.lastAudienceView.setVisibility(View.VISIBLE);

			// For example, totalCount 100 with 22 list rows (20 users) gives 100 - 22 + 2 = 80. A
			// result of 0 or less leaves the text empty.
			int resCount = totalCount - getCount() + 2;
			resCount = (resCount <= 0 ? 0 : resCount);
			if(resCount > 0){
				holder.lastAudienceView.setText("还有" + resCount + "人淹没在人群中..." );
				holder.userInfoLayout.setVisibility(View.GONE);
			} else {
				holder.lastAudienceView.setText("");
			}
		}
		else if (position < users.size() - 2){
			final UserInfo user = users.get(position);
			if(null == user){
				return convertView;
			}

			// The last real user has no divider view. It gets a background with a bottom divider
			// and 16dp side padding instead.
			if(position == users.size() - 3){
				//正式用户列表最后一个
				ViewCompat.setBackground(holder.userInfoLayout,holder.userInfoLayout.getResources().getDrawable(R.drawable.white_and_bottom_divider_dbdbdb));
				holder.dividerView.setVisibility(View.GONE);
				int space16 = DisplayUtil.dpToPx(16);
				holder.userInfoLayout.setPadding(space16,0,space16,0);
			}else{
				holder.dividerView.setVisibility(View.VISIBLE);
				holder.userInfoLayout.setBackgroundColor(Color.WHITE);
				holder.userInfoLayout.setPadding(holder.userInfoPadding.left, holder.userInfoPadding.top,
						holder.userInfoPadding.right, holder.userInfoPadding.bottom);
			}

			// A recycled view may have been a tail row last time, so both visibilities are reset
			// here.
			holder.userInfoLayout.setVisibility(View.VISIBLE);
			holder.lastAudienceView.setVisibility(View.GONE);
			
			holder.userInfoLayout.setOnClickListener(this);
			// onClick reads the user back from this tag.
			holder.userInfoLayout.setTag(user);
			
			String avatar = user.getAvatarUrl();
			ImageLoader.displayImage(context, avatar,
					holder.avatarView, R.drawable.img_user_icon);
			holder.nameView.setText(user.getNickName());
			
			//财富等级
			Resources res = context.getResources();
			Drawable draw = res.getDrawable(LevelIcons.getWealthLevelIcon(user.getWealthLevel()).resId);
			// A Drawable has empty bounds until they are set, so the intrinsic size is applied
			// before wrapping it in a span.
			draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
			Spannable spannable = new SpannableString("img");
			// The span covers all three placeholder characters, so the level icon is shown in
			// place of the text.
			spannable.setSpan(new DrawableSpan(draw), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.wealthLevelView.setText(spannable);
			
			//靓号
			if(user.getIdType() == 1) {
				holder.lianView.setText(SpanHelper.badgeSpan(context, String.valueOf(user.getDisplayId())));
			} else {
				holder.lianView.setText("");
			}
			
			if(!TextUtils.isEmpty(user.getFamilyName())){
				holder.familyMarkView.setVisibility(View.VISIBLE);
				holder.familyPositionIcon.setVisibility(View.VISIBLE);
				holder.noFamilyView.setVisibility(View.GONE);

				holder.familyMarkView.setFamily(user.getFamilyLevel(), user.getFamilyName());
				// Roles 1 to 5 each have an icon. Any other role hides it.
				switch (user.getFamilyRole()){
					case 1 :
						holder.familyPositionIcon.setImageResource(
								R.drawable.user_family_first);
						break;
					case 2 :
						holder.familyPositionIcon.setImageResource(
								R.drawable.user_family_second);
						break;
					case 3 :
						holder.familyPositionIcon.setImageResource(
								R.drawable.user_family_third);
						break;
					case 4 :
						holder.familyPositionIcon.setImageResource(
								R.drawable.user_family_fourth);
						break;
					case 5 :
						holder.familyPositionIcon.setImageResource(
								R.drawable.user_family_fifth);
						break;
					default :
						holder.familyPositionIcon.setVisibility(View.GONE);
						break;
				}
			} else {
				holder.familyMarkView.setVisibility(View.GONE);
				holder.familyPositionIcon.setVisibility(View.GONE);
				holder.noFamilyView.setVisibility(View.VISIBLE);
			}
			
			switch(user.getRole()){
				case 2:
					holder.managerIcon.setVisibility(View.VISIBLE);
					holder.managerIcon.setImageResource(R.drawable.level_manager);
					break;
				case 3:
					holder.managerIcon.setVisibility(View.VISIBLE);
					holder.managerIcon.setImageResource(R.drawable.level_sale);
					break;
				default:
					holder.managerIcon.setVisibility(View.GONE);
					break;
			}
			
			if(user.isGuard()){
				holder.guardIcon.setVisibility(View.VISIBLE);
				holder.guardIcon.setImageResource(R.drawable.level_guard);
			}else{
				holder.guardIcon.setVisibility(View.GONE);
			}

			switch(user.getVipType()){
				case 1:
					holder.vipTypeIcon.setVisibility(View.VISIBLE);
					holder.vipTypeIcon.setImageResource(AccountManager.getInstance().getVipIcon(1));
					break;
				case 2:
					holder.vipTypeIcon.setVisibility(View.VISIBLE);
					holder.vipTypeIcon.setImageResource(AccountManager.getInstance().getVipIcon(2));
					break;
				case 3:
					holder.vipTypeIcon.setVisibility(View.VISIBLE);
					holder.vipTypeIcon.setImageResource(AccountManager.getInstance().getVipIcon(3));
					break;
				default:
					holder.vipTypeIcon.setVisibility(View.GONE);
					break;
			}

			if(TextUtils.isEmpty(user.getBadgeName())){
				// 没有佩戴铭牌
				holder.noBadgeView.setVisibility(View.VISIBLE);
				holder.badgeView.setVisibility(View.GONE);
			} else {
				// 佩戴铭牌
				holder.noBadgeView.setVisibility(View.GONE);
				holder.badgeView.setVisibility(View.VISIBLE);
				holder.badgeView.setUser(user);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final UserInfo user = (UserInfo) v.getTag();

		Context context = this.context;
		// Ignored while a dialog is open, for an untagged view, or when the context does not
		// implement the listener the dialog needs.
		if(dialogShowing || user == null || !(context instanceof LiveAudienceDialog.OnFunctionClickListener)){
			return;
		}

        LiveAudienceDialog dialog = new LiveAudienceDialog(context, user, (LiveAudienceDialog.OnFunctionClickListener)context);
        // Set before show() so a second quick tap is dropped. Only the dismiss listener clears it.
        dialogShowing = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
		dialog.show();
	}

	public class AudienceViewHolder{
	    private ImageView avatarView;
	    private RelativeLayout userInfoLayout;
	    private FamilyMarkView familyMarkView;
	    private TextView nameView;
	    private TextView lianView;
	    private ImageView guardIcon;
	    private ImageView managerIcon;
	    private ImageView familyPositionIcon;
	    private ImageView vipTypeIcon;
	    private NewBadgeView badgeView;
	    private TextView noBadgeView;
	    private TextView noFamilyView;
	    private TextView lastAudienceView;
	    private View dividerView;
	    private TextView wealthLevelView;
	    private Rect userInfoPadding;
	}
}
