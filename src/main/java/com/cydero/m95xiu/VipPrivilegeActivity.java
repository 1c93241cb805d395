/*
 * Shows a fixed text describing the VIP privileges, with a title bar whose back label closes the
 * screen. The content comes from a string resource in a shared title-and-text layout.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.TextView;

import com.cydero.m95xiu.View.TitleBar;
import com.gzlok.gamemarket.yese.show.R;

/** What the VIP tiers give, opened from "my privileges". */
public class VipPrivilegeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same title is used for pageName and for the title bar.
        pageName = "VIP特权";
        setContentView(R.layout.activity_title_text);
        new TitleBar(this).setTitle("返回", "VIP特权");
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.vip_privilege_text);
    }
}
