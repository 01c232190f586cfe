/*
 * Registered on a LifecycleHost activity while a Page is attached. It maps the activity's start,
 * resume, pause and stop onto the page's guarded steps, and maps a finish request onto
 * onSwipeBack.
 */
package com.ss.android.article.base.page;

class PageLifecycleBridge extends PageLifecycleListener.PageLifecycleAdapter {
    final Page page;

    PageLifecycleBridge(Page page) {
        this.page = page;
    }

    @Override
    public void onStart() {
        this.page.ensureStarted();
    }

    @Override
    public void onResume() {
        this.page.ensureResumed();
    }

    @Override
    public void onPause() {
        this.page.pause();
    }

    @Override
    public void onStop() {
        this.page.stop();
    }

    @Override
    public void onFinishRequested() {
        this.page.onSwipeBack();
    }
}
