package com.cydero.m95xiu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MarketLauncher {

	public static boolean marketLaunched = false;
	public static long lastLaunchTime = 0L;

	public static void openMarket(Context ctx, String pkg) {
		// Both fields are set before startActivity, so they record the attempt even when no market
		// app is installed.
		marketLaunched = true;
		lastLaunchTime = System.currentTimeMillis();
		Uri uri = Uri.parse("market://details?id=" + pkg);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
