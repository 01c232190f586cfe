package com.bytedance.common.utility.compat;

import android.content.SharedPreferences;

/**
 * Stand-in for the maker's SharedPreferencesCompat (com.bytedance.common.utility.compat, not
 * served): applies an editor.
 */
public class SharedPreferencesCompat {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
