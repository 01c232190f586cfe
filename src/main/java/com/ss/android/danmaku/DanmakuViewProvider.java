/*
 * Supplies PlaceholderView.ViewCreator instances and declares that type through getType. create
 * passes its argument array on to createView as varargs.
 */
package com.ss.android.danmaku;

import com.bytedance.module.container.service.MultiProvider;
import com.bytedance.module.container.widget.PlaceholderView;

class DanmakuViewProvider implements MultiProvider {

    final DanmakuModuleContext moduleContext;

    DanmakuViewProvider(DanmakuModuleContext moduleContext) {
        this.moduleContext = moduleContext;
    }

    @Override
    public Object create(Object[] params) {
        return createView(params);
    }

    /**
     * The params are ignored, and every call returns a new DanmakuViewCreator that holds this
     * provider.
     */
    public PlaceholderView.ViewCreator createView(Object... params) {
        return new DanmakuViewCreator(this);
    }

    @Override
    public Class<PlaceholderView.ViewCreator> getType() {
        return PlaceholderView.ViewCreator.class;
    }
}
