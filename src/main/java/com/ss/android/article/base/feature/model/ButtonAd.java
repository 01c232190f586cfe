package com.ss.android.article.base.feature.model;

/**
 * The ad button ("ad_button") of an article cell.
 */
public class ButtonAd extends BaseAd {

    public ButtonAd(int viewType) {
        super(viewType);
    }
}
