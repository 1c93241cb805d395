/*
 * Shows one car's title, thumbnail and price and lets the user buy it. A caller fills it through
 * bindCar, or through loadCar, which looks the car up by id in CarCache; the buy button then
 * checks the car's status and saleability and hands the purchase to PayHelper. Successful
 * purchases are reported to the optional BuyCallback set with setBuyListener, and failures are
 * shown as a toast.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.live.gift.CarCache;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.live.chat2.SpanHelper;
import com.cydero.m95xiu.util.DisplayUtil;

public class BuyCarDialog extends Dialog implements View.OnClickListener {
    private ImageView carImageView, closeView;
    private TextView nameView, priceView, buyView;
    private Context context;
    private CarBean car;

    public void setBuyListener(BuyCallback buyListener) {
        this.buyListener = buyListener;
    }

    /**
     * Optional; when null, a successful purchase is reported to no one.
     */
    private BuyCallback buyListener;

    public BuyCarDialog(Context context) {
        super(context, R.style.Dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_buy_car);
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        carImageView = (ImageView) findViewById(R.id.iv_car_name);
        nameView = (TextView) findViewById(R.id.tv_car_name);
        buyView = (TextView) findViewById(R.id.tv_submit_buy);
        priceView = (TextView) findViewById(R.id.tv_price);
        buyView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.y = DisplayUtil.dpToPx(-15.0F);
        window.setAttributes(p);
    }

    public void bindCar(CarBean car) {
        // A null car closes the dialog instead of showing it empty; loadCar passes null here for
        // an id missing from the cache map.
        if (car != null) {
            this.car = car;
            nameView.setText(this.car.getTitle());
            if (this.car.isCanBuy()) {
                priceView.setText(this.car.getPrice());
                // Replaces the plain price set just above with the price followed by the per-month
                // unit suffix in the third_text_999999 colour.
                SpannableStringBuilder builder = new SpannableStringBuilder(this.car.getPrice());
                builder.append(SpanHelper.coloredTextRes(context, "  秀币/月", com.cj.xinhai.show.pay.R.color.third_text_999999));
                priceView.setText(builder, TextView.BufferType.SPANNABLE);
            } else {
                priceView.setText("非卖品");
            }
            ImageLoader.displayImage(context, this.car.getThumbUrl(), carImageView, R.drawable.car_default);
        } else {
            dismiss();
        }
    }

    public void loadCar(int carId) {
        CarBean car = (CarBean) CarCache.getInstance().getCarMap().get(carId);
        bindCar(car);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_submit_buy:
                // Requires a car bound first. Status 2 is tested before isCanBuy, so a car with
                // that status gets the delisted toast even when it is marked for sale.
                if (car.getStatus() == 2) {
                    DisplayUtil.showToast(context, "该座驾已下架");
                } else if (car.isCanBuy()) {
                    buyCar();
                } else {
                    DisplayUtil.showToast(context, "非卖品座驾不能购买");
                }
                break;
            default:
                break;
        }

    }

    private void buyCar() {
        // Dismisses before paying, so the dialog is gone whether the purchase succeeds or fails;
        // price and car id are converted with Integer.valueOf for PayHelper.
        dismiss();
        PayHelper.buyRoomItem(context, Integer.valueOf(car.getPrice()), Integer.valueOf(car.getCarId()), 1, new BuyCallback() {
            @Override
            public void onResult(boolean isSuccess, String message, Object param) {
                if (isSuccess) {
                    if (buyListener != null) {
                        // The listener gets an empty message and the car id as a string in the
                        // param slot.
                        buyListener.onResult(true, "", car.getCarId() + "");
                    }
                } else {
                    DisplayUtil.showToast(context, message);
                }
            }
        });
    }
}
