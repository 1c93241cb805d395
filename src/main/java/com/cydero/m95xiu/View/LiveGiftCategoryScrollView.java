/*
 * Builds a horizontally scrolling row of gift-category tabs, plus a fixed bag tab pinned at the
 * right when the last category equals the bag label. setCategories must run first: it rebuilds
 * every child view, fills tabViews and records whether a bag tab exists. Taps on ordinary tabs go
 * through onClick into selectCategory, which restyles the old and new tab, scrolls the row by
 * computeScrollOffset and tells the listener only when the selection really changed. selectedIndex
 * is the shared state; the bag tab sets it outside the range of ordinary tab indexes.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.callback.OnLiveGiftCategorySelectedListener;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.ChatDimens;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间礼物分组的view
 */
public class LiveGiftCategoryScrollView extends RelativeLayout implements View.OnClickListener {
    /**
     * 选中的position
     */
    private int selectedIndex = 0;
    /**
     * Selected tab color, loaded from resources in setCategories, so it stays 0 until that runs.
     */
    private int selectedTextColor;
    /**
     * 普通状态
     */
    private int normalTextColor;
    /**
     * Ordinary tabs in display order; list index, tag and category position are the same number.
     * Null until setCategories gets a non-empty list.
     */
    private List<TextView> tabViews;
    /**
     * Created anew on each setCategories call; fills the space left of the bag tab, or the whole
     * width when there is none.
     */
    private HorizontalScrollView scrollView;
    /**
     * 每个tab的宽度
     */
    private final static int ITEM_WIDTH = ChatDimens.giftCategoryWidth;
    /**
     * Single child of scrollView holding the ordinary tabs; its width against scrollView's width
     * decides whether any scrolling happens.
     */
    private LinearLayout tabContainer;
    /**
     * Receives the new position after a selection changes; may be null.
     */
    private OnLiveGiftCategorySelectedListener listener = null;
    // 左边的mask
    private View leftMask;
    // 右边的mask
    private View rightMask;
    //背包选中颜色
    private int bagSelectedTextColor;
    //背包正常颜色
    private int bagNormalTextColor;
    //背包tab
    private TextView bagTab;
    //标志是否有背包tab
    private boolean hasBag=false;
    //提示view
    private View tipsView;
    /**
     * The constructors only call the superclass; no children exist until setCategories runs.
     */
    public LiveGiftCategoryScrollView(Context context) {
        super(context);
    }

    public LiveGiftCategoryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGiftCategoryScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnLiveGiftCategorySelectedListener getOnLiveGiftCategorySelectedListener() {
        return listener;
    }

    public void setOnLiveGiftCategorySelectedListener(OnLiveGiftCategorySelectedListener listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        // Only ordinary tabs use this listener, and each one's tag is its index. The listener
        // fires only when selectCategory returns true, so tapping the tab that is already selected
        // does nothing.
        int index = (Integer) v.getTag();
        final boolean scrollToIndex = selectCategory(index);
        if (scrollToIndex) {
            if (listener != null) {
                listener.onCategorySelected(selectedIndex);
            }
        }
    }

    /**
     * 计算滚动的距离
     */
    private int computeScrollOffset(int index) {
        // Returns the distance for scrollBy that brings the tab at index near the middle; stays 0
        // when the tabs fit without scrolling or the container was never built.
        int gap = 0;
        if (tabContainer != null) {
            int childWidth = tabContainer.getWidth();
            int scrollViewWidth = scrollView.getWidth();
            // Largest scroll position the row can reach.
            int w_gap = childWidth - scrollViewWidth;
            int centerLen = scrollViewWidth / 2;
            int xOffset = scrollView.getScrollX();
            if (childWidth > scrollViewWidth) {
                // r_x is the tab's right edge and left_x its midpoint. Example with ITEM_WIDTH
                // 100: index 2 gives r_x 300 and left_x 250.
                int r_x = (index + 1) * ITEM_WIDTH;
                int left_x = r_x - ITEM_WIDTH / 2;
                // A midpoint in the left half of the view scrolls back to the start: -w_gap is at
                // least as large as the current scroll, and HorizontalScrollView clamps scrollBy
                // at 0.
                if (left_x <= centerLen) {//点击第一个，将首位的位置放在最左侧
                    gap = -w_gap;
                } else {
                    // With an even view width both branches come to left_x - centerLen - xOffset.
                    // Example with width 400 and ITEM_WIDTH 100 at scroll 0: index 4 has midpoint
                    // 450, k is 1, gap is 0 + 450 - 400 + 200 = 250, putting the midpoint at the
                    // view center; scrollBy clamps at the far end.
                    final int k = left_x / scrollViewWidth;
                    if (k > 0) {
                        gap = -xOffset + left_x - scrollViewWidth + centerLen;
                    } else {
                        gap = -xOffset + centerLen - (scrollViewWidth - left_x);
                    }
                }
            }
        }
        return gap;
    }


    public View getTipsView(){
        return tipsView;
    }

    /**
     * 为tab设置数据
     */
    public void setCategories(Context context, List<String> categories) {
        // Removes every child view, so a second call rebuilds the row from scratch; selectedIndex
        // is kept, so the old position is styled as selected again.
        removeAllViews();
        normalTextColor = context.getResources().getColor(R.color.live_fragment_title_color_narmal);
        selectedTextColor = context.getResources().getColor(R.color.live_gift__tab_select_color);
        // Both bag colors load the selected-tab color resource, so the bag tab looks the same
        // selected or not.
        bagNormalTextColor = context.getResources().getColor(R.color.live_gift__tab_select_color);
        bagSelectedTextColor = context.getResources().getColor(R.color.live_gift__tab_select_color);
        // Null or empty input leaves the view empty and keeps the earlier scrollView, tabContainer
        // and tabViews (null on the first call).
        if (categories != null && categories.size() > 0) {
            int count = categories.size();
            scrollView = new HorizontalScrollView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Only the last entry can become the bag tab, and only when it equals the bag label
            // exactly.
            String itemStr = categories.get(count - 1);//背包是否添加判断
            if (itemStr != null && itemStr.equals("背包")) {
                hasBag = true;
                bagTab = new TextView(context);
                // Tag and id are both the bag's position, e.g. 4 for five categories; the id lets
                // the RelativeLayout rules below anchor the scroll view, divider, tip dot and
                // right mask to it.
                bagTab.setTag(count - 1);
                bagTab.setId(count-1);
                bagTab.setText(itemStr);
                bagTab.setSingleLine(true);
                bagTab.setGravity(Gravity.CENTER);
                bagTab.setBackgroundResource(R.color.white_alph_96);
                if (count - 1 == selectedIndex) {
                    bagTab.setTextSize(15);
                    bagTab.setTextColor(bagSelectedTextColor);
                } else {
                    bagTab.setTextSize(15);
                    bagTab.setTextColor(bagNormalTextColor);
                }
                LayoutParams params1 = new LayoutParams(DisplayUtil.dpToPx(53), LayoutParams.MATCH_PARENT);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, getId());
                bagTab.setLayoutParams(params1);

                // An 8dp dot over the bag tab's top-right corner, shown only when the current user
                // owns at least one bag gift.
                tipsView = new View(context);
                tipsView.setBackgroundResource(R.drawable.circle_selector);
                LayoutParams paramTip = new LayoutParams(DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(8));
                paramTip.addRule(RelativeLayout.ALIGN_RIGHT, bagTab.getId());
                paramTip.addRule(RelativeLayout.ALIGN_TOP, bagTab.getId());
                paramTip.topMargin=DisplayUtil.dpToPx(8);
                paramTip.rightMargin=DisplayUtil.dpToPx(8);
                tipsView.setLayoutParams(paramTip);
                if(AppPreferences.getInstance().getUser().getBackPkgGifBeanList() != null && AppPreferences.getInstance().getUser().getBackPkgGifBeanList().size()>=1){
                    tipsView.setVisibility(View.VISIBLE);
                }else{
                    tipsView.setVisibility(View.GONE);
                }

                // Keeps the scroll view left of the bag tab so the tabs never slide under it.
                params.addRule(RelativeLayout.LEFT_OF, bagTab.getId());
                bagTab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 marks a bag selection made here, so repeated bag taps report only
                        // once. The bag is reported as position tabViews.size(), one past the last
                        // ordinary tab.
                        if (selectedIndex != -1) {
                            // The range check skips restyling when selectCategory picked the bag,
                            // which stores tabViews.size().
                            if (selectedIndex < tabViews.size()) {
                                tabViews.get(selectedIndex).setTextSize(15);
                                tabViews.get(selectedIndex).setTextColor(normalTextColor);
                            }
                            bagTab.setTextSize(15);
                            bagTab.setTextColor(bagSelectedTextColor);
                            if (listener != null) {
                                listener.onCategorySelected(tabViews.size());
                            }
                            selectedIndex = -1;
                        }
                    }
                });
            }
            scrollView.setLayoutParams(params);
            scrollView.setHorizontalScrollBarEnabled(false);
            addView(scrollView);
            // Divider: a one-pixel line on the bag tab's left edge, inset 2dp top and bottom.
            if (bagTab != null) {
                int margin = DisplayUtil.dpToPx(2);
                View view = new View(getContext());
                LayoutParams pl = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                pl.addRule(RelativeLayout.ALIGN_LEFT, bagTab.getId());
                pl.addRule(RelativeLayout.ALIGN_TOP, bagTab.getId());
                pl.bottomMargin = margin;
                pl.topMargin = margin;
                view.setBackgroundResource(com.cj.xinhai.show.pay.R.color.line_divider);
                view.setLayoutParams(pl);
                addView(bagTab);
                addView(view);
                if(tipsView !=null){
                    addView(tipsView);
                }
            }
            // Built fresh each call and added as the scroll view's only child, since a
            // HorizontalScrollView accepts just one.
            tabContainer = new LinearLayout(context);
            tabContainer.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tabContainer.setLayoutParams(params1);
            scrollView.addView(tabContainer);
            tabViews = new ArrayList<TextView>();
            // Leaves out the bag entry, so ordinary indexes run 0 to size-1 and match category
            // positions.
            int size = count;
            if (hasBag) {
                size--;
            }
            for (int i = 0; i < size; i++) {
                TextView tab = new TextView(context);
                tab.setTag(i);
                tab.setText(categories.get(i));
                tab.setSingleLine(true);
                tab.setGravity(Gravity.CENTER);
                tab.setOnClickListener(this);
                // Size 15 is used in every state; only the color marks the selection.
                if (i == selectedIndex) {
                    tab.setTextSize(15);
                    tab.setTextColor(selectedTextColor);
                } else {
                    tab.setTextSize(15);
                    tab.setTextColor(normalTextColor);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ITEM_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                tab.setLayoutParams(lp);
                tabContainer.addView(tab);
                tabViews.add(tab);
            }

            // Fade masks over both ends, added last so they draw above the scroll view. Integer
            // division runs first: ITEM_WIDTH 70 gives a left mask of 70 / 7 * 3 = 30 and a right
            // mask of 70 / 5 * 2 = 28.
            leftMask = new View(getContext());
            int left_mask_width = ITEM_WIDTH / 7 * 3;
            LayoutParams left_mask_params = new LayoutParams(left_mask_width, LayoutParams.MATCH_PARENT);
            left_mask_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, getId());
            leftMask.setLayoutParams(left_mask_params);
            leftMask.setBackgroundResource(R.drawable.live_gift_type_alpha_left);

            int right_mask_width = ITEM_WIDTH / 5 * 2;
            rightMask = new View(getContext());
            LayoutParams right_mask_params = new LayoutParams(right_mask_width, LayoutParams.MATCH_PARENT);
            // With a bag tab the right mask sits just left of it, at the scroll view's visible
            // end.
            if(bagTab!=null){
                right_mask_params.addRule(RelativeLayout.LEFT_OF, bagTab.getId());
            } else {
                right_mask_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, getId());
            }
            rightMask.setLayoutParams(right_mask_params);
            rightMask.setBackgroundResource(R.drawable.live_gift_type_alpha_right);

            addView(leftMask);
            addView(rightMask);
        }
    }

    /**
     * 选择分类
     *
     * @param position
     */
    public boolean selectCategory(int position) {
        // Returns true only when the selection changes. Position tabViews.size() means the bag tab
        // when one exists: the current ordinary tab is unmarked, the bag is marked and
        // selectedIndex becomes tabViews.size(), with no scrolling.
        if(hasBag&&position==tabViews.size()){
            tabViews.get(selectedIndex).setTextSize(15);
            tabViews.get(selectedIndex).setTextColor(normalTextColor);
            bagTab.setTextSize(15);
            bagTab.setTextColor(bagSelectedTextColor);
            selectedIndex=tabViews.size();
            return true;
        }else{
            // Any other position first restores the bag tab's normal color.
            if (hasBag) {
                bagTab.setTextSize(15);
                bagTab.setTextColor(bagNormalTextColor);
            }
            if (tabViews != null && tabViews.size() > 0) {
                // Out-of-range positions, and a missing or empty tab list, return false with
                // nothing changed apart from the bag color.
                if (position >= 0 && position < tabViews.size()) {
                    // Reselecting the current tab returns false, which keeps onClick from
                    // notifying the listener again.
                    if (position == selectedIndex) {
                        return false;
                    }
                    // Skips unmarking when the bag held the selection (-1 or tabViews.size()).
                    if (selectedIndex >= 0 && selectedIndex < tabViews.size()) {
                        tabViews.get(selectedIndex).setTextSize(15);
                        tabViews.get(selectedIndex).setTextColor(normalTextColor);
                    }
                    selectedIndex = position;

                    tabViews.get(selectedIndex).setTextSize(15);
                    tabViews.get(selectedIndex).setTextColor(selectedTextColor);

                    // Worked out from the scroll position before this scroll; the new tab is
                    // already styled.
                    final int gap = computeScrollOffset(selectedIndex);

                    scrollView.scrollBy(gap, 0);
                    Log.v("ffff", "gap: " + gap);
                    return true;
                }
            }
            return false;
        }
    }
}
