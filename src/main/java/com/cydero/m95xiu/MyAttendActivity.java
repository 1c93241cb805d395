/*
 * Shows the followed-users list by hosting an AttentionFragment in the titled fragment base
 * screen, and on closing opens WelcomeActivity when the app object asks for it.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.discovery.AttentionFragment;
import com.cydero.m95xiu.util.DisplayUtil;

public class MyAttendActivity extends BaseFragmentActivityWithTitle{
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so the title is in place when the base class creates the
    	// screen.
    	title = "我的关注";
    	super.onCreate(savedInstanceState);
    }
	
	@Override
	public Fragment createFragment() {
		return new AttentionFragment();
	}
	
	@Override
	public void finish() {
		// The app instance is checked for null before asking whether the welcome screen must be
		// shown.
		if (LokApp.getInstance() != null && LokApp.getInstance().shouldShowWelcome()) {
			DisplayUtil.startActivity(this, WelcomeActivity.class, null);
		}
		super.finish();
	};
}
