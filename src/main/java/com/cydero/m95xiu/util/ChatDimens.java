/*
 * Computes chat, gift and store layout sizes once, when the class is first loaded, from dp
 * constants and app resources read through LokApp.getInstance(). Every field is static final, so
 * values fixed at load time do not follow later configuration changes. The class must not be
 * touched before that application instance can supply resources.
 */
package com.cydero.m95xiu.util;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.application.LokApp;

/**
 * 界面布局常量
 */
public class ChatDimens {
    /**
     * Resource integers hold tenths: a stored value of 12 gives a scale of 1.2f.
     */
    public static final float chatLevelScaleX = LokApp.getInstance().getResources().getInteger(R.integer.live_chat_level_scale_x) / 10.0f;
    public static final float chatLevelScaleY = LokApp.getInstance().getResources().getInteger(R.integer.live_chat_level_scale_y) / 10.0f;
    public static final int chatLevelSizeLarge = DisplayUtil.dpToPx(22.0f);
    public static final int chatLevelSizeMedium = DisplayUtil.dpToPx(23.0f);
    public static final int chatLevelSizeSmall = DisplayUtil.dpToPx(20.0f);
    public static final float chatGifScaleX = LokApp.getInstance().getResources().getInteger(R.integer.live_chat_gif_scale_x) / 10.0f;
    public static final float chatGifScaleY = LokApp.getInstance().getResources().getInteger(R.integer.live_chat_gif_scale_y) / 10.0f;
    /**
     * Gift scales divide by 7 instead of 10, so a resource value of 14 gives 2.0f.
     */
    public static final float chatGiftScaleX = LokApp.getInstance().getResources().getInteger(R.integer.live_chat_gift_scale_x) / 7.0f;
    public static final float chatGiftScaleY = LokApp.getInstance().getResources().getInteger(R.integer.live_chat_gift_scale_y) / 7.0f;
    /**
     * dpToPx yields whole pixels that are widened to float, so any fraction of 36.5 dp is already
     * lost.
     */
    public static final float chatLevelMarginTop = DisplayUtil.dpToPx(36.5f);
    public static final float chatRowSpacing = DisplayUtil.dpToPx(25.0f);
    public static final int chatRowHeight = DisplayUtil.dpToPx(25.0f);
    public static final int chatPaddingSmall = DisplayUtil.dpToPx(20.0f);
    public static final int chatPaddingTiny = DisplayUtil.dpToPx(18.0f);
    /**
     * getDimension returns pixels as a float, and the cast drops the fraction.
     */
    public static final int giftCategoryWidth = (int) LokApp.getInstance().getResources().getDimension(R.dimen.gift_category_Width);
    public static final float rakNumberScaleX = LokApp.getInstance().getResources().getInteger(R.integer.live_rak_number_x) / 10.0f;
    public static final float rakNumberScaleY = LokApp.getInstance().getResources().getInteger(R.integer.live_rak_number_y) / 10.0f;
    public static final float livePopWidth = LokApp.getInstance().getResources().getDimension(R.dimen.live_gift_pop_w);
    /**
     * The integer resource is taken as a dp count and converted to pixels.
     */
    public static final int deskShortcutIconSize = DisplayUtil.dpToPx((float) LokApp.getInstance().getResources().getInteger(R.integer.desk_shutcut_icon_size));
    public static final int carStorePadding = DisplayUtil.dpToPx((float) LokApp.getInstance().getResources().getInteger(R.integer.car_store_buy_padding));
    public static final int carBuyButtonPadding = DisplayUtil.dpToPx((float) LokApp.getInstance().getResources().getInteger(R.integer.car_buy_btn_padding));
    /**
     * Unlike the neighbouring fields, this integer is used as stored, with no dp conversion.
     */
    public static final int dynamicAttendPadding = LokApp.getInstance().getResources().getInteger(R.integer.aynamic_attend_padding);
    public static final int dynamicSendGiftAvatarSize = ((int) LokApp.getInstance().getResources().getDimension(R.dimen.dynamic_send_gift_avatar_size));
    public static final int listItemHeight = DisplayUtil.dpToPx(48.0f);
    public static final int liveHallPlaceholderWidth = LokApp.getInstance().getResources().getInteger(R.integer.live_hall_ph_width);
    public static final int liveHallPlaceholderHeight = LokApp.getInstance().getResources().getInteger(R.integer.live_hall_ph_height);
    public static final int liveGiftDimen = ((int) LokApp.getInstance().getResources().getDimension(R.dimen.live_gift_dimen));
    public static final int phiveGiftDimen = ((int) LokApp.getInstance().getResources().getDimension(R.dimen.phive_gift_dimen));
    public static final int faceWidth = ((int) LokApp.getInstance().getResources().getDimension(R.dimen.face_w));
    /**
     * These aliases all equal faceWidth, and each must stay declared after the field it copies.
     */
    public static final int faceWidthDefault = faceWidth;
    public static final int faceWidthFallback = faceWidth;
    public static final int faceWidthFinal = faceWidthFallback;
}
