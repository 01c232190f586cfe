package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the PullToRefresh library's ILoadingLayout, as the app's modified copy of that
 * library was called (the served 2.1.1 doesn't take the app's calls): the labels a header shows
 * while it is pulled, once it may be released, and while it refreshes.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
