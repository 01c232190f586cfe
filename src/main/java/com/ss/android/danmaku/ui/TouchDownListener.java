/*
 * On ACTION_DOWN, stops the guide's slide animator. If a handler exists, it sends message 1 with
 * the touch x, sets resumeOnEnd and schedules message 0 after 5 s. Each down is consumed; other
 * actions are not.
 */
package com.ss.android.danmaku.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchDownListener implements View.OnTouchListener {
	final DanmakuGuideView owner;

	TouchDownListener(DanmakuGuideView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			float x = e.getX();

			if (owner.translateAnimator != null) {
				owner.translateAnimator.cancel();
			}
			if (owner.handler != null) {
				owner.handler.obtainMessage(1, x).sendToTarget();
				owner.resumeOnEnd = true;
				owner.handler.sendEmptyMessageDelayed(0, 5000L);
			}
			return true;
		}
		return false;
	}
}
