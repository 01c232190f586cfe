// Stand-in for the Meizu account SDK's sdk.meizu.auth.AccountLoginListener: the binder callback
// through which the Meizu account app tells the app whether a sign-in succeeded.
package sdk.meizu.auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountLoginListener extends IInterface {

    void onLoginResult(boolean success) throws RemoteException;

    abstract class AccountLoginListenerStub extends ListenerStub implements AccountLoginListener {
        private static final String DESCRIPTOR = "sdk.meizu.auth.AccountLoginListener";

        public AccountLoginListenerStub() {
            super(DESCRIPTOR);
        }

        public static AccountLoginListener asInterface(IBinder binder) {
            return (AccountLoginListener) queryLocal(binder, DESCRIPTOR);
        }
    }
}
