// Stands in for the hot-fix SDK (AndFix): patch.PatchManager, under the library's public names
// (the app also calls addPatch(File), which the library keeps private). A plain stand-in: it
// keeps the patch files it is given, per app version, in files/apatch_sdk, and reports what it
// would load; the JVM host can't rewrite methods in place, so no patch is applied.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.euler.andfix.util.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class PatchManager {
    private static final String DIR = "apatch_sdk";
    private static final String PREFS = "_andfix_", KEY_VERSION = "version";

    private final Context context;
    private final File patchDir;

    public PatchManager(Context context) {
        this.context = context;
        this.patchDir = new File(context.getFilesDir(), DIR);
    }

    /**
     * Starts over: removes every patch kept so far.
     */
    public void removeAllPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Initialises for an app version; the patches kept for another version are removed.
     */
    public void init(String appVersion) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!appVersion.equals(prefs.getString(KEY_VERSION, null))) {
            removeAllPatch();
            prefs.edit().putString(KEY_VERSION, appVersion).commit();
        }
        patchDir.mkdirs();
    }

    /**
     * Loads the patches kept: reports each one to the monitor.
     */
    public void loadPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                report(file);
            }
        }
    }

    /**
     * Keeps a new patch and loads it.
     */
    public void addPatch(File patch) throws IOException {
        File kept = new File(patchDir, patch.getName());
        if (!kept.exists()) {
            FileUtil.copyFile(patch, kept);
        }
        report(kept);
    }

    /**
     * Keeps the patch at that path and loads it.
     */
    public void addPatch(String patchPath) throws IOException {
        addPatch(new File(patchPath));
    }

    private static void report(File patch) {
        try {
            JSONObject value = new JSONObject();
            value.put("patch", patch.getName());
            com.alipay.euler.andfix.AndFixMonitor.report("patch_loaded", value);
        } catch (Exception ignored) {
        }
    }
}
