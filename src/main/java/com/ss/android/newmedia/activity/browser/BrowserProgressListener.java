package com.ss.android.newmedia.activity.browser;

/**
 * A fragment that shows the load progress of the browser it holds.
 */
public interface BrowserProgressListener extends ProgressController {
}
