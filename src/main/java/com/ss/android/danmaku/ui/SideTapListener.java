/*
 * Guide touch handler. An ACTION_DOWN while a guide is showing picks the like JSON for the left
 * half of appearWidth, or the dislike JSON otherwise. Depending on guideType, the JSON is adjusted
 * by applyTrajectory or applyTrajectoryAlt with an argument that guideType chooses. The handler
 * then marks the guide dismissed, cleans up and loads the result.
 */
package com.ss.android.danmaku.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class SideTapListener implements View.OnTouchListener{

	final DanmakuGuideView owner;

	SideTapListener(DanmakuGuideView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN
				&& owner.guideType != -1) {
			// A tap at exactly half the width counts as the left side.
			if (e.getX() <= owner.appearWidth / 2) {
				JSONObject selectedJson = null;
				switch (owner.guideType) {
					case 0:
					case 2:
						selectedJson = owner.leftJson;
						break;
					case 1:
					case 4:
						selectedJson = owner.applyTrajectory(owner.leftJson, 3);
						break;
					case 3:
						selectedJson = owner.applyTrajectory(owner.leftJson, 4);
						break;
					case 5:
						selectedJson = owner.applyTrajectory(owner.leftJson, 4);
						break;
					default:
						break;
				}

				// guideType is cleared before cleanup and loading, so composition callbacks still
				// pending for the old guide ignore their result. A guideType outside 0 to 5 leaves
				// selectedJson null and stops here, still consuming the tap.
				owner.guideType = -1;
				owner.cleanup();
				if (JsonUtils.isEmpty(selectedJson)) {
					return true;
				}

				owner.loadComposition(selectedJson, true);
			} else {
				JSONObject selectedJson = null;
				switch (owner.guideType) {
					case 0:
					case 3:
						selectedJson = owner.rightJson;
						break;
					case 1:
					case 5:
						selectedJson = owner.applyTrajectoryAlt(owner.rightJson, 4);
						break;
					case 2:
						selectedJson = owner.applyTrajectoryAlt(owner.rightJson, 1);
						break;
					case 4:
						selectedJson = owner.applyTrajectoryAlt(owner.rightJson, 3);
						break;
					default:
						break;
				}

				owner.guideType = -1;
				owner.cleanup();
				if (JsonUtils.isEmpty(selectedJson)) {
					return true;
				}

				owner.loadComposition(selectedJson, false);
			}
			return true;
		}
		return false;
	}
}
