package com.ss.android.newmedia.stats;

import com.ss.android.common.app.AppContext;
import com.ss.android.newmedia.MediaAppUtil;

/**
 * Sets up the ad statistics of the main process: tracking urls that waited for the network are
 * sent once the app is up.
 */
public class StatsInit {

    public static void init() {
        if (AppContext.getAppContext() != null) {
            MediaAppUtil.sendCachedTrackUrls();
        }
    }
}
