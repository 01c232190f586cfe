package com.ss.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The settings that the app's processes share (push, websocket channel, network): one store,
 * read through {@link MultiProcessShared} and written through {@link Editor}, whose changes
 * are written out at once.
 */
public class MultiProcessSharedProvider {

    private static final String PREFS = "multi_process_config";

    /**
     * Reads the shared settings.
     */
    public static class MultiProcessShared {

        private final SharedPreferences prefs;

        MultiProcessShared(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public float getFloat(String key, float defaultValue) {
            return prefs.getFloat(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public Editor edit() {
            return new Editor(prefs.edit());
        }
    }

    /**
     * Writes the shared settings.
     */
    public static class Editor {

        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        public void apply() {
            editor.commit();
        }

        public boolean commit() {
            return editor.commit();
        }
    }

    public static MultiProcessShared getMultiProcessShared(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new MultiProcessShared(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    public static MultiProcessShared getMultiprocessShared(Context context) {
        return getMultiProcessShared(context);
    }

    public static MultiProcessShared getPreferences(Context context) {
        return getMultiProcessShared(context);
    }

    public static MultiProcessShared getReader(Context context) {
        return getMultiProcessShared(context);
    }

    public static Editor getEditor(Context context) {
        return getMultiProcessShared(context).edit();
    }

    public static Editor edit(Context context) {
        return getEditor(context);
    }

    /**
     * The address of one kind of value (string, integer, long, float, boolean) in the store of
     * the given authority.
     */
    public static Uri getContentUri(Context context, String authority, String type) {
        return Uri.parse("content://" + authority + "/" + type);
    }
}
