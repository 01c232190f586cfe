/*
 * Reads total device memory from an ActivityManager.MemoryInfo, with the implementation fixed once
 * at class load by API level.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

public class MemoryInfoCompat {

	static MemoryInfoBase impl;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			impl = new MemoryInfoApi16();
		else
			impl = new MemoryInfoBase();
	}
	
	public static long getTotalMem(ActivityManager.MemoryInfo mi) {
		return impl.getTotalMem(mi);
	}

	private static class MemoryInfoBase {
		public long getTotalMem(ActivityManager.MemoryInfo mi) {
			// MemoryInfo has no totalMem field before API 16, so 0 is returned in place of a size.
			return 0;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static class MemoryInfoApi16 extends MemoryInfoBase {
		@Override
		public long getTotalMem(ActivityManager.MemoryInfo mi) {
			return mi.totalMem;
		}
	}
}
