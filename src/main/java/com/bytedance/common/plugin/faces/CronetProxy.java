/*
 * Lazily created singleton whose only operation, setAdapter, hands the ICronetDepend adapter and
 * its parameter type to the inherited mopAction; inst() uses double-checked locking on the
 * volatile sInstance so concurrent first calls share one instance.
 */
package com.bytedance.common.plugin.faces;

import com.bytedance.common.plugin.baseface.BaseProxy;
import com.bytedance.common.plugin.interfaces.cronet.ICronetDepend;
import com.bytedance.common.plugin.mop.MopAgent;
import com.bytedance.common.plugin.mop.TargetType;

public class CronetProxy extends BaseProxy {

    public static CronetProxy inst() {
        if (sInstance == null) {
            synchronized (CronetProxy.class) {
                if (sInstance == null) {
                    sInstance = new CronetProxy();
                }
            }
        }
        return sInstance;
    }

    private CronetProxy() {

    }

    @MopAgent(packageName = "com.bytedance.common.plugin.cronet", targetType = TargetType.Plugin)
    public void setAdapter(ICronetDepend adapter) {
        mopAction(new Class[]{ICronetDepend.class}, adapter);
    }

    /**
     * Volatile so the unlocked first read in inst() sees a fully constructed proxy.
     */
    private static volatile CronetProxy sInstance = null;
}
