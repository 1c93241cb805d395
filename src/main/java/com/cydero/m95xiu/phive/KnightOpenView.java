package com.cydero.m95xiu.phive;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

public class KnightOpenView extends BasePhivePanel implements View.OnClickListener {


    private View panel;
    private int selectedMonths;
    private int monthsOffset = 0;
    private TextView time1Option, time3Option, time6Option, time12Option, payText;
    private Button openButton;
    private RelativeLayout parentLayout;
    private ImageView closeIcon;
    private boolean shown = false;

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public KnightOpenView(PhiveBaseActivity activity) {
        super(activity, null);
        panelType = 1;
    }

    @Override
    public void release() {
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState visibilityState, PhiveEvents.EventType currEvent, long delay) {
        if (visibilityState == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown() ||
                visibilityState == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }
        super.onVisibilityChanged(visibilityState, currEvent, delay);
        switch (visibilityState) {
            case AE_VISIABLE:
                getPanel().setVisibility(View.INVISIBLE);
                ProfileNavigator.animateIn(getPanel(), new LevelIcons.LoginAnimEndListener(getPanel()) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        getPanel().setVisibility(View.VISIBLE);
                        setShown(true);
                    }
                });
                break;
            case AE_IN_VISIABLE:
                ProfileNavigator.animateOut(getPanel(), new LevelIcons.LoginAnimEndListener(getPanel()) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        getPanel().setVisibility(View.GONE);
                        setShown(false);
                    }
                });
                break;
        }

    }

    private View getPanel() {
        if (panel == null) {
            inflatePanel();
        }
        return panel;
    }

    private void inflatePanel() {
        if (panel == null) {
            View stub = activity.findViewById(R.id.vs_knight);
            if (stub != null) {
                ViewStub panelStub = (ViewStub) stub;
                panelStub.setLayoutResource(R.layout.phive_open_knight_layout);
                panel = panelStub.inflate();
                parentLayout = (RelativeLayout) panel.findViewById(R.id.rl_parent);
                bindViews();
            }
        }
    }


    private void bindViews() {
        time1Option = (TextView) activity.findViewById(R.id.tv_time_1);
        time3Option = (TextView) activity.findViewById(R.id.tv_time_3);
        time6Option = (TextView) activity.findViewById(R.id.tv_time_6);
        time12Option = (TextView) activity.findViewById(R.id.tv_time_12);
        payText = (TextView) activity.findViewById(R.id.tv_pay);
        openButton = (Button) activity.findViewById(R.id.bt_open);
        closeIcon = (ImageView) activity.findViewById(R.id.iv_close);
        time12Option.setOnClickListener(this);
        time1Option.setOnClickListener(this);
        time3Option.setOnClickListener(this);
        time6Option.setOnClickListener(this);
        payText.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        //设置月份
        time1Option.setTag(1);
        time3Option.setTag(3);
        time6Option.setTag(6);
        time12Option.setTag(12);
        updateOptionLabel(time1Option);
        updateOptionLabel(time3Option);
        updateOptionLabel(time6Option);
        updateOptionLabel(time12Option);
        selectMonths(time1Option);
    }

    private void selectMonths(View v) {
        selectedMonths = (Integer) v.getTag();
        time1Option.setSelected(false);
        time3Option.setSelected(false);
        time6Option.setSelected(false);
        time12Option.setSelected(false);
        v.setSelected(true);
        updatePrice();
    }

    private void updatePrice() {
        //选择月份*52000
        int pay = selectedMonths * 52000;
        if (selectedMonths == 12) {
            pay = 624000;
        }
        payText.setText("应付：", TextView.BufferType.SPANNABLE);
        SpannableStringBuilder priceLabel = new SpannableStringBuilder("" + pay);
        priceLabel.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.get_check_repeat)),
                0, priceLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceLabel.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(16.0F)), 0, priceLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceLabel.append(" 秀币");
        payText.append(priceLabel);
        SpannableString label3 = new SpannableString("（主播可得分成）");
        label3.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.watch_pay_12)),
                0, label3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        payText.append(label3);
        if (selectedMonths * 52000 > AppPreferences.getInstance().getUser().getuCoin()) {
            openButton.setText("余额不足，请充值");
            openButton.setBackgroundResource(R.drawable.bg_open_selector);

        } else {
            openButton.setText("开  通");
            openButton.setBackgroundResource(R.drawable.bg_open_selector);
        }
        //续费升级显示
        if (AppPreferences.getInstance().getUser().getKnightType() > 0
                && selectedMonths * 52000 <= AppPreferences.getInstance().getUser().getuCoin()) {
            openButton.setText("续  费");
            openButton.setBackgroundResource(R.drawable.bg_open_selector);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                activity.handleAction(PhiveEvents.EventType.LAE_OPEN_KNIGHT);
                break;
            case R.id.tv_time_1:
            case R.id.tv_time_3:
            case R.id.tv_time_6:
            case R.id.tv_time_12:
                selectMonths(v);
                break;
            case R.id.bt_open:
                if (selectedMonths >= 1) {
                    if (activity != null) {
                        if (selectedMonths * 52000 > AppPreferences.getInstance().getUser().getuCoin()) {
                            activity.showRecharge();
                        } else {
                            if (activity.getWebSocketClient() != null) {
                                activity.getWebSocketClient().buyGuard(selectedMonths);
                            }
                        }
                    }
                    activity.handleAction(PhiveEvents.EventType.LAE_OPEN_KNIGHT);
                }
                break;
        }
    }

    private void updateOptionLabel(TextView tv) {
        int textSize = 0;
        if (tv.getTag().equals(12)) {
            textSize = DisplayUtil.dpToPx(16.0F);
        } else {
            textSize = DisplayUtil.dpToPx(14.0F);
        }
        int month = (Integer) tv.getTag();
        int day = 0;
        switch ((Integer) tv.getTag()) {
            case 3:
                day = 10;
                break;
            case 6:
                day = 30;
                break;
            case 12:
                day = 90;
                break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("" + month);
        builder.setSpan(new AbsoluteSizeSpan(textSize), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("个月");
        if (!tv.getTag().equals(1)) {
            String days = tv.getTag().equals(12) ? ("（" + day + "天）") : ("\n（" + day + "天）");
            SpannableString time = new SpannableString(days);
            time.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mine_watch_day)),
                    0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(time);
        }
        tv.setText(builder, TextView.BufferType.SPANNABLE);
    }

}
