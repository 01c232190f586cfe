/*
 * A ContextWrapper that reports a supplied class loader and serves ResourceManager's runtime
 * resources when they exist, otherwise the application context's resources. Assets come from
 * whichever Resources is chosen, so the two stay consistent. The theme comes from the base
 * context.
 */
package com.bytedance.frameworks.plugin.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bytedance.frameworks.plugin.util.Logger;

public class DelegateContext extends ContextWrapper {

    private ClassLoader mClassLoader;

    public DelegateContext(Context base, ClassLoader classLoader) {
        super(base);
        this.mClassLoader = classLoader;
    }

    @Override
    public Resources getResources() {
        Logger.d("get resources from DelegateContext.");
        return ResourceManager.getInstance().getRuntimeResources() != null
                ? ResourceManager.getInstance().getRuntimeResources() : getApplicationContext().getResources();
    }

    @Override
    public AssetManager getAssets() {
        Logger.d("get assets from DelegateContext.");
        return getResources().getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public Resources.Theme getTheme() {
        return super.getTheme();
    }
}
