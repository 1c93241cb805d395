/*
 * Builds chat text for a TextView. Emoji are parsed first. Then, for bodies prefixed with
 * [gift_start], inline [gift:N], [wLev:N] and [aLev:N] tags are covered with image spans, and a
 * trailing [avatarImg:{json}] block is cut off and used to fill avatar ImageViews. Level tags map
 * to bundled drawables through parallel tag and icon arrays. Gift tags get a default icon at once,
 * and the gift's own image later from an asynchronous load that re-sets the text. Every path
 * appends to the caller's builder and sets it on the TextView.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.chat2.SpanHelper;
import com.cydero.m95xiu.live.gift.GiftManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanTextHelper {

	/**
	 * Index i pairs with wealthLevelIcons[i]; both arrays hold 28 entries, and buildWealthLevelMap
	 * relies on this.
	 */
	public static final String[] wealthLevelTags = new String[] { "[wLev:0]", "[wLev:1]", "[wLev:2]", "[wLev:3]",
			"[wLev:4]", "[wLev:5]", "[wLev:6]", "[wLev:7]", "[wLev:8]", "[wLev:9]", "[wLev:10]", "[wLev:11]",
			"[wLev:12]", "[wLev:13]", "[wLev:14]", "[wLev:15]", "[wLev:16]", "[wLev:17]", "[wLev:18]", "[wLev:19]",
			"[wLev:20]", "[wLev:21]", "[wLev:22]", "[wLev:23]", "[wLev:24]", "[wLev:25]", "[wLev:26]", "[wLev:27]" };

	/**
	 * Index i pairs with starLevelIcons[i]; both arrays hold 56 entries, and buildStarLevelMap
	 * relies on this.
	 */
	public static final String[] anchorLevelTags = new String[] { "[aLev:0]", "[aLev:1]", "[aLev:2]", "[aLev:3]",
			"[aLev:4]", "[aLev:5]", "[aLev:6]", "[aLev:7]", "[aLev:8]", "[aLev:9]", "[aLev:10]", "[aLev:11]",
			"[aLev:12]", "[aLev:13]", "[aLev:14]", "[aLev:15]", "[aLev:16]", "[aLev:17]", "[aLev:18]", "[aLev:19]",
			"[aLev:20]", "[aLev:21]", "[aLev:22]", "[aLev:23]", "[aLev:24]", "[aLev:25]", "[aLev:26]", "[aLev:27]",
			"[aLev:28]", "[aLev:29]", "[aLev:30]", "[aLev:31]", "[aLev:32]", "[aLev:33]", "[aLev:34]", "[aLev:35]",
			"[aLev:36]", "[aLev:37]", "[aLev:38]", "[aLev:39]", "[aLev:40]", "[aLev:41]", "[aLev:42]", "[aLev:43]",
			"[aLev:44]", "[aLev:45]", "[aLev:46]", "[aLev:47]", "[aLev:48]", "[aLev:49]", "[aLev:50]", "[aLev:51]",
			"[aLev:52]", "[aLev:53]", "[aLev:54]", "[aLev:55]" };

	public static final int[] wealthLevelIcons = new int[] { R.drawable.wealth_level_0, R.drawable.wealth_level_1,
			R.drawable.wealth_level_2, R.drawable.wealth_level_3, R.drawable.wealth_level_4, R.drawable.wealth_level_5,
			R.drawable.wealth_level_6, R.drawable.wealth_level_7, R.drawable.wealth_level_8, R.drawable.wealth_level_9,
			R.drawable.wealth_level_10, R.drawable.wealth_level_11, R.drawable.wealth_level_12,
			R.drawable.wealth_level_13, R.drawable.wealth_level_14, R.drawable.wealth_level_15,
			R.drawable.wealth_level_16, R.drawable.wealth_level_17, R.drawable.wealth_level_18,
			R.drawable.wealth_level_19, R.drawable.wealth_level_20, R.drawable.wealth_level_21,
			R.drawable.wealth_level_22, R.drawable.wealth_level_23, R.drawable.wealth_level_24,
			R.drawable.wealth_level_25, R.drawable.wealth_level_26, R.drawable.wealth_level_27 };

	public static final int[] defaultGiftIcons = new int[] { R.drawable.live_gift_thumb_default };

	public static final int[] starLevelIcons = new int[] { R.drawable.star_level_0, R.drawable.star_level_1,
			R.drawable.star_level_2, R.drawable.star_level_3, R.drawable.star_level_4, R.drawable.star_level_5,
			R.drawable.star_level_6, R.drawable.star_level_7, R.drawable.star_level_8, R.drawable.star_level_9,
			R.drawable.star_level_10, R.drawable.star_level_11, R.drawable.star_level_12, R.drawable.star_level_13,
			R.drawable.star_level_14, R.drawable.star_level_15, R.drawable.star_level_16, R.drawable.star_level_17,
			R.drawable.star_level_18, R.drawable.star_level_19, R.drawable.star_level_20, R.drawable.star_level_21,
			R.drawable.star_level_22, R.drawable.star_level_23, R.drawable.star_level_24, R.drawable.star_level_25,
			R.drawable.star_level_26, R.drawable.star_level_27, R.drawable.star_level_28, R.drawable.star_level_29,
			R.drawable.star_level_30, R.drawable.star_level_31, R.drawable.star_level_32, R.drawable.star_level_33,
			R.drawable.star_level_34, R.drawable.star_level_35, R.drawable.star_level_36, R.drawable.star_level_37,
			R.drawable.star_level_38, R.drawable.star_level_39, R.drawable.star_level_40, R.drawable.star_level_41,
			R.drawable.star_level_42, R.drawable.star_level_43, R.drawable.star_level_44, R.drawable.star_level_45,
			R.drawable.star_level_46, R.drawable.star_level_47, R.drawable.star_level_48, R.drawable.star_level_49,
			R.drawable.star_level_50, R.drawable.star_level_51, R.drawable.star_level_52, R.drawable.star_level_53,
			R.drawable.star_level_54, R.drawable.star_level_55 };

	/**
	 * Passes load = true but no image views, so any avatar block is stripped from the text while
	 * only its JSON is logged.
	 */
	public static void appendFormattedText(Context ctx, TextView textView, String body,
			SpannableStringBuilder builder) {
		appendGiftText(ctx, true, textView, body, null, null, null, builder);
	}

	public static void appendGiftText(Context ctx, boolean load, TextView textView, String body, ImageView img1,
			ImageView img3, ImageView img2, SpannableStringBuilder builder) {
		// Bodies without the prefix get emoji parsing only, so any tags in them stay as plain
		// text.
		if (body.startsWith("[gift_start]")) {
			body = body.substring("[gift_start]".length(), body.length());
			String s = "[avatarImg:";
			int avatarStart = body.indexOf(s);
			// Example: "[gift_start]hi[avatarImg:{...}]" becomes "hi[avatarImg:{...}]", with
			// avatarStart = 2. The JSON is then taken from index 13 up to the last "]", which
			// gives "{...}", and the body becomes "hi". A block at index 0 is not stripped.
			if (avatarStart > 0) {
				loadAvatars(ctx, load, body.substring(avatarStart + s.length(), body.lastIndexOf("]")), img1, img3,
						img2);
				body = body.substring(0, avatarStart);
			}
			// Tags are replaced after emoji parsing. Each replacement pass scans the whole
			// builder, including any text the caller appended earlier.
			builder.append(EmojiParser.parse(ctx, textView, body));
			replaceGiftTags(ctx, textView, builder);
			replaceWealthLevelTags(ctx, textView, builder);
			replaceAnchorLevelTags(ctx, textView, builder);
			textView.setText(builder, BufferType.SPANNABLE);
		} else {
			builder.append(EmojiParser.parse(ctx, textView, body));
			textView.setText(builder, BufferType.SPANNABLE);
		}
	}

	/**
	 * Placeholders are always shown first, and img3 always gets the fixed send-gift drawable. Only
	 * when load is true and the JSON starts with "{" are img1 and img2 fetched from the "img1" and
	 * "img2" keys. If a key is missing, a JSONException is logged and the placeholders stay.
	 */
	private static void loadAvatars(Context ctx, boolean load, String json, ImageView img1, ImageView img3,
			ImageView img2) {
		Logger.info("aaaa", "" + json);
		if (img1 != null) {
			img1.setVisibility(View.VISIBLE);
			img1.setImageResource(R.drawable.img_user_icon);
		}
		if (img3 != null) {
			img3.setVisibility(View.VISIBLE);
			img3.setImageResource(R.drawable.dynamic_sendgift);
		}
		if (img2 != null) {
			img2.setVisibility(View.VISIBLE);
			img2.setImageResource(R.drawable.img_user_icon);
		}
		if (load) {
			if (null == json || !(json.startsWith("{"))) {
				return;
			}
			try {
				JSONObject head = new JSONObject(json);
				String img1URL = head.getString("img1");
				String img2URL = head.getString("img2");
				if (img1 != null) {
					ImageLoader.displayImage(ctx, img1URL, img1, R.drawable.img_user_icon);
				}
				if (img2 != null) {
					ImageLoader.displayImage(ctx, img2URL, img2, R.drawable.img_user_icon);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error("exception", "解析主播和用户头像错误");
			}
		}

	}

	/**
	 * Builds a fresh map on every call; replaceTagsFrom calls it twice for each wealth tag it
	 * matches.
	 */
	private static final HashMap<String, Integer> buildWealthLevelMap() {
		HashMap<String, Integer> wealthLevelIconMap = new HashMap<String, Integer>();
		for (int i = 0; i < wealthLevelTags.length; ++i) {
			wealthLevelIconMap.put(wealthLevelTags[i], wealthLevelIcons[i]);
		}
		return wealthLevelIconMap;
	}

	private static final HashMap<String, Integer> buildStarLevelMap() {
		HashMap<String, Integer> anchorLevelIconMap = new HashMap<String, Integer>();
		for (int i = 0; i < anchorLevelTags.length; ++i) {
			anchorLevelIconMap.put(anchorLevelTags[i], starLevelIcons[i]);
		}
		return anchorLevelIconMap;
	}

	private static void replaceGiftTags(Context context, TextView textView, SpannableStringBuilder builder) {
		replaceTags(context, textView, "\\[gift:(\\d+)\\]", 17, builder);
	}

	private static void replaceWealthLevelTags(Context context, TextView textView, SpannableStringBuilder builder) {
		replaceTags(context, textView, "\\[wLev:(\\d+)\\]", 34, builder);
	}

	private static void replaceAnchorLevelTags(Context context, TextView textView, SpannableStringBuilder builder) {
		replaceTags(context, textView, "\\[aLev:(\\d+)\\]", 51, builder);
	}

	private static void replaceTags(Context context, TextView textView, String regex, int msgType,
			SpannableStringBuilder builder) {
		// 正则表达式比较字符串
		Pattern tagPattern = Pattern.compile(regex, 2);

		try {
			replaceTagsFrom(context, textView, msgType, builder, tagPattern, 0);
		} catch (Exception e) {
			// Any exception from the replacement pass is only logged; spans already set stay on
			// the builder.
			Log.e("dealExpression", e.getMessage());
		}

	}

	// msgType: 17 = gift tags, 34 = wealth level tags, 51 = anchor level tags
	private static void replaceTagsFrom(Context context, TextView textView, int msgType,
			SpannableStringBuilder builder, Pattern tagPattern, int start) {
		// Each recursive call builds a new matcher from index 0 and skips matches before start.
		// After setting one span it recurses from that tag's end and then breaks, so each tag is
		// handled once and the recursion depth grows with the tag count. setSpan leaves the text
		// unchanged, so the indices stay valid.
		Matcher matcher = tagPattern.matcher(builder);
		while (matcher.find()) {
			String key = matcher.group();
			if (!(matcher.start() < start)) {
				if (msgType == 17) {
					int giftId = parseGiftId(key);
					GiftBean gift = GiftManager.getInstance().getGiftData(giftId);
					// Example: "[gift:12]" at index 5 gives end = 14, so the span covers indices 5
					// to 13.
					int end = matcher.start() + key.length();
					Drawable defGift = context.getResources().getDrawable(R.drawable.live_gift_thumb_default);
					defGift.setBounds(0, 0, ChatDimens.chatRowHeight, ChatDimens.chatRowHeight);
					builder.setSpan(SpanHelper.toImageSpan(context, defGift), matcher.start(), end,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (gift != null) {
						// The asynchronous load later sets a span for the gift's own image on the
						// same range and re-sets the text.
						loadImageSpan(textView, matcher.start(), end, builder, gift.getGiftImage(),
								ChatDimens.chatRowHeight, ChatDimens.chatRowHeight);
					}

					// When a tag ends the text, there is nothing left to search, so no recursion
					// happens.
					if (end < builder.length()) {
						// 不是最後一个表情，繼續转换
						replaceTagsFrom(context, textView, msgType, builder, tagPattern, end);
					}
					break;
				}
				float scaleX = 0;
				float scaleY = 0;
				int resId = 0;
				if (msgType == 34) {
					// Tags that fit the pattern but have no icon, such as "[wLev:28]", get resId
					// 0.
					resId = buildWealthLevelMap().get(key) == null ? 0 : buildWealthLevelMap().get(key);
					if (resId != 0) {
						scaleX = ChatDimens.chatGifScaleX;
						scaleY = ChatDimens.chatGifScaleY;
					}
				} else if (msgType == 51) {
					resId = buildStarLevelMap().get(key) == null ? 0 : buildStarLevelMap().get(key);
					if (resId != 0) {
						scaleX = 1.0f;
						scaleY = 1.0f;
					}
				}

				if (resId == 0) {
					// A tag with no icon stays as text, and the same matcher moves on to the next
					// match.
					continue;
				}

				Drawable d = context.getResources().getDrawable(resId);
				// Negative scales are clamped to zero, which gives zero-size bounds.
				if (scaleX < 0) {
					scaleX = 0;
				}
				if (scaleY < 0) {
					scaleY = 0;
				}
				// Example: a 40 px minimum width at scale 0.5 gives a 20 px wide span.
				d.setBounds(0, 0, (int) (d.getMinimumWidth() * scaleX), (int) (d.getMinimumHeight() * scaleY));
				ImageSpan span = SpanHelper.toImageSpan(context, d);
				int end = matcher.start() + key.length();
				builder.setSpan(span, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < builder.length()) {
					// 不是最後一个表情，繼續转换
					replaceTagsFrom(context, textView, msgType, builder, tagPattern, end);
				}
				break;
			}
		}
	}

	/**
	 * "[gift:12]" yields 12. An id too large for an int, such as "[gift:99999999999]", throws
	 * NumberFormatException, which is caught, and 0 is returned.
	 */
	private static int parseGiftId(String key) {
		int id = 0;
		if (key != null && key.startsWith("[gift:") && key.endsWith("]")) {
			String idStr = key.substring(key.indexOf("[gift:") + "[gift:".length(), key.indexOf("]"));
			try {
				id = Integer.valueOf(idStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * Loads the image through ImageLoader with the application context. On completion it sizes the
	 * bitmap to width × height, sets the span on start to end of the shared builder and re-sets
	 * the text. The builder must still hold the same text at those indices when the load finishes.
	 */
	public static void loadImageSpan(final TextView textView, final int start, final int end,
			final SpannableStringBuilder builder, final String url, final int width, final int height) {
		ImageLoader.loadImage(LokApp.getInstance(), url, new ImageLoader.LoadListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				final Drawable d = new BitmapDrawable(loadedImage);
				if (d != null) {
					d.setBounds(0, 0, width, height);
					ImageSpan span = SpanHelper.toImageSpan(textView.getContext(), d);
					builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (textView != null) {
						textView.setText(builder, BufferType.SPANNABLE);
					}
				}
			}
		});
	}
}
