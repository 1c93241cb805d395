/*
 * Builds SpannableString pieces for chat text: whole-string size and color spans, clickable spans
 * that pass clicks to a listener, and single-image spans made from resources, loaded URLs, gift
 * image files or a number badge. The resource and URL image helpers follow one pattern: set the
 * drawable's bounds first, wrap it through toImageSpan, then attach the span over the "img"
 * placeholder so the trailing space stays plain text. Those image helpers return null when the
 * context, id or image is missing, so callers must check before appending. The text helpers
 * instead return the unstyled string.
 */
package com.cydero.m95xiu.live.chat2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.ColorClickableSpan;
import com.cydero.m95xiu.live.gift.GiftImageLoader;
import com.cydero.m95xiu.live.span.NumberBadgeSpan;
import com.cydero.m95xiu.util.CachedImageSpan;
import com.cydero.m95xiu.util.Logger;

import java.io.File;

public class SpanHelper {
    /**
     * Pairs a drawable with whether it is the bundled placeholder image; loadLocalDrawable returns
     * it with drawable null and usingDefault false when the gift id is 0 or the context is null.
     */
    public static class DrawableResult {
        public Drawable drawable;
        public boolean usingDefault;
    }



    /**
     * Applies one AbsoluteSizeSpan over the whole text, with the pixel size read from the
     * dimension resource resSize; a null context or empty text returns the string with no span.
     */
    public static SpannableString sizedText(Context context, String text, int resSize) {
        SpannableString spannable = new SpannableString(text);
        if (context == null || TextUtils.isEmpty(spannable)) {
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(context.getResources()
                .getDimensionPixelOffset(resSize)), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same size span as sizedText plus a ForegroundColorSpan with the already-resolved color
     * value; both cover the full length, so every character gets both styles.
     */
    public static SpannableString coloredSizedText(Context context, String text, int resSize,
            int color) {
        SpannableString spannable = new SpannableString(text);
        if (context == null || TextUtils.isEmpty(spannable)) {
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(context.getResources()
                .getDimensionPixelOffset(resSize)), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Variant of coloredSizedText that takes a color resource id and resolves it through the
     * context's resources before building the span.
     */
    public static SpannableString coloredSizedTextRes(Context context, String text, int resSize,
            int colorRes) {
        SpannableString spannable = new SpannableString(text);
        if (context == null || TextUtils.isEmpty(spannable)) {
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(context.getResources()
                .getDimensionPixelOffset(resSize)), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                colorRes)), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Colors the whole text from a color resource; only a null context skips the span, and unlike
     * the sized variants emptiness is not checked first.
     */
    public static SpannableString coloredTextRes(Context context, String text, int colorRes) {
        SpannableString spannable = new SpannableString(text);
        if (context != null) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    colorRes)), 0, spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Needs no context because the color is already a resolved value rather than a resource id.
     */
    public static SpannableString colorText(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Adds a full-length color span to the given spannable in place and returns that same object;
     * null passes straight through.
     */
    public static SpannableString applyColor(SpannableString spannable, int color) {
        if (spannable != null) {
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }



    /**
     * A space is appended before wrapping, so the ColorClickableSpan covers the text and that
     * trailing space: "Tom" becomes "Tom " with the span over 0..4. A null context returns the
     * padded text with no span attached.
     */
    public static SpannableString clickableText(Context context, String text,
                                                      int colorRes, final View.OnClickListener listener, final Object tag,
                                                      boolean underlined) {
        text += " "; // 尾部加个空格
        SpannableString spannable = new SpannableString(text);
        if (context == null) {
            return spannable;
        }

        ColorClickableSpan clickableSpan = new ColorClickableSpan(context,
                colorRes) {
            @Override
            public void onClick(View widget) {
                // The tag is set on the clicked view before the listener runs, so the listener
                // reads it back from the view it receives; with a null listener a click only sets
                // the tag.
                widget.setTag(tag);
                if (listener != null) {
                    listener.onClick(widget);
                }
            };
        };
        clickableSpan.setUnderlined(underlined);
        spannable.setSpan(clickableSpan, 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same as clickableText, but the span is built from the color resource alone, so no context is
     * needed and the span is always attached.
     */
    public static SpannableString clickableTextNoContext(String text, int colorRes,
                                                           final View.OnClickListener listener, final Object tag,
                                                           boolean underlined) {
        text += " "; // 尾部加个空格
        SpannableString spannable = new SpannableString(text);

        ColorClickableSpan clickableSpan = new ColorClickableSpan(colorRes) {
            @Override
            public void onClick(View widget) {
                widget.setTag(tag);
                if (listener != null) {
                    listener.onClick(widget);
                }
            };
        };
        clickableSpan.setUnderlined(underlined);
        spannable.setSpan(clickableSpan, 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }



    /**
     * Shows the resource drawable at its intrinsic size in a span over "img" (0..3), leaving the
     * fourth character, a space, as plain text after the image. A non-positive id or null context
     * returns null.
     */
    public static SpannableString imageSpanFromResource(Context context, int resourceId) {
        if (resourceId <= 0 || context == null) {
            return null;
        }
        SpannableString spannable = new SpannableString("img ");
        Drawable drawable = context.getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ImageSpan imageSpan = toImageSpan(context, drawable);
        spannable.setSpan(imageSpan, 0, spannable.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Loads the image through loadDrawable and returns null when nothing came back, so an empty
     * URL, null context or failed load yields null rather than a placeholder string.
     */
    public static SpannableString imageSpanFromUrl(Context context, String imgUrl,
            int resHeight, int resCen, boolean boo) {

        Drawable drawable = loadDrawable(context, imgUrl, resHeight, resCen);
        if (drawable != null) {
            SpannableString spannable = new SpannableString("img ");
            ImageSpan imageSpan = toImageSpan(context, drawable);
            spannable.setSpan(imageSpan, 0, spannable.length() - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return null;

    }


    /**
     * Fetches the image via ImageLoader and sizes it resHeight pixels tall with the width scaled
     * by the same ratio: intrinsic 40x20 with resHeight 30 gives bounds 60x30. Returns null for an
     * empty URL, a null context, or when ImageLoader returns null.
     */
    public static Drawable loadDrawable(Context context, String imgUrl,
                                                                           int resHeight, int resCen) {

        Drawable drawable = null;
        if (!TextUtils.isEmpty(imgUrl) && context != null) {
            drawable = ImageLoader.getDrawable(context, imgUrl, resHeight, resCen);
            if (drawable != null) {
                // scale to the requested height, keeping the aspect ratio
                drawable.setBounds(
                        0,
                        0,
                        (int) ((float) resHeight
                                / drawable.getIntrinsicHeight() * drawable
                                .getIntrinsicWidth()), resHeight);

                if (imgUrl.equals("http://image.liveshow.example/web/themes/default/images/assets/badge/badge_44.png?v=20160317")) {
                    Rect s = drawable.getBounds();
                    int d = drawable.getIntrinsicWidth();
                    Logger.info("-----99--imgUrl", imgUrl + "width=" + s.width()
                            + "height=" + s.height());
                }
                // Logs the final bounds of each drawable that loaded.
                Rect s = drawable.getBounds();
                int d = drawable.getIntrinsicWidth();
                Logger.info("-----99--imgUrl", imgUrl + "width=" + s.width()
                        + "height=" + s.height());
            }
        }
        return drawable;
    }

    /**
     * Like imageSpanFromResource, but the bounds are forced to exactly width x height pixels, so
     * the image is stretched when that ratio differs from its own.
     */
    public static SpannableString imageSpanWithSize(Context context, int resourceId, int width,
            int height) {
        if (resourceId <= 0 || context == null) {
            return null;
        }

        Drawable drawable = context.getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, width, height);
        ImageSpan imageSpan = toImageSpan(context, drawable);
        SpannableString spannable = new SpannableString("img ");
        spannable.setSpan(imageSpan, 0, spannable.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Scales each intrinsic dimension by its own weight after clamping negative weights to 0. For
     * example, intrinsic 48x32 with weights 0.5 and 0.75 gives bounds 24x24. The int casts drop
     * any fraction.
     */
    public static SpannableString imageSpanScaled(Context context, int resourceId,
            float widthWeight, float heightWeight) {
        if (resourceId <= 0 || context == null) {
            return null;
        }

        Drawable drawable = context.getResources().getDrawable(resourceId);
        if (widthWeight < 0) {
            widthWeight = 0;
        }
        if (heightWeight < 0) {
            heightWeight = 0;
        }
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * widthWeight),
                (int) (drawable.getIntrinsicHeight() * heightWeight));
        ImageSpan imageSpan = toImageSpan(context, drawable);
        SpannableString spannable = new SpannableString("img ");
        spannable.setSpan(imageSpan, 0, spannable.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Every resource and URL image helper goes through here, so they all get a CachedImageSpan
     * aligned to the text baseline; numberBadge builds its own span instead.
     */
    public static ImageSpan toImageSpan(Context context, Drawable d) {
        return drawableImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    public static ImageSpan bitmapImageSpan(Context context, Bitmap bmp, int verticalAlignment) {
        return new CachedImageSpan(context, bmp, verticalAlignment);
    }

    public static ImageSpan drawableImageSpan(Drawable drawable, int verticalAlignment) {
        return new CachedImageSpan(drawable, verticalAlignment);
    }

    /**
     * Uses the gift's image file when the path from GiftImageLoader exists; otherwise it uses the
     * bundled default image and sets usingDefault.
     */
    public static DrawableResult loadLocalDrawable(Context context, int giftId, float scaleW, float H) {
        DrawableResult result = new DrawableResult();
        if (giftId == 0 || context == null) {
            return result;
        }

        if (!new File(GiftImageLoader.getInstance().getImagePath(giftId)).exists()) {
            result.usingDefault = true;
            result.drawable = context.getResources().getDrawable(R.drawable.mall_car_item_car_defult_imag);
        } else {
            result.drawable = new BitmapDrawable(context.getResources(), GiftImageLoader.getInstance().getImagePath(giftId));
        }
        // The height ratio is applied to the width too, so proportions hold: intrinsic 100x50 with
        // H 40 gives bounds 80x40.
        float whScale = H / result.drawable.getIntrinsicHeight();
        result.drawable.setBounds(0, 0, (int) (whScale * result.drawable.getIntrinsicWidth()), (int) H);
        return result;
    }

    /**
     * Badge with color 0, passed on to NumberBadgeSpan unchanged.
     */
    public static SpannableString badgeSpan(Context context, String number) {
        return numberBadge(context, number, 0);
    }

    /**
     * Puts the number over the live_number_bg background as a NumberBadgeSpan on the "img"
     * placeholder. One or two characters keep the background's intrinsic width; longer strings use
     * the width NumberBadge gives for that text. Height is always the intrinsic height plus 6
     * pixels. A null context returns null.
     */
    public static SpannableString numberBadge(Context context, String number, int color) {

        if (context == null) {
            return null;
        }
        SpannableString spannable = new SpannableString("img ");
        Drawable drawable = context.getResources().getDrawable(R.drawable.live_number_bg);

        NumberBadge numberBadge = new NumberBadge(context, number);

        // up to two digits fit the background's own width
        drawable.setBounds(
                0,
                0,
                (number.length() <= 2 ? drawable.getIntrinsicWidth() : numberBadge.getWidth()),
                (drawable.getIntrinsicHeight() + 6));


        ImageSpan imageSpan = new NumberBadgeSpan(drawable, context, number, color);
        spannable.setSpan(imageSpan, 0, spannable.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
