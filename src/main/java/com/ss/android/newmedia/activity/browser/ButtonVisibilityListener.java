package com.ss.android.newmedia.activity.browser;

/**
 * Lets page code show or hide a named toolbar action.
 */
public interface ButtonVisibilityListener
{
    /**
     * BrowserActivity treats p1 == 1 as show and any other value as hide.
     */
    void setButtonVisible(final String p0, final int p1);
}
