/*
 * Turns room-entry notices and chat messages into danmu drawn by a PhivePaintorView. Both add
 * methods wrap the sender's avatar URL, name and text in a Danmu and post it to dispatchHandler,
 * so drawing happens on the handler's thread in arrival order. There a danmu is drawn at once, or
 * parked in pendingQueue while the painter already holds 10 or more items. A 200 ms tick drains
 * the queue one item at a time. Drawing fills one reusable item view, snapshots it to a bitmap and
 * hands that to the painter. release stops the handler, empties the queue and releases the view.
 */
package com.cydero.m95xiu.phive;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.phive.effect.SourcedItem;
import com.cydero.m95xiu.phive.socket.DanmuBuilder;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.LinkedList;
import java.util.Queue;

public class DanmuPanel extends BasePhivePanel implements View.OnClickListener {
    /**
     * This FIFO holds danmu waiting for the painter to drop below 10 pending items. Only
     * dispatchHandler and release touch it.
     */
    private Queue<Danmu> pendingQueue = new LinkedList<Danmu>();
    private PhivePaintorView danmuView;
    private View danmuItemView;
    private ImageView senderAvatar;
    private TextView contentText;
    private TextView senderNameText;


    public DanmuPanel(PhiveBaseActivity activity) {
        super(activity, R.id.ll_paintorParent);
        bindViews();
    }

    private void bindViews() {
        danmuView = (PhivePaintorView) activity.findViewById(R.id.trv_paintor);
        danmuItemView = activity.findViewById(R.id.rl_danmuItem);
        senderAvatar = (ImageView) activity.findViewById(R.id.iv_sender);
        contentText = (TextView) activity.findViewById(R.id.tv_content);
        senderNameText = (TextView) activity.findViewById(R.id.tv_senderName);
    }

    /**
     * Visibility is read from the painter's own state rather than from the container view, so the
     * early returns below follow what the painter is drawing.
     */
    @Override
    public boolean isContainerShown() {
        return danmuView.getDanmuPaintor().getVisibility() == LevelIcons.VisibilityState.AE_VISIABLE;
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState state, PhiveEvents.EventType transAnimEvent, long delayMilli) {
        if (state == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown()) {
            return;
        }

        if (state == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }

        // After the base class handles the change, any container animation is cleared and the
        // painter's state is switched to match.
        super.onVisibilityChanged(state, transAnimEvent, delayMilli);

        if (container != null) {
            container.clearAnimation();
        }

        switch (state) {
            case AE_VISIABLE:
                danmuView.getDanmuPaintor().setVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
                break;
            case AE_IN_VISIABLE:
                danmuView.getDanmuPaintor().setVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                break;
        }
    }

    public void addEnterMessage(UserInfo user) {
        // The avatar is preloaded as soon as the message arrives, before the danmu reaches
        // showDanmu. After release nothing is posted, because dispatchHandler is then null.
        ProfileNavigator.preloadImage(user.getAvatarUrl());

        if (dispatchHandler != null) {
            dispatchHandler.obtainMessage(0, new Danmu(user.getAvatarUrl(), user.getNickName(), DanmuBuilder.buildEnterMessage(user))).sendToTarget();
        }
    }

    public void addChatMessage(ChatBean chatBean) {
        ProfileNavigator.preloadImage(chatBean.getSender().getAvatarUrl());

        String msg = chatBean.getText();
        // A chat aimed at someone gets "@" and the receiver's name in front. For example, receiver
        // "Ann" and text "hi" give "@Ann hi".
        if (chatBean.getReceiver() != null) {
            msg = "@" + chatBean.getReceiver().getNickName() + " " + msg;
        }

        if (dispatchHandler != null) {
            // When showErrorIfAny returns true for the sender's uid, the sender's name is shown as
            // "我".
            boolean isMe = activity.showErrorIfAny(chatBean.getSender().getUid(), null);
            dispatchHandler.obtainMessage(0, new Danmu(chatBean.getSender().getAvatarUrl(), isMe ? "我" : chatBean.getSender().getNickName(), new SpannableStringBuilder(msg))).sendToTarget();
        }
    }

    private void showDanmu(Danmu danmu) {
        // 当danmuItemView为空，创建一个danmu，并用danmuItemView引用
        if (danmuItemView == null && container != null) {
            // The item view is created once. It is looked up inside the container or inflated from
            // view_phive_danmu_item, its children are cached in the fields, and the root is added
            // to the container at wrap-content size. Later calls reuse it.
            View topContainer = container.findViewById(R.id.rl_danmuItem);
            if (topContainer == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                topContainer = inflater.inflate(R.layout.view_phive_danmu_item, null);
            }

            danmuItemView = topContainer.findViewById(R.id.rl_danmuItem);
            senderAvatar = (ImageView) topContainer.findViewById(R.id.iv_sender);
            contentText = (TextView) topContainer.findViewById(R.id.tv_content);
            senderNameText = (TextView) topContainer.findViewById(R.id.tv_senderName);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(topContainer, params);
        }

        if (danmuItemView != null) {
            if (senderAvatar != null) {
                // The placeholder is set first and the tag records this danmu's URL. A load that
                // finishes after the view has been refilled for a later danmu then fails the tag
                // check and does not overwrite it.
                senderAvatar.setImageResource(R.drawable.img_user_icon);
                senderAvatar.setTag(danmu.avatarUrl);
                ImageLoader.loadImage(activity, danmu.avatarUrl, new ImageLoader.LoadListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        if (!TextUtils.isEmpty(uri)
                                && (uri.equals(senderAvatar.getTag()))
                                && loadedImage != null) {
                            senderAvatar.setImageBitmap(loadedImage);
                        }
                    }
                });
            }

            if (senderNameText != null) {
                senderNameText.setText(danmu.senderName);
            }

            if (contentText != null) {
                contentText.setText(danmu.content);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The view is measured with UNSPECIFIED specs and laid out at its natural size because
            // the snapshot is taken straight from it. The capture runs at scale 1.0 and shows
            // whatever the avatar holds at that moment. The same view is refilled for the next
            // danmu, so each danmu keeps its own bitmap.
            danmuItemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            danmuItemView.layout(0, 0, danmuItemView.getMeasuredWidth(), danmuItemView.getMeasuredHeight());
            // 获取缓存图片
            danmu.snapshot = ProfileNavigator.captureView(danmuItemView, 1.0f, 1.0f);

            danmuView.addItem(new SourcedItem(danmuView.getDanmuPaintor(), danmu));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        // Clearing the callbacks and nulling the handler stops the 200 ms tick and makes later add
        // calls return without posting.
        if (dispatchHandler != null) {
            dispatchHandler.removeCallbacksAndMessages(null);
            dispatchHandler = null;
        }

        if (pendingQueue != null && !pendingQueue.isEmpty()) {
            pendingQueue.clear();
        }

        if (danmuView != null) {
            danmuView.release();
        }
    }


    /**
     * Carries one danmu from the add methods to showDanmu. snapshot stays null until showDanmu
     * captures the drawn item.
     */
    public static class Danmu {
        public String avatarUrl;
        public String senderName;
        public SpannableStringBuilder content;
        public Bitmap snapshot;

        public Danmu(String avatarUrl, String senderName, SpannableStringBuilder content) {
            this.avatarUrl = avatarUrl;
            this.senderName = senderName;
            this.content = content;
        }
    }

    private Handler dispatchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 新到的弹幕，进行处理
                case 0:
                    Danmu danmu = (Danmu) msg.obj;
                    if (danmu != null) {
                        // Once anything is waiting, a new danmu goes behind it even if the painter
                        // has room, which keeps arrival order. The hasMessages check keeps only
                        // one tick pending.
                        if (pendingQueue.size() > 0) {
                            pendingQueue.offer(danmu);

                            if (dispatchHandler != null
                                    && !dispatchHandler.hasMessages(1)) {
                                dispatchHandler.sendEmptyMessageDelayed(1, 200);
                            }
                        } else {
                            // With the queue empty, a danmu is drawn at once unless the painter
                            // already holds 10. At 9 it is shown; at 10 it waits for the tick.
                            if (danmuView.getDanmuPaintor().getPendingCount() >= 10) {
                                pendingQueue.offer(danmu);

                                // 等待队列为空时，才会进入这个if
                                if (dispatchHandler != null && !dispatchHandler.hasMessages(1)) {
                                    dispatchHandler.sendEmptyMessageDelayed(1, 200);
                                }
                            } else {
                                showDanmu(danmu);
                            }
                        }
                    }
                    break;
                case 1:
                    // Each tick shows at most one queued danmu, and only while the painter holds
                    // fewer than 10. The tick re-arms whenever the queue was non-empty at its
                    // start, so after the last item one more tick runs and then stops.
                    if (pendingQueue.size() > 0) {
                        if (danmuView.getDanmuPaintor().getPendingCount() < 10) {
                            Danmu sp = pendingQueue.poll();
                            if (sp != null) {
                                showDanmu(sp);
                            }
                        }

                        if (dispatchHandler != null && !dispatchHandler.hasMessages(1)) {
                            dispatchHandler.sendEmptyMessageDelayed(1, 200);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
