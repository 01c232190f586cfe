/*
 * Runs SkinManager.loadSkin on a separate named thread started through the superclass's
 * startThread; SkinManager.loading is cleared before the load and set once loadSkin returns.
 */
package com.ss.android.article.base.utils.skin;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.DetailEventUtils;

class LoadSkinThread extends DetailEventUtils {
    final SkinManager manager;

    LoadSkinThread(SkinManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        if (Logger.debug())
            Logger.d("SkinManager", "load start time is" + System.currentTimeMillis());
        SkinManager.loading = false;
        manager.loadSkin();
        SkinManager.loading = true;
        if (Logger.debug())
            Logger.d("SkinManager", "load end time is" + System.currentTimeMillis());
    }
}
