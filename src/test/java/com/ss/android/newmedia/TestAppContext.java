package com.ss.android.newmedia;

import android.content.Context;

import com.ss.android.common.app.AppContext;

/**
 * The app as the screens and the bridge read it (AppContext), for tests that don't start the
 * whole application.
 */
public class TestAppContext extends AppContext {
    @Override public Context getContext() { return this; }
    @Override public String getAppName() { return "Video App"; }
    @Override public String getChannel() { return "local_test"; }
    @Override public int getAppId() { return 32; }
    @Override public int getVersionCode() { return 620; }
    @Override public int getUpdateVersionCode() { return 6200; }
    @Override public String getPackageVersionName() { return "6.2.0"; }
    @Override public String getImei() { return ""; }
}
