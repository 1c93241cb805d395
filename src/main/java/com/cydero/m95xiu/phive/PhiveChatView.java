package com.cydero.m95xiu.phive;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.ww.sms.util.SharedPrefsUtil;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.View.MessageView;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.live.model.KickTalkMessage;
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.TypeMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.ChatSpanBuilder;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.LinkedList;

/**
 * 直播间消息视图
 */
public class PhiveChatView extends BasePhivePanel implements View.OnClickListener, PhiveMessageCallback {

    private static class MessageAdapter extends BaseAdapter {

        private Context context;
        private LinkedList<MessageItem> items;
        private PhiveMessageCallback listener;
        private final boolean lineSpaceEnabled;

        public MessageAdapter(Context context, PhiveMessageCallback listener) {
            this.context = context;
            items = new LinkedList<MessageItem>();
            this.listener = listener;
            lineSpaceEnabled = SharedPrefsUtil.getBoolean(LokApp.getInstance(), "hasLineSpace");
        }

        private boolean autoScroll = true;
        private boolean isDragging;

        public void addItem(ListView lv, MessageItem item) {
            if (item != null) {
                if (items.size() > 100) {
                    items.remove(0);
                }
                if (items.size() > 0) {
                    MessageItem last = items.getLast();
                    // consecutive enter messages replace each other
                    if (item.content.type == 2 && last.content.type == 2) {
                        items.removeLast();
                    }
                }
                items.add(item);
                notifyDataSetChanged();
                if (item.content.getReceiver() != null
                        && item.content.getReceiver().getUid() == AppPreferences.getInstance().getUser().getuId()) {
                    if (item.content.getReceiver().getUid() == AppPreferences.getInstance().getUser().getuId()) {
                        autoScroll = true;
                    }
                }
                if (autoScroll) {
                    lv.smoothScrollToPosition(Integer.MAX_VALUE);
                }
                listener.updateBadgeVisibility(autoScroll);
            }
        }

        public void scrollToBottom(ListView lv) {
            lv.smoothScrollToPosition(getCount() - 1);
            autoScroll = true;
            listener.updateBadgeVisibility(true);
        }

        public void handleScrollState(ListView lv, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                isDragging = true;
            } else if (isDragging && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                autoScroll = isAtBottom(lv);
                listener.updateBadgeVisibility(autoScroll);
                isDragging = false;
            }
        }

        private boolean isAtBottom(ListView lv) {
            if (lv.getLastVisiblePosition() == lv.getCount() - 1) {
                final View bottomChildView = lv.getChildAt(lv.getLastVisiblePosition() - lv.getFirstVisiblePosition());
                return lv.getHeight() >= bottomChildView.getBottom() - bottomChildView.getPaddingBottom() - 5;
            }
            return false;
        }

        public boolean isAutoScroll() {
            return autoScroll;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewGroup vg = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.phive_message_item, null);
                MessageView mv = (MessageView) vg.findViewById(R.id.tv_message);

                if (lineSpaceEnabled) {
                    mv.setBottomMargin(DisplayUtil.dpToPx(-1.0F));
                } else {
                    mv.setBottomMargin(0);
                }

                vg.setTag(mv);
                convertView = vg;
            }
            TextView tv = (TextView) convertView.getTag();
            MessageItem item = items.get(position);
            tv.setText("");
            if (item != null && item.spanned != null) {
                if (item.content.getClickListener() != null) {
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tv.setMovementMethod(null);
                }
                tv.setText(item.spanned);
            } else {
                convertView = tv;
            }
            return convertView;
        }
    }

    public static class MessageLink {
        String text;
        String url;
        View.OnClickListener clickListener;

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private TextView unreadBadge;
    private ListView messageList;
    private MessageAdapter messageAdapter;
    private boolean stopped;

    public static class MessageItem {
        ChatSpanBuilder.ChatMessage content;
        Spannable spanned;
    }

    private LinkedList<MessageItem> pendingMessages;

    public PhiveChatView(PhiveBaseActivity activity) {
        super(activity, R.id.fl_chat_list);
        initViews();
    }

    private void initViews() {
        pendingMessages = new LinkedList<MessageItem>();
        initListView();
        FrameLayout parent = new FrameLayout(activity);
        parent.setBackgroundResource(R.drawable.phive_unread_message);
        unreadBadge = new TextView(activity);
        unreadBadge.setTag(0);
        FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.dp96),
                (int) activity.getResources().getDimension(R.dimen.dp24));
        parentLp.gravity = Gravity.BOTTOM;
        parent.addView(unreadBadge);
        unreadBadge.setTextColor(activity.getResources().getColor(com.cj.xinhai.show.pay.R.color.main_title_333333));
        unreadBadge.setGravity(Gravity.CENTER);
        ((View) unreadBadge.getParent()).setVisibility(View.GONE);
        unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x26));
        container.addView(parent, parentLp);
        unreadBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) unreadBadge.getParent()).setVisibility(View.GONE);
                unreadBadge.setTag(0);
                messageAdapter.scrollToBottom(messageList);
            }
        });
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                messageAdapter.handleScrollState((ListView) view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        buildMessage(777, activity.getString(R.string.phive_message_system_tips));

        View shader = container.findViewById(R.id.v_phive_message_shader);
        shader.setOnTouchListener(activity);
        container.bringChildToFront(shader);
    }

    private void initListView() {
        View view = activity.getLayoutInflater().inflate(R.layout.phive_message_list, null);
        messageList = (ListView) view;
        messageAdapter = new MessageAdapter(activity, this);
        messageList.post(feedRunnable);
        messageList.setAdapter(messageAdapter);
        container.addView(messageList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState visibilityState, PhiveEvents.EventType currEvent, long delay) {
        if (visibilityState == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown()
                || visibilityState == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }
        super.onVisibilityChanged(visibilityState, currEvent, delay);
        container.clearAnimation();
        switch (visibilityState) {
            case AE_VISIABLE:
                container.setVisibility(View.VISIBLE);
                break;
            case AE_IN_VISIABLE:
                container.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        stopped = true;
        messageList.removeCallbacks(feedRunnable);
        pendingMessages.clear();
    }

    public void addLinkMessage(MessageLink link) {
        buildMessage(233, link);
    }

    public void buildMessage(int type, Object object) {
        MessageItem item = new MessageItem();
        item.content = new ChatSpanBuilder.ChatMessage();
        item.content.setType(type);
        switch (type) {
            case 2:
                UserInfo enterer = (UserInfo) object;
                if (activity.isCurrentAnchor(enterer.getUid())) {
                    item.content.setAnchor(true);
                }
                if (enterer.isHidden()) {
                    item.content.setContent("一个神秘人悄悄的来了");
                } else {
                    item.content.setReceiver(enterer);
                    item.content.setContent(activity.getString(R.string.phive_message_login_go_room));
                    item.content.setClickListener(this);
                }
                break;
            case 3:
            case 28:
                GiftBean gift = (GiftBean) object;
                item.content.setReceiver(gift.getSender());
                item.content.setSender(gift.getReciever());
                item.content.setContent(" ".concat(gift.getGiftName()).concat(" x") + gift.getGiftCount());
                if (activity.isCurrentAnchor(gift.getSender().getUid())) {
                    item.content.setAnchor(true);
                }
                if (activity.isCurrentAnchor(gift.getReciever().getUid())) {
                    item.content.setBlockAction(true);
                }
                item.content.setClickListener(this);
                break;
            case 4:
                ChatBean chat = (ChatBean) object;
                if (!activity.isCurrentAnchor(chat.getSender().getUid()) && chat.getType() == 1) {
                    return;
                }
                item.content.setReceiver(chat.getSender());
                item.content.setSender(chat.getReceiver());
                if (activity.isCurrentAnchor(chat.getSender().getUid())) {
                    item.content.setAnchor(true);
                }
                if (chat.getReceiver() != null && activity.isCurrentAnchor(chat.getReceiver().getUid())) {
                    item.content.setBlockAction(true);
                }
                item.content.setContent(chat.getText());
                item.content.setClickListener(this);
                break;
            // 7 and 6 only preset the text and continue into 5
            case 7:
                item.content.setContent(activity.getString(R.string.phive_message_gag));
            case 6:
                if (item.content.getContent() == null) {
                    item.content.setContent(activity.getString(R.string.phive_message_gag_half_hour));
                }
            case 5:
                if (item.content.getContent() == null) {
                    item.content.setContent(activity.getString(R.string.phive_message_kick_half_hour));
                }
                KickTalkMessage kickMessage = (KickTalkMessage) object;
                if (kickMessage.getKickTalk() != 1) {
                    return;
                }
                item.content.setReceiver(kickMessage.getSender());
                item.content.setSender(kickMessage.getReceiver());
                item.content.setClickListener(this);
                break;
            // 10 comes as a SystemMessage, which has no status
            case 10:
                item.content.setContent(activity.getString(R.string.phive_message_cancle_guard));
                item.content.setReceiver(((SystemMessage) object).getSender());
                item.content.setSender(((SystemMessage) object).getReceiver());
                item.content.setClickListener(this);
                break;
            case 9:
                if (item.content.getContent() == null) {
                    item.content.setContent(activity.getString(R.string.phive_message_set_guard));
                }
                OperationResult operation = (OperationResult) object;
                if (operation.getStatus() == 1) {
                    item.content.setReceiver(operation.getSender());
                    item.content.setSender(operation.getReceiver());
                    item.content.setClickListener(this);
                } else {
                    return;
                }
                break;
            case 11:
                UserBroadcastBean newSystemMsg = (UserBroadcastBean) object;
                if (newSystemMsg.getReceiver() != null &&
                        newSystemMsg.getReceiver().getUid() == AppPreferences.getInstance().getUser().getuId()) {
                    return;
                }
                switch (newSystemMsg.getType()) {
                    case 8:
                        item.content.setContent(newSystemMsg.getText());
                        item.content.type = 777;
                        item.content.setReceiver(newSystemMsg.getReceiver());
                        item.content.setSender(newSystemMsg.getSender());
                        break;
                }
                break;
            case 52:
                GiftTransferResult newGift = (GiftTransferResult) object;
                item.content.setContent(activity.getString(R.string.phive_message_candy_count));
                item.content.setReceiver(newGift.getSender());
                item.content.setSender(newGift.getReceiver());
                item.content.setClickListener(this);
                break;
            case 56:
                TypeMessage typeMessage = (TypeMessage) object;
                UserInfo sender = typeMessage.getSender();
                if (sender == null) {
                    return;
                }
                item.content.setReceiver(sender);
                item.content.setTextSuffix("主播");
                item.content.setClickListener(this);
                switch (typeMessage.getType()) {
                    case 1:
                        item.content.setContent(" 赞了主播一下");
                        break;
                    case 2:
                        item.content.setContent(" 为主播连续点了99个赞");
                        break;
                    case 3:
                        item.content.setContent(" 关注了主播");
                        break;
                    case 4:
                        item.content.setContent(" 分享");
                        break;
                }
                break;
            case 233:
                MessageLink messageLink = (MessageLink) object;
                item.content.setContent(messageLink.text);
                item.content.setExpression(messageLink.url);
                item.content.setClickListener(messageLink.clickListener);
                break;
            case 777:
                String tipMsg = (String) object;
                item.content.setContent(tipMsg);
                break;
            default:
                return;
        }
        if (item.content.getReceiver() != null && (type == 4 || type == 3 || type == 28 || type == 52)) {
            if (item.content.getReceiver().getUid() == AppPreferences.getInstance().getUser().getuId()) {
                item.content.setTextPrefix("我");
            } else if (item.content.getSender() != null && item.content.getSender().getUid() == AppPreferences.getInstance().getUser().getuId()) {
                item.content.setTextSuffix("我");
            }
        }
        item.spanned = ChatSpanBuilder.buildMessage(item.content);
        if (item.spanned.length() == 0) {
            return;
        }
        pendingMessages.add(item);
    }

    Runnable feedRunnable = new Runnable() {

        @Override
        public void run() {
            if (!stopped) {
                MessageItem item = pendingMessages.poll();
                if (item != null) {
                    int unreads = (Integer) unreadBadge.getTag();
                    if (unreads < 99) {
                        unreads++;
                    }
                    unreadBadge.setTag(unreads);
                    if (((View) unreadBadge.getParent()).getVisibility() == View.VISIBLE && !messageAdapter.isAutoScroll()) {
                        ((View) unreadBadge.getParent()).setVisibility(View.VISIBLE);
                        showUnreadCount(unreads);
                    }
                    messageAdapter.addItem(messageList, item);
                }
                messageList.postDelayed(this, 50);
            }
        }
    };

    private void showUnreadCount(int unreads) {
        if (unreadBadge != null) {
            String countMessage = unreads >= 99 ? (String.valueOf(unreads) + "+") : String.valueOf(unreads);
            unreadBadge.setText(activity.getString(R.string.phive_message_news_count, String.valueOf(countMessage)));
        }
    }

    @Override
    public void updateBadgeVisibility(boolean autoScroll) {
        int tag = (Integer) unreadBadge.getTag();
        if (tag != 0 && !autoScroll) {
            ((View) unreadBadge.getParent()).setVisibility(View.VISIBLE);
            showUnreadCount(tag);
        } else {
            ((View) unreadBadge.getParent()).setVisibility(View.GONE);
            unreadBadge.setTag(0);
        }
    }

    @Override
    public void onClick(View v) {
        UserInfo user = (UserInfo) v.getTag();
        if (user != null) {
            if (user.getUid() == AppPreferences.getInstance().getUser().getuId()) {
                user.setNickname(AppPreferences.getInstance().getUser().getuNickName());
            }
            activity.pendingState = 2;
            activity.getViewController().setUser(user);
            activity.handleAction(PhiveEvents.EventType.LAE_AUD_INFO);
        }
    }
}
