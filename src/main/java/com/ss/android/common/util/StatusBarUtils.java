/*
 * Controls an activity's status bar: its color, its fullscreen and layout flags, and the window
 * background. On Lollipop and later, color calls set the window's status bar color directly. On
 * KitKat they draw a StatusBarView over a translucent bar and make the content fit below it.
 * Fullscreen state uses the window's FLAG_FULLSCREEN below Jelly Bean and decor view system UI
 * flags from Jelly Bean on, where each path first clears the window flag. Colors are darkened by
 * blendColorAlpha before use.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.ui.view.StatusBarView;
import com.ss.android.theme.ThemeResources;

public class StatusBarUtils {

	/**
	 * Read once when the class first loads, so the application context must already exist before
	 * any member of this class is touched.
	 */
	public static final int colorPrimaryDark = ContextCompat.getColor(AppContext.getAppContext(), R.color.color_primary_dark);
	
	
	public static void setStatusBarColor(Activity activity, int color, boolean haveDrawer) {
		// An alpha of 0 leaves the color at full strength.
		setStatusBarColorAlpha(activity, color, 0, haveDrawer);
	}
	
	/**
	 * 清除绘制系统栏背景的标志
	 * @param activity
	 */
	public static void clearTranslucentFlag(Activity activity) {
		if (activity == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}
	
	/**
	 * 添加绘制系统栏背景的标志
	 * @param activity
	 */
	public static void addTranslucentFlag(Activity activity) {
		if (activity == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}
	
	/**
	 * Below KitKat, and on KitKat without a drawer, nothing changes. On KitKat the last decor
	 * child is reused when it is already a StatusBarView, so repeated calls recolor one bar
	 * instead of stacking new ones.
	 */
	public static void setStatusBarColorAlpha(Activity activity, int color, int alpha, boolean haveDrawer) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().setStatusBarColor(blendColorAlpha(color, alpha));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (haveDrawer) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				View oldHolder;
				int count = decorView.getChildCount();
				if (count > 0 && (decorView.getChildAt(count-1) instanceof StatusBarView)) {
					oldHolder = decorView.getChildAt(count-1);
					oldHolder.setBackgroundColor(blendColorAlpha(color, alpha));
				} else {
					StatusBarView statusBar = createStatusBarView(activity, color, alpha);
					decorView.addView(statusBar);
				}
				fitStatusBarContent(activity);
			}
		}
	}

	private static StatusBarView createStatusBarView(Activity activity, int color, int alpha) {
		StatusBarView statusBarView = new StatusBarView(activity);
		// Matches the parent's width and the status bar's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(blendColorAlpha(color, alpha));
		return statusBarView;
	}

	private static void fitStatusBarContent(Activity activity) {
		// Assumes the content frame has at least one child. That child gets system window padding
		// so it sits below the translucent bar instead of under the added view.
		ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		contentView.setFitsSystemWindows(true);
		contentView.setClipToPadding(true);
	}

	private static int getStatusBarHeight(Context context) {
		return UIUtils.getStatusBarHeight(context);
	}

	public static int blendColorAlpha(int color, int alpha) {
		// Alpha scales each channel toward black, and the result is always opaque because the
		// input's own alpha byte is dropped. For 0xC86432 with alpha 51 the factor is 0.8, and the
		// channels round to 160, 80 and 40, giving 0xFFA05028.
		float a = 1f - alpha / 255f;
		int r = color >> 16 & 0xFF;
		int g = color >> 8 & 0xFF;
		int b = color & 0xFF;
		b = (int) (b * a + 0.5);
		g = (int) (g * a + 0.5);
		r = (int) (r * a + 0.5);
		return (255 << 24) | (r << 16) | (g << 8) | b;
	}
	
	//api15及以下没有全屏UI模式，也可以通过下面的函数设置为全屏
	public static void setFullScreenUi(Activity activity){
		// Below Jelly Bean, applyFullScreenFlags returns at once, so this call does nothing there,
		// unlike setFullScreen.
		if(activity != null){
			Window window = activity.getWindow();
			if(window != null){
				applyFullScreenFlags(window, window.getDecorView());
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void applyFullScreenFlags(Window window, View decorView) {
		if (window == null || decorView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		} else {
			// The window flag is cleared so that only the view flags control fullscreen.
			if (isFullScreen(window)) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			int currStatusBarValue = decorView.getSystemUiVisibility();
			int desiredStatusBarMode = View.SYSTEM_UI_FLAG_FULLSCREEN |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				desiredStatusBarMode |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			// The whole visibility value is compared and replaced, so any other flags already on
			// the decor view are dropped whenever the value differs.
			if (currStatusBarValue != desiredStatusBarMode) {
				decorView.setSystemUiVisibility(desiredStatusBarMode);
			}
		}
	}
	

	public static void setStatusBarLightMode(Activity activity, boolean isLight){
		if(activity != null){
			Window window = activity.getWindow();
			if(window != null){
				applyLightStatusFlags(window, window.getDecorView(), isLight);
			}
		}
	}

	//恢复状态栏显示，isLight为true时保留已有的布局全屏标志
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void applyLightStatusFlags(Window window, View decorView, boolean isLight) {
		if (window == null || decorView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		} else {
			if (isFullScreen(window)) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			int currStatusBarValue = decorView.getSystemUiVisibility();
			// Starting from LAYOUT_STABLE alone clears the fullscreen and immersive bits.
			// Layout-fullscreen is kept only when isLight is true and the flag was already set.
			int desiredStatusBarMode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			if(isLight && (currStatusBarValue & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN){
				desiredStatusBarMode |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			if (currStatusBarValue != desiredStatusBarMode) {
				decorView.setSystemUiVisibility(desiredStatusBarMode);
			}
		}
	}

	/**
	 * 全屏化，隐藏状态栏
	 * @param activity
	 */
	public static void setFullScreen(Activity activity){
		if(activity != null){
			Window window = activity.getWindow();
			if(window != null){
				// Older releases lack these system UI flags, so the window flag is used instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					applyFullScreenFlags(window, window.getDecorView());
				}

			}
		}
	}

	/**
	 * 退出全屏，还原状态栏
	 * @param activity
	 */
	public static void exitFullScreen(Activity activity){
		if(activity != null){
			Window window = activity.getWindow();
			if(window != null){
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					// Passing false drops layout-fullscreen as well, so the content no longer lays
					// out behind the status bar.
					applyLightStatusFlags(window, window.getDecorView(), false);
				}

			}
		}
	}

	public static boolean isFullScreen(Window window) {
		// True only when the window's attributes carry FLAG_FULLSCREEN. A null window gives false.
		if (window != null && window.getAttributes() != null &&
				(window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
						== WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 用主题中的windowBackground资源（经主题资源转换后）设置窗口背景
	 * 
	 * @param activity
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void applyThemeBackground(Activity activity) {
		if(activity == null){
			return;
		}
		Resources.Theme theme = activity.getTheme();
		if(null != theme){
			TypedArray a = theme.obtainStyledAttributes(
	                new int[] { android.R.attr.windowBackground });
			// resId stays 0 when the attribute is not a resource reference, and the background is
			// then left alone.
			int resId = 0;
	        if (a != null) {
	            resId = a.getResourceId(0, 0);
	            // The TypedArray is recycled as soon as the id is read.
	            a.recycle();
	        }
	        if (resId > 0) {
	        	// The theme id is mapped through ThemeResources.resolveResource, so the window
	        	// gets the resolved resource rather than the raw one from the theme.
	        	resId = ThemeResources.resolveResource(resId);
	        	Window window = activity.getWindow();
	    		window.setBackgroundDrawableResource(resId);
	        }
		}
        // Runs even when the theme gave no background.
        if (DeviceUtils.isAtLeastLollipop()){
        	StatusBarUtils.addTranslucentFlag(activity);
        }
	}
}
