package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydero.m95xiu.View.BuyCarDialog;
import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.live.gift.CarCache;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Market tab cars: the known cars and their prices; a tap opens the buy dialog.
 */
public class CarFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<CarBean> cars;

    public static CarFragment newInstance(String name) {
        CarFragment fragment = new CarFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getArguments().getString("name");
        rootView = inflater.inflate(R.layout.fragment_market_list, container, false);
        cars = new ArrayList<CarBean>();
        List<String> labels = new ArrayList<String>();
        for (Object value : CarCache.getInstance().getCarMap().values()) {
            CarBean car = (CarBean) value;
            cars.add(car);
            labels.add(car.getTitle() + "  " + (car.isCanBuy() ? car.getPrice() + "秀币/月" : "非卖品"));
        }
        ListView listView = (ListView) rootView.findViewById(R.id.lv_market);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_market, labels));
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuyCarDialog dialog = new BuyCarDialog(activity);
        dialog.bindCar(cars.get(position));
        dialog.show();
    }
}
