// Part of the Meizu account SDK stand-in (sdk.meizu.auth): the binder plumbing that the stubs of
// its two listeners, AuthListener and AccountLoginListener, share. The stand-in has no Meizu account
// app in another process, so a listener's binder always comes back as the local object.
package sdk.meizu.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

abstract class ListenerStub extends Binder implements IInterface {

    ListenerStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static IInterface queryLocal(IBinder binder, String descriptor) {
        return binder != null ? binder.queryLocalInterface(descriptor) : null;
    }
}
