package com.bytedance.common.utility.compat;

/**
 * Stand-in for the maker's SharedPrefsEditorCompat (com.bytedance.common.utility.compat, not
 * served): SharedPreferencesCompat under the name that part of the code uses.
 */
public class SharedPrefsEditorCompat extends SharedPreferencesCompat {
}
