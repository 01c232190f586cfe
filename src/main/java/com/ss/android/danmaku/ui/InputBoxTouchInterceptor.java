/*
 * Outside-touch hook for DanmuEditBlock. It decides whether a touch hit the block while the input
 * method is active for its edit text. On a miss, it hides the keyboard, drops focus and
 * unregisters itself. It returns true, consuming the touch, only when the touch missed and the
 * activity's keyboard is visible.
 */
package com.ss.android.danmaku.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.utils.ActivityUtils;
import com.ss.android.common.util.SoftKeyboardHelper;

class InputBoxTouchInterceptor implements DanmuEditBlock.OutsideTouchCallback.OnOutsideTouchListener {
	final DanmuEditBlock editBlock;

	InputBoxTouchInterceptor(DanmuEditBlock editBlock) {
		this.editBlock = editBlock;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean hitInputBox;
		// A touch counts as a hit only while the input method is active for the edit text;
		// tempRect is created once and reused for later touches.
		if (editBlock.inputMethodManager.isActive(editBlock.inputEditText)) {
			if (editBlock.tempRect == null) {
				editBlock.tempRect = new Rect();
			}
			editBlock.getGlobalVisibleRect(editBlock.tempRect);
			hitInputBox = editBlock.tempRect.contains((int) motionEvent.getX(),
					(int) motionEvent.getY());
		} else {
			hitInputBox = false;
		}

		final Activity activity = ActivityUtils.findActivity(editBlock);
		final boolean interceptEvent;
		if (!hitInputBox && activity != null
				&& SoftKeyboardHelper.isKeyboardVisible(activity.getWindow())) {
			interceptEvent = true;
		} else {
			interceptEvent = false;
		}
		// Every miss tears down the keyboard and this listener, whether or not the touch is
		// consumed.
		if (!hitInputBox) {
			editBlock.inputMethodManager.hideSoftInputFromWindow(editBlock.getWindowToken(), 0);
			SoftKeyboardHelper.makeUnfocusable(editBlock.inputEditText);
			editBlock.unregisterOutsideTouch();
		}
		if (DanmuEditBlock.DEBUG) {
			Logger.d("DanmuEditBlock", "DanmakuWindowCallbackWrapper.dispatchTouchEvent:hitInputBox = "
					+ hitInputBox + ", interceptEvent = " + interceptEvent);
		}
		return interceptEvent;
	}
}
