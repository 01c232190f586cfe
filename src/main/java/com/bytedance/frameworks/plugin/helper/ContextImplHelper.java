package com.bytedance.frameworks.plugin.helper;

import android.content.Context;
import android.content.ContextWrapper;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;

/**
 * A plugin component's ContextImpl names the plugin's package; the external storage and the app
 * ops know only the host, so its package names are pointed at the host.
 */
public class ContextImplHelper {

    public static void hackExternalDirsInContextImpl(Context context) {
        while (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String hostPackageName = PluginApplication.getAppContext().getPackageName();
        try {
            FieldUtils.writeField(context, "mBasePackageName", hostPackageName);
            FieldUtils.writeField(context, "mOpPackageName", hostPackageName);
        } catch (Exception e) {
            // not a ContextImpl of this platform version
        }
    }
}
