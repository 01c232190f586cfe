/*
 * Factory that the PushClassLoader static block registers; each create call wraps the given parent
 * loader in a new PushClassLoader.
 */
package com.ss.android.newmedia.push;

import com.ss.android.push.ProcessClassLoader;

final class PushClassLoaderFactory implements ProcessClassLoader.Factory {
    @Override
    public ProcessClassLoader create( ClassLoader parentClassLoader ) {
        return new PushClassLoader("ProcessClassLoader", parentClassLoader);
    }
}
