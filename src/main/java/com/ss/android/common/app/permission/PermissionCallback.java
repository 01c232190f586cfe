package com.ss.android.common.app.permission;

/**
 * Told once how a permission request ended: granted when every permission asked for is held,
 * else denied with the first permission that is missing; where the user turned down
 * permissions that may still be explained and asked for again, the rationale call comes
 * instead, which by default counts as denied.
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    public void onRationale(String[] deniedPermissions) {
        onDenied(deniedPermissions[0]);
    }
}
