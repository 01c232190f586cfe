/*
 * Caches the display density in a static field on first successful read.
 */
package com.jalrarel.sdk.util;

import android.content.Context;

public class DensityCache {
	
	private static float density;

	private static int defaultIndex = -1;

	public static float getDensity(Context context) {
	    try {
	        // Zero marks "not read yet", so the read repeats until it yields a nonzero value. An
	        // exception, such as from a null context, returns the cached value, or 0 if none.
	        if (density == 0) {
	            density = context.getResources().getDisplayMetrics().density;
	        }

	        return density;
	    } catch (Exception e) {
	    }

	    return density;
	}
}
