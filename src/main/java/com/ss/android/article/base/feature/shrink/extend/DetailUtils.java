/*
 * Checks and disables a component named after the launch activity, and reads track data from an
 * apk file. hasDetailComponent counts the component as present unless the package manager reports
 * it explicitly disabled, so the default state counts as present. hideAndFetchAppTrack disables
 * the component and then reads the track. After that call succeeds in disabling it,
 * hasDetailComponent returns false.
 */
package com.ss.android.article.base.feature.shrink.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.android.common.app.AppContext;
import com.ss.android.usergrowth.ApkTrackReader;

import java.io.IOException;

public class DetailUtils {
    public static boolean hasDetailComponent(Context context) {
        boolean hasDetail = false;
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = getDetailComponent(context);
        // Both the default and the enabled state count as present. Only an explicit DISABLED
        // setting, a null package manager or a missing launch class gives false.
        if (pm != null && componentName != null
                && pm.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            hasDetail = true;
        }
        return hasDetail;
    }

    /**
     * @param context
     * @return the "DetailAlias" component named after the launch activity class, or null.
     */
    private static ComponentName getDetailComponent(Context context) {
        ComponentName componentName = null;
        Class token = AppContext.getInstance().getLaunchActivityClass();
        if (token != null) {
            // Example: a launch class com.example.MainActivity gives the component
            // com.example.MainActivityDetailAlias inside this context's package. A class with no
            // canonical name, such as an anonymous one, yields null here and so no component.
            String packageName = token.getCanonicalName();
            if (!TextUtils.isEmpty(packageName)) {
                componentName = new ComponentName(context, packageName + "DetailAlias");
            }
        }
        return componentName;
    }

    private static void hideDetailAlias(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = getDetailComponent(context);
        if (pm != null && componentName != null) {
            // DONT_KILL_APP asks the package manager not to stop the running app while the state
            // changes.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Disables the detail alias and reads the app track data from the given apk.
     * 
     * @param context
     * @param path
     * @return
     * @throws IOException
     */
    public static String hideAndFetchAppTrack(Context context, String path) throws IOException {
        // The component is disabled before the read, so it stays disabled even if reading the apk
        // throws.
        hideDetailAlias(context);
        return fetchAppTrack(path);
    }

    public static String fetchAppTrack(String path) throws IOException {
        return ApkTrackReader.read(path);
    }
}
