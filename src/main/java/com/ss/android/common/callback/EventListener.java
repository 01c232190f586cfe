package com.ss.android.common.callback;

/**
 * A listener of the events of {@link CallbackCenter}; it gets the parameters that the event
 * was posted with.
 */
public interface EventListener {

    Object onCallback(Object... params);
}
