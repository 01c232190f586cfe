package com.ss.android.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's info as the push service asks for it across processes (a hand-written AIDL interface:
 * Stub is the app's side, answering each call by its transaction code).
 */
public interface PushAppInfoAidl extends IInterface {

    String DESCRIPTOR = "com.ss.android.message.PushAppInfoAidl";

    boolean isPushEnabled() throws RemoteException;

    int getPushType() throws RemoteException;

    long getAppId() throws RemoteException;

    String getClientId() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getInstallId() throws RemoteException;

    String getPackageName() throws RemoteException;

    abstract class Stub extends Binder implements PushAppInfoAidl {

        static final int TRANSACTION_isPushEnabled = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPushType = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAppId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getClientId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getInstallId = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_isPushEnabled || code > TRANSACTION_getPackageName) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_isPushEnabled:
                    reply.writeInt(isPushEnabled() ? 1 : 0);
                    break;
                case TRANSACTION_getPushType:
                    reply.writeInt(getPushType());
                    break;
                case TRANSACTION_getAppId:
                    reply.writeLong(getAppId());
                    break;
                case TRANSACTION_getClientId:
                    reply.writeString(getClientId());
                    break;
                case TRANSACTION_getDeviceId:
                    reply.writeString(getDeviceId());
                    break;
                case TRANSACTION_getInstallId:
                    reply.writeString(getInstallId());
                    break;
                default:
                    reply.writeString(getPackageName());
                    break;
            }
            return true;
        }
    }
}
