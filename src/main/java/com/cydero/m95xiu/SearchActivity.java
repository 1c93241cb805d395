/*
 * Searches anchors in memory. A tap on the search button filters LiveDataManager's cached anchors
 * into results, the list the adapter shows, and a tap on a row opens that anchor's profile. No
 * request is made, so only anchors already loaded elsewhere can be found.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.AnchorAdapter;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds anchors among those the category pages loaded, by nickname or id; a tap opens one.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText wordView;
    /**
     * The adapter holds this same list, so clearing it and adding to it in place, followed by
     * notifyDataSetChanged, is what refreshes the screen.
     */
    private List<AnchorBean> results = new ArrayList<AnchorBean>();
    private AnchorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "搜索";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        new TitleBar(this).setTitle("返回", "搜索");
        wordView = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        adapter = new AnchorAdapter(this, results, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are trimmed, so a word of only spaces counts as empty.
        String word = wordView.getText().toString().trim();
        results.clear();
        // An empty word leaves results empty, which shows the not-found toast.
        if (word.length() > 0) {
            for (AnchorBean anchor : LiveDataManager.getCachedAnchors()) {
                // A word matches when it is a case-sensitive substring of the nickname or equals
                // the id exactly; "12" finds nickname "a12b" and id 12 but not id 123.
                if (anchor.anr_nick_name.contains(word) || String.valueOf(anchor.anchorId).equals(word)) {
                    results.add(anchor);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (results.isEmpty()) {
            DisplayUtil.showToast(this, "没有找到主播");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes results directly, which lines up because the adapter shows this very
        // list.
        ProfileNavigator.openProfile(this, results.get(position));
    }
}
