/*
 * Background job that preloads splash ad images for a SplashAdManager and then saves its state.
 * Candidates are tried in order, skipping those whose network rule rejects the current connection.
 * Ids whose image downloaded go into owner.preloadIds, which is created if absent. On Wi-Fi every
 * matching candidate and its valid interval creatives are fetched; otherwise the loop ends after
 * the first successful main image. The fallback ad, if valid and matching, comes last, then
 * saveToPrefs persists the result.
 */
package com.ss.android.ad;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.ad.model.FallbackAd;
import com.ss.android.common.ui.BaseImageManager;

import java.util.HashSet;
import java.util.List;

class AdSelector extends SplashAdManager.WorkerThread {

	final SplashAdManager owner;
	final List candidates;
	final BaseImageManager view;
	final FallbackAd splashAd;

	AdSelector(SplashAdManager owner, List candidates, BaseImageManager view, FallbackAd splashAd) {
		this.owner = owner;
		this.candidates = candidates;
		this.view = view;
		this.splashAd = splashAd;
	}

	@Override
	public void doWork() {
		if (owner.preloadIds == null) {
			owner.preloadIds = new HashSet<>();
		}
		int count = 0;
		for (SplashAdManager.SplashAd ad : (List<SplashAdManager.SplashAd>) candidates) {
			// Read again for each candidate, so a connection change midway alters which ads match.
			NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType(owner.context);
			boolean is_wifi = (netType == NetworkUtils.NetworkType.WIFI);
			if (!ad.matchesNetwork(netType))
				continue;

			boolean success = owner.downloadImage(view, ad.image);
			if (success) {
				owner.preloadIds.add(ad.adId);
			}
			if (is_wifi && ad.intervalCreatives != null && !ad.intervalCreatives.isEmpty()) {
				for (SplashAdManager.SplashAd p : ad.intervalCreatives) {
					if ((p != null) && (p.isValid())) {
						if (owner.downloadImage(view, p.image)) {
							owner.preloadIds.add(ad.adId);
						}
					}
				}
			}
			if (success) {
				count++;
			}
			// off Wi-Fi, stop after the first successful download
			if (!is_wifi && count > 0)
				break;
		}

		if (splashAd != null && splashAd.isValid()) {
			NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType(owner.context);
			if (splashAd.matchesNetwork(netType)) {
				if (owner.downloadImage(view, splashAd.image)) {
					owner.preloadIds.add(splashAd.adId);
				}
			}
		}
		owner.saveToPrefs();
	}
}
