package com.ss.android.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's binder as the app calls it (a hand-written AIDL interface): the app
 * registers its info callback with it.
 */
public interface IPushService extends IInterface {

    String DESCRIPTOR = "com.ss.android.message.IPushService";

    void registerAppInfo(PushAppInfoAidl appInfo) throws RemoteException;

    abstract class Stub extends Binder implements IPushService {

        static final int TRANSACTION_registerAppInfo = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * The service itself when it runs in this process, else a proxy that calls it through the
         * binder.
         */
        public static IPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerAppInfo(PushAppInfoAidl appInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(appInfo != null ? appInfo.asBinder() : null);
                    remote.transact(TRANSACTION_registerAppInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
