/*
 * Downloads ad images into the local image cache on its own background thread, which
 * PullRefreshAdManager.prefetchAdImages starts. For each non-null ad it first caches the main
 * image through the owner's cacheImage. It then caches the image of each valid interval ad. Any
 * exception ends the loop quietly, because the inherited final run method catches every Throwable.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.common.ui.BaseImageManager;

import java.util.List;

class AdPrefetchTask extends PullRefreshAdManager.BackgroundTask {

    final PullRefreshAdManager owner;

    final List ads;

    final BaseImageManager imageCache;

    AdPrefetchTask(PullRefreshAdManager owner, List ads,
                   BaseImageManager imageCache) {
        this.owner = owner;
        this.ads = ads;
        this.imageCache = imageCache;
    }

    @Override
    public void execute() {
        for (Object adObj : ads) {
            PullRefreshAdManager.AdItem ad = (PullRefreshAdManager.AdItem) adObj;
            if (ad != null) {
                owner.cacheImage(imageCache, ad.imageInfo);
                if (ad.intervalAds != null && !ad.intervalAds.isEmpty()) {
                    for (PullRefreshAdManager.AdItem intervalAd : ad.intervalAds) {
                        if (intervalAd != null && intervalAd.isValid()) {
                            owner.cacheImage(imageCache, intervalAd.imageInfo);
                        }
                    }
                }
            }
        }
    }
}
