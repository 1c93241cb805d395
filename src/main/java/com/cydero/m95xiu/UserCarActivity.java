/*
 * Lists a user's cars as text. Two comma-separated extras are split and paired by index: each id
 * is looked up in CarCache for its title, and the time at the same index is added as its expiry.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.live.gift.CarCache;
import com.gzlok.gamemarket.yese.show.R;

/** A user's cars (extras user_all_car and user_car_time, comma separated alike), named from CarCache. */
public class UserCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "座驾";
        setContentView(R.layout.activity_title_text);
        new TitleBar(this).setTitle("返回", "座驾");
        String cars = getIntent().getStringExtra("user_all_car");
        String times = getIntent().getStringExtra("user_car_time");
        // A missing or empty extra becomes an empty array, so the loop does nothing.
        String[] ids = TextUtils.isEmpty(cars) ? new String[0] : cars.split(",");
        String[] ends = TextUtils.isEmpty(times) ? new String[0] : times.split(",");
        // If nothing is appended, the builder stays empty and the placeholder text is shown
        // instead.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // The id is trimmed before conversion, so "3, 7" still gives 7 for the second entry.
            CarBean car = (CarBean) CarCache.getInstance().getCarMap().get(Integer.valueOf(ids[i].trim()));
            // An id that CarCache does not know is shown as the generic label followed by the raw
            // id.
            text.append(car != null ? car.getTitle() : "座驾 " + ids[i]);
            // Ids without a matching time get no expiry; with cars "3,7" and one time, only the
            // first line shows one.
            text.append(i < ends.length ? "  到期：" + ends[i] : "").append('\n');
        }
        ((TextView) findViewById(R.id.tv_content)).setText(text.length() > 0 ? text : "还没有座驾哦~");
    }
}
