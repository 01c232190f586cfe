/*
 * Background thread that reads the guide animations' JSON assets into fields of the owning
 * DanmakuGuideView. A non-empty bottom-centre appear JSON goes through Lottie's factory twice:
 * once as it is, into altComposition, and once after patchAssetsJson, into composition. The like
 * and dislike JSONs are only read and stored. This happens even when the appear JSON is empty.
 */
package com.ss.android.danmaku.ui;

import com.airbnb.lottie.LottieComposition;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class AnimationLoadThread extends Thread {
	final DanmakuGuideView owner;

	AnimationLoadThread(DanmakuGuideView owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.baseJson = owner.loadJsonAsset("anm/appear_bottom_center.json");
		if (!JsonUtils.isEmpty(owner.baseJson)) {
			LottieComposition.Factory.fromJson(owner.getResources(), owner.baseJson, new AppearAnimationListener(this));
			JSONObject patched = owner.patchAssetsJson(owner.baseJson);
			LottieComposition.Factory.fromJson(owner.getResources(), patched, new ActionAnimationListener(this));
		}
		owner.leftJson = owner.loadJsonAsset("anm/like_top_left.json");
		owner.rightJson = owner.loadJsonAsset("anm/dislike_top_right.json");
	}
}
