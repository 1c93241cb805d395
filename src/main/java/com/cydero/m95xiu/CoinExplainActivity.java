/*
 * Static explanation screen that sets its analytics page name before super.onCreate, inflates a
 * fixed layout and adds a title bar.
 */
package com.cydero.m95xiu;

import android.os.Bundle;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;

public class CoinExplainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "秀钻简介";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_gold_explain);

		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("秀钻兑换", "秀钻");

	}

}
