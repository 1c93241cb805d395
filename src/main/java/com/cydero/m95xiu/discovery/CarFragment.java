/*
 * Market tab listing every car held in CarCache, each with its monthly price or a not-for-sale
 * label. The tab name comes from arguments that newInstance sets. A tap opens BuyCarDialog for the
 * car at that row.
 */
package com.cydero.m95xiu.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.cydero.m95xiu.View.BuyCarDialog;
import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.live.gift.CarCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Market tab cars: the known cars and their prices; a tap opens the buy dialog.
 */
public class CarFragment extends MarketListFragment {
    private List<CarBean> cars;

    public static CarFragment newInstance(String name) {
        // named stores the tab name in the arguments that labels reads, so a CarFragment built any
        // other way has no arguments there.
        return named(new CarFragment(), name);
    }

    @Override
    protected List<String> labels() {
        title = getArguments().getString("name");
        // cars is rebuilt in the same loop as the labels, so row n always shows cars.get(n), in
        // the car map's iteration order.
        cars = new ArrayList<CarBean>();
        List<String> labels = new ArrayList<String>();
        for (Object value : CarCache.getInstance().getCarMap().values()) {
            CarBean car = (CarBean) value;
            cars.add(car);
            // For example, a buyable car priced 300 shows its title, two spaces, then "300秀币/月"; a
            // car that can't be bought gets a fixed label instead of a price.
            labels.add(car.getTitle() + "  " + (car.isCanBuy() ? car.getPrice() + "秀币/月" : "非卖品"));
        }
        return labels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is built over the host activity, and the car is bound before the dialog is
        // shown.
        BuyCarDialog dialog = new BuyCarDialog(activity);
        dialog.bindCar(cars.get(position));
        dialog.show();
    }
}
