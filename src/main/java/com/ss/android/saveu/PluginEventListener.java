/*
 * Callback interface for reporting plugin and patch install results, events and errors, plus a
 * general categorized event that takes a context. The manager holds one, set through setListener,
 * and each call carries the package name and version.
 */
package com.ss.android.saveu;

import android.content.Context;

import org.json.JSONObject;

public interface PluginEventListener {

    void onPluginInstalled(String packageName, int version, int status, String state);

    void onPluginEvent(String name, int version, JSONObject extra);

    void onPluginError(String name, int version, int step, int code, String message);

    void onPatchInstalled(String name, int version, int status, String state);

    void onPatchEvent(String name, int version, JSONObject extra);

    void onEvent(Context context, String category, String label, long value, long extValue, JSONObject extJson);
}
