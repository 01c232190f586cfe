/*
 * Implements the channel SDK's ISharedPref over MultiProcessSharedProvider, so the SDK reads and
 * writes the same multi-process store the rest of the app uses. A single instance keeps only a
 * weak reference to the context from the first getInstance call. Once that context is collected,
 * every getter returns its default and every setter does nothing. Each setter writes its one value
 * through its own editor with apply, so several puts are never grouped into one edit.
 */
package com.ss.android.newmedia.wschannel;

import android.content.Context;

import com.bytedance.common.plugin.interfaces.wschannel.ISharedPref;
import com.ss.android.common.util.MultiProcessSharedProvider;

import java.lang.ref.WeakReference;

public class WsSharedPref implements ISharedPref {

    private static WsSharedPref instance;
    /**
     * WsChannelClient.getSharedPref passes in the context the SDK hands it, so which context is
     * held depends on that first caller.
     */
    private WeakReference<Context> contextRef;

    private WsSharedPref(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static WsSharedPref getInstance(Context context) {
        // The lock is taken on every call, not only the first, and the context of any later call
        // is ignored.
        synchronized (WsSharedPref.class) {
            if (instance == null) {
                instance = new WsSharedPref(context);
            }
        }
        return instance;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                // When the context has been collected, the lookup is skipped and defaultValue
                // comes back as given.
                return MultiProcessSharedProvider.getMultiProcessShared(context).getString(key, defaultValue);
            }
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                // Same pattern as getString: with no live context the store is not touched at all.
                return MultiProcessSharedProvider.getMultiProcessShared(context).getLong(key, defaultValue);
            }
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                return MultiProcessSharedProvider.getMultiProcessShared(context).getFloat(key, defaultValue);
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                return MultiProcessSharedProvider.getMultiProcessShared(context).getBoolean(key, defaultValue);
            }
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                return MultiProcessSharedProvider.getMultiProcessShared(context).getInt(key, defaultValue);
            }
        }
        return defaultValue;
    }

    @Override
    public void putString(String key, String value) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                // A fresh editor per call, applied at once; two puts in a row make two separate
                // edits.
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiProcessShared(context).edit();
                editor.putString(key, value);
                editor.apply();
            }
        }
    }

    @Override
    public void putLong(String key, long value) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiProcessShared(context).edit();
                editor.putLong(key, value);
                editor.apply();
            }
        }
    }

    @Override
    public void putFloat(String key, float value) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiProcessShared(context).edit();
                editor.putFloat(key, value);
                editor.apply();
            }
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiProcessShared(context).edit();
                editor.putBoolean(key, value);
                editor.apply();
            }
        }
    }

    @Override
    public void putInt(String key, int value) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiProcessShared(context).edit();
                editor.putInt(key, value);
                // As with the other setters, a collected context drops the value silently, with no
                // error and no return flag.
                editor.apply();
            }
        }
    }
}
