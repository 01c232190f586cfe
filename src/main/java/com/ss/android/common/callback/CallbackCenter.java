package com.ss.android.common.callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-process events: listeners register for a type of event and get the parameters
 * of each event of that type that is posted, when the type accepts them.
 */
public class CallbackCenter {

    /**
     * A type of event. Subclasses check the parameters that an event of theirs may carry.
     */
    public static class ThemeEventType {

        private final String name;

        public ThemeEventType(String name) {
            this.name = name;
        }

        public boolean checkParams(Object... params) {
            return true;
        }

        /**
         * Whether there are exactly count parameters, each null or of the type at its place.
         */
        protected boolean checkParamTypes(Object[] params, int count, Class<?>[] types) {
            if (params == null || params.length != count || types == null || types.length < count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (params[i] != null && !types[i].isInstance(params[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final Map<ThemeEventType, List<EventListener>> sListeners = new HashMap<>();

    public static void addCallback(ThemeEventType type, EventListener listener) {
        if (type == null || listener == null) {
            return;
        }
        synchronized (sListeners) {
            List<EventListener> list = sListeners.get(type);
            if (list == null) {
                list = new ArrayList<>();
                sListeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void removeCallback(ThemeEventType type, EventListener listener) {
        if (type == null || listener == null) {
            return;
        }
        synchronized (sListeners) {
            List<EventListener> list = sListeners.get(type);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    sListeners.remove(type);
                }
            }
        }
    }

    public static void register(ThemeEventType type, EventListener listener) {
        addCallback(type, listener);
    }

    public static void unregister(ThemeEventType type, EventListener listener) {
        removeCallback(type, listener);
    }

    public static void registerListener(ThemeEventType type, EventListener listener) {
        addCallback(type, listener);
    }

    public static void unregisterListener(ThemeEventType type, EventListener listener) {
        removeCallback(type, listener);
    }

    /**
     * Hands the parameters to each listener of the type, if the type accepts them. Posters put
     * the type itself first among the parameters where the listeners read it.
     */
    public static void notifyCallback(ThemeEventType type, Object... params) {
        if (type == null || !type.checkParams(params)) {
            return;
        }
        List<EventListener> list;
        synchronized (sListeners) {
            List<EventListener> registered = sListeners.get(type);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (EventListener listener : list) {
            listener.onCallback(params);
        }
    }
}
