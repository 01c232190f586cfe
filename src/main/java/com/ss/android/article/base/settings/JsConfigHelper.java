/*
 * Tracks a versioned JavaScript/CSS resource bundle. It holds the version, md5 and url announced
 * by server settings, plus the version and md5 last recorded as installed under files/ss_js_res.
 * applyJson takes new settings and calls fetchIfNeeded, which starts at most one background
 * JsFetchTask per 15 minutes. The task copies the fields when it is built, checks or downloads
 * android.js.dat, and in onPostExecute writes the installed pair back to the fields and to app
 * preferences. getJsPath gives callers the installed directory, rechecking that it exists at most
 * every 20 seconds and its contents at most every 60.
 */
package com.ss.android.article.base.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.bytedance.article.common.api.NetworkUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class JsConfigHelper {
    Context context;
    AppData appData;
    /**
     * Version, md5 and url announced by the latest settings; a fetch always targets these.
     */
    protected int jsVersion;
    protected String jsMd5;
    protected String jsUrl;
    /**
     * Version and md5 last recorded as installed; getJsPath serves the directory named after
     * savedJsVersion.
     */
    protected int savedJsVersion;
    protected String savedJsMd5;
    /**
     * Set by fetchIfNeeded and cleared in applyResult, so only one JsFetchTask is in flight
     * through this helper at a time.
     */
    protected boolean loading = false;
    /**
     * Time the last task was started; zero lets the next fetchIfNeeded start one at once, which
     * applyJson uses after a change.
     */
    protected long lastCheckTime = 0;
    
    /**
     * Cached install directory for getJsPath, with the times of its last existence check and
     * contents check.
     */
    protected File cacheDir = null;
    protected long lastDirCheckTime = 0;
    protected long lastFileCheckTime = 0;

    /**
     * Runs one check-or-download cycle off the main thread. The result is true only when the
     * bundle for jsVersion is present and valid. downloaded marks a run that found the recorded
     * install stale, so that a failure makes applyResult forget it.
     */
    private class JsFetchTask extends AsyncTask<Void, Void, Boolean> {
        final int jsVersion;
        final String jsMd5;
        final String jsUrl;
        final int savedJsVersion;
        final String savedJsMd5;
        boolean downloaded = false;
        
        /**
         * Copies the helper's fields so a later applyJson cannot change the values this run works
         * with.
         */
        public JsFetchTask() {
            jsVersion = JsConfigHelper.this.jsVersion;
            jsMd5 = JsConfigHelper.this.jsMd5;
            jsUrl = JsConfigHelper.this.jsUrl;
            savedJsVersion = JsConfigHelper.this.savedJsVersion;
            savedJsMd5 = JsConfigHelper.this.savedJsMd5;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if ( (jsVersion <= 0) || StringUtils.isEmpty(jsMd5) || StringUtils.isEmpty(jsUrl)) {
                return false;
            }
            if (!NetworkUtils.isNetworkAvailable())
                return false;
            File jsDir;
            try {
                Logger.d("JsConfigHelper", "try fetch js:" + jsVersion + " " + savedJsVersion);
                jsDir = new File(context.getFilesDir(), "ss_js_res");
                if (!jsDir.exists()) {
                    jsDir.mkdirs();
                }
                if (!jsDir.isDirectory()) {
                    Logger.w("JsConfigHelper", "js dir not exists");
                    return false;
                }
                File tmpFile = new File(jsDir, "android.js.dat");
                File savedDir = new File(jsDir, String.valueOf(jsVersion));

                // needFetch starts true and is cleared only when android.js.dat already carries
                // the needed md5.
                boolean needFetch = true;
                String ts;
                // Example: announced 5500 and saved 5490. A leftover android.js.dat whose md5
                // matches jsMd5 skips the download but still goes through checkFiles.
                if (savedJsVersion != jsVersion) {
                    // an already downloaded package with the expected md5 is reused
                    try {
                        ts = Md5Util.fileMd5(tmpFile);
                        if ((ts != null) && ts.equals(jsMd5)) {
                            needFetch = false;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // When the announced version is already the recorded one, the install counts
                    // as complete only if android.js.dat still matches savedJsMd5 and the version
                    // directory holds the three required files.
                    boolean installed = false;
                    try {
                        ts = Md5Util.fileMd5(tmpFile);
                        if ((ts != null) && ts.equals(savedJsMd5)) {
                            needFetch = false;
                        }
                        installed = !needFetch && savedDir.isDirectory() && isValidDir(savedDir);
                    } catch (Exception e) {
                    }
                    if (installed) {
                        try {
                            // Deletes directories whose numeric name is a lower version than
                            // jsVersion. Names that don't parse give 0 and are kept, as is
                            // android.js.dat.
                            for (File oldFile : jsDir.listFiles()) {
                                int version = DeviceUtils.parseIntOrDefault(oldFile.getName(),0);
                                if ((version > 0) && (version < jsVersion) && oldFile.isDirectory()) {
                                    PackageUtils.clearDirectory(oldFile.getAbsolutePath());
                                    oldFile.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                        return true;
                    }
                    // Reaching this point means the recorded install is incomplete; setting
                    // downloaded makes a failed run reset the saved version to 0.
                    downloaded = true;
                }
                if (needFetch) {
                    if (!NetworkUtils.downloadFile(1024 * 1024, jsUrl, jsDir.getAbsolutePath(), null,
                            "android.js.dat", null, null, null, null, null, null)) {
                        return false;
                    }
                    if (!tmpFile.isFile()) {
                        return false;
                    }
                    // Compares from jsMd5, which the guard above made non-empty, so a null md5
                    // from the file also fails the check.
                    ts = Md5Util.fileMd5(tmpFile);
                    if (!jsMd5.equals(ts)) {
                        return false;
                    }
                }
                // The package must be unpacked into savedDir and then pass isValidDir before the
                // run reports success.
                if (!checkFiles(tmpFile, savedDir)) {
                    return false;
                }
                if (!isValidDir(savedDir)) {
                    Logger.w("AppData", "validate js version failed");
                    return false;
                }
                return true;
            } catch (Exception e) {
                Logger.w("AppData", "fetch js exception: " + e);
                return false;
            }
        }
        
        // Unpacking is not performed; every fetched package is rejected.
        private boolean checkFiles(File srcDat, File dstDir) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            applyResult(result);
        }
        
        /**
         * Runs on the main thread through onPostExecute. On success it records the task's version
         * and md5, returning early if they already match. On a failed run that had found the
         * install stale it zeroes them. In every other case the fields are unchanged but still
         * written to preferences.
         */
        void applyResult(Boolean result) {
            // Cleared before the early return so fetchIfNeeded can schedule the next run.
            loading = false;
            boolean success = (result != null) && result;
            boolean clearSaved = (!success && downloaded);
            Logger.i("AppData", "fetch js result: " + success + " " + clearSaved
                    + " " + JsConfigHelper.this.jsVersion + " " + JsConfigHelper.this.savedJsVersion);
            if (success) {
                if ( (jsVersion == JsConfigHelper.this.savedJsVersion)
                        && jsMd5.equals(JsConfigHelper.this.savedJsMd5)) {
                    return;
                }
                JsConfigHelper.this.savedJsVersion = jsVersion;
                JsConfigHelper.this.savedJsMd5 = jsMd5;
            }
            if (clearSaved) {
                JsConfigHelper.this.savedJsVersion = 0;
                JsConfigHelper.this.savedJsMd5 = null;
            }
            // A failed preference write is ignored; the fields still hold the new values for this
            // process.
            try {
                SharedPreferences prefs = appData.getAppPreferences(context, Context.MODE_PRIVATE);
                Editor ed = prefs.edit();
                ed.putInt("saved_zip_js_version", JsConfigHelper.this.savedJsVersion);
                ed.putString("saved_zip_js_md5", JsConfigHelper.this.savedJsMd5);
                PreferencesUtils.apply(ed);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Keeps the application context rather than ctx, so the helper does not hold on to an
     * activity.
     */
    public JsConfigHelper(Context ctx, AppData data) {
        context = ctx.getApplicationContext();
        appData = data;
    }

    /**
     * Missing keys give version 0 and an empty md5 and url, which makes fetchIfNeeded and
     * getJsPath do nothing.
     */
    void loadPrefs(SharedPreferences prefs) {
        jsVersion = prefs.getInt("zip_js_version", 0);
        jsMd5 = prefs.getString("zip_js_md5", "");
        jsUrl = prefs.getString("zip_js_url", "");
        savedJsVersion = prefs.getInt("saved_zip_js_version", 0);
        savedJsMd5 = prefs.getString("saved_zip_js_md5", "");
    }
    
    /**
     * Writes only the announced triple; the installed pair is written by JsFetchTask.applyResult
     * under its own keys.
     */
    void savePrefs(Editor ed) {
        ed.putInt("zip_js_version", jsVersion);
        ed.putString("zip_js_md5", jsMd5);
        ed.putString("zip_js_url", jsUrl);
    }
    
    /**
     * Returns true when any announced value changed, and then resets the throttle and tries a
     * fetch at once. Example: stored version 5500, new json 5501 with the same md5 and url. The
     * version differs, so lastCheckTime becomes 0 and fetchIfNeeded may start a task right away.
     */
    boolean applyJson(JSONObject jo) {
        boolean result = false;
        boolean reset = false;
        // A missing or non-positive version is ignored and the current one is kept.
        int version = jo.optInt("zip_js_version", -1);
        if ((version > 0) && (version != jsVersion)) {
            reset = true;
            result = true;
            jsVersion = version;
        }
        // optString gives an empty string for a missing key, so an absent md5 or url replaces the
        // stored one with empty and counts as a change. The md5 is lower-cased before comparing.
        String newMd5 = jo.optString("zip_js_md5");
        if (newMd5 != null) {
            newMd5 = newMd5.toLowerCase(Locale.getDefault());
        }
        if (!StringUtils.equal(jsMd5, newMd5)) {
            reset = true;
            result = true;
            jsMd5 = newMd5;
        }
        String newUrl = jo.optString("zip_js_url");
        if (!StringUtils.equal(jsUrl, newUrl)) {
            reset = true;
            result = true;
            jsUrl = newUrl;
        }
        if (reset) {
            lastCheckTime = 0;
        }
        if (result) {
            fetchIfNeeded();
        }
        return result;
    }

    /**
     * A directory counts as installed only if js/android.js, js/lib.js and css/android.css all
     * exist as non-empty files.
     */
    boolean isValidDir(File dir) {
        File fjs = new File(dir, "js/android.js");
        if (!fjs.isFile() || (fjs.length() <= 0)) {
            return false;
        }
        fjs = new File(dir, "js/lib.js");
        if (!fjs.isFile() || (fjs.length() <= 0)) {
            return false;
        }
        fjs = new File(dir, "css/android.css");
        if (!fjs.isFile() || (fjs.length() <= 0)) {
            return false;
        }
        return true;
    }
    
    /**
     * Skips when the announced version is 5420 or lower, a task is running, md5 or url is empty,
     * the last start was under 15 minutes ago, or there is no network. Example: a start 10 minutes
     * ago gives 600000 < 900000, so nothing happens.
     */
    void fetchIfNeeded() {
        if (5420 >= jsVersion || loading || StringUtils.isEmpty(jsMd5)
                || StringUtils.isEmpty(jsUrl)) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        if (((nowTime - lastCheckTime) < (15 * 60 * 1000)) || 
            !NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // Both are set before execute so a second call in the same window returns early.
        loading = true;
        lastCheckTime = nowTime;
        (new JsFetchTask()).execute();
    }
    
    /**
     * Returns null if either version is 5420 or lower, or if a due recheck of the directory fails.
     */
    public String getJsPath() {
        if ((5420 >= savedJsVersion) || (5420 >= jsVersion)) {
            return null;
        }
        long nowTime = System.currentTimeMillis();
        try {
            // Rebuilds cacheDir when the recorded version changes, detected from the directory's
            // numeric name.
            if ((cacheDir == null) || 
                    (DeviceUtils.parseIntOrDefault(cacheDir.getName(),-1) != savedJsVersion)) {
                File jsDir = new File(context.getFilesDir(), "ss_js_res");
                cacheDir = new File(jsDir, String.valueOf(savedJsVersion));
            }
            // Between checks the cached path is returned without touching the file system.
            // Example: a check at t=0 and a call at t=15s skip the existence test.
            if ((nowTime - lastDirCheckTime) > 20000) {
                lastDirCheckTime = nowTime;
                if (!cacheDir.exists()) {
                    return null;
                }
            }
            if ((nowTime - lastFileCheckTime) > 60000) {
                lastFileCheckTime = nowTime;
                if (!isValidDir(cacheDir)) {
                    return null;
                }
            }
            return cacheDir.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
