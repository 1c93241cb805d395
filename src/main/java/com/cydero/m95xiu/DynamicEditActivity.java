/*
 * Lets the user type a text-only dynamic and sends it through CircleManager with an empty image
 * list. The title bar's 发送 view starts the send, and this activity, acting as the ResultCallback,
 * receives the outcome.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.circle.CircleManager;
import com.cydero.m95xiu.util.DisplayUtil;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;

/**
 * Writes a new dynamic (text only) and sends it through CircleManager.
 */
public class DynamicEditActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private EditText contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "发动态";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_edit);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "发动态");
        titleBar.getRightView().setText("发送");
        titleBar.getRightView().setOnClickListener(this);
        contentView = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        // The content is trimmed before the check, so whitespace-only input is rejected with a
        // toast and nothing is sent.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DisplayUtil.showToast(this, "请输入内容");
            return;
        }
        CircleManager.getInstance().sendDynamic(content, new ArrayList<String>(), this);
    }

    @Override
    public void onResult(boolean success, String message) {
        DisplayUtil.showToast(this, success ? "发布成功" : "发布失败");
        if (success) {
            finish();
        }
    }
}
