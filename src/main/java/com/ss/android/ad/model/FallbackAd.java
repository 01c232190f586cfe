package com.ss.android.ad.model;

import com.ss.android.ad.SplashAdManager;

/**
 * The splash shown when no ad of the list may show (the server's "banner" entry): parsed like any
 * splash, but kept out of the frequency rules that the list's ads go through.
 */
public class FallbackAd extends SplashAdManager.SplashAd {
}
