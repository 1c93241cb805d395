/*
 * An emoji picker. It splits EmojiParser's expression list into pages of 27, adds a delete entry
 * to each page, and shows each page as a 7-column GridView inside a ViewPager. A row of dots marks
 * the current page. Each grid adapter reports taps to this view, which passes them on to the
 * outside listener when one is set. initPager must run before initDots, because it computes
 * pageCount.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.adapter.ExpressionGridAdapter;
import com.cydero.m95xiu.adapter.ExpressionGridAdapter.EmoClickListener;
import com.cydero.m95xiu.adapter.ExpressionPagerAdapter;
import com.cydero.m95xiu.bean.ExpressionBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends RelativeLayout implements EmoClickListener {

    private ViewPager viewPager;
    /**
     * 底部小圆点
     */
    private LinearLayout dotContainer;

    /**
     * One dot per page, in page order, so a pager position indexes this list directly.
     */
    private List<ImageView> dots;
    private List<View> pages;
    private ExpressionPagerAdapter pagerAdapter;
    private Context context;

    /**
     * Set in initPager and read by initDots to decide how many dots to create.
     */
    private int pageCount = 0;
    /**
     * When null, taps and long taps on emoji are dropped.
     */
    private EmoClickListener emoClickListener = null;


    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ExpressionView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    /**
     * 获取
     *
     * @return emoClickListener
     */
    public EmoClickListener getOnEmoClickListener() {
        return emoClickListener;
    }

    /**
     * 设置
     *
     * @param emoClickListener 要设置的 emoClickListener
     */
    public void setOnEmoClickListener(EmoClickListener emoClickListener) {
        this.emoClickListener = emoClickListener;
    }

    /**
     * Every page's adapter calls back here, so one outside listener receives clicks from all
     * pages, including the delete entry.
     */
    @Override
    public void onEmoClick(ExpressionBean button) {
        if (emoClickListener != null) {
            emoClickListener.onEmoClick(button);
        }
    }

    @Override
    public void onEmoLongClick(ExpressionBean button) {
        if (emoClickListener != null) {
            emoClickListener.onEmoLongClick(button);
        }
    }

    /**
     * The order matters: the dots loop depends on the pageCount that initPager sets.
     */
    public void initView() {

        initPager();
        initDots();
    }

    private void initDots() {
        dots = new ArrayList<ImageView>();

        dotContainer = new LinearLayout(context);
        // A fixed id is given to the dot container.
        dotContainer.setId(45);
        LayoutParams lp_layout = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(10));
        lp_layout.addRule(ALIGN_PARENT_BOTTOM, getId());
        lp_layout.addRule(CENTER_IN_PARENT, getId());
        dotContainer.setLayoutParams(lp_layout);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        // With no expressions, pageCount is 0 and the container stays empty. The first dot starts
        // selected to match setCurrentItem(0).
        for (int j = 0; j < pageCount; j++) {
            int padding = DisplayUtil.dpToPx(10);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(context);
            if (j == 0) {
                imageView.setImageResource(R.drawable.dot_selected);
            } else {
                imageView.setImageResource(R.drawable.dot_normal);
            }

            imageView.setLayoutParams(lp);
            imageView.setPadding(padding, 0, padding, 0);
            dots.add(imageView);
            dotContainer.addView(imageView);
        }

        addView(dotContainer);
    }

    private GridView createGridPage(Context context,
                                    final List<ExpressionBean> allList, final int pageIndex) {

        // pageIndex is passed to the adapter together with the page's items.
        ExpressionGridAdapter adapter = new ExpressionGridAdapter(this.context, allList, pageIndex);
        adapter.setOnEmoClickListener(this);
        GridView gridView = new GridView(this.context);
        LayoutParams lp = new LayoutParams(-1, -2);
        gridView.setLayoutParams(lp);
        // 7 columns with 27 emoji plus the delete entry fill exactly 4 rows of 7 (28 cells) on a
        // full page.
        gridView.setNumColumns(7);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setSelector(android.R.color.transparent);
        gridView.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
        gridView.setVerticalSpacing(DisplayUtil.dpToPx(10));
        gridView.setAdapter(adapter);
        return gridView;
    }


    private void initPager() {
        viewPager = new ViewPager(context);
        viewPager.setBackgroundResource(R.drawable.live_input_top);
        LayoutParams lp_layout = new LayoutParams(-1, -2);
        viewPager.setPadding(0, DisplayUtil.dpToPx(10), 0, 0);

        viewPager.setLayoutParams(lp_layout);
        int bq_length = EmojiParser.getExpressions().size();
        // Ceiling division: 60 expressions give 60 / 27 = 2 with remainder 6, so 3 pages. 54
        // expressions give exactly 2 pages.
        pageCount = bq_length % 27 == 0 ? bq_length / 27 : bq_length / 27 + 1;
        pages = new ArrayList<View>();
        List<ExpressionBean> data;
        for (int i = 0; i < pageCount; i++) {
            data = new ArrayList<>();
            for (int j = 0; j < 27; j++) {
                int mIndex = i * 27 + j;
                // Stops early on the last page. With 60 expressions, page 2 gets indices 54 to 59,
                // six emoji followed by the delete entry.
                if (mIndex >= bq_length) {
                    break;
                }
                data.add(EmojiParser.getExpressions().get(mIndex));
            }
            // A fresh delete entry, with content "delete" and the delete icon, is appended after
            // each page's emoji, so it is always the page's last cell.
            ExpressionBean button = new ExpressionBean();
            button.setResId(R.drawable.delected_icon_selecotr);
            button.setContent("delete");
            data.add(button);
            pages.add(createGridPage(context, data, i));
        }
        pagerAdapter = new ExpressionPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot and then highlights the one at position. This relies on dots
                // holding exactly one entry per page.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setImageResource(R.drawable.dot_normal);
                }

                dots.get(position).setImageResource(R.drawable.dot_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addView(viewPager);
    }
}
