/*
 * Forwards text from the event-host edit box to DeveloperFragment.saveEventHost, which validates
 * it, stores it and shows a toast.
 */
package com.ss.android.article.base.feature.developer;

/**
 * 事件发送主机地址取值回调.
 */
class EventHostCallback implements DeveloperFragment.HostInputCallback {

    final DeveloperFragment owner;

    EventHostCallback(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String text) {
        owner.saveEventHost(text);
    }
}
