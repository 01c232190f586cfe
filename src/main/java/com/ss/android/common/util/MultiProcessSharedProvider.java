package com.ss.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The settings that the app's processes share (push, websocket channel, network): one store,
 * read through {@link MultiProcessShared} and written through {@link Editor}, whose changes
 * are written out at once and told to the observers of each setting's {@link #getContentUri}.
 */
public class MultiProcessSharedProvider {

    private static final String PREFS = "multi_process_config";

    /**
     * Reads the shared settings.
     */
    public static class MultiProcessShared {

        private final Context context;
        private final SharedPreferences prefs;

        MultiProcessShared(Context context, SharedPreferences prefs) {
            this.context = context;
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
            return new Editor(context, prefs.edit());
        }
    }

    /**
     * Writes the shared settings.
     */
    public static class Editor {

        private final Context context;
        private final SharedPreferences.Editor editor;
        private final Set<Uri> changed = new LinkedHashSet<>();

        Editor(Context context, SharedPreferences.Editor editor) {
            this.context = context;
            this.editor = editor;
        }

        private Editor changed(String key, String type) {
            changed.add(getContentUri(context, key, type));
            return this;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return changed(key, "string");
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return changed(key, "integer");
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return changed(key, "long");
        }

        public Editor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return changed(key, "float");
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return changed(key, "boolean");
        }

        public Editor remove(String key) {
            editor.remove(key);
            for (String type : new String[] {"string", "integer", "long", "float", "boolean"}) {
                changed(key, type);
            }
            return this;
        }

        public void apply() {
            commit();
        }

        public boolean commit() {
            boolean written = editor.commit();
            for (Uri uri : changed) {
                context.getContentResolver().notifyChange(uri, null);
            }
            changed.clear();
            return written;
        }
    }

    public static MultiProcessShared getMultiProcessShared(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new MultiProcessShared(app, app.getSharedPreferences(PREFS, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS));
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
