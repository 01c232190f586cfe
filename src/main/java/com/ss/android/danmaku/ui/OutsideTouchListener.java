/*
 * Touch intercept that resets the guide view when an ACTION_DOWN lands outside the rectangle made
 * from the given left and top and the view's current size, while a guide is showing. It returns
 * false, so the event always continues.
 */
package com.ss.android.danmaku.ui;

import android.view.MotionEvent;

class OutsideTouchListener implements DanmakuGuideView.TouchInterceptCallback.OnTouchInterceptListener {
	final DanmakuGuideView owner;
	final int left;
	final int top;

	OutsideTouchListener(DanmakuGuideView owner, int left, int top) {
		this.owner = owner;
		this.left = left;
		this.top = top;
	}

	@Override
	public boolean onTouchIntercept(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			float x = e.getRawX();
			float y = e.getRawY();
			if (x < left || x > left + owner.getWidth()
					|| y < top || y > top + owner.getHeight()) {
				if (owner.guideType != -1) {
					owner.reset();
				}
			}
		}
		return false;
	}
}
