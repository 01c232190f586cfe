/*
 * Process-wide ImageStorage singleton that forwards every call to a delegate chosen at runtime
 * through setDelegate. While the delegate is null, the getters report 0 or false and setCacheSize
 * does nothing. Callers can use the manager before any cache backend is installed.
 */
package com.ss.android.image;

import android.content.Context;

public class ImageStorageManager implements ImageStorage{
    private static ImageStorageManager instance = new ImageStorageManager();
    public static ImageStorageManager getInstance() {
        return instance;
    }
    private ImageStorage delegate;

    public void setDelegate(ImageStorage delegate) {
        this.delegate=delegate;
    }

    @Override
    public long getCacheSize(Context context) {
        return delegate!=null?delegate.getCacheSize(context):0;
    }

    @Override
    public void setCacheSize(Context context, long cacheSize) {
        if (delegate!=null){
            delegate.setCacheSize(context,cacheSize);
        }
    }

    @Override
    public int getCacheCount() {
        return delegate!=null?delegate.getCacheCount():0;
    }

    @Override
    public boolean isCached(String imageUri) {
        return delegate!=null? delegate.isCached(imageUri):false;
    }
}
