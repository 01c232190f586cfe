/*
 * Strategy for loading a native library by name, reporting whether loading succeeded.
 */
package com.ss.android.media.util;

public interface LibraryLoader {

    public boolean loadLibrary(String libName);

}
