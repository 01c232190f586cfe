package com.ss.android.common.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the lifecycle of its host (an activity or a page) on to the registered listeners; a
 * subclass that is not enabled keeps the calls from them.
 */
public class VideoControls {

    protected final List<LifecycleListener> listeners = new ArrayList<>();

    public void addLifecycleListener(LifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    protected boolean isEnabled() {
        return true;
    }

    private List<LifecycleListener> enabledListeners() {
        return isEnabled() ? new ArrayList<>(listeners) : new ArrayList<LifecycleListener>();
    }

    public void dispatchCreate() {
        for (LifecycleListener listener : enabledListeners()) {
            listener.onCreate();
        }
    }

    public void dispatchStart() {
        for (LifecycleListener listener : enabledListeners()) {
            listener.onStart();
        }
    }

    public void dispatchResume() {
        for (LifecycleListener listener : enabledListeners()) {
            listener.onResume();
        }
    }

    public void dispatchPause() {
        for (LifecycleListener listener : enabledListeners()) {
            listener.onPause();
        }
    }

    public void dispatchStop() {
        for (LifecycleListener listener : enabledListeners()) {
            listener.onStop();
        }
    }

    public void dispatchDestroy() {
        for (LifecycleListener listener : enabledListeners()) {
            listener.onDestroy();
        }
    }
}
