/*
 * Uses reflection on InputMethodManager to null out its references to a finishing Activity's
 * views. It acts only when enabled, when the activity is non-null and finishing, and when the
 * activity's input_method service is the same object as the static sInstance. Below API 23 it also
 * requires mCurRootView to be a View whose context is the activity, and it then resets window
 * focus. On every level it reports the decor window dismissed when a token exists and clears
 * mServedView and mNextServedView. Any reflection failure is caught and logged.
 */
package com.ss.android.newmedia.appbase;

import android.app.Activity;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.common.utility.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InputMethodLeakFixer {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        InputMethodLeakFixer.enabled = enabled;
    }

    public static void fixMemoryLeak(Activity activity) {
        if (enabled && activity != null && activity.isFinishing()) {
            try {
                Object systemService = activity.getSystemService("input_method");
                Field declaredField = InputMethodManager.class.getDeclaredField("sInstance");
                declaredField.setAccessible(true);
                // Proceeds only when the service is the static singleton, so the fields changed
                // below belong to that shared instance.
                if (systemService == declaredField.get(null)) {
                    boolean atLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                    Object curRootView = null;
                    if (!atLeastM) {
                        declaredField = InputMethodManager.class.getDeclaredField("mCurRootView");
                        declaredField.setAccessible(true);
                        curRootView = declaredField.get(systemService);
                        // On older levels the manager is left alone unless its current root view
                        // belongs to this activity.
                        if (!(curRootView instanceof View) || ((View) curRootView).getContext() != activity) {
                            return;
                        }
                    }
                    IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
                    // A decor view without a window token skips windowDismissed.
                    if (windowToken != null) {
                        Method declaredMethod = InputMethodManager.class.getDeclaredMethod("windowDismissed", new Class[]{IBinder.class});
                        declaredMethod.setAccessible(true);
                        declaredMethod.invoke(systemService, new Object[]{windowToken});
                    }
                    if (!atLeastM) {
                        Method declaredMethod = InputMethodManager.class.getDeclaredMethod("startGettingWindowFocus", new Class[]{View.class});
                        declaredMethod.setAccessible(true);
                        declaredMethod.invoke(systemService, new Object[]{null});
                    }
                    declaredField = InputMethodManager.class.getDeclaredField("mServedView");
                    declaredField.setAccessible(true);
                    declaredField.set(systemService, null);
                    declaredField = InputMethodManager.class.getDeclaredField("mNextServedView");
                    declaredField.setAccessible(true);
                    declaredField.set(systemService, null);
                    Logger.d("InputMethodManagerUtil", "fix memeory leak done " + activity);
                }
            } catch (Throwable t) {
                // Catches Throwable, so a field or method that does not exist on a platform level
                // only logs instead of failing the finishing activity.
                Logger.d("InputMethodManagerUtil", "fix memory leak exception: " + t);
            }
        }
    }
}
