/*
 * Binder interface with no calls of its own, passed between processes as a binder handle. Stub
 * registers itself under a fixed descriptor and answers only the descriptor query. asInterface
 * gives back the local object when the binder lives in the caller's process, and a Proxy wrapper
 * otherwise.
 */
package com.bytedance.frameworks.plugin.am;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplicationThread extends IInterface {

    abstract class Stub extends Binder implements IApplicationThread {

        private static final String DESCRIPTOR = "com.bytedance.frameworks.plugin.am.IApplicationThread";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // shares its process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IApplicationThread asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IApplicationThread) {
                return (IApplicationThread) iInterface;
            }
            // For a remote binder, the Proxy only holds it, since the interface declares no calls
            // to forward.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // All other codes get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IApplicationThread {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
