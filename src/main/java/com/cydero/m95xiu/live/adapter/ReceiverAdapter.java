/*
 * Feeds a list of users into list rows that each show an avatar and a nickname, using the
 * view-holder pattern so recycled rows skip inflation and view lookups. The row whose uid matches
 * the id given at construction has its name drawn in a separate color, so the caller decides which
 * user is highlighted. The list is kept by reference, so changes to it appear once the list view
 * is asked to refresh.
 */
package com.cydero.m95xiu.live.adapter;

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
import com.cydero.m95xiu.live.model.UserInfo;

import java.util.List;

public class ReceiverAdapter extends BaseAdapter {
    /**
     * Holder of the row bound in the latest getView call; it is reassigned on every call and
     * carries nothing between rows.
     */
    private ReceiverHolder holder;
    private Context context;
    private List<UserInfo> users;
    private int currentUserId;
    public ReceiverAdapter(Context context, List<UserInfo> users, int currentUserId){
        this.context = context;
        this.users = users;
        this.currentUserId = currentUserId;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView never reaches
        // users.get on null.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its child views cached in the tag once; recycled rows reuse
        // that tag, so the layout must keep these ids.
        if (convertView == null){
            holder = new ReceiverHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_receiver,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_receiver_head);
            holder.parentLayout = (RelativeLayout)convertView.findViewById(R.id.rl_parent);
            convertView.setTag(holder);
        }else{
            holder = (ReceiverHolder) convertView.getTag();
        }
        UserInfo user = users.get(position);
        // A null entry leaves whatever the recycled row showed before.
        if (user != null){
            ImageLoader.displayImage(context,user.getAvatarUrl(),holder.avatarView,R.drawable.img_user_icon);
            holder.nameView.setText(user.getNickName());
            // Both branches set a color so that a recycled row which once showed the highlighted
            // user does not keep that color.
            if (user.getUid() == currentUserId){
                holder.nameView.setTextColor(context.getResources().getColor(R.color.send_gift_to_user_color));
            }else{
                holder.nameView.setTextColor(context.getResources().getColor(R.color.live_select_num_gift_tips_color));
            }
        }
        return convertView;
    }

    public class ReceiverHolder {
        private TextView nameView;
        private ImageView avatarView;
        private RelativeLayout parentLayout;
    }
}
