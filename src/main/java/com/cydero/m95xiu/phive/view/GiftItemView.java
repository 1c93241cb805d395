/*
 * A grid cell for one gift that inflates its layout the first time `bind` gets a gift, then shows
 * the gift's image, name and either a price or a count, plus two optional tip icons. The grid
 * drives it through `bind`, `setItemSelected`, `updatePrice` and `showMask`/`hideMask`.
 * `showDouble` overlays a centred combo badge, and one shared runnable hides it again three
 * seconds later. `onVisibilityChanged` keeps that timer in step with whether the cell is visible.
 */
package com.cydero.m95xiu.phive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.MyStrokeTextView;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.gift.GiftManager.GiftCount;
import com.cydero.m95xiu.util.DisplayUtil;

public class GiftItemView extends FrameLayout{
    private View itemView;
    private ImageView giftIcon;
    private TextView priceView;
    private ImageView tipIcon;
    private ImageView doubleTipIcon;
    private TextView nameView;
    private GiftBean bean;
    private boolean selected;
    private View maskView;
    private Drawable maskDrawable;
    private MyStrokeTextView doubleTextView;
    private int innerColor;
    private int outerColor;

    public GiftItemView(Context context) {
        super(context);
    }

    /**
     * Clears any selection background on every call, but refreshes the views only when a different
     * gift object arrives. Binding the same instance twice does no work. Binding null still
     * inflates the layout but leaves the old texts and icons in place.
     */
    public void bind(GiftBean gift){
        setBackgroundDrawable(null);
        if(bean != gift){
            bean = gift;
            // Inflation and view lookups happen once per cell, so rebinding a recycled cell only
            // swaps the data.
            if(itemView == null){
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.gift_grid_item_layout, null);
                addView(itemView);
                giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
                nameView = (TextView) itemView.findViewById(R.id.tv_gift_name);
                priceView = (TextView) itemView.findViewById(R.id.iv_gift_price);
                tipIcon = (ImageView) itemView.findViewById(R.id.iv_tip);
                doubleTipIcon = (ImageView) itemView.findViewById(R.id.iv_double_tip);
                innerColor = getContext().getResources().getColor(R.color.double_inner_color);
                outerColor = getContext().getResources().getColor(R.color.double_outer_color);
                // One drawable is built here and shared by every mask view this cell later
                // creates.
                maskDrawable = new ColorDrawable(Color.parseColor("#99555555"));
            }
            if(gift != null){
                ImageLoader.displayImage(getContext(), gift.getGiftImage(), giftIcon, R.drawable.live_gift_thumb_default);
                nameView.setText(gift.getGiftName());

                // Disabled gifts show their price with a unit suffix. Enabled gifts are cast to
                // GiftCount and show a count instead, so an enabled gift must be a GiftCount.
                if(!gift.isEnabled()){
                    priceView.setText(Integer.toString(gift.getPrice()) + "秀币");
                }else{
                    priceView.setText(String.valueOf(((GiftCount) gift).getCount()));
                }

                if(gift.getCombo() == 1){
                    doubleTipIcon.setVisibility(VISIBLE);
                }else{
                    doubleTipIcon.setVisibility(GONE);
                }
                // The tip icon appears only when the gift id is a key in the manager's phone-week
                // gift map.
                if(GiftManager.getInstance().getPhoneWeekGifts().containsKey(gift.getGiftId())){
                    tipIcon.setVisibility(VISIBLE);
                }else{
                    tipIcon.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Does nothing unless the bound gift is a GiftCount. Otherwise it stores the new count on the
     * bean so a later rebind shows the same value.
     */
    public void updatePrice(int count){
        if(bean instanceof GiftCount){
            ((GiftCount) bean).setCount(count);
            priceView.setText(String.valueOf(count));
        }
    }

    /**
     * Posted so it is safe from any thread. Each call restarts the 3000 ms hide timer, so a burst
     * of combos keeps the badge up until three seconds after the last one.
     */
    public void showDouble(final int count){
        post(new Runnable() {
            @Override
            public void run() {
                ensureDoubleView();
                doubleTextView.setText("x" + count);
                removeCallbacks(hideDoubleRunnable);
                postDelayed(hideDoubleRunnable, 3000);
            }
        });
    }

    /**
     * Creates the stroked badge lazily with 8dp text and adds it last, so it draws above the
     * inflated item.
     */
    private void ensureDoubleView(){
        if(doubleTextView == null){
            doubleTextView = new MyStrokeTextView(getContext(), outerColor, innerColor);
            doubleTextView.setGravity(Gravity.CENTER);
            doubleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(8));
            doubleTextView.setBackgroundResource(R.drawable.bt_double_bg);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            doubleTextView.setLayoutParams(params);
            addView(doubleTextView, params);
        }
        doubleTextView.setVisibility(VISIBLE);
    }

    private Runnable hideDoubleRunnable = new Runnable() {
        @Override
        public void run() {
            if(doubleTextView != null){
                doubleTextView.setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Drops the pending hide while the view is not visible, and starts it again when the view
        // shows with the badge still up.
        if(visibility != VISIBLE){
            removeCallbacks(hideDoubleRunnable);
        }else if(doubleTextView != null && doubleTextView.getVisibility() == VISIBLE){
            removeCallbacks(hideDoubleRunnable);
            postDelayed(hideDoubleRunnable, 3000);
        }
    }

    public GiftBean getBean() {
        return bean;
    }

    public void setBean(GiftBean bean) {
        this.bean = bean;
    }

    public boolean isItemSelected() {
        return selected;
    }

    /**
     * The field keeps the requested value, but enabled gifts with live type 1 never get the
     * highlight background. The method always returns true.
     */
    public boolean setItemSelected(boolean selected){
        this.selected = selected;
        if(bean.isEnabled() && bean.getLiveType() == 1){
            selected = false;
        }
        if(selected){
            setBackgroundResource(R.drawable.gift_item_select_bg);
        }else{
            setBackgroundDrawable(null);
        }
        return true;
    }

    /**
     * The mask view is created on first use and added on top of earlier children, so it covers the
     * item and any badge added before it.
     */
    public void showMask() {
        if(maskView == null){
            maskView = new View(getContext());
            maskView.setBackgroundDrawable(maskDrawable);
            addView(maskView);
        }
        maskView.setVisibility(VISIBLE);
    }

    public void hideMask() {
        if(maskView != null){
            maskView.setVisibility(GONE);
        }
    }
}
