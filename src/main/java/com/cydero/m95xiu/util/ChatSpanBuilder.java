/*
 * Turns a chat message into a styled Spannable for a TextView. buildMessage picks a layout by
 * message type and concatenates names, action words and content. applySpans then colours each
 * piece in order and draws icons over "[image]" placeholders. Sender and receiver names become
 * clickable through attachClickSpans, which tags the tapped view with the matching user before
 * calling the message's listener. Results built by applySpans start with one hidden character, so
 * offsets in the built text are shifted by one in the Spannable.
 */
package com.cydero.m95xiu.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.UserInfo;

import java.util.regex.Pattern;

public class ChatSpanBuilder {

    /**
     * The colours are parsed once at class load, and colorDefault is the same green.
     */
    private static final int colorGreen = Color.parseColor("#2be5a6"); // 正常文本颜色
    private static final int colorDefault = colorGreen;
    private static final int colorGold = Color.parseColor("#f5bd22"); // 昵称颜色
    private static final int colorCyan = Color.parseColor("#4fe4ff"); // 消息内容颜色
    private static final int colorGray = Color.parseColor("#bfbfbf"); // 动作说明颜色
    private static final int colorLightYellow = Color.parseColor("#fff4a7"); // 内容文字颜色
    private static final int colorOlive = Color.parseColor("#b8c336"); // 内容文字高亮颜色
    private static final int colorSalmon = Color.parseColor("#ff7f74"); // 可点击文字颜色
    /**
     * Extra horizontal gap, in pixels, added after the level icon.
     */
    private static final int paddingDefault = (int) LokApp.getInstance().getResources().getDimension(R.dimen.x16);
    /**
     * Height in pixels of the row placeholder and of the scaled level icons.
     */
    private static final float avatarIconSize = LokApp.getInstance().getResources().getDimension(R.dimen.dp16);
    private static final float avatarIconSizeLarge = LokApp.getInstance().getResources().getDimension(R.dimen.x44);

    /**
     * Input for buildMessage. type selects the layout, and textPrefix and textSuffix, when set,
     * replace the receiver and sender nicknames.
     */
    public static class ChatMessage {
        private UserInfo sender, receiver;
        private String textPrefix, textSuffix;
        public int type;
        private String content;
        /**
         * When set on types 3 and 28, the anchor action word is used and the sender name is
         * dropped.
         */
        private boolean isBlockAction;
        /**
         * Selects the anchor level icon instead of the receiver's wealth level icon.
         */
        private boolean isAnchor;
        /**
         * The substring that type 233 makes clickable wherever it occurs in content.
         */
        private String expression;
        private View.OnClickListener clickListener;

        public UserInfo getSender() {
            return sender;
        }

        public UserInfo getReceiver() {
            return receiver;
        }

        public void setSender(UserInfo sender) {
            this.sender = sender;
        }

        public void setReceiver(UserInfo receiver) {
            this.receiver = receiver;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setBlockAction(boolean blockAction) {
            isBlockAction = blockAction;
        }

        public void setAnchor(boolean anchor) {
            isAnchor = anchor;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setTextPrefix(String textPrefix) {
            this.textPrefix = textPrefix;
        }

        public void setTextSuffix(String textSuffix) {
            this.textSuffix = textSuffix;
        }

        public String getContent() {
            return content;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }

    /**
     * Returns an empty Spannable for a null message or an unknown type. In each case, the appended
     * pieces and the SpanSpec list must match in order and length, because applySpans walks them
     * by length alone.
     */
    public static Spannable buildMessage(ChatMessage msg) {
        if (null == msg) return new SpannableString("");
        // who comes from the receiver and nick from the sender. A missing user gives an empty
        // string, so the span lengths stay valid.
        String who = msg.receiver == null ? "" : msg.receiver.getNickName();
        String nick = msg.sender == null ? "" : msg.sender.getNickName();
        if (msg.textPrefix != null) who = msg.textPrefix;
        if (msg.textSuffix != null) nick = msg.textSuffix;
        String originContent = msg.content;
        Spannable spannable;
        String action = null, text;
        Drawable icon;

        StringBuilder builder = new StringBuilder();
        switch (msg.type) {
            // Content is styled directly, without applySpans, so offsets here equal content
            // offsets and no placeholder is added.
            case 233:
                spannable = new SpannableString(msg.content);
                spannable.setSpan(new ForegroundColorSpan(colorDefault), 0, msg.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int pos = 0;
                while (true) {
                    // The search resumes after each match, so matches never overlap: content "ab
                    // ab" with expression "ab" gives clickable ranges 0-2 and 3-5. The loop ends
                    // when indexOf returns -1.
                    int index = msg.content.indexOf(msg.expression, pos);
                    pos = index + msg.expression.length();
                    if (index == -1) break;

                    if (msg.clickListener != null) {
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                msg.clickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Unlike attachClickSpans, this span keeps the default link
                                // drawing, then removes the underline and forces the salmon
                                // colour.
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(colorSalmon); // 设置颜色
                            }
                        }, index, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return spannable;
            case 56:
                // Layout is who, then content, coloured gold and then the default green.
                builder.append(who);
                builder.append("");
                builder.append(originContent);
                text = builder.toString();
                builder.setLength(0);
                spannable = applySpans(text, new SpanSpec(who.length(), colorGold), new SpanSpec(originContent.length(), colorDefault));
                return msg.sender == null ? attachClickSpans(spannable, text, msg, who) : attachClickSpans(spannable, text, msg, who, nick);
            case 2:
                // Layout is level icon, who, content. The content turns olive when the receiver is
                // highlighted and light yellow otherwise.
                icon = createLevelIcon(msg);
                // "[image]" is 7 characters, which matches the fixed length of a drawable SpanSpec
                // that draws the icon over it.
                builder.append("[image]");
                builder.append(who);
                builder.append(originContent);
                text = builder.toString();
                builder.setLength(0);
                int color = msg.receiver != null && msg.receiver.isHighlighted() ? colorOlive : colorLightYellow;
                spannable = applySpans(text,
                        new SpanSpec(icon),
                        new SpanSpec(who.length(), colorGold),
                        new SpanSpec(originContent.length(), color));
                return attachClickSpans(spannable, text, msg, who);
            // Fall-through chooses the action word once, since action starts null: 47 sets the
            // "set" text, 7 fills the "cancel" text only if action is still null, and 5 and 6 use
            // the "take" text.
            case 47:
                action = LokApp.getInstance().getString(R.string.phive_message_action_set);
            case 7:
                if (null == action)
                    action = LokApp.getInstance().getString(R.string.phive_message_action_cancel);
            case 5:
            case 6:
                if (null == action)
                    action = LokApp.getInstance().getString(R.string.phive_message_action_take);
                // Layout is who, action, nick, content, coloured gold, green, gold, green.
                builder.append(who);
                builder.append(action);
                builder.append(nick);
                builder.append(originContent);
                text = builder.toString();
                builder.setLength(0);
                spannable = applySpans(text, new SpanSpec(who.length(), colorGold),
                        new SpanSpec(action.length(), colorGreen),
                        new SpanSpec(nick.length(), colorGold),
                        new SpanSpec(originContent.length(), colorGreen));
                return attachClickSpans(spannable, text, msg, who, nick);
            case 3:
            case 28:
                icon = createLevelIcon(msg);
                action = LokApp.getInstance().getString(R.string.phive_message_action_to_sb);
                // Clearing nick makes its span zero-length, so only who stays gold after the
                // anchor action word.
                if (msg.isBlockAction) {
                    action = LokApp.getInstance().getString(R.string.phive_message_action_to_anchor);
                    nick = "";
                }
                builder.append("[image]");
                builder.append(who);
                builder.append(action);
                builder.append(nick);
                builder.append(originContent);
                text = builder.toString();
                builder.setLength(0);
                spannable = applySpans(text,
                        new SpanSpec(icon),
                        new SpanSpec(who.length(), colorGold),
                        new SpanSpec(action.length(), colorGray),
                        new SpanSpec(nick.length(), colorGold),
                        new SpanSpec(originContent.length(), colorCyan));
                return msg.sender == null ? attachClickSpans(spannable, text, msg, who) : attachClickSpans(spannable, text, msg, who, nick);
            case 4:
                icon = createLevelIcon(msg);
                // The ask word appears only when a sender exists; otherwise its span has length 0.
                String ask = "";
                if (msg.sender != null)
                    ask = LokApp.getInstance().getString(R.string.phive_message_action_ask);
                String speak = LokApp.getInstance().getString(R.string.phive_message_speak);
                builder.append("[image]");
                builder.append(who);
                builder.append(ask);
                builder.append(nick);
                builder.append(speak);
                builder.append(originContent);
                text = builder.toString();
                builder.setLength(0);
                spannable = applySpans(text,
                        new SpanSpec(icon),
                        new SpanSpec(who.length(), colorGold),
                        new SpanSpec(ask.length(), colorGray),
                        new SpanSpec(nick.length(), colorGold),
                        new SpanSpec(speak.length(), colorGray),
                        new SpanSpec(originContent.length(), Color.WHITE));
                return msg.sender == null ? attachClickSpans(spannable, text, msg, who) : attachClickSpans(spannable, text, msg, who, nick);
            case 52: // 糖果赠送
                // Candy layout is level icon, who, give word, content, then a trailing candy icon
                // drawn at 0.6 of its scaled size.
                icon = createLevelIcon(msg);
                Drawable giftIcon = LokApp.getInstance().getResources().getDrawable(R.drawable.icon_candy_small);
                String action1 = LokApp.getInstance().getString(R.string.phive_message_give);
                builder.append("[image]");
                builder.append(who);
                builder.append(action1);
                builder.append(originContent);
                builder.append("[image]");
                text = builder.toString();
                builder.setLength(0);
                assert giftIcon != null;
                spannable = applySpans(text,
                        new SpanSpec(icon),
                        new SpanSpec(who.length(), colorGold),
                        new SpanSpec(action1.length(), colorGray),
                        new SpanSpec(originContent.length(), colorCyan),
                        new SpanSpec(giftIcon, 0.6f)
                );
                // The cast holds because applySpans always builds a SpannableString. Emoji tokens
                // in the content are handled after the colour spans are set.
                replaceExpressions((SpannableString) spannable);
                return msg.sender == null ? attachClickSpans(spannable, text, msg, who) : attachClickSpans(spannable, text, msg, who, nick);
            case 9:
            case 10:
                // Shows only the sender name and the content, and only nick is clickable.
                builder.append(nick);
                builder.append(originContent);
                text = builder.toString();
                builder.setLength(0);
                return attachClickSpans(applySpans(text, new SpanSpec(nick.length(), colorGold), new SpanSpec(originContent.length(), colorGreen)),
                        text, msg, nick);
            case 777:
                // Plain content in the default colour, with no click spans.
                String content = originContent;
                return applySpans(content, new SpanSpec(content.length(), colorDefault));
            default:
                return new SpannableString("");
        }
    }

    /**
     * Matches tokens such as "[em:12]", ignoring case, and passes the span to
     * EmojiParser.dealExpression with a fresh TextView and start offset 0. Any exception is logged
     * and not rethrown.
     */
    private static void replaceExpressions(SpannableString span) {
        if (null == span || span.length() == 0) return;
        String regex = "\\[em:(\\d+)\\]";
        Pattern PATTERN = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            EmojiParser.dealExpression(LokApp.getInstance(),
                    new TextView(LokApp.getInstance()), span, PATTERN, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
    }

    /**
     * Prefixes one character carrying a transparent, 1-pixel-wide image of height avatarIconSize,
     * so every line is at least that tall. Each spec then covers the next s.start characters. For
     * example, "[image]Annhi" with specs icon, 3 and 2 gives spans 1-8, 8-11 and 11-13. Lengths
     * that sum past the text make setSpan throw.
     */
    private static Spannable applySpans(String str, SpanSpec... specs) {
        SpannableString spannable = new SpannableString("i" + str);
        int start = 1;
        // 透明占位，用于设置行高
        ColorDrawable icon = new ColorDrawable(Color.TRANSPARENT);
        icon.setBounds(0, 0, 1, (int) avatarIconSize);
        spannable.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (SpanSpec s : specs) {
            switch (s.kind) {
                case 0: // color
                    spannable.setSpan(new ForegroundColorSpan(s.color), start, start + s.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start += s.start;
                    break;
                case 1: // drawable
                    // The inclusive start lets text inserted at the icon's start join the icon
                    // span.
                    spannable.setSpan(new DrawableSpan(s.drawable), start, start + s.start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start += s.start;
                    break;
            }
        }
        return spannable;
    }

    /**
     * Returns a transparent ColorDrawable when there is no receiver, when a non-anchor has a
     * negative wealth level, or when no icon is loaded.
     */
    private static Drawable createLevelIcon(final ChatMessage bean) {
        Drawable icon = null;
        Resources resources = LokApp.getInstance().getResources();
        if (bean.receiver == null) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        if(bean.isAnchor){
            icon = resources.getDrawable(R.drawable.icon_phive_level_chat_anchor);
        }else{
            int lv = bean.receiver.getWealthLevel();
            if (lv >= 0)
                icon = resources.getDrawable(LevelIcons.getWealthLevelIcon(lv).resId);
        }
        Drawable result;
        if (icon != null) {
            // Scales the icon to a height of avatarIconSize. A 40x24 icon with avatarIconSize 48
            // gives scale 2, a drawn rect of 80x48 and an intrinsic width of 80 plus
            // paddingDefault.
            final float scale = avatarIconSize / icon.getIntrinsicHeight();
            // The cast requires the level resource to decode as a BitmapDrawable.
            final Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            final RectF bounds = new RectF(0, 0, icon.getIntrinsicWidth() * scale, icon.getIntrinsicHeight() * scale);
            ShapeDrawable shape = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    // The bitmap is always drawn into the fixed rect from the left edge, so the
                    // padding stays blank on the right.
                    canvas.drawBitmap(bitmap, null, bounds, null); // null paint anyway
                }
            });
            // The intrinsic size decides how much room the span reserves, since SpanSpec later
            // derives the bounds from it.
            shape.setIntrinsicWidth((int) (icon.getIntrinsicWidth() * scale + paddingDefault));
            shape.setIntrinsicHeight((int) (icon.getIntrinsicHeight() * scale));
            result = shape;
        } else {
            result = new ColorDrawable(Color.TRANSPARENT);
        }
        return result;
    }

    /**
     * Adds a ClickableSpan for each non-null string at its first occurrence in rawText, shifted by
     * one for the placeholder that applySpans adds. A span is only added when it starts at or
     * after the previous span's end, so when who and nick are both "Bob", only the first gets a
     * span. With no listener, the Spannable is returned unchanged.
     */
    private static Spannable attachClickSpans(Spannable stx, String rawText, final ChatMessage msg, final String... clickables) {
        if (null == msg.clickListener) return stx;
        int last = 0; // 上一个可点击区域的结束位置
        for (final String text : clickables) {
            if (text == null) continue;
            int start = rawText.indexOf(text) + 1; // 全文对应位置
            if (start == -1) continue;
            int end = start + text.length();
            if (start >= last) {
                stx.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The tag tells the listener which user was tapped: the receiver for its
                        // nickname or textPrefix, and the sender for anything else.
                        if(msg.receiver != null && text.equals(msg.receiver.getNickName())){
                            widget.setTag(msg.receiver);
                        }else if(text.equals(msg.textPrefix)){
                            widget.setTag(msg.receiver);
                        }else if(text.equals(msg.textSuffix)){
                            widget.setTag(msg.sender);
                        }else{
                            widget.setTag(msg.sender);
                        }
                        msg.clickListener.onClick(widget);
                    }

                    // Because super is not called, no link colour or underline is applied, so the
                    // text keeps its ForegroundColorSpan colour.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 无下划线
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                last = end;
            }
        }
        return stx;
    }

    /**
     * One segment for applySpans: start holds the segment length, kind 0 is a colour and kind 1 is
     * a drawable.
     */
    private static class SpanSpec {
        int start;
        int color;
        int kind;

        Drawable drawable;

        public SpanSpec(int len, int color) {
            this.start = len;
            this.color = color;
            this.kind = 0;
        }

        public SpanSpec(Drawable drawable) {
            this(drawable, 1.0f);
        }

        public SpanSpec(Drawable drawable, float scale) {
            this.start = 7;
            this.drawable = drawable;
            // Bounds scale the intrinsic size by chatLevelScaleX/Y and by scale. An 80x48 icon
            // with both factors at 1.0 and scale 0.6 becomes 48x28, with the fraction truncated.
            if (this.drawable != null)
                this.drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * ChatDimens.chatLevelScaleX * scale), (int) (drawable.getIntrinsicHeight() * ChatDimens.chatLevelScaleY * scale));
            this.kind = 1;
        }
    }
}
