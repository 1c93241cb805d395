package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cj.xinhai.show.pay.ww.sms.util.SharedPrefsUtil;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.LiveMessageView;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.ChatManager;
import com.cydero.m95xiu.live.chatline.ChatLine;
import com.cydero.m95xiu.live.fruitgame.FruitGameResult2;
import com.cydero.m95xiu.live.model.ActionResult;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.TypeMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.List;

/**
 * Chat list adapter. While atBottom is true, new lines are followed by scrolling. Otherwise they
 * are counted in the unreadView badge. The messages list belongs to the caller and is changed in
 * place.
 */
public class ChatMessageAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChatManager.Listener {
    private static final String className = ChatMessageAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;
    private List<ChatLine> messages;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Starts true so the first messages are followed. A drag or settle clears it. It is set again
     * only by scrollToBottom, or by an idle scroll state with the last item visible.
     */
    private boolean atBottom = true;
    private boolean hasRemovedFirst;
    /**
     * Static, so every adapter built overwrites it with its own context's screen width.
     */
    private static int screenWidth = 0;
    private TextView unreadView;
    private int unreadCount;
    /**
     * Read once here. Holders created later use this value even if the preference changes.
     */
    private final boolean lineSpaceEnabled;

    public ChatMessageAdapter(Context context, List<ChatLine> items, View p) {
        this.context = context;
        this.messages = items;
        this.recyclerView = (RecyclerView) p.findViewById(R.id.rv_recyclerview);
        this.unreadView = (TextView) p.findViewById(R.id.tv_unread);
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.inflater = LayoutInflater.from(context);
        lineSpaceEnabled = SharedPrefsUtil.getBoolean(LokApp.getInstance(), "hasLineSpace");
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Tapping the badge jumps to the newest line and clears the unread count.
        unreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom(true);
            }
        });
    }

    /**
     * If not following, message -1 only rewrites the badge text with the current count. It does
     * not add to the count.
     */
    public void refresh() {
        notifyDataSetChanged();
        if (isAtBottom()) {
            scrollToBottom(true);
        } else if (uiHandler != null) {
            uiHandler.obtainMessage(-1).sendToTarget();
        }
    }

    /**
     * Only appends and counts the line as unread. Nothing here notifies the RecyclerView or
     * scrolls, so the caller has to do that.
     */
    public void addMessage(ChatLine message) {
        messages.add(message);
        if (!isAtBottom() && uiHandler != null) {
            uiHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list. The RecyclerView is not notified.
     */
    public void removeFirst() {
        messages.remove(0);
    }

    public void insertMessage(ChatLine message) {
        // Captured before the list changes.
        boolean atBottom = isAtBottom();
        // notifyItemInserted receives the size before the add, which is the index the new line will take. With 10
        // lines, that is 10.
        notifyItemInserted(messages.size());
        messages.add(message);
        if (atBottom) {
            scrollToBottom(true);
        } else if (uiHandler != null) {
            uiHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Throws on an empty list, like removeFirst.
     */
    public void dropOldest() {
        messages.remove(0);
        notifyItemRemoved(0);
        if(!hasRemovedFirst){
            // Latches to true and is never cleared in this class.
            hasRemovedFirst = true;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Reached end?
            atBottom = isLastItemVisible();
            if (atBottom) {
                // Already at the end, so no jump is needed. This only hides the badge and resets
                // the count.
                scrollToBottom(false);
            } else if (uiHandler != null) {
                uiHandler.obtainMessage(-1).sendToTarget();
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // The user is scrolling, so stop following new messages.
            atBottom = false;
        }
    }

    /**
     * Message 0 resets the unread count and hides the badge. When immediate, it also jumps to the
     * last index, which is -1 on an empty list.
     */
    public void scrollToBottom(boolean immediate) {
        if (uiHandler != null) {
            uiHandler.obtainMessage(0).sendToTarget();
        }
        atBottom = true;

        if (immediate) {
            layoutManager.scrollToPosition(getItemCount()-1);
        }
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    private boolean isLastItemVisible() {
        return layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1;
    }

    /**
     * Result is clamped to 1..50. For example, 120 becomes 50, 7 stays 7, and 0 or a negative
     * value becomes 1, so the badge never shows 0.
     */
    private int calcUnreadCount(int count) {
        count = Math.min(layoutManager.getItemCount() - layoutManager.findLastVisibleItemPosition(), count);
        if (count >= 51) {
            count = 50;
        } else if (count <= 0) {
            //不满1个返回1， 避免大于0却显示0
            count = 1;
        }
        return count;
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds the adapter. Codes: 0
     * clears and hides, 1 counts and shows, -1 only refreshes the text. Set to null by release(),
     * so every sender checks for null first.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    unreadCount = 0;
                    if (unreadView.isShown()) {
                        unreadView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    ++unreadCount;
                    int count = calcUnreadCount(unreadCount);
                    unreadView.setText(count + "条新消息");
                    if (!unreadView.isShown()) {
                        unreadView.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1:
                    count = calcUnreadCount(unreadCount);
                    unreadView.setText(count + "条新消息");
                    break;
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
        ChatLine message = messages.get(position);
        chatViewHolder.message = message;
        // Holders are reused, so the sign view is hidden before each bind. signView is only looked
        // up for view types 1 and 2 and is null otherwise.
        if (chatViewHolder.signView != null)
            chatViewHolder.signView.setVisibility(View.GONE);

        // The user comes from whichever body type carries one. Other bodies leave it null.
        UserInfo user = null;
        if (chatViewHolder.message.payload.getData() instanceof UserInfo) {
            user = (UserInfo) chatViewHolder.message.payload.getData();
        } else if (chatViewHolder.message.payload.getData() instanceof ChatBean) {
            user = ((ChatBean) chatViewHolder.message.payload.getData()).getSender();
        } else if (chatViewHolder.message.payload.getData() instanceof GiftBean) {
            user = ((GiftBean) chatViewHolder.message.payload.getData()).getSender();
        } else if (chatViewHolder.message.payload.getData() instanceof TypeMessage) {
            user = ((TypeMessage) chatViewHolder.message.payload.getData()).getSender();
        }

        String url = null;
        switch (chatViewHolder.viewType) {
            case 0:
                if (user != null) {
                    url = user.getAvatarUrl();
                } else if (chatViewHolder.message.payload.getData() instanceof ActionResult) {
                    chatViewHolder.avatarView.setImageResource(R.drawable.system_msg);
                } else {
                    url = "";
                }
                if (url != null) {
                    ImageLoader.displayImage(context, url, chatViewHolder.avatarView, R.drawable.img_user_icon);
                }

                break;
            case 1:
                url = user != null ? user.getAvatarUrl() : "";
                ImageLoader.displayImage(context, url, chatViewHolder.avatarView, R.drawable.img_user_icon);

                if (message.separateImage) {
                    chatViewHolder.signView.setText(message.imageContent);
                    chatViewHolder.signView.setVisibility(View.VISIBLE);
                    // Leaves room for the sign. On a 1080px-wide screen where 26dp is 78px: 810 -
                    // 78 = 732px.
                    chatViewHolder.contentView.setMaxWidth((int) (screenWidth * 0.75f - DisplayUtil.dpToPx(26)));
                } else {
                    // Clears a width limit left over from an earlier bind of this recycled holder.
                    chatViewHolder.contentView.setMaxWidth(Integer.MAX_VALUE);
                }
                break;
            case 2:
            case 5:
                if (user != null) {
                    if (user.isMystery()) {
                        //隐身用户
                        ImageLoader.displayResource(chatViewHolder.avatarView, R.drawable.icon_mystery);
                    } else {
                        url = user.getAvatarUrl();
                        ImageLoader.displayImage(context, url, chatViewHolder.avatarView, R.drawable.img_user_icon);
                    }
                } else {
                    ImageLoader.displayResource(chatViewHolder.avatarView, R.drawable.img_user_icon);
                }
                if (chatViewHolder.viewType == 2) {
                    // Type 2 needs message.drawable to be non-null with bounds already set,
                    // because its width is read here.
                    chatViewHolder.signView.setVisibility(View.VISIBLE);
                    chatViewHolder.signView.setCompoundDrawables(null, message.drawable, null, null);
                    chatViewHolder.signView.setOnClickListener(message.clickAction);
                    chatViewHolder.contentView.setMaxWidth((int) (screenWidth * 0.75f - message.drawable.getBounds().width()));
                }
                break;
            case 3:
                // avatarView的第一个参数处理：分享消息 还是 免费抢红包来自系统的消息
                if (chatViewHolder.message.payload.getData() instanceof UserBroadcastBean) {
                    UserBroadcastBean bean = (UserBroadcastBean) chatViewHolder.message.payload.getData();
                    if (bean.getType() == 12) {
                        // 免费抢红包来自系统的消息
                        chatViewHolder.avatarView.setImageResource(R.drawable.icon_red_packet_into);
                    } else if (bean.getType() == 13) {
                        chatViewHolder.avatarView.setImageResource(R.drawable.icon_activitiy_msg);
                    } else {
                        chatViewHolder.avatarView.setImageResource(R.drawable.system_msg);
                    }
                } else {
                    chatViewHolder.avatarView.setImageResource(R.drawable.system_msg);
                }

                break;
            case 4:
                chatViewHolder.avatarView.setImageResource(R.drawable.system_msg);
                FruitGameResult2 result2 = (FruitGameResult2) message.payload.getExtra();
                // Only a result with a nonzero status and non-empty content consumes the line.
                if(result2 != null && result2.getStatus() != 0 && !TextUtils.isEmpty(result2.getContent())){
                    message.consume();
                }
                break;
        }

        chatViewHolder.contentView.setText(message.content);
        chatViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All view types inflate the same layout. They differ only in which views the holder looks
        // up and binds.
        View v = inflater.inflate(R.layout.item_chat_msg_1, viewGroup, false);
        return new ChatViewHolder(v, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).layoutType;
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public TextView signView;
        public LiveMessageView contentView;
        public ImageView avatarView;
        public ChatLine message;

        /**
         * type must match the view type the holder is bound to later, because it decides which
         * child views exist.
         */
        public ChatViewHolder(View v, int type) {
            super(v);
            viewType = type;
            contentView = (LiveMessageView) v.findViewById(R.id.tv_chat);
            if (lineSpaceEnabled) {
                contentView.setTopMargin(DisplayUtil.dpToPx(1));
            } else {
                contentView.setTopMargin(0);
            }
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            switch (viewType) {
                case 1:
                case 2:
                    signView = (TextView) v.findViewById(R.id.tv_sign);
                    break;
                case 4:
                    contentView = (LiveMessageView) v.findViewById(R.id.tv_chat);
                    break;
            }
        }
    }

    /**
     * 释放，释放内存中的handler
     */
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }
}
