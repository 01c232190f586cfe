/*
 * Reloads the header's user strip whenever the registered pgc-update callback fires. Parameters
 * are ignored and null is returned.
 */
package com.ss.android.article.base.feature.feed.video;

class RefreshListener implements com.ss.android.common.callback.EventListener {
    final PgcUserHeader header;

    RefreshListener(PgcUserHeader header) {
        this.header = header;
    }

    @Override
    public Object onCallback(Object... params) {
        header.refreshUsers();
        return null;
    }
}
