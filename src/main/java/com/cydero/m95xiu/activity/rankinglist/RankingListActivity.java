/*
 * Lists four charts by name, and a tap opens the chart screen for that row. The same extras go to
 * every chart: two flags set to true, plus isStart, which is true only for the first row.
 */
package com.cydero.m95xiu.activity.rankinglist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydero.m95xiu.BaseFragmentActivity;
import com.cydero.m95xiu.ChartsPopularActivity;
import com.cydero.m95xiu.ChartsStarActivity;
import com.cydero.m95xiu.ChartsWeekActivity;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.util.DisplayUtil;
import com.gzlok.gamemarket.yese.show.R;

/**
 * 榜单: the phone-room charts, each opened with the extras that pick its phone variant.
 */
public class RankingListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * The order matters: onItemClick maps each position to a screen and to the isStart flag.
     */
    private static final String[] NAMES = {"魅力播客榜单", "魅力源泉榜单", "人气榜TOP20", "魅力源泉(明星)榜单"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "榜单";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list_home);
        new TitleBar(this).setTitle("发现", "榜单");
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_market, NAMES));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromBangDan", true);
        bundle.putBoolean("fromYuanQuan", true);
        bundle.putBoolean("isStart", position == 0);
        // Rows 0 and 1 both open ChartsWeekActivity and differ only in isStart. Row 2 opens
        // ChartsPopularActivity, and row 3 opens ChartsStarActivity.
        Class<?> page = position < 2 ? ChartsWeekActivity.class
                : position == 2 ? ChartsPopularActivity.class : ChartsStarActivity.class;
        DisplayUtil.startActivity(this, page, bundle);
    }
}
