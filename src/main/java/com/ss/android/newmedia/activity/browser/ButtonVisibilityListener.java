package com.ss.android.newmedia.activity.browser;

/**
 * Lets page code show or hide a named toolbar action.
 */
public interface ButtonVisibilityListener
{
    /**
     * BrowserActivity treats visible == 1 as show and any other value as hide.
     */
    void setButtonVisible(final String key, final int visible);
}
