package com.ss.android.common.app;

/**
 * Told when the content of an activity becomes visible to the user and when it stops being so
 * (see {@link BaseActivity#setSliderHelper}).
 */
public interface SliderHelper {

    void onVisible();

    void onInvisible();
}
