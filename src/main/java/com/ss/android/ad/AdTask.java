/*
 * Background request that, when run, asks its SplashAdManager to fetch ads for the given index,
 * passing force through; name and priority go to the parent class.
 */
package com.ss.android.ad;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.DetailEventUtils;

class AdTask extends DetailEventUtils {

	final SplashAdManager owner;
	final int index;
	final boolean force;

	AdTask(SplashAdManager owner, final String name, IRequest.Priority priority, int index, boolean force) {
		super(name, priority);
		this.owner = owner;
		this.index = index;
		this.force = force;
	}

	@Override
	public void run() {
		owner.fetchAdsIfEnabled(index, force);
	}
}
