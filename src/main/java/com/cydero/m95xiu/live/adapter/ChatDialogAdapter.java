/*
 * Binds a list of ChatDialogData items to rows that each hold an icon and a text, and turns
 * touches on each icon into item clicks. getView writes the row position into the icon's tag and
 * registers the adapter as the icon's touch listener. onTouch later reads that tag back and passes
 * it to the click listener given to the constructor, so a tap reports the row the icon is
 * currently bound to.
 */
package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.ChatDialogData;

import java.util.List;

public class ChatDialogAdapter extends BaseAdapter implements View.OnTouchListener {

    private List<ChatDialogData> items;
    private Context context;
    /**
     * Receives short taps on icons. It is called with a null parent view, the icon, the row
     * position and the icon's view id.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Shared by all getView calls and reassigned on each bind, so it only means something inside
     * one call.
     */
    private ChatDialogViewHolder holder;

    public ChatDialogAdapter(List<ChatDialogData> items, Context context, AdapterView.OnItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        // A convert view without a holder tag is inflated again, so the cast in the else branch
        // only ever sees views built here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_chat_dialog, null);
            holder = new ChatDialogViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_src);
            convertView.setTag(holder);
        } else {
            holder = (ChatDialogViewHolder) convertView.getTag();
        }

        // The adapter itself is the touch listener of every icon, and the position tag is
        // rewritten on every bind, so a recycled icon reports its new row.
        holder.icon.setOnTouchListener(this);
        holder.icon.setTag(position);
        holder.icon.setImageResource(items.get(position).getResid());
        holder.textView.setText(items.get(position).getText());

        return convertView;
    }

    public class ChatDialogViewHolder {
        public TextView textView;
        public ImageView icon;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                // 非滑动事件

                long upTime = event.getEventTime();
                long downTime = event.getDownTime();
                // Both times are in milliseconds. A press from 1000 to 1150 (150) counts as a tap,
                // while a press from 1000 to 1250 falls through to the case below.
                if ((upTime - downTime) < 200) {
                    // The cast relies on getView having stored the row position as an Integer tag
                    // on this icon.
                    itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    break;
                }
                // 长按时继续执行，恢复透明度
            case MotionEvent.ACTION_CANCEL:
                //取消hover
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning true on ACTION_DOWN is what makes the later up and cancel events of the
        // gesture reach this method.
        return true;
    }
}
