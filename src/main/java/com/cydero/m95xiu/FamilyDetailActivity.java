package com.cydero.m95xiu;

import android.os.Bundle;

import com.cydero.m95xiu.discovery.FamilyDetailFragment;
import com.gzlok.gamemarket.yese.show.R;

/** One family's detail page (extra family_id); the fragment's header has its own back button. */
public class FamilyDetailActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "帮会详情";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenter_notitle);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contenter,
                    FamilyDetailFragment.newInstance(getIntent().getStringExtra("family_id"))).commit();
        }
    }
}
