package com.ss.android.article.base.feature.detail2.widget.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Base of the ad cards of the detail page: inflates the card's layout into itself, then lets the
 * card find its views (and, for video cards, set up the player).
 */
public abstract class BaseAdView extends FrameLayout {

    public BaseAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        initViews();
        setupVideoController();
    }

    protected abstract int getLayoutRes();

    protected void initViews() {
    }

    protected void setupVideoController() {
    }

    public abstract void applyNightMode(boolean isNight);
}
