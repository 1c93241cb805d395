/*
 * Shows a top-anchored dialog with the current headline round's heat, the gap to first place and
 * the approximate minutes left. It fades in when built and fades out before it closes. The
 * constructor stores the bean and builds everything in initView, including starting the 650ms
 * fade-in, so the animation begins before show() is called. Taps on the close icon or on the
 * container fade out and dismiss. A tap on the introduce text fades out, dismisses and then opens
 * the bean's web URL.
 */
package com.cydero.m95xiu.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.live.model.HeadlineGiftBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

public class HeadlineGiftDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout container;

    private Context context;

    private HeadlineGiftBean headlineInfo;

    public HeadlineGiftDialog(Context context, HeadlineGiftBean headlineGiftBean){
        super(context, R.style.HeadlineGiftDialogTheme);
        this.context = context;
        this.headlineInfo = headlineGiftBean;

        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Public entry for callers that want the fade-out rather than the immediate dismiss(). It
     * never opens the web page.
     */
    public void animateDismiss() {
        animateOut(false);
    }

    @Override
    public void onClick(View v) {
        // The container is itself a click target, so a tap anywhere on the panel that no child
        // handles also closes the dialog.
        if (v.getId() == R.id.iv_quit_dialog || v.getId() == R.id.view_group_heanlines_gift) {
            animateOut(false);
        }else if(v.getId() == R.id.tv_introduce_headlines_gift){
            animateOut(true);
        }
    }

    private void initView(){
        // Inflated without a parent. Only the container is later passed to setContentView, with
        // layout params built in code.
        View rootView = getLayoutInflater().inflate(R.layout.headlines_gift_dialog, null);

        container = (RelativeLayout) rootView.findViewById(R.id.view_group_heanlines_gift);
        TextView mainTextView = (TextView) rootView.findViewById(R.id.tv_headlines_gift_dialog_content);
        mainTextView.setTextColor(context.getResources().getColor(R.color.headline_gift_dialog_main_text_color));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String mainText = "本轮头条热度";

        spannableStringBuilder.append(mainText);
        // Each number gets a leading space, its own colour and a 1.3x size span, so only the
        // number stands out from the label before it.
        SpannableString giftNum = new SpannableString(" " + headlineInfo.getHot());
        giftNum.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.headline_gift_dialog_gift_number_color)), 0, giftNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftNum.setSpan(new RelativeSizeSpan(1.3f), 0, giftNum.length(),0);
        spannableStringBuilder.append(giftNum);
        spannableStringBuilder.append("\n");
        String ranking = "离第一名还差";
        spannableStringBuilder.append(ranking);
        SpannableString rankingNum = new SpannableString(" " + headlineInfo.getGapToFirst());
        rankingNum.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.headline_gift_dialog_rank_color)), 0, rankingNum.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankingNum.setSpan(new RelativeSizeSpan(1.3f), 0, rankingNum.length(),0);
        spannableStringBuilder.append(rankingNum);
        spannableStringBuilder.append(" 热度\n");
        String gift = "本轮剩余时间大约";
        spannableStringBuilder.append(gift);
        // Integer division truncates: 179 seconds shows as 2 minutes, and anything under 60
        // seconds shows as 0.
        int remainingTime = headlineInfo.getRemainSeconds() / 60;
        SpannableString time = new SpannableString(" " + remainingTime);
        time.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.headline_gift_dialog_time_color)), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        time.setSpan(new RelativeSizeSpan(1.3f), 0, time.length(), 0);
        spannableStringBuilder.append(time);
        spannableStringBuilder.append(" 分钟\n");
        mainTextView.setLineSpacing(0, 1.2f);
        mainTextView.setText(spannableStringBuilder);

        ImageView dialogQuit = (ImageView) rootView.findViewById(R.id.iv_quit_dialog);
        TextView introduce = (TextView) rootView.findViewById(R.id.tv_introduce_headlines_gift);

        // -1 is MATCH_PARENT for both sides; the width is then overridden to 252dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.width = DisplayUtil.dpToPx(252);
        dialogQuit.setOnClickListener(this);
        introduce.setOnClickListener(this);
        container.setOnClickListener(this);

        container.setLayoutParams(layoutParams);
        setContentView(container, layoutParams);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        // With TOP gravity, y is the distance from the top of the screen. The resource integer is
        // in dp and is converted to pixels here.
        params.y = DisplayUtil.dpToPx(context.getResources().getInteger(R.integer.live_headlines_dialog_y_distance));
        window.setAttributes(params);

        // The fade-in starts during construction, so the container animates from alpha 0 as soon
        // as it is built.
        ObjectAnimator fadeInAnim = createFadeAnimator(container, true, 650);
        fadeInAnim.setInterpolator(new AccelerateInterpolator());
        fadeInAnim.start();
    }

    /**
     * Fades the container out over 400ms and dismisses only in onAnimationEnd, so the fade can be
     * seen. When toWeb is true, it then opens the headline's web URL with a fixed page title,
     * using the stored context after the dialog has closed.
     */
    private void animateOut(final boolean toWeb) {
        ObjectAnimator fadeOutAnim = createFadeAnimator(container, false, 400);
        fadeOutAnim.setInterpolator(new DecelerateInterpolator());
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                dismiss();
                if (toWeb) {
                    Bundle data = new Bundle();
                    data.putString("web_url", headlineInfo.getWebUrl());
                    data.putString("web_title", "活动介绍");
                    ProfileNavigator.openWebPage(context, data);
                }
            }
        });
        fadeOutAnim.start();
    }

    /**
     * Builds an alpha animator on the view: 0 to 1 for fade-in, 1 to 0 for fade-out, over the
     * given number of milliseconds.
     */
    private ObjectAnimator createFadeAnimator(View view, boolean fadeIn, int duration) {
        PropertyValuesHolder fade = fadeIn ?
                PropertyValuesHolder.ofFloat("alpha", 0.f, 1.f) :
                PropertyValuesHolder.ofFloat("alpha", 1.f, 0.f);
        return ObjectAnimator.ofPropertyValuesHolder(view, fade)
            .setDuration(duration);
    }
}
