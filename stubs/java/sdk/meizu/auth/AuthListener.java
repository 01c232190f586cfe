// Stand-in for the Meizu account SDK's sdk.meizu.auth.AuthListener: the binder callback through
// which the Meizu account app hands the app an authorization code, a token or an error.
package sdk.meizu.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AuthListener extends IInterface {

    void onGetCode(String code) throws RemoteException;

    void onGetToken(OAuthToken token) throws RemoteException;

    void onError(OAuthError error) throws RemoteException;

    abstract class AuthListenerStub extends Binder implements AuthListener {
        private static final String DESCRIPTOR = "sdk.meizu.auth.AuthListener";
        private static final int CODE = FIRST_CALL_TRANSACTION;
        private static final int TOKEN = FIRST_CALL_TRANSACTION + 1;
        private static final int ERROR = FIRST_CALL_TRANSACTION + 2;

        public AuthListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AuthListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AuthListener) {
                return (AuthListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < CODE || code > ERROR) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == CODE) {
                onGetCode(data.readString());
            } else if (code == TOKEN) {
                onGetToken(data.readInt() != 0 ? OAuthToken.CREATOR.createFromParcel(data) : null);
            } else {
                onError(data.readInt() != 0 ? OAuthError.CREATOR.createFromParcel(data) : null);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AuthListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onGetCode(String code) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(code);
                call(CODE, data);
            }

            @Override
            public void onGetToken(OAuthToken token) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeOptional(data, token);
                call(TOKEN, data);
            }

            @Override
            public void onError(OAuthError error) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeOptional(data, error);
                call(ERROR, data);
            }

            private static void writeOptional(Parcel data, android.os.Parcelable value) {
                data.writeInt(value != null ? 1 : 0);
                if (value != null) {
                    value.writeToParcel(data, 0);
                }
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
