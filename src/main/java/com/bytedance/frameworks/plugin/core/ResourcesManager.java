/*
 * Builds an AssetManager that combines the host application's resource paths with plugin resource
 * paths, then points the running applications and activities at it by writing framework fields
 * through reflection. getResources picks one of two ways to build it by API level. Below M, a
 * fresh manager is filled with the host source dir, the WebView APK and every plugin path in
 * mActiveResDir. From M on, AssetManagerProcessor either extends the host's existing manager or
 * rebuilds one. The result becomes the current manager and is swapped into the host application
 * and each resource-sharing one, and into their activities, whose caches are then pruned; finally
 * a Resources wrapping it is returned.
 */
package com.bytedance.frameworks.plugin.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.helper.ActivityThreadHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;
import com.bytedance.frameworks.plugin.util.Logger;
import com.bytedance.frameworks.plugin.util.ResUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourcesManager {

    /**
     * Plugin resource paths added so far on the pre-M path, in insertion order. Each later build
     * adds all of them again, so every earlier plugin stays visible; entries are deduplicated and
     * never removed.
     */
    private ArrayList<String> mActiveResDir;
    /**
     * Created on the first call at M or above and then kept, because it remembers which paths it
     * has added and whether it has already built a manager once.
     */
    private AssetManagerProcessor mAssetManagerProcessor;

    private volatile static ResourcesManager sRef = null;
    /**
     * Last AssetManager produced by getResources; it stays unchanged when a build fails.
     */
    private volatile AssetManager mAssetManager;

    private static final String TAG = ResourcesManager.class.getSimpleName();

    private ResourcesManager() {
        mActiveResDir = new ArrayList<>();
        mAssetManagerProcessor = null;
    }

    /**
     * Double-checked lazy singleton; sRef is volatile so other threads see a fully constructed
     * instance.
     */
    public final static ResourcesManager getRef() {
        if (sRef == null) {
            synchronized (ResourcesManager.class) {
                if (sRef == null) {
                    sRef = new ResourcesManager();
                }
            }
        }
        return sRef;
    }

    /**
     * Throws IllegalArgumentException for null resources or an empty path. resources is the host
     * Resources: its assets are the base on M and above, and its display metrics and configuration
     * are copied into the returned object. Returns null when no manager could be built, and then
     * leaves mAssetManager and the running contexts untouched.
     */
    public synchronized Resources getResources(Resources resources, String resPath) {

        if (resources == null || TextUtils.isEmpty(resPath)) {
            throw new IllegalArgumentException();
        }

        AssetManager newAssetManager = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? generateAssetManagerNew(resources, resPath)
                : generateAssetManager(resources, resPath));

        Resources resources2Ret = null;
        if (newAssetManager != null) {
            mAssetManager = newAssetManager;
            // Applications and activities are collected at this moment, so contexts created after
            // this call are not patched here; the public monkeyActivityResources can patch one
            // later.
            monkeyExistedContextResources(mAssetManager, getApplicationsWithoutStandalone(), getCreatedActivitiesWithoutStandalone());
            resources2Ret = createResources(resources, mAssetManager);
        }

        return resources2Ret;
    }

    public synchronized AssetManager getCurrentAssetManager() {
        return mAssetManager;
    }

    /**
     * A MIUI host Resources is rebuilt through that ROM's own constructor so the new object keeps
     * the same runtime class. A reflective failure there is printed and yields null, which callers
     * treat as no new Resources.
     */
    private Resources createResources(Resources hostResources, AssetManager newAssetManager) {
        Resources newResources = null;
        // Compared by class name, since that class exists only on those ROMs.
        if (TextUtils.equals(hostResources.getClass().getName(), "android.content.res.MiuiResources")) {
            Constructor<?> miuiResCtor = null;
            try {
                miuiResCtor = Class.forName("android.content.res.MiuiResources").getDeclaredConstructor(
                        AssetManager.class, DisplayMetrics.class, Configuration.class
                );
                miuiResCtor.setAccessible(true);
                newResources = (Resources) miuiResCtor.newInstance(newAssetManager,
                        hostResources.getDisplayMetrics(),
                        hostResources.getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newResources = new Resources(
                    newAssetManager,
                    hostResources.getDisplayMetrics(),
                    hostResources.getConfiguration()
            );
        }
        return newResources;
    }

    /**
     * Pre-M build, in this order: the host source dir, then on API 21+ the WebView APK, then every
     * path in mActiveResDir in insertion order. Any exception outside the inner WebView block
     * throws away the partly filled manager and returns null.
     */
    private AssetManager generateAssetManager(Resources resources, String path) {
        // For versions below 6.0.
        AssetManager result = null;
        try {
            result = AssetManager.class.newInstance();
            Method addAssetPathMethod = MethodUtils.getAccessibleMethod(AssetManager.class, "addAssetPath", String.class);
            // When addAssetPath cannot be found, an empty manager is returned instead of null, and
            // path is not recorded in mActiveResDir.
            if (addAssetPathMethod != null) {
                // RuntimeManager falls back to the installed sourceDir when no override was set.
                String nowPath = RuntimeManager.getRef().getApplicationSourceDir();
                if (!TextUtils.isEmpty(nowPath)) {
                    int cookie = (Integer) addAssetPathMethod.invoke(result, nowPath);
                    Log.d(TAG, String.format("addAssetPath %s returned cookie is %d", nowPath, cookie));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int webviewCookie = 0;
                    // add webview source dir
                    try {

                        // Reads the system's configured WebView package name from a framework
                        // string resource, then opens that package's context to learn the APK
                        // path.
                        int packageSymbolId = resources.getIdentifier(
                                "android:string/config_webViewPackageName", "string", "android");
                        Context webViewCtx = PluginApplication.getAppContext().createPackageContext(
                                resources.getString(packageSymbolId), 0);

                        String webViewSrcDir = webViewCtx.getApplicationInfo().sourceDir;
                        if (!TextUtils.isEmpty(webViewSrcDir)) {
                            webviewCookie = (Integer) addAssetPathMethod.invoke(result, webViewSrcDir);
                            Log.d(TAG, String.format("addAssetPath %s returned cookie is %d", webViewSrcDir, webviewCookie));
                        }

                    } catch (Exception e) {
                        // Fixed fallback paths are tried in order; the second is tried only when
                        // the first returns cookie 0. An exception thrown here goes to the outer
                        // catch and nulls the whole result.
                        webviewCookie = (Integer) addAssetPathMethod.invoke(result, "/system/app/WebViewGoogle/WebViewGoogle.apk");
                        if (webviewCookie == 0) {
                            webviewCookie = (Integer) addAssetPathMethod.invoke(result, "/system/app/webview/webview.apk");
                        }
                        Log.d(TAG, String.format("addAssetPath webview sourcedir returned cookie is %d",
                                webviewCookie));
                    }
                }
                // Keeps each path only once, so repeated calls with the same plugin don't add it
                // twice.
                if (!mActiveResDir.contains(path)) {
                    mActiveResDir.add(path);
                }
                for (String dir : mActiveResDir) {
                    if (!TextUtils.isEmpty(dir)) {
                        int cookie = (Integer) addAssetPathMethod.invoke(result, dir);
                        Log.d(TAG, String.format("addAssetPath %s returned cookie is %d", dir, cookie));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * One processor is reused, so its path cache and first-build flag carry over between calls.
     * The host's current AssetManager serves as the base.
     */
    private AssetManager generateAssetManagerNew(Resources resources, String path) {
        if (mAssetManagerProcessor == null) {
            mAssetManagerProcessor = new AssetManagerProcessor();
        }
        return mAssetManagerProcessor.updateAssetManager(resources.getAssets(), path);
    }

    /**
     * Reads ActivityThread.mAllApplications by reflection. It keeps the host's own application,
     * plus any application whose package is not standalone and that PluginPackageManager says
     * shares resources. Any failure returns what has been collected so far, which may be empty.
     */
    private List<Application> getApplicationsWithoutStandalone() {
        List<Application> result = new ArrayList<>();

        try {
            Object currentActivityThread = ActivityThreadHelper.currentActivityThread();
            List<Application> allApplications = (List<Application>) FieldUtils
                    .getField(currentActivityThread.getClass(), "mAllApplications")
                    .get(currentActivityThread);
            if (allApplications != null && allApplications.size() > 0) {
                for (Application app : allApplications) {
                    if (app != null) {
                        ApplicationInfo applicationInfo = app.getApplicationInfo();
                        if (applicationInfo != null) {
                            if (TextUtils.equals(applicationInfo.packageName, PluginApplication.getAppContext().getPackageName())) {
                                result.add(app);
                            } else if (!PluginPackageManager.isStandalone(applicationInfo.packageName)) {
                                if (PluginPackageManager.shareResources(applicationInfo.packageName)) {
                                    result.add(app);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // do nothing.
        }

        return result;

    }

    /**
     * Applies the same filter as for applications, to activities. mActivities is a HashMap or,
     * from KitKat, an ArrayMap. Each value is a record whose activity field holds the instance and
     * may be null. Any failure returns what has been collected so far.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private List<Activity> getCreatedActivitiesWithoutStandalone() {
        List<Activity> result = new ArrayList<>();
        try {
            Object currentActivityThread = ActivityThreadHelper.currentActivityThread();

            Object objActivityRecordList = FieldUtils
                    .getField(currentActivityThread.getClass(), "mActivities")
                    .get(currentActivityThread);

            List<Object> activityRecordList = new ArrayList<>();

            // Any other map type leaves the list empty, so no activity is returned.
            if (objActivityRecordList instanceof HashMap) {
                activityRecordList.addAll(((HashMap) objActivityRecordList).values());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objActivityRecordList instanceof ArrayMap) {
                activityRecordList.addAll(((ArrayMap) objActivityRecordList).values());
            }

            for (Object activityRecord : activityRecordList) {
                Activity activity = (Activity) FieldUtils
                        .getField(activityRecord.getClass(), "activity")
                        .get(activityRecord);

                if (activity != null) {
                    ApplicationInfo applicationInfo = activity.getApplicationInfo();
                    if (applicationInfo != null) {
                        if (TextUtils.equals(applicationInfo.packageName, PluginApplication.getAppContext().getPackageName())) {
                            result.add(activity);
                        } else if (!PluginPackageManager.isStandalone(applicationInfo.packageName)) {
                            if (PluginPackageManager.shareResources(applicationInfo.packageName)) {
                                result.add(activity);
                            }
                        }
                    }
                }
            }

        } catch (Throwable t) {
            // do nothing.
        }

        return result;
    }

    /**
     * Activities are patched first, with skipNewRes true, so they only get field swaps.
     * Applications come next. A Throwable stops the remaining loops and leaves earlier contexts
     * already patched.
     */
    private void monkeyExistedContextResources(AssetManager assetManagerNew, Collection<Application> existedApps, Collection<Activity> existedActs) {
        if (assetManagerNew != null) {
            try {
                // Runs before any Resources points at the new manager. If it throws, the outer
                // catch is reached and nothing is patched.
                MethodUtils.getAccessibleMethod(AssetManager.class, "ensureStringBlocks")
                        .invoke(assetManagerNew);

                if (existedActs != null && existedActs.size() > 0) {
                    for (Activity activity : existedActs) {
                        monkeyActivityResources(activity, assetManagerNew);
                    }
                }

                if (existedApps != null && existedApps.size() > 0) {
                    for (Application app : existedApps) {
                        Resources resources = app.getResources();
                        if (resources != null) {
                            if (resources.getAssets() != assetManagerNew) {
                                try {
                                    // mAssets sits on Resources up to M and on ResourcesImpl after
                                    // that; when writing the first field fails, the field on the
                                    // impl object is written instead.
                                    FieldUtils.getField(Resources.class, "mAssets").set(resources, assetManagerNew);
                                } catch (Exception e) {
                                    Object mResourcesImpl = FieldUtils.getField(Resources.class, "mResourcesImpl").get(resources);
                                    FieldUtils.getField(mResourcesImpl.getClass(), "mAssets").set(mResourcesImpl, assetManagerNew);
                                }
                                pruneResourceCaches(resources);
                                // Re-applies the current configuration and metrics so that the
                                // AssetManager just set in place receives them.
                                resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

                                // Above M, the application's base context also gets a fresh
                                // Resources, built with the host's metrics and configuration.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                                    // replace app resources.
                                    Resources newRes = createResources(PluginApplication.getAppContext().getResources(), assetManagerNew);

                                    if (newRes != null) {
                                        FieldUtils.writeField(app.getBaseContext(), "mResources", newRes);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Overload with skipNewRes true: the existing Resources and Theme are rewired, and no new
     * Resources is created.
     */
    public synchronized void monkeyActivityResources(Activity activity, AssetManager newAssetManager) {
        monkeyActivityResources(activity, newAssetManager, true);
    }

    /**
     * Does nothing when either argument is null or the activity already uses this manager. When
     * skipNewRes is false and the API is above M, it first installs a new Resources on the
     * activity and rebuilds its theme. In every case it then points the old Resources and Theme at
     * the new manager, rebuilds the theme again, gives the old Theme a handle from the new manager
     * with the new attributes, and prunes the old caches.
     */
    public synchronized void monkeyActivityResources(Activity activity, AssetManager newAssetManager, boolean skipNewRes) {
        if (activity != null && newAssetManager != null) {
            Resources oldRes = activity.getResources();
            // The check is by identity, so calling again with the same manager changes nothing.
            if (oldRes.getAssets() != newAssetManager) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !skipNewRes) {

                    try {
                        // create new resources.
                        Resources newRes = createResources(PluginApplication.getAppContext().getResources(), newAssetManager);
                        // set new resources to activity.
                        FieldUtils.writeField(activity, "mResources", newRes);

                        // try hack ContextThemeWrapper.mResources.
                        Field mResourcesField = FieldUtils.getField(ContextThemeWrapper.class, "mResources");
                        // Skipped when the field is missing or createResources returned null.
                        if (mResourcesField != null && newRes != null) {
                            mResourcesField.set(activity, newRes);
                        }

                        // reset mTheme.

                        FieldUtils.getField(ContextThemeWrapper.class, "mTheme").set(activity, null);
                        // Clearing mTheme makes initializeTheme build a new theme from the
                        // activity's current resources.
                        MethodUtils.getAccessibleMethod(ContextThemeWrapper.class, "initializeTheme").invoke(activity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {

                    try {
                        // Uses the same Resources-then-ResourcesImpl fallback as for applications;
                        // the Theme below falls back to ThemeImpl the same way.
                        FieldUtils.getField(Resources.class, "mAssets").set(
                                oldRes, newAssetManager
                        );
                    } catch (Exception e) {
                        Object oldResImpl = FieldUtils.getField(Resources.class, "mResourcesImpl").get(oldRes);
                        FieldUtils.getField(oldResImpl.getClass(), "mAssets").set(oldResImpl, newAssetManager);
                    }

                    Resources.Theme oldTheme = activity.getTheme();
                    try {
                        FieldUtils.getField(Resources.Theme.class, "mAssets").set(
                                oldTheme, newAssetManager
                        );
                    } catch (Exception e) {
                        Object oldThemeImpl = FieldUtils.getField(Resources.Theme.class, "mThemeImpl").get(oldTheme);
                        FieldUtils.getField(oldThemeImpl.getClass(), "mAssets").set(oldThemeImpl, newAssetManager);
                    }
                    // reset mTheme.
                    FieldUtils.getField(ContextThemeWrapper.class, "mTheme").set(activity, null);
                    MethodUtils.getAccessibleMethod(ContextThemeWrapper.class, "initializeTheme").invoke(activity);
                    // createTheme returns a theme handle from the new manager. It is written into
                    // the old Theme object so that code still holding that object reads the new
                    // assets.
                    Object newTheme = MethodUtils.getAccessibleMethod(AssetManager.class, "createTheme").invoke(newAssetManager);
                    try {
                        FieldUtils.getField(Resources.Theme.class, "mTheme").set(oldTheme, newTheme);
                    } catch (Exception e) {
                        Object oldThemeImpl = FieldUtils.getField(Resources.Theme.class, "mThemeImpl").get(oldTheme);
                        FieldUtils.getField(oldThemeImpl.getClass(), "mTheme").set(oldThemeImpl, newTheme);
                    }
                    // After the reset, activity.getTheme() is the freshly built theme; its
                    // attributes are copied into the old Theme object.
                    oldTheme.setTo(activity.getTheme());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // Runs even when the theme rewiring above threw, because that failure is caught
                // locally.
                pruneResourceCaches(oldRes);
            }
        }
    }

    /**
     * First drains the TypedArray pool on API 21+. Above M it then switches to ResourcesImpl,
     * takes the framework's cache lock and clears each drawable, color and, from M, animator
     * cache. That lock is mAccessLock from API 18, mTmpValue before it, or the class object when
     * neither can be read. Every failure is swallowed, so pruning clears whatever it can.
     */
    private void pruneResourceCaches(Object resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Object typedArrayPool = FieldUtils.getField(Resources.class, "mTypedArrayPool").get(resources);
                Method acquireMethod = MethodUtils.getAccessibleMethod(typedArrayPool.getClass(), "acquire");
                // acquire keeps handing out pooled arrays until it returns null, so this loop
                // empties the pool.
                while (acquireMethod.invoke(typedArrayPool) != null) {
                    // do nothing.
                }
            } catch (Throwable t) {
                // do nothing.
            }
        }

        // Above 6.0 the caches live in ResourcesImpl.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                // If this fails, resources stays the Resources object and later field lookups use
                // it.
                resources = FieldUtils.getField(Resources.class, "mResourcesImpl").get(resources);
            } catch (Throwable t) {
                // do nothing.
            }
        }

        Object lock = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Hold the same lock the resource caches use while clearing them.
            try {
                lock = FieldUtils.getField(resources.getClass(), "mAccessLock").get(resources);
            } catch (Throwable t) {
                // Ignored.
            }
        } else {
            try {
                lock = FieldUtils.getField(Resources.class, "mTmpValue").get(resources);
            } catch (Throwable t) {
                // Ignored.
            }
        }

        if (lock == null) {
            // With no framework lock available, concurrent prunes by this class still run one at a
            // time.
            lock = ResourcesManager.class;
        }

        synchronized (lock) {
            pruneResourceCache(resources, "mDrawableCache");
            pruneResourceCache(resources, "mColorDrawableCache");
            pruneResourceCache(resources, "mColorStateListCache");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pruneResourceCache(resources, "mAnimatorCache");
                pruneResourceCache(resources, "mStateListAnimatorCache");
            }
        }

    }

    /**
     * Returns true when a clearing route ran without throwing. It returns false when the layout is
     * not recognised, and on any failure. Below API 16 the sparse arrays are cleared directly.
     * From M, onConfigurationChange(-1) is called on the cache. On 16 to 22, the color list is
     * cleared in place, or Resources.clearDrawableCachesLocked is called for the matching map
     * type.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean pruneResourceCache(Object resources, String fieldName) {

        try {
            Field cacheField = FieldUtils.getField(resources.getClass(), fieldName);
            // The field is looked up on the runtime object first, which above M is ResourcesImpl,
            // then on Resources.
            if (cacheField == null) {
                cacheField = FieldUtils.getField(Resources.class, fieldName);
            }
            Object cacheObject = cacheField.get(resources);
            Class<?> cacheCls = cacheField.getType();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                if (cacheObject instanceof SparseArray) {
                    ((SparseArray<?>) cacheObject).clear();
                    return true;

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && cacheObject instanceof LongSparseArray) {
                    ((LongSparseArray<?>) cacheObject).clear();
                    return true;
                }

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Walk up the cache class hierarchy until onConfigurationChange(int) succeeds.
                    while (cacheCls != null) {
                        try {
                            MethodUtils.getAccessibleMethod(cacheCls, "onConfigurationChange", int.class)
                                    .invoke(cacheObject, -1);
                            return true;
                        } catch (Throwable t) {
                            // Whether the method is missing here or throws, the search moves to
                            // the superclass. Reaching null ends the loop and returns false.
                            cacheCls = cacheCls.getSuperclass();
                        }
                    }
                    return false;

                } else if ("mColorStateListCache".equals(fieldName)) {

                    if (cacheObject instanceof LongSparseArray) {
                        ((LongSparseArray<?>) cacheObject).clear();
                    }

                } else if (cacheCls.isAssignableFrom(ArrayMap.class)) {

                    // The overload is chosen by the declared field type: ArrayMap here,
                    // LongSparseArray in the next branch.
                    MethodUtils.getAccessibleMethod(Resources.class, "clearDrawableCachesLocked", ArrayMap.class, int.class)
                            .invoke(resources, cacheObject, -1);

                    return true;

                } else if (cacheCls.isAssignableFrom(LongSparseArray.class)) {

                    MethodUtils.getAccessibleMethod(Resources.class, "clearDrawableCachesLocked", LongSparseArray.class, int.class)
                            .invoke(resources, cacheObject, -1);

                    return true;
                }

            }
        } catch (Throwable t) {
            // do nothing.
        }

        return false;
    }

    /**
     * Builds managers on M and above. The static map holds framework default paths, read once from
     * ResUtil. The instance cache holds the paths added so far, in order, starting with the host
     * sourceDir. Values in both maps are always 0; only the keys are used.
     */
    private static class AssetManagerProcessor {
        private static Map<String, Integer> sDefaultAssetPathMap = new HashMap<>();

        private boolean mHasCreatedAssetsManager = false;
        private LinkedHashMap<String, Integer> mAssetPathMapCache = new LinkedHashMap<>();

        static {
            List<String> commonAssetPaths = ResUtil.getDefaultAssetPaths();
            if (commonAssetPaths != null && commonAssetPaths.size() > 0) {
                for (String path : commonAssetPaths) {
                    sDefaultAssetPathMap.put(path, 0);
                }
            }
        }

        public AssetManagerProcessor() {
            // The host APK is seeded first so that every rebuilt manager starts with it.
            mAssetPathMapCache.put(PluginApplication.getAppContext().getApplicationInfo().sourceDir, 0);
        }

        /**
         * supportExpandAssetManager changes state, so it is called exactly once per update. The
         * new path is recorded afterwards, so later rebuilds include it; it is recorded even if
         * appending failed.
         */
        public AssetManager updateAssetManager(AssetManager origAssetMgr, String newAssetPath) {
            AssetManager newAssetManager;
            if (supportExpandAssetManager()) {
                Logger.d("Support expand AssetManager.");
                newAssetManager = appendAssetPath(origAssetMgr, newAssetPath);
            } else {
                Logger.d("Not support expand AssetManager.");
                newAssetManager = createNewAssetManager(origAssetMgr, newAssetPath);
            }
            mAssetPathMapCache.put(newAssetPath, 0);
            Logger.d("Updated AssetsManager: " + ResUtil.getAssetPathsStr(newAssetManager));
            return newAssetManager;
        }

        /**
         * Recreate an AssetManager for the host app.
         */
        public AssetManager createNewAssetManager(AssetManager origAssetMgr, String newAssetPath) {
            AssetManager newAssetManager = null;
            // Paths on the original manager that are not defaults, not cached and not the new path
            // are taken as added by other code and carried over after it. Example: original has
            // host.apk and other.apk, the cache holds host.apk, the new path is plugin.apk. The
            // rebuilt manager gets host.apk, plugin.apk, other.apk.
            List<String> currAssetPaths = ResUtil.getAssetPaths(origAssetMgr);
            // The injected assetspaths.
            List<String> injectAssetPaths = new ArrayList<>();
            for (String currAssetPath : currAssetPaths) {
                if (!sDefaultAssetPathMap.containsKey(currAssetPath)
                        && !mAssetPathMapCache.containsKey(currAssetPath)
                        && !currAssetPath.equals(newAssetPath)) {
                    // It is not a common asset path
                    // and it has not been added to the cache by original addAssetPath method.
                    injectAssetPaths.add(currAssetPath);
                }
            }
            try {
                newAssetManager = AssetManager.class.newInstance();

                for (Map.Entry<String, Integer> entry : mAssetPathMapCache.entrySet()) {
                    // Cached paths that are also framework defaults are not added again.
                    if (!sDefaultAssetPathMap.containsKey(entry.getKey())) {
                        appendAssetPath(newAssetManager, entry.getKey());
                    }
                }

                appendAssetPath(newAssetManager, newAssetPath);

                // Append injected assetspaths.
                if (!injectAssetPaths.isEmpty()) {
                    for (String injAssetPath : injectAssetPaths) {
                        appendAssetPath(newAssetManager, injAssetPath);
                    }
                }

            } catch (Exception e) {
                Logger.e("Create new AssetManager failed: " + e.getMessage());
                e.printStackTrace();

                // If building fails, the original manager is extended and returned, so the caller
                // still gets a non-null manager.
                newAssetManager = origAssetMgr;
                // Use origAssetMgr to append asset path.
                appendAssetPath(origAssetMgr, newAssetPath);
            }
            return newAssetManager;
        }

        /**
         * Decide to expand the existing AssetManager or create a new one for the host app.
         * Below Android 7.0 a new one is created on the first call, on API 20 and lower,
         * and on Sony devices.
         */
        private boolean supportExpandAssetManager() {
            // Example: on API 22 with a brand other than sony or semc, the first call returns
            // false (rebuild) and later calls return true (expand). On API 20 or lower, or for
            // those brands, it always returns false. On N and above it always returns true and the
            // flag is never set.
            boolean expandAssetMgr = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (!mHasCreatedAssetsManager || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH || Build.BRAND.equalsIgnoreCase("sony") || Build.BRAND.equalsIgnoreCase("semc")) {
                    expandAssetMgr = false;
                }
                // Set after the check, so only the very first call on these releases counts as the
                // first build.
                mHasCreatedAssetsManager = true;
            }
            return expandAssetMgr;
        }

        /**
         * Add asset path to AssetManager, retrying while the returned cookie is 0.
         */
        private AssetManager appendAssetPath(final AssetManager assetManager, String assetPath) {
            Method addAssetPathMethod = MethodUtils.getAccessibleMethod(AssetManager.class, "addAssetPath", String.class);
            // retry starts at 3 and the loop stops once it falls below 0, so addAssetPath is tried
            // at most four times.
            int retry = 3;
            while (true) {
                try {
                    if (retry < 0 || addAssetPathMethod == null) {
                        if (addAssetPathMethod == null) {
                            Logger.e("appendAssetPath failed: addAssetPathMethod is null!!!");
                        }
                        break;
                    }
                    int cookie = (Integer) addAssetPathMethod.invoke(assetManager, assetPath);
                    if (cookie != 0) {
                        Logger.d(String.format("appendAssetPath success[cookie:%d]:%s: ", cookie, assetPath));
                        break;
                    }
                    Logger.e("appendAssetPath failed: cookie is " + cookie);
                    retry--;
                } catch (Exception e) {
                    Logger.e("appendAssetPath failed: " + e.getMessage());
                    e.printStackTrace();
                    retry--;
                }
            }
            // Returns the instance it was given whether or not the path was added; a failure is
            // only logged.
            return assetManager;
        }
    }
}
