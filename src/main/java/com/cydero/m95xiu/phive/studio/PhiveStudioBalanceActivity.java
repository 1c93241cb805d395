/*
 * Shows a closing summary for a studio session. It shows the time elapsed since the "start_time"
 * intent extra, plus the coin and diamond balances of the user stored in AppPreferences. The
 * confirm button finishes the screen. onCreate binds the views first and then fills them. The
 * values are read once and are not refreshed in onResume.
 */
package com.cydero.m95xiu.phive.studio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;

public class PhiveStudioBalanceActivity extends Activity implements View.OnClickListener {

    private TextView tv_time;
    private TextView tv_income_show;
    private TextView tv_income_time;
    private TextView tv_myCoin;
    private TextView tv_myDiamen;
    private TextView tv_confirm;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phive_studio_balance);

        // Must run before showBalance, which writes into the TextView fields assigned here.
        bindViews();
        showBalance();
    }

    /** The time since the studio opened as hh:mm:ss, and the stored user's coins and diamonds. */
    private void showBalance() {
        // Without the extra, the default is the current time, so the result is 0 and shows
        // 00:00:00. Hours are not wrapped: 3725 s gives 01:02:05, and 100 hours gives "100:00:00".
        long seconds = (System.currentTimeMillis() - getIntent().getLongExtra("start_time", System.currentTimeMillis())) / 1000;
        tv_income_time.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        User user = AppPreferences.getInstance().getUser();
        tv_myCoin.setText("秀币 " + user.getuCoin());
        tv_myDiamen.setText("钻石 " + user.getDiamond());
    }

    private void bindViews() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_income_show = (TextView) findViewById(R.id.tv_income_show);
        tv_income_time = (TextView) findViewById(R.id.tv_income_time);
        tv_myCoin = (TextView) findViewById(R.id.tv_myCoin);
        tv_myDiamen = (TextView) findViewById(R.id.tv_myDiamen);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			finish();
			break;

		default:
			break;
		}
	}

	
}
