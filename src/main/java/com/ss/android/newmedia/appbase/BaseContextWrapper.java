package com.ss.android.newmedia.appbase;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The base context of the ":ad" process: the ad SDKs there get the application context when
 * they ask for the application context of the base.
 */
public class BaseContextWrapper extends ContextWrapper {

    public BaseContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        Context app = getBaseContext().getApplicationContext();
        return app != null ? app : this;
    }
}
