package com.ss.android.common.app.permission;

/**
 * Told once how a permission request ended: granted when every permission asked for is held,
 * else denied with the first permission that is missing.
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
