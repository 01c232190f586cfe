package com.ss.android.common.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the caller's callback how the request ended. The
 * activity hands the system's answer back through {@link #notifyPermissionsChange}.
 */
public class PermissionManager {

    private static final int REQUEST_CODE_BASE = 0x5000;

    private static PermissionManager sInstance;

    private final List<PendingRequest> pending = new ArrayList<>();

    private int nextRequestCode = REQUEST_CODE_BASE;

    private static final class PendingRequest {
        final int requestCode;
        final String[] permissions;
        final PermissionCallback callback;

        PendingRequest(int requestCode, String[] permissions, PermissionCallback callback) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /** A permission group (the storage group) is held when its permission is. */
    public boolean hasPermission(Context context, String permission) {
        if (Manifest.permission_group.STORAGE.equals(permission)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment != null ? fragment.getActivity() : null, permissions, callback);
    }

    /**
     * Calls back granted at once when every permission is held already; otherwise asks the
     * system for the missing ones.
     */
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(Manifest.permission_group.STORAGE.equals(permission)
                        ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        int requestCode = nextRequestCode++;
        if (nextRequestCode > REQUEST_CODE_BASE + 0xff) {
            nextRequestCode = REQUEST_CODE_BASE;
        }
        String[] asked = missing.toArray(new String[0]);
        pending.add(new PendingRequest(requestCode, asked, callback));
        ActivityCompat.requestPermissions(activity, asked, requestCode);
    }

    /**
     * The system's answer to a request: its callback hears granted when each permission was
     * granted, else the rationale call with the turned-down ones that may be asked for again,
     * else denied with the first one that was not granted.
     */
    public void notifyPermissionsChange(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request = null;
        synchronized (this) {
            for (int i = 0; i < pending.size(); i++) {
                if (pending.get(i).requestCode == requestCode) {
                    request = pending.remove(i);
                    break;
                }
            }
        }
        if (request == null || request.callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : request.permissions) {
            int index = -1;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permission.equals(permissions[i])) {
                        index = i;
                        break;
                    }
                }
            }
            boolean granted = index >= 0 && grantResults != null && index < grantResults.length
                    ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                    : hasPermission(activity, permission);
            if (!granted) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            request.callback.onGranted();
            return;
        }
        List<String> explainable = new ArrayList<>();
        for (String permission : denied) {
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explainable.add(permission);
            }
        }
        if (explainable.isEmpty()) {
            request.callback.onDenied(denied.get(0));
        } else {
            request.callback.onRationale(explainable.toArray(new String[0]));
        }
    }
}
