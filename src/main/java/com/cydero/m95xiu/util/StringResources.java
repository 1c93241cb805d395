/*
 * Returns the string resource with the given id from the context's resources.
 */
package com.cydero.m95xiu.util;

import android.content.Context;

public class StringResources {

	public static String getString2(Context ctx, int resId) {
		return ctx.getResources().getString(resId);
	}

}
