package com.ss.android.article.base.feature.model;

/**
 * An ad embedded in an article cell whose button runs an action (a call, a form, an app).
 */
public class ActionAd extends BaseAd {
    public int embedType;

    public ActionAd(int viewType) {
        super(viewType);
    }

    public static boolean isSupportedDisplayType(int displayType) {
        return AppAdType.isSupportedDisplayType(displayType);
    }
}
