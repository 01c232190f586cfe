/*
 * Abstract base: subclasses install themselves in onHook and may keep a replaced object in
 * mRawObject.
 */
package com.bytedance.frameworks.plugin.hook;

public abstract class Hook {
    protected Object mRawObject;

    protected void setRawObject(Object rawObject) {
        mRawObject = rawObject;
    }

    public abstract void onHook();
}
