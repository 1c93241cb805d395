package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.TextView;

import com.cydero.m95xiu.View.TitleBar;
import com.gzlok.gamemarket.yese.show.R;

/** Where the leader hands out an obtained reward box; the box page's button opens it. */
public class FamilyRewardAssActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "奖励分配";
        setContentView(R.layout.activity_title_text);
        new TitleBar(this).setTitle("返回", "奖励分配");
        ((TextView) findViewById(R.id.tv_content)).setText("宝箱奖励由帮主分配给帮会成员");
    }
}
