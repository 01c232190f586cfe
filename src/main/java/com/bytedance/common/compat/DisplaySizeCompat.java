/*
 * Fills a caller-supplied Point with a display's width and height. The method is chosen at class
 * load: the deprecated getWidth/getHeight calls, or Display.getSize from API 13 on. The context
 * variant looks up the default display through the window service and then takes the same path.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplaySizeCompat {

	static DisplaySizeBase impl;

	static {
		// The choice is made once in the static initializer, and every later call goes through
		// this same instance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			impl = new DisplaySizeApi13();
		else
			impl = new DisplaySizeBase();
	}
	
	public static void getDisplaySize(Display display, Point size) {
		impl.getDisplaySize(display, size);
	}
	
	public static void getDisplaySizeFromContext(Context context, Point size) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		getDisplaySize(wm.getDefaultDisplay(), size);
	}

	@SuppressWarnings("deprecation")
	private static class DisplaySizeBase {
		public void getDisplaySize(Display display, Point size) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private static class DisplaySizeApi13 extends DisplaySizeBase {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		public void getDisplaySize(Display display, Point size) {
			display.getSize(size);
		}
	}

}
