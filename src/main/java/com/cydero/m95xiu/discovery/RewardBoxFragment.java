/*
 * Shows one reward box tier inside a pager-like flow: the "type" argument (1 to 3) picks the
 * image, name, level range, share counts, wealth line and which arrows appear. The serialized box
 * bean decides whether the box counts as obtained; if so, the content is highlighted and the
 * distribute button shows one of three labels. Arrow taps are handed to the listener given in
 * newInstance, with 1 for left and 2 for right. onCreate must run before onCreateView, because the
 * binding steps read the arguments and use the context saved there for colors.
 */
package com.cydero.m95xiu.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.FamilyRewardAssActivity;
import com.cydero.m95xiu.bean.FamilyMassRewardBoxBean;

public class RewardBoxFragment extends Fragment implements View.OnClickListener {

    private ImageView boxImage;
    private TextView boxNameText, boxExplainText, diamondVipText, wealthText, wealthNumberText, svipNumberText;
    private LinearLayout wealthLayout, contentLayout;
    private FamilyMassRewardBoxBean boxBean;
    private int boxType;
    private Context activity;
    private Button distributeButton;
    private View rootView, topBar;
    private ImageButton leftButton, rightButton;
    /**
     * Set directly by newInstance rather than through the argument bundle, so it is held only on
     * this instance.
     */
    private OnArrowClickListener listener;

    public interface OnArrowClickListener {
        void onArrowClick(int type);
    }

    private void setListener(OnArrowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the bean and the type go into the bundle, since the listener cannot be stored there.
     */
    public static RewardBoxFragment newInstance(FamilyMassRewardBoxBean familyBox, int boxType, final OnArrowClickListener listener) {
        RewardBoxFragment fragment = new RewardBoxFragment();
        Bundle args = new Bundle();
        args.putSerializable("box_bean", familyBox);
        args.putInt("type", boxType);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments boxType stays 0, and bindData then leaves the inflated layout as
            // it is.
            boxBean = (FamilyMassRewardBoxBean) args.getSerializable("box_bean");
            boxType = args.getInt("type");
        }
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.family_mass_reward_box, null);
        initViews();
        return rootView;

    }

    private void initViews() {
        topBar = rootView.findViewById(R.id.v_top);
        boxImage = (ImageView) rootView.findViewById(R.id.iv_box);
        boxNameText = (TextView) rootView.findViewById(R.id.tv_box_name);
        boxExplainText = (TextView) rootView.findViewById(R.id.tv_box_explian);
        diamondVipText = (TextView) rootView.findViewById(R.id.tv_diamond_vip_number);
        wealthLayout = (LinearLayout) rootView.findViewById(R.id.ll_wealth);
        wealthText = (TextView) rootView.findViewById(R.id.tv_wealth);
        wealthNumberText = (TextView) rootView.findViewById(R.id.tv_wealth_number);
        svipNumberText = (TextView) rootView.findViewById(R.id.tv_svip_number);
        distributeButton = (Button) rootView.findViewById(R.id.btn_disctribut);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_box_content);
        rightButton = (ImageButton) rootView.findViewById(R.id.ib_right);
        leftButton = (ImageButton) rootView.findViewById(R.id.ib_left);

        distributeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bindData();

    }

    @Override
    public void onClick(View v) {
        // Taps on views whose visibility is GONE are ignored, which covers the arrow hidden for
        // the first and last tiers.
        if (!(v.getVisibility() == View.GONE)) {
            switch (v.getId()) {
                case R.id.btn_disctribut:
                    Intent intent = new Intent(getActivity(), FamilyRewardAssActivity.class);
                    // resolveActivity is checked first, so startActivity is skipped when no
                    // activity answers the intent.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) startActivity(intent);
                    break;
                case R.id.ib_left:
                    if (listener != null) {
                        listener.onArrowClick(1);
                    }
                    break;
                case R.id.ib_right:
                    if (listener != null) {
                        listener.onArrowClick(2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void bindData() {
        // Type 0 means no box was given, so neither the tier look nor the obtained state is
        // applied.
        if (boxType != 0) {
            configureBox(boxType);
            bindBox(boxBean);
        }
    }

    private void configureBox(int boxType) {

        // Tiers 1 to 3 differ in level range, share counts and wealth requirement. For example,
        // tier 2 gives "60~79", shares 1, 3 and 10, and a visible wealth line of 5000. Other
        // values match no case and leave the fields unset.
        switch (boxType) {
            case 1:
                setBoxImage(R.drawable.iv_bronze_box);
                setBoxName("青铜宝箱");
                setLevelText("40~59");
                setCounts(1, 0, 5);
                setWealthVisible(false);
                break;
            case 2:
                setBoxImage(R.drawable.iv_silver_box);
                setBoxName("白银宝箱");
                setLevelText("60~79");
                setCounts(1, 3, 10);
                setWealthVisible(true);
                setWealthText("5000");
                break;
            case 3:
                setBoxImage(R.drawable.iv_gold_box);
                setBoxName("黄金宝箱");
                setLevelText("80~99");
                setCounts(3, 3, 15);
                setWealthVisible(true);
                setWealthText("10000");
                break;
        }
        setArrowVisibility(boxType);
    }

    private void bindBox(FamilyMassRewardBoxBean boxBean) {

        // The box counts as obtained only when the bean exists, has a nonzero id and has the same
        // type as this page; otherwise the button is made INVISIBLE, which keeps its layout space,
        // and the content is dimmed.
        if (boxBean == null || boxBean.getBoxId() == 0 || boxBean.getBoxType() != boxType) {
            distributeButton.setVisibility(View.INVISIBLE);
            setContentHighlight(false);
        } else {
            setContentHighlight(true);
            distributeButton.setVisibility(View.VISIBLE);
            // An undistributed box gets a label that depends on whether the user is the family
            // host; a distributed box gets a view label instead.
            if (boxBean.isBoxUnDestribusted()) {
                if (boxBean.isFamilyHost()) {
                    distributeButton.setText("已获得 去分配");
                } else {
                    distributeButton.setText("已获得 帮主可分配");
                }
            } else {
                distributeButton.setText("已分配完 去查看");
            }
        }
    }

    private void setContentHighlight(boolean isHighlight) {
        if (isHighlight) {
            topBar.setBackgroundColor(activity.getResources().getColor(R.color.family_mass_reward_box_content_bg_color));
            contentLayout.setBackgroundResource(R.drawable.family_mass_reward_box_has_content_bg);
        } else {
            topBar.setBackgroundColor(activity.getResources().getColor(R.color.gray_1));
            contentLayout.setBackgroundResource(R.drawable.family_mass_reward_box_no_content_bg);
        }
    }

    private void setBoxImage(int imageResId) {
        boxImage.setImageResource(imageResId);
    }

    private void setBoxName(String boxName) {
        boxNameText.setText(boxName);
    }

    /**
     * Only the range is colored. For example, "40~59" is drawn in the level color, followed by the
     * plain suffix " 级帮会专属".
     */
    private void setLevelText(String num) {
        SpannableString numString = new SpannableString(num);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.family_mass_reward_box_family_level_number_tv_color));
        numString.setSpan(colorSpan, 0, numString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder(numString);
        builder.append(" 级帮会专属");
        boxExplainText.setText(builder);
    }

    /**
     * All three counts are always written, even the wealth count for tier 1 whose layout is
     * hidden. Each number is colored and followed by " 份".
     */
    private void setCounts(int diamondVipNum, int wealthNum, int scVipNum) {
        setNumberText(diamondVipText, "" + diamondVipNum);
        setNumberText(wealthNumberText, "" + wealthNum);
        setNumberText(svipNumberText, "" + scVipNum);
    }

    private void setNumberText(TextView numberTv, String num) {
        SpannableString string = new SpannableString(num);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.family_mass_reward_box_content_number_tv_color));
        string.setSpan(colorSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        builder.append(" 份");
        numberTv.setText(builder);
    }

    private void setWealthVisible(boolean isVisible) {
        if (isVisible) {
            wealthLayout.setVisibility(View.VISIBLE);
        } else {
            wealthLayout.setVisibility(View.GONE);
        }
    }

    private void setWealthText(String wealthValue) {
        StringBuilder builder = new StringBuilder("财富值").append(" ").append(wealthValue);
        wealthText.setText(builder);
    }

    /**
     * The first tier hides the right arrow, the last hides the left and the middle shows both,
     * which matches the GONE check in onClick.
     */
    private void setArrowVisibility(int boxType) {
        switch (boxType) {
            case 1:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                break;
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
