/*
 * Shows a fixed message, under a 创建帮会 title, saying the submitted family is being reviewed. It
 * makes no request.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.TextView;

import com.cydero.m95xiu.View.TitleBar;
import com.gzlok.gamemarket.yese.show.R;

/** Shown while the user's new family is under review. */
public class FamilyAuditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "帮会审核";
        setContentView(R.layout.activity_title_text);
        new TitleBar(this).setTitle("返回", "创建帮会");
        ((TextView) findViewById(R.id.tv_content)).setText("您的帮会资料正在审核中，请耐心等待~");
    }
}
