/*
 * Binder stub given to the push service so it can query this app's push identity and settings.
 * Each method forwards to the static PushAppInterface that PushServiceManager.init stores. Every
 * call first checks that init has supplied it; otherwise it throws the exception built by
 * PushErrors.createException, and the remote caller receives that exception instead of a value.
 * The install id is converted to text because this method returns a String.
 */
package com.ss.android.message;

import android.os.RemoteException;

class PushAppInfoBinder extends PushAppInfoAidl.Stub {
    final PushServiceManager owner;

    PushAppInfoBinder(PushServiceManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isPushEnabled() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp enable is null");
        } else {
            return owner.appInfo.isPushEnabled();
        }
    }

    @Override
    public int getPushType() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp push enable is null");
        } else {
            return owner.appInfo.getPushType();
        }
    }

    @Override
    public long getAppId() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp appId is null");
        } else {
            return owner.appInfo.getAppId();
        }
    }

    @Override
    public String getClientId() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp clientId is null");
        } else {
            return owner.appInfo.getClientId();
        }
    }

    @Override
    public String getDeviceId() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp devicedId is null");
        } else {
            return owner.appInfo.getDeviceId();
        }
    }

    @Override
    public String getInstallId() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp installId is null");
        } else {
            return String.valueOf(owner.appInfo.getInstallId());
        }
    }

    @Override
    public String getPackageName() throws RemoteException {
        if (owner.appInfo == null) {
            throw PushErrors.createException(" pushapp package is null");
        } else {
            return owner.appInfo.getPackageName();
        }
    }
}
