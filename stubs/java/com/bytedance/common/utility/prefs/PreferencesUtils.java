package com.bytedance.common.utility.prefs;

import android.content.SharedPreferences;

/**
 * Stand-in for the maker's PreferencesUtils (com.bytedance.common.utility.prefs, not served):
 * writes a SharedPreferences editor, in the background (apply) or at once (commit).
 */
public class PreferencesUtils {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        apply(editor);
    }

    public static void save(SharedPreferences.Editor editor) {
        apply(editor);
    }

    public static boolean commit(SharedPreferences.Editor editor) {
        return editor != null && editor.commit();
    }

    public static boolean commitEditor(SharedPreferences.Editor editor) {
        return commit(editor);
    }
}
