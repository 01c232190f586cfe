// Stand-in for the Meizu account SDK's sdk.meizu.auth.AuthListener: the binder callback through
// which the Meizu account app hands the app an authorization code, a token or an error.
package sdk.meizu.auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AuthListener extends IInterface {

    void onGetCode(String code) throws RemoteException;

    void onGetToken(OAuthToken token) throws RemoteException;

    void onError(OAuthError error) throws RemoteException;

    abstract class AuthListenerStub extends ListenerStub implements AuthListener {
        private static final String DESCRIPTOR = "sdk.meizu.auth.AuthListener";

        public AuthListenerStub() {
            super(DESCRIPTOR);
        }

        public static AuthListener asInterface(IBinder binder) {
            return (AuthListener) queryLocal(binder, DESCRIPTOR);
        }
    }
}
