/*
 * Turns incoming live-room chat events into styled Android text lines for the chat list.
 * buildMessage hands each ChatMessage to a background executor, picks a branch by message type,
 * and each append method writes colored, clickable or image spans into the ChatLine's content;
 * some branches also set its title, image, name, count or extra fields. The finished line reaches
 * MessageCallback only when its content is non-empty. The activity, click listener and callback
 * are held through soft references, so the paths that need them read them again and may find them
 * cleared. appendUserInfo and buildUserBadges build the shared name-and-icon prefix that most
 * branches start with, and the static helpers turn simple tag markup into font tags or spans.
 */
package com.cydero.m95xiu.live.chat2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.RoomBaseFragmentActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BadgeIconBean;
import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.live.chatline.ChatLine;
import com.cydero.m95xiu.live.chatline.UserClickAction;
import com.cydero.m95xiu.live.fruitgame.FruitGameResult2;
import com.cydero.m95xiu.live.fruitgame.FruitGameState;
import com.cydero.m95xiu.live.fruitgame.FruitTypes;
import com.cydero.m95xiu.live.gift.CarCache;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.model.ActionResult;
import com.cydero.m95xiu.live.model.BadgeMessage;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.ChatMessage;
import com.cydero.m95xiu.live.model.GameResultMessage;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.GoodsBuyMessage;
import com.cydero.m95xiu.live.model.KickTalkMessage;
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.RankInfo;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.TypeMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.live.model.UserPairInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.ChatDimens;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.EmojiParser;
import com.cydero.m95xiu.util.Logger;

import java.lang.ref.SoftReference;

/**
 * Keeps no per-message state: each build creates its own SpannableStringBuilder and ChatLine, so
 * the only shared fields are the three soft references and the constant colors.
 */
public class ChatMessageBuilder {
    /**
     * defaultTextColor and plainTextColor share one value, neutralTextColor aliases
     * plainTextColor, and highlightRedColor and giftNameColor carry the same value as accentColor,
     * so changing one constant only recolors the methods that name that constant.
     */
    private static final int defaultTextColor = Color.parseColor("#333333");
    private static final int plainTextColor = Color.parseColor("#333333");
    private static final int accentColor = Color.parseColor("#ff7f66");
    private static final int neutralTextColor = plainTextColor;
    private static final int linkBlueColor = Color.parseColor("#0e69da");
    private static final int highlightRedColor = Color.parseColor("#ff7f66");
    private static final int greenColor = Color.parseColor("#0fd5a9");
    private static final int carColor = Color.parseColor("#b8c336");
    private static final int giftNameColor = accentColor;
    private static final int goldColor = Color.parseColor("#ffa827");
    /**
     * Soft references let callers keep the builder without strongly holding the activity, listener
     * or callback; get() can return null once a referent is cleared, which is why buildMessage
     * checks the activity and callback before using them.
     */
    private SoftReference<RoomBaseFragmentActivity> activityRef;
    private SoftReference<View.OnClickListener> clickListenerRef;
    private SoftReference<MessageCallback> callbackRef;

    /**
     * Each argument is wrapped in a new SoftReference; a null argument is accepted and simply
     * makes get() return null from the start.
     */
    public ChatMessageBuilder(RoomBaseFragmentActivity activity, View.OnClickListener clickListener, MessageCallback callback) {
        activityRef = new SoftReference<>(activity);
        clickListenerRef = new SoftReference<>(clickListener);
        callbackRef = new SoftReference<>(callback);
    }

    /**
     * Messages are built on DisplayUtil.executorService, not on the calling thread. A message is dropped
     * when it is null or the activity has already been released. The finished line is passed to
     * the callback only if its content is non-empty, so any branch that appends nothing shows
     * nothing.
     */
    public void buildMessage(final ChatMessage msg) {
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The activity is checked on the executor thread when the task runs, not when
                // buildMessage was called, so a message queued before the activity was released is
                // still dropped.
                if (msg != null && activityRef.get() != null) {
                    // content is shared by reference with the ChatLine, so branches that receive
                    // only the builder, such as type 4, still fill line.content.
                    final SpannableStringBuilder content = new SpannableStringBuilder();
                    ChatLine line = new ChatLine(msg, content);
                    // Each case casts the payload to the data class that type carries; a
                    // mismatched payload throws ClassCastException on the executor thread. Types
                    // not listed leave content empty and so never reach the callback.
                    switch (msg.getType()) {
                        // Type -12 is the only case that reads msg.getExtra(): the state supplies
                        // the winning fruit and the result supplies period, winners and points.
                        case -12:
                            FruitGameState fruitGameState = (FruitGameState) msg.getData();
                            FruitGameResult2 fruitGameResult = (FruitGameResult2) msg.getExtra();
                            appendFruitResult(line, fruitGameState, fruitGameResult);
                            break;
                        case -10:
                            appendNoticeText(line, msg);
                            break;
                        case -4:
                            ActionResult content1 = (ActionResult) msg.getData();
                            // appendSystemHint receives only the builder, so this case never sets
                            // layoutType or title on the line.
                            appendSystemHint(content, content1);
                            break;
                        case 2:
                            appendEnterNotice(line, 2, (UserInfo) msg.getData());
                            break;
                        // Type 28 shares the gift layout with type 3 and is passed down as type 3,
                        // so appendUserInfo treats both the same way.
                        case 3:
                        case 28:
                            appendGiftMessage(3, line, (GiftBean) msg.getData());
                            break;
                        case 4:
                            appendChatText(4, content, (ChatBean) msg.getData());
                            break;
                        case 5:
                            appendKickOut(5, content, (KickTalkMessage) msg.getData());
                            break;
                        case 6:
                            appendMuteUser(6, content, (KickTalkMessage) msg.getData());
                            break;
                        case 7:
                            appendUnmuteUser(7, content, (KickTalkMessage) msg.getData());
                            break;
                        case 8:
                            appendSeatGrab(8, content, (UserPairInfo) msg.getData());
                            break;
                        case 9:
                            appendSetManager(9, content, (OperationResult) msg.getData());
                            break;
                        case 10:
                            appendRemoveManager(10, content, (SystemMessage) msg.getData());
                            break;
                        // Types 11 and 12 go to the same method, which branches on the broadcast
                        // bean's own type rather than on msg.getType().
                        case 11:
                            appendPublicNotice(line, msg);
                            break;
                        case 12:
                            appendPublicNotice(line, msg);
                            break;
                        case 16:
                            appendSongRequest(16, content, (GoodsBuyMessage) msg.getData());
                            break;
                        case 26:
                            appendFreeGift(26, content, (GiftBean) msg.getData());
                            break;
                        case 31:
                            appendBroadcastGift(31, line, (GiftBean) msg.getData());
                            break;
                        case 34:
                            appendGroupCall(34, content, (BadgeMessage) msg.getData());
                            break;
                        case 44:
                            appendPlainText(44, content, (RedPacket) msg.getData());
                            break;
                        case 45:
                            appendRedPacketOpen(45, content, (RedPacket) msg.getData());
                            break;
                        case 56:
                            appendAnchorAction(content, (TypeMessage) msg.getData());
                            break;
                        default:
                            break;
                    }

                    // TextUtils.isEmpty is true for an empty builder, so a branch whose guard
                    // failed or whose sub-case matched nothing produces no callback. The callback
                    // runs on the executor thread, not the caller's.
                    if (callbackRef.get() != null && !TextUtils.isEmpty(line.content)) {
                        callbackRef.get().onMessageBuilt(line);
                    }
                }
            }
        });
    }

    /**
     * Inner types 3 and 4 add a green action phrase after the sender; any other inner type leaves
     * just the sender prefix, which is non-empty and still delivered. Type 56 is passed to
     * appendUserInfo so the role and level icons are skipped.
     */
    private void appendAnchorAction(SpannableStringBuilder sb, TypeMessage msg) {
        if (msg != null && msg.getSender() != null) {
            appendUserInfo(56, sb, msg.getSender());
            switch (msg.getType()) {
                case 3:
                    sb.append(SpanHelper.colorText(" 关注了主播", greenColor));
                    break;
                case 4:
                    sb.append(SpanHelper.colorText(" 分享了主播", greenColor));
                    break;
            }
        }

    }

    /**
     * Gift lines use layoutType 1 with the gift picture kept apart from the text. Gift ids found
     * in GiftManager's red-packet map read as sender, "在", receiver, "的直播间派发" and the gift name in
     * accent color; other gifts read as sender, "送给", receiver and the gift name in plain color.
     */
    private void appendGiftMessage(int type, ChatLine line, GiftBean giftBean) {
        // Only the sender is required; a null receiver makes appendUserInfo append nothing for it,
        // leaving the connective words around a gap.
        if (giftBean != null && giftBean.getSender() != null && LokApp.getInstance() != null) {
            line.layoutType = 1;
            line.separateImage = true;
            line.imageContent = new SpannableStringBuilder();
            SpannableStringBuilder sb = line.content;
            appendUserInfo(type, sb, giftBean.getSender());
            boolean _isRedPacketGift = false;
            if (GiftManager.getInstance().getRedpacketGiftIds().containsKey(giftBean.getGiftId())) {
                _isRedPacketGift = true;
                sb.append(colorSpan("在 ", plainTextColor));
                appendUserInfo(type, sb, giftBean.getReciever());
                sb.append(colorSpan("的直播间派发 ", plainTextColor));
                sb.append(SpanHelper.colorText(giftBean.getGiftName(), accentColor));
            } else {
                sb.append(colorSpan("送给 ", plainTextColor));
                appendUserInfo(type, sb, giftBean.getReciever());
                sb.append(SpanHelper.colorText(giftBean.getGiftName(), plainTextColor));
            }

            // Because separateImage was set true above, target is imageContent and the picture
            // never enters content; the count is stored on the line alongside the image.
            SpannableStringBuilder target = line.separateImage ? line.imageContent : sb;
            // The fully qualified db GiftBean is needed because the model GiftBean with the same
            // simple name is imported. When the gift id is unknown, nameContent stays unset and no
            // image is added, but the text line is still delivered.
            com.cydero.m95xiu.db.bean.GiftBean g = GiftManager.getInstance().getGiftData(giftBean.getGiftId());
            if (g != null) {
                line.nameContent = new SpannableStringBuilder(g.getGiftName());
                SpannableString gift = SpanHelper.imageSpanFromUrl(LokApp.getInstance(), g.getGiftImage(), ChatDimens.liveGiftDimen, R.drawable.show_result_gift_default, true);
                if (gift != null) {
                    target.append(gift);
                }
            }

            if (line.separateImage) {
                line.count = giftBean.getGiftCount();
            }

            // The count text is "x" plus the count, e.g. 5 gives "x5", sized by text_size_14sp;
            // red-packet gifts also color it with accentColor.
            if (_isRedPacketGift) {
                sb.append(SpanHelper.coloredSizedText(LokApp.getInstance(), "x" + giftBean.getGiftCount(), R.dimen.text_size_14sp, accentColor));
            } else {
                sb.append(SpanHelper.sizedText(LokApp.getInstance(), "x" + giftBean.getGiftCount(), R.dimen.text_size_14sp));
            }
            // The closing phrase after the count is appended only for gift ids present in the
            // red-packet map.
            if (GiftManager.getInstance().getRedpacketGiftIds().containsKey(giftBean.getGiftId())) {
                sb.append(colorSpan("，即将开抢！", plainTextColor));
            }
        }
    }

    /**
     * Like appendGiftMessage, but the name rendering depends on the receiver: when the receiver is
     * someone other than this room's anchor, both names are plain colored text without click spans
     * or icons; when the receiver is this room's anchor or null, appendUserInfo renders both with
     * icons and click handling.
     */
    private void appendBroadcastGift(int type, ChatLine line, GiftBean giftBean) {
        RoomBaseFragmentActivity activity = activityRef.get();
        if (activity != null && giftBean != null && giftBean.getSender() != null && LokApp.getInstance() != null) {
            line.layoutType = 1;
            line.separateImage = true;
            line.imageContent = new SpannableStringBuilder();
            SpannableStringBuilder sb = line.content;
            // Reads the anchor bean from the activity fetched at the top of this method, which the
            // guard above has already checked for null.
            if (giftBean.getReciever() != null && giftBean.getReciever().getUid() != activity.getAnchorBean().anchorId) {
                if (giftBean.getSender() != null) {
                    // Sender color follows vipType 1, 2 and 3; any other value gets the normal
                    // user color.
                    switch (giftBean.getSender().getVipType()) {
                        case 1:
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), giftBean.getSender().getNickName(), R.color.live_chat_vip_user_color));
                            break;
                        case 2:
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), giftBean.getSender().getNickName(), R.color.live_chat_svip_user_color));
                            break;
                        case 3:
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), giftBean.getSender().getNickName(), R.color.live_chat_dvip_user_color));
                            break;
                        default:
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), giftBean.getSender().getNickName(), R.color.live_chat_normal_user_color));
                    }
                }

                sb.append(colorSpan("送给 ", plainTextColor));
                if (giftBean.getReciever() != null) {
                    // The receiver name gets the anchor color plus a trailing space so the gift
                    // name that follows does not run into it.
                    sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), giftBean.getReciever().getNickName(), R.color.live_chat_anchor_color));
                    sb.append(" ");
                }
            } else {
                appendUserInfo(type, sb, giftBean.getSender());
                sb.append(colorSpan("送给 ", plainTextColor));
                appendUserInfo(type, sb, giftBean.getReciever());
            }

            // Gift name and count use live_chat_good_color, and the count carries a trailing
            // space, e.g. 3 gives "x3 ". The picture here is sized by phiveGiftDimen instead of
            // liveGiftDimen.
            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), giftBean.getGiftName(), R.color.live_chat_good_color));
            SpannableStringBuilder target = line.separateImage ? line.imageContent : sb;
            com.cydero.m95xiu.db.bean.GiftBean g = GiftManager.getInstance().getGiftData(giftBean.getGiftId());
            if (g != null) {
                line.nameContent = new SpannableStringBuilder(g.getGiftName());
                SpannableString gift = SpanHelper.imageSpanFromUrl(LokApp.getInstance(), g.getGiftImage(), ChatDimens.phiveGiftDimen, R.drawable.show_result_gift_default, true);
                if (gift != null) {
                    target.append(gift);
                }
            }

            if (line.separateImage) {
                line.count = giftBean.getGiftCount();
            }
            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), "x" + giftBean.getGiftCount() + " ", R.color.live_chat_good_color));
        }
    }

    /**
     * The free gift always uses a fixed label and a local drawable scaled by chatGifScaleX and
     * chatGifScaleY, so it needs no GiftManager lookup; only sender and count come from the bean.
     */
    private void appendFreeGift(int type, SpannableStringBuilder sb, GiftBean giftBean) {
        if (giftBean != null && giftBean.getSender() != null) {
            appendUserInfo(type, sb, giftBean.getSender());
            sb.append(colorSpan("送出 ", plainTextColor));
            sb.append(SpanHelper.colorText("小苹果", plainTextColor));
            SpannableString gift = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.ic_live_free_gift, ChatDimens.chatGifScaleX, ChatDimens.chatGifScaleY);
            sb.append(gift);
            sb.append(SpanHelper.colorText("x" + giftBean.getGiftCount() + " ", plainTextColor));
        }
    }

    /**
     * The line is sender, then "对" plus receiver for directed messages, then "说：" and the
     * emoji-parsed text.
     */
    private void appendChatText(int type, SpannableStringBuilder sb, ChatBean chatBean) {
        if (chatBean != null && chatBean.getSender() != null) {
            appendUserInfo(type, sb, chatBean.getSender());
            if (chatBean.getReceiver() != null) {
                sb.append(colorSpan("对 ", defaultTextColor));
                appendUserInfo(type, sb, chatBean.getReceiver());
            }

            sb.append(colorSpan("说：", defaultTextColor));
            int owner = chatBean.getSender().getNobleType();
            int userId = chatBean.getSender().getUid();
            // Message text is linkBlueColor when the sender's nobleType is 1 or 2 or
            // UserRoleUtil.isManGod is true for their uid; every other sender's text uses
            // neutralTextColor.
            if (owner != 1 && owner != 2 && !UserRoleUtil.isManGod(userId)) {
                sb.append(SpanHelper.applyColor(EmojiParser.parse(LokApp.getInstance(), new TextView(LokApp.getInstance()), chatBean.getText()), neutralTextColor));
            } else {
                sb.append(SpanHelper.applyColor(EmojiParser.parse(LokApp.getInstance(), new TextView(LokApp.getInstance()), chatBean.getText()), linkBlueColor));
            }
        }
    }

    /**
     * Kick, mute and unmute lines share one shape: actor, verb, target, outcome. Without a
     * receiver only the actor's prefix is appended, which is non-empty and still delivered.
     */
    private void appendKickOut(int type, SpannableStringBuilder sb, KickTalkMessage msg) {
        if (msg != null && msg.getSender() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, msg.getSender());
            if (msg.getReceiver() != null) {
                sb.append(SpanHelper.colorText("将", defaultTextColor));
                appendUserInfo(type, sb, msg.getReceiver());
                sb.append(SpanHelper.colorText("踢出房间半小时", defaultTextColor));
            }
        }
    }

    private void appendMuteUser(int type, SpannableStringBuilder sb, KickTalkMessage msg) {
        if (msg != null && msg.getSender() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, msg.getSender());
            if (msg.getReceiver() != null) {
                sb.append(SpanHelper.colorText("将", defaultTextColor));
                appendUserInfo(type, sb, msg.getReceiver());
                sb.append(SpanHelper.colorText("禁言半小时", defaultTextColor));
            }
        }
    }

    private void appendUnmuteUser(int type, SpannableStringBuilder sb, KickTalkMessage msg) {
        if (msg != null && msg.getSender() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, msg.getSender());
            if (msg.getReceiver() != null) {
                sb.append(SpanHelper.colorText("解除对", defaultTextColor));
                appendUserInfo(type, sb, msg.getReceiver());
                sb.append(SpanHelper.colorText("的禁言", defaultTextColor));
            }
        }
    }

    /**
     * When getSecondValue() is 1 and a displaced user exists, the line shows the amount from
     * getFirstValue() in gold followed by the displaced user; with value 1 and no second user only
     * the first user's prefix remains. Any other value gives the short "抢到一个座位" phrase.
     */
    private void appendSeatGrab(int type, SpannableStringBuilder sb, UserPairInfo pairInfo) {
        if (pairInfo != null && pairInfo.getFirst() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, pairInfo.getFirst());
            if (pairInfo.getSecondValue() == 1) {
                if (pairInfo.getSecond() != null) {
                    sb.append(colorSpan("用", defaultTextColor));
                    sb.append(SpanHelper.colorText(pairInfo.getFirstValue() + "", goldColor));
                    sb.append(SpanHelper.colorText("秀币", goldColor));
                    sb.append(colorSpan("抢下了", defaultTextColor));
                    appendUserInfo(type, sb, pairInfo.getSecond());
                    sb.append(colorSpan("的座位", defaultTextColor));
                }
            } else {
                sb.append(colorSpan("抢到一个座位", defaultTextColor));
            }
        }

    }

    /**
     * The bracketed red explanation is added only when AppPreferences.isCurrentUser reports the
     * receiver's uid as the logged-in user.
     */
    private void appendSetManager(int type, SpannableStringBuilder sb, OperationResult operationResult) {
        if (operationResult != null && operationResult.getSender() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, operationResult.getSender());
            if (operationResult.getReceiver() != null) {
                sb.append(SpanHelper.colorText("将", defaultTextColor));
                appendUserInfo(type, sb, operationResult.getReceiver());
                sb.append(SpanHelper.colorText("指定为管理", defaultTextColor));
                if (AppPreferences.isCurrentUser(operationResult.getReceiver().getUid())) {
                    sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), "(管理拥有踢人/禁言权限，让心爱的主播免受骚扰)", R.color.red));
                }
            }
        }

    }

    private void appendRemoveManager(int type, SpannableStringBuilder sb, SystemMessage systemMessage) {
        if (systemMessage != null && systemMessage.getSender() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, systemMessage.getSender());
            if (systemMessage.getReceiver() != null) {
                sb.append(SpanHelper.colorText("解除", defaultTextColor));
                appendUserInfo(type, sb, systemMessage.getReceiver());
                sb.append(SpanHelper.colorText("的管理身份", defaultTextColor));
            }
        }
    }

    /**
     * Writes the GameResultMessage content verbatim with layoutType 3 and the system-message
     * title; no spans are applied here.
     */
    private void appendNoticeText(ChatLine line, ChatMessage msg) {
        if (msg != null && line != null) {
            line.layoutType = 3;
            line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_xtxx);
            GameResultMessage message = (GameResultMessage) msg.getData();
            SpannableStringBuilder pcsb = line.content;
            pcsb.append(message.getContent());
        }
    }

    /**
     * Every handled broadcast type sets layoutType 3. A recurring rule: when the broadcast's
     * anchor is absent or is this room's anchor, the "go" text is plain; otherwise the anchor
     * UserInfo gets an action string and becomes the payload of a clickable span routed to the
     * click listener.
     */
    private void appendPublicNotice(ChatLine line, ChatMessage msg) {
        RoomBaseFragmentActivity activity = activityRef.get();
        if (activity != null && msg != null && LokApp.getInstance() != null) {
            UserBroadcastBean broadcastBean = (UserBroadcastBean) msg.getData();
            if (broadcastBean != null) {
                SpannableStringBuilder pcsb = line.content;
                switch (broadcastBean.getType()) {
                    case 11:
                        line.layoutType = 3;
                        line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_yhhh);
                        // The title is also written at the start of content as "title：", so
                        // content carries the prefix by itself.
                        pcsb.append(line.title.concat("："));
                        if (broadcastBean.getSender() != null) {
                            pcsb.append(broadcastBean.getSender().getNickName());
                        }

                        pcsb.append(" 喊话 : ");
                        pcsb.append(EmojiParser.parse(LokApp.getInstance(), null, broadcastBean.getText()));
                        pcsb.append("(来自 " + broadcastBean.getAnchor().getNickName() + " 主播的直播间)");
                        pcsb.append("，");
                        // The same-room branch ends the case with break right after the plain
                        // text, so the clickable part below runs only for another room.
                        if (broadcastBean.getAnchor() == null || broadcastBean.getAnchor().getUid() == activity.getAnchorBean().anchorId) {
                            pcsb.append("去看看 >>");
                            break;
                        }

                        broadcastBean.getAnchor().setAction("95xiu_jum_to_room");
                        pcsb.append(SpanHelper.clickableTextNoContext("去看看", highlightRedColor, clickListenerRef.get(), broadcastBean.getAnchor(), true));
                        pcsb.append(SpanHelper.colorText(" >>", highlightRedColor));
                        break;
                    case 12:
                        Log.i("bqt", "++++++红包");
                        line.layoutType = 3;
                        line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_hbcm);
                        // The sentence is composed in a StringBuffer first so that, for another
                        // room, the whole sentence becomes one clickable span; it ends with the
                        // gift name and "x" plus count, e.g. "x2".
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(line.title.concat("："));
                        if (broadcastBean.getSender() != null) {
                            stringBuffer.append(broadcastBean.getSender().getNickName());
                        }

                        stringBuffer.append(" 在 ");
                        if (broadcastBean.getAnchor() != null) {
                            stringBuffer.append(broadcastBean.getAnchor().getNickName());
                        }

                        stringBuffer.append(" 的直播间派发了");
                        stringBuffer.append(broadcastBean.getGiftName());
                        stringBuffer.append("x" + broadcastBean.getGiftCount());
                        // Same rule as type 11: a missing anchor or this room's anchor gives plain
                        // text ending in "，去围观 >>".
                        if (broadcastBean.getAnchor() == null || broadcastBean.getAnchor().getUid() == activity.getAnchorBean().anchorId) {
                            Log.i("bqt", "++++++红包，本直播间");
                            pcsb.append(stringBuffer.append("，").append("去围观 >>").toString());
                        } else {
                            broadcastBean.getAnchor().setAction("95xiu_jum_to_room");
                            pcsb.append(SpanHelper.clickableTextNoContext(stringBuffer.toString(),
                                    highlightRedColor, clickListenerRef.get(), broadcastBean.getAnchor(), true));
                            pcsb.append(SpanHelper.clickableTextNoContext("，去围观", highlightRedColor, clickListenerRef.get(),
                                    broadcastBean.getAnchor(), true));
                            pcsb.append(SpanHelper.colorText(" >>", highlightRedColor));
                        }

                        // These spans cover the whole content, including the plain same-room
                        // version, so both versions are red and underlined even though only the
                        // other-room version is clickable.
                        pcsb.setSpan(new ForegroundColorSpan(highlightRedColor), 0, pcsb.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pcsb.setSpan(new UnderlineSpan(), 0, pcsb.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 13:
                        line.layoutType = 3;
                        // Subtypes 0, 1 and 3 are handled; any other subtype appends nothing, so
                        // content stays empty and the line is never delivered.
                        switch (broadcastBean.getSubType()) {
                            case 0:
                                pcsb.append(broadcastBean.getText());
                                pcsb.setSpan(new ForegroundColorSpan(greenColor), 0, pcsb.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                            case 1:
                                pcsb.append(broadcastBean.getText());
                                // An empty UserInfo is created when no anchor exists because the
                                // clickable span needs an object to carry the action string.
                                if (broadcastBean.getAnchor() == null) {
                                    broadcastBean.setAnchor(new UserInfo());
                                }
                                broadcastBean.getAnchor().setAction("95xiu_charge");
                                pcsb.append("，");
                                pcsb.append(SpanHelper.clickableTextNoContext("去充值",
                                        highlightRedColor, clickListenerRef.get(), broadcastBean.getAnchor(), true));
                                pcsb.append(SpanHelper.colorText(">>", highlightRedColor));
                                pcsb.setSpan(new ForegroundColorSpan(greenColor), 0, pcsb.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                            case 3:
                                line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_xtxx);
                                pcsb.append(line.title.concat("："));
                                pcsb.append(broadcastBean.getText());
                                if (broadcastBean.getAnchor() == null) {
                                    broadcastBean.setAnchor(new UserInfo());
                                }
                                broadcastBean.getAnchor().setAction("95xiu_jum_to_treasure");
                                // The green span is set before the link is appended; with
                                // SPAN_EXCLUSIVE_EXCLUSIVE it does not extend over the later "去夺宝
                                // >>" text, which keeps its red color.
                                pcsb.setSpan(new ForegroundColorSpan(greenColor), 0, pcsb.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                pcsb.append(SpanHelper.clickableTextNoContext("去夺宝",
                                        highlightRedColor, clickListenerRef.get(), broadcastBean.getAnchor(), true));
                                pcsb.append(SpanHelper.colorText(" >>", highlightRedColor));
                                break;
                        }
                        break;
                    case 14:
                        // Type 14 builds the victory sentence from the anchor name, the opponent
                        // name when non-empty, and getReward() followed by "秀币奖励". For this room
                        // the text is green and not clickable; for another room it is red with two
                        // clickable parts pointing at the anchor.
                        line.layoutType = 3;
                        line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_xtxx);
                        if (broadcastBean.getAnchor() != null) {
                            broadcastBean.getAnchor().setAction("95xiu_jum_to_room");
                        }
                        StringBuffer str14 = new StringBuffer();
                        str14.append(line.title.concat("："));
                        str14.append("恭喜“");
                        if (broadcastBean.getAnchor() != null) {
                            str14.append(broadcastBean.getAnchor().getNickName());
                        }
                        str14.append("”在与“");
                        if (!TextUtils.isEmpty(broadcastBean.getOpponentName())) {
                            str14.append(broadcastBean.getOpponentName());
                        }
                        str14.append("”的PK活动中取得胜利，获得");
                        str14.append(broadcastBean.getReward());
                        str14.append("秀币奖励");
                        if (broadcastBean.getAnchor() == null || broadcastBean.getAnchor().getUid() == activity.getAnchorBean().anchorId) {
                            //本直播间
                            pcsb.append(SpanHelper.colorText(str14.toString(), greenColor));
                            pcsb.append(SpanHelper.colorText("，", greenColor));
                            pcsb.append(SpanHelper.colorText("去围观", greenColor));
                            pcsb.append(SpanHelper.colorText(" >>", greenColor));
                            Logger.info("bqt", "本直播间PK胜利++++++");
                        } else {
                            Logger.info("bqt", "其他直播间PK胜利++++++");
                            pcsb.append(SpanHelper.clickableTextNoContext(str14.toString(), highlightRedColor,
                                    clickListenerRef.get(), broadcastBean.getAnchor(), true));
                            pcsb.append(SpanHelper.colorText("，", highlightRedColor));
                            pcsb.append(SpanHelper.clickableTextNoContext("去围观", highlightRedColor, clickListenerRef.get(),
                                    broadcastBean.getAnchor(), true));
                            pcsb.append(SpanHelper.colorText(" >>", highlightRedColor));
                        }
                        break;
                    // Unlisted broadcast types still show: the text is a red clickable span when
                    // the anchor is another room's, otherwise plain text, with the whole content
                    // then recolored red or green to match.
                    default:
                        line.layoutType = 3;
                        line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_xtxx);
                        pcsb.append(line.title.concat("："));
                        // Unlike the cases above, a null anchor here falls to the plain green
                        // branch together with this room's anchor.
                        if (broadcastBean.getAnchor() != null && broadcastBean.getAnchor().getUid() != activity.getAnchorBean().anchorId) {
                            broadcastBean.getAnchor().setAction("95xiu_jum_to_room");
                            pcsb.append(SpanHelper.clickableTextNoContext(broadcastBean.getText(), highlightRedColor, clickListenerRef.get(), broadcastBean.getAnchor(), true));
                            pcsb.setSpan(new ForegroundColorSpan(highlightRedColor), 0, pcsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            pcsb.append(broadcastBean.getText());
                            pcsb.setSpan(new ForegroundColorSpan(greenColor), 0, pcsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                }
            }
        }
    }

    /**
     * Status 1 names the requested song in green inside 《》; statuses 2 and 3 add the requester
     * only when a receiver exists. Any other status leaves just the sender's prefix.
     */
    private void appendSongRequest(int type, SpannableStringBuilder sb, GoodsBuyMessage goodsBuyMessage) {
        if (goodsBuyMessage != null && goodsBuyMessage.getSender() != null && LokApp.getInstance() != null) {
            appendUserInfo(type, sb, goodsBuyMessage.getSender());
            switch (goodsBuyMessage.getStatus()) {
                case 1:
                    sb.append(colorSpan("点了一首", defaultTextColor));
                    sb.append(SpanHelper.colorText("《" + goodsBuyMessage.getGoodsName() + "》", greenColor));
                    break;
                case 2:
                    sb.append(SpanHelper.colorText("接受了", defaultTextColor));
                    if (goodsBuyMessage.getReceiver() != null) {
                        appendUserInfo(type, sb, goodsBuyMessage.getReceiver());
                        sb.append(SpanHelper.colorText("的点歌请求", defaultTextColor));
                    }
                    break;
                case 3:
                    sb.append(SpanHelper.colorText("拒绝了", defaultTextColor));
                    if (goodsBuyMessage.getReceiver() != null) {
                        appendUserInfo(type, sb, goodsBuyMessage.getReceiver());
                        sb.append(SpanHelper.colorText("的点歌请求", defaultTextColor));
                    }
            }

        }
    }

    /**
     * Shows only the red packet's content text, in default color; empty content appends nothing,
     * so the line is dropped.
     */
    private void appendPlainText(int type, SpannableStringBuilder sb, RedPacket redPacket) {
        if (redPacket != null && !TextUtils.isEmpty(redPacket.getContent()) && LokApp.getInstance() != null) {
            sb.append(SpanHelper.colorText(redPacket.getContent(), defaultTextColor));
        }
    }

    /**
     * The amount is shown as a number followed by "秀币" in giftNameColor, e.g. 88 gives "88秀币".
     */
    private void appendRedPacketOpen(int type, SpannableStringBuilder sb, RedPacket redPacket) {
        if (redPacket.getSender() != null) {
            sb.append("恭喜 ");
            appendUserInfo(type, sb, redPacket.getSender());
            sb.append("拆中红包");
            sb.append(SpanHelper.colorText(redPacket.getGold() + "", giftNameColor));
            sb.append(SpanHelper.colorText("秀币", giftNameColor));
        }
    }

    /**
     * Both sender and receiver are required; otherwise nothing is appended and the line is
     * dropped.
     */
    private void appendGroupCall(int type, SpannableStringBuilder sb, BadgeMessage badgeMessage) {
        if (badgeMessage != null && badgeMessage.getSender() != null && badgeMessage.getReceiver() != null) {
            appendUserInfo(type, sb, badgeMessage.getSender());
            sb.append(" 在 ");
            appendUserInfo(type, sb, badgeMessage.getReceiver());
            sb.append("的直播间发起帮会集结令，马上集结获取奖励");
        }
    }

    /**
     * Enter notices start as layoutType 5 and switch to 2 only when the user's car id is found in
     * CarCache.
     */
    private void appendEnterNotice(ChatLine line, int type, UserInfo sm) {
        if (sm != null) {
            SpannableStringBuilder message = line.content;
            line.layoutType = 5;
            int color = defaultTextColor;
            int nameLength = 0;
            if (sm.isMystery()) {
                color = carColor;
                message.append("一个神秘人悄悄的来了");
            } else {
                appendUserInfo(type, message, sm);
                // nameLength marks where the name prefix ends so the color span below covers only
                // the words after it; e.g. if icons and name take 6 characters, the span runs from
                // 6 to 9 over " 来了". For the mystery visitor it stays 0 and the whole sentence
                // gets carColor.
                nameLength = message.length();
                message.append(" 来了");
                if (sm.getCarId() > 0) {
                    CarBean car = (CarBean) CarCache.getInstance().getCarMap().get(sm.getCarId());
                    if (car != null) {
                        line.layoutType = 2;
                        line.imageContent = new SpannableStringBuilder();
                        line.nameContent = new SpannableStringBuilder();
                        // loadLocalDrawable is keyed by the car id; its usingDefault flag is
                        // copied to defaultDrawable. A null result leaves the drawable fields
                        // unset, but the click action below is still attached.
                        SpanHelper.DrawableResult drawableResult = SpanHelper.loadLocalDrawable(LokApp.getInstance(), sm.getCarId(),
                                ChatDimens.chatGiftScaleX, ChatDimens.liveGiftDimen);
                        if (drawableResult != null) {
                            line.defaultDrawable = drawableResult.usingDefault;
                            line.drawable = drawableResult.drawable;
                        }
                        // A fresh UserInfo carries only the car id and action, so the click
                        // handler receives the car rather than the entering user.
                        UserInfo user = new UserInfo();
                        user.setCarId(sm.getCarId());
                        user.setAction("95xiu_car");
                        line.clickAction = new UserClickAction(clickListenerRef.get(), user);
                    }
                }
            }

            message.setSpan(new ForegroundColorSpan(color), nameLength, message.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Example: input "a<c>b</c>", tagName "c", colorInt 0xff0e69da and sizeDp null give "a<font
     * color=#0e69da>b</font>"; with sizeDp 14 the opening becomes "<font size=14 color=#0e69da>".
     * String.replace changes every occurrence, so repeated pairs all convert.
     */
    public static String applyFontTag(String input, String tagName, int colorInt, Integer sizeDp) {
        String output = null;
        if (!TextUtils.isEmpty(input)) {
            String start = "<" + tagName + ">";
            String end = "</" + tagName + ">";

            // Only the presence of each tag is checked, not their order or count; a start tag with
            // no end tag anywhere is simply removed.
            if (input.indexOf(start) != -1) {
                if (input.indexOf(end) != -1) {
                    String colorStr = colorToHex(colorInt);
                    output = input.replace(start,
                            "<font "
                                    + (sizeDp == null ? "" : "size=" + sizeDp)
                                    + (TextUtils.isEmpty(colorStr) ? "" : " color=" + colorStr)
                                    + ">").replace(end, "</font>");
                } else {
                    output = input.replace(start, "");
                }
            } else {
                output = input;
            }
        }

        // Null or empty input never enters the branch above and returns "".
        if (output == null) {
            output = "";
        }

        return output;
    }

    /**
     * Bold tags are resolved first and gift tags second, each pass reading the current builder
     * text afresh.
     */
    public static SpannableStringBuilder buildRichText(Context context, String input) {
        SpannableStringBuilder result = new SpannableStringBuilder(input);
        result = replaceBoldTags(context, result);
        result = replaceGiftTags(context, result);
        return result;
    }

    /**
     * Replaces the first "<b>...</b>" pair with its inner text colored
     * live_chat_broadcast_gift_sendername, then recurses until no complete pair remains; e.g.
     * "<b>abc</b> x" becomes a colored "abc" followed by " x". The first "</b>" must come after
     * the first "<b>", since substring needs d1 + 3 <= d2.
     */
    private static SpannableStringBuilder replaceBoldTags(Context context, SpannableStringBuilder input) {
        String source = input.toString();
        String start = "<b>";
        String end = "</b>";
        int d1 = source.indexOf(start);
        int d2 = source.indexOf(end);
        if (d1 != -1 && d2 != -1) {
            String name = source.substring(d1 + start.length(), d2);
            CharSequence insertion = SpanHelper.coloredTextRes(LokApp.getInstance(), name, R.color.live_chat_broadcast_gift_sendername);
            input = replaceBoldTags(context, input.replace(d1, d2 + end.length(), insertion));
            return input;
        } else {
            return input;
        }
    }

    /**
     * Replaces "<g>id</g>" with the gift's image from GiftManager, sized by faceWidth with a
     * default drawable. When the id does not parse, the gift is unknown or no image is returned,
     * the tag text is left in the builder; the method then recurses on the builder.
     */
    private static SpannableStringBuilder replaceGiftTags(Context context, SpannableStringBuilder input) {
        String source = input.toString();
        String start = "<g>";
        String end = "</g>";
        int d1 = source.indexOf(start);
        int d2 = source.indexOf(end);
        if (d1 != -1 && d2 != -1) {
            String text = source.substring(d1 + start.length(), d2);
            try {
                // Integer.valueOf throws NumberFormatException for text such as "ab", which the
                // catch below absorbs.
                int giftId = Integer.valueOf(text);
                com.cydero.m95xiu.db.bean.GiftBean gift = GiftManager.getInstance().getGiftData(giftId);
                if (gift != null) {
                    SpannableString gifImg = SpanHelper.imageSpanFromUrl(LokApp.getInstance(), gift.getGiftImage(), ChatDimens.faceWidth, R.drawable.show_result_gift_default, true);
                    if (gifImg != null) {
                        input.replace(d1, d2 + end.length(), gifImg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            input = replaceGiftTags(context, input);
            return input;
        } else {
            return input;
        }
    }

    /**
     * Builds the standard user prefix: for type 2, badge images from getBadgeIds() and a number
     * badge for idType 1; then, except for type 56, the role and level icons from buildUserBadges;
     * finally the clickable name. A null user or builder appends nothing.
     */
    public void appendUserInfo(int type, SpannableStringBuilder sb, UserInfo userInfo) {
        if (userInfo != null && sb != null) {
            String displayText;
            if (type == 2 && !TextUtils.isEmpty(userInfo.getBadgeIds())) {
                String[] chatImgIds = userInfo.getBadgeIds().split(",");

                for (int i = 0; i < chatImgIds.length; ++i) {
                    // Each comma-separated id is parsed with Integer.valueOf, so "3,12" looks up 3
                    // and 12 in CarCache's badge map; ids missing from the map are skipped.
                    BadgeIconBean badge = (BadgeIconBean) CarCache.getInstance().getBadgeMap().get(Integer.valueOf(chatImgIds[i]));
                    if (badge != null) {
                        SpannableString chatImg = SpanHelper.imageSpanFromUrl(LokApp.getInstance(), badge.getLightIconUrl(),
                                ChatDimens.chatLevelSizeSmall, R.drawable.img_my_honor, false);
                        if (chatImg != null) {
                            sb.append(chatImg);
                        }
                    }
                }
            }

            if (type == 2 && userInfo.getIdType() == 1) {
                // The numeric display id is shown as a badge, e.g. display id 8888 is passed to
                // numberBadge as "8888".
                displayText = Integer.toString(userInfo.getDisplayId());
                SpannableString display = SpanHelper.numberBadge(LokApp.getInstance(), displayText, 1);
                if (display != null) {
                    sb.append(display);
                }
            }

            // Type 56 lines skip the icon block and show only badges (none outside type 2) and the
            // name.
            if (type != 56) {
                CharSequence badges = this.buildUserBadges(userInfo, type);
                sb.append(badges);
            }

            RoomBaseFragmentActivity activity = activityRef.get();
            AnchorBean anchor = null;
            // With the activity released, anchor stays null and the name falls to the
            // anchor-colored branch below.
            if (activity != null) {
                anchor = activity.getAnchorBean();
            }

            // Users other than this room's anchor get a name color by vipType, where 0 and unknown
            // values use the normal color, and a display name that may read "我"; the anchor, or
            // anyone when no anchor bean is available, gets the anchor color and the raw nickname.
            if (anchor != null && userInfo.getUid() != anchor.anchorId) {
                switch (userInfo.getVipType()) {
                    case 0:
                    default:
                        sb.append(SpanHelper.clickableText(LokApp.getInstance(), userDisplayName(type, userInfo), R.color.live_chat_normal_user_color,
                                clickListenerRef.get(), userInfo, false));
                        break;
                    case 1:
                        sb.append(SpanHelper.clickableText(LokApp.getInstance(), userDisplayName(type, userInfo), R.color.live_chat_vip_user_color,
                                clickListenerRef.get(), userInfo, false));
                        break;
                    case 2:
                        sb.append(SpanHelper.clickableText(LokApp.getInstance(), userDisplayName(type, userInfo), R.color.live_chat_svip_user_color,
                                clickListenerRef.get(), userInfo, false));
                        break;
                    case 3:
                        sb.append(SpanHelper.clickableText(LokApp.getInstance(), userDisplayName(type, userInfo), R.color.live_chat_dvip_user_color,
                                clickListenerRef.get(), userInfo, false));
                }
            } else {
                sb.append(SpanHelper.clickableText(LokApp.getInstance(), userInfo.getNickName(), R.color.live_chat_anchor_color,
                        clickListenerRef.get(), userInfo, false));
            }

        }
    }

    /**
     * Returns "我" instead of the nickname for the logged-in user, except on type 2, which keeps
     * the real nickname. A null user gives "".
     */
    private String userDisplayName(int type, UserInfo userInfo) {
        String displayText = "";
        if (userInfo != null) {
            displayText = userInfo.getNickName();
            if (type != 2 && AppPreferences.isCurrentUser(userInfo.getUid())) {
                displayText = "我";
            }
        }
        return displayText;
    }

    /**
     * Icon order: this room's anchor gets only the anchor icon; else, outside type 2, a role-2
     * user gets only the manager icon; everyone else gets, outside type 2, a top-three rank icon
     * from the activity's RankInfo, then either the role-3 icon or the wealth icon plus the flag
     * icons. With the activity released an empty builder is returned.
     */
    private SpannableStringBuilder buildUserBadges(UserInfo userInfo, int type) {
        RoomBaseFragmentActivity activity = activityRef.get();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (activity != null && userInfo != null && LokApp.getInstance() != null) {
            stringBuilder = new SpannableStringBuilder();
            SpannableString person;
            // The anchor test comes first, so the anchor never receives rank, wealth or flag
            // icons.
            if (userInfo.getUid() == activity.getAnchorBean().anchorId) {
                person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_chat_anchor, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                stringBuilder.append(person);
            } else if (type != 2 && userInfo.getRole() == 2) {
                person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_manager, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                stringBuilder.append(person);
            } else {
                if (type != 2) {
                    String userId = "" + userInfo.getUid();
                    // RankInfo is keyed by the uid as a string, e.g. uid 1024 becomes "1024"; only
                    // the first three ranks map to icons.
                    RankInfo.RankType rankType = activityRef.get().getRankInfo().getRankType(userId);
                    switch (rankType) {
                        case GRE_ONE:
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.chat_list_number_one, ChatDimens.rakNumberScaleX, ChatDimens.rakNumberScaleY);
                            stringBuilder.append(person);
                            break;
                        case GRE_TWO:
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.chat_list_number_two, ChatDimens.rakNumberScaleX, ChatDimens.rakNumberScaleY);
                            stringBuilder.append(person);
                            break;
                        case GRE_THREE:
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.chat_list_number_three, ChatDimens.rakNumberScaleX, ChatDimens.rakNumberScaleY);
                            stringBuilder.append(person);
                            break;
                        default:
                            break;
                    }
                }

                // Outside type 2, role 3 replaces the wealth icon and all flag icons; on type 2
                // the role is ignored and the wealth branch runs.
                if (type != 2 && userInfo.getRole() == 3) {
                    person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_sale, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                    stringBuilder.append(person);
                } else {
                    SpannableString levelIcon = null;
                    // Only wealth level 8 and above shows an icon, resolved through
                    // LevelIcons.getWealthLevelIcon; below 8 levelIcon stays null and nothing is
                    // appended.
                    if (userInfo.getWealthLevel() >= 8) {
                        if (userInfo.getWealthLevel() > 10) {
                            levelIcon = SpanHelper.imageSpanScaled(LokApp.getInstance(), LevelIcons.getWealthLevelIcon(userInfo.getWealthLevel()).resId,
                                    ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                        } else {
                            levelIcon = SpanHelper.imageSpanScaled(LokApp.getInstance(), LevelIcons.getWealthLevelIcon(userInfo.getWealthLevel()).resId,
                                    ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            Log.i("wealth", userInfo.getWealthLevel() + "");
                        }
                    }

                    if (levelIcon != null) {
                        stringBuilder.append(levelIcon);
                    }

                    // Type 2 gets only the wealth icon from this block; the flag icons below are
                    // for every other type.
                    if (type != 2) {
                        if (UserRoleUtil.isManGod(userInfo.getUid())) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_man_god, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }

                        if (userInfo.getIdType() == 1) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.good_num, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }

                        // Noble icons are suppressed for isManGod users, who already received
                        // level_man_god above; nobleType 1 and 2 map to two different icons.
                        int nobleType = userInfo.getNobleType();
                        if (nobleType == 1 && !UserRoleUtil.isManGod(userInfo.getUid())) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_knight, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }

                        if (nobleType == 2 && !UserRoleUtil.isManGod(userInfo.getUid())) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_prince_charming, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }

                        // Guard, seat and muted flags each append their own icon independently, so
                        // a user can show several in this fixed order.
                        if (userInfo.isGuard()) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_guard, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }

                        if (userInfo.hasSeat()) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_chat_seat, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }

                        if (userInfo.isMuted()) {
                            person = SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.chat_gag, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY);
                            stringBuilder.append(person);
                        }
                    }
                }
            }
        }

        return stringBuilder;
    }

    /**
     * Code 0 shows a hint whose first half depends on success: success offers recharge and share
     * links, failure offers login and share; both then add a newline and three more system
     * strings. Code 1 builds a private-chat style line; any other code appends nothing, so
     * buildMessage drops it.
     */
    public void appendSystemHint(SpannableStringBuilder sb, ActionResult result) {
        if (result != null) {
            switch (result.code) {
                case 0:
                    if (result.success) {
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.public_chat__unlogin_one),
                                R.color.live_chat_system_info));
                        UserInfo login = new UserInfo();
                        login.setAction("95xiu_charge");
                        sb.append(SpanHelper.clickableTextNoContext(" 充值", highlightRedColor,
                                clickListenerRef.get(), login, true));
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.public_chat__unlogin_two),
                                R.color.live_chat_system_info));
                        UserInfo login1 = new UserInfo();
                        login1.setAction("95xiu_share");
                        sb.append(SpanHelper.clickableTextNoContext(" 分享", highlightRedColor,
                                clickListenerRef.get(), login1, true));
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.chat_share_four),
                                R.color.live_chat_system_info));
                    } else {
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.public_chat_one),
                                R.color.live_chat_system_info));
                        UserInfo user = new UserInfo();
                        user.setAction("95xiu_login");
                        sb.append(SpanHelper.clickableTextNoContext(" 登录或注册", highlightRedColor,
                                clickListenerRef.get(), user, true));
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.public_chat_two),
                                R.color.live_chat_system_info));
                        UserInfo share = new UserInfo();
                        share.setAction("95xiu_share");
                        sb.append(SpanHelper.clickableTextNoContext(" 分享", highlightRedColor,
                                clickListenerRef.get(), share, true));
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.chat_share_four),
                                R.color.live_chat_system_info));
                    }
                    // The newline splits the code 0 hint into two lines inside one chat entry.
                    sb.append("\n");
                    sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.chat_pc),
                            R.color.live_chat_system_info));
                    sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.chat_pc_http),
                            R.color.live_chat_click));
                    sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.chat_error),
                            R.color.live_chat_system_info));
                    break;
                case 1:
                    // result.user is replaced with a fresh UserInfo here; on success it takes this
                    // room's anchor id and nickname for display, on failure it becomes the login
                    // click payload.
                    result.user = new UserInfo();
                    if (result.success) {
                        result.user.setUid(activityRef.get().getAnchorBean().anchorId);
                        result.user.setNickname(activityRef.get().getAnchorBean().anr_nick_name);
                        sb.append(SpanHelper.imageSpanScaled(LokApp.getInstance(), R.drawable.level_chat_anchor, ChatDimens.chatLevelScaleX, ChatDimens.chatLevelScaleY));
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), result.user.getNickName(), R.color.live_chat_anchor_color));
                        sb.append(" ");
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), "对", R.color.live_chat_app_auto));
                        // Each vipType branch appends the same " 我 " span in live_chat_me.
                        if (AppPreferences.getInstance().getUser().getVipType() == 1) {
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), " 我 ", R.color.live_chat_me));
                        } else if (AppPreferences.getInstance().getUser().getVipType() == 2) {
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), " 我 ", R.color.live_chat_me));
                        } else {
                            sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), " 我 ", R.color.live_chat_me));
                        }
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.whisper_chat_login_one),
                                R.color.live_chat_app_auto));
                    } else {
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.whisper_chat_unlogin_one),
                                R.color.live_chat_app_auto));
                        result.user.setAction("95xiu_login");
                        sb.append(SpanHelper.clickableTextNoContext(" 登录或注册", highlightRedColor,
                                clickListenerRef.get(), result.user, true));
                        sb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), LokApp.getInstance().getString(R.string.whisper_chat_unlogin_two),
                                R.color.live_chat_app_auto));
                    }
            }

        }
    }

    //水果机开奖
    private void appendFruitResult(ChatLine line, FruitGameState fruitGameState, FruitGameResult2 fruitGameResult) {
        // layoutType and title are set before any check, so when the state is missing, its result
        // is 0 or the game result is missing, the line has a title but empty content and
        // buildMessage drops it.
        line.layoutType = 4;
        line.title = LokApp.getInstance().getResources().getString(R.string.live_public_chat_title_xtxx);
        if (fruitGameState != null) {
            if (fruitGameState.getResult() != 0) {
                if (LokApp.getInstance() != null) {
                    if (fruitGameResult != null) {
                        SpannableStringBuilder contentSb = line.content;
                        // Content reads like "第 12 期开奖结果是 " followed by the icon of the fruit
                        // whose id is fruitGameState.getResult(), looked up through FruitTypes.
                        contentSb.append("第 " + fruitGameResult.getPeriod() + " 期开奖结果是 ");
                        int img = FruitTypes.getFruit(fruitGameState.getResult()).getIconRes();
                        SpannableString result = SpanHelper.imageSpanScaled(LokApp.getInstance(), img, ChatDimens.chatGiftScaleX, ChatDimens.chatGiftScaleY);
                        contentSb.append(result);

                        // Winner text goes to extraContent, not content, so it does not affect
                        // delivery. One winner uses the singular sentence; e.g. 3 winners with 300
                        // points gives "恭喜以下3 位玩家：... 共获得300水果积分".
                        if (fruitGameResult.getWinnerCount() != 0) {
                            if (line.extraContent == null) {
                                line.extraContent = new SpannableStringBuilder();
                            }
                            if (fruitGameResult.getWinnerCount() == 1) {
                                line.extraContent.append("恭喜以下1位玩家：" + fruitGameResult.getWinners() + " 获得" + fruitGameResult.getPoints() + "水果积分");
                            } else {
                                line.extraContent.append("恭喜以下" + fruitGameResult.getWinnerCount() + " 位玩家：" + fruitGameResult.getWinners() + " 共获得" + fruitGameResult.getPoints() + "水果积分");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Integer.toHexString gives lowercase hex with no prefix; e.g. 0xff333333 gives "ff333333",
     * which becomes "#ff333333" and then "#333333" once "#ff" is replaced. A color with alpha
     * 0x80, such as 0x80333333, keeps it as "#80333333".
     */
    public static String colorToHex(int colorInt) {
        String colorStr = Integer.toHexString(colorInt);
        if (colorStr.startsWith("0xff")) {
            colorStr = colorStr.replace("0xff", "#");
        } else {
            colorStr = ("#" + colorStr).replace("#ff", "#");
        }

        return colorStr;
    }

    /**
     * Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to this span later does
     * not take its color.
     */
    public static SpannableString colorSpan(String text, int color) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(color), 0, text.length(), 33);
        return sp;
    }

    /**
     * Receives each non-empty line built by buildMessage, called on the executor thread that did
     * the building.
     */
    public interface MessageCallback {
        void onMessageBuilt(ChatLine line);
    }
}
