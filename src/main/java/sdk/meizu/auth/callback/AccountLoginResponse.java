/*
 * Carries a login listener across processes inside an Intent: writeToParcel stores the listener's
 * binder, and the Parcel constructor rebuilds a listener proxy from that binder through the stub's
 * asInterface. One side calls fillIntent, the receiving side calls fromIntent, and the receiver
 * later reports the outcome with loginResultCallback, which reaches the listener behind the
 * binder.
 */
package sdk.meizu.auth.callback;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import sdk.meizu.auth.AccountLoginListener;

public class AccountLoginResponse implements Parcelable {
    private static final String TAG = AccountLoginResponse.class.getSimpleName();
    private static final String PARAM_RESPONSE = "account_login_response";
    public static final Parcelable.Creator<AccountLoginResponse> CREATOR = new AccountLoginResponseCreator();
    private AccountLoginListener mAccountLoginCallback;

    public AccountLoginResponse(AccountLoginListener mAccountLoginCallback) {
        this.mAccountLoginCallback = mAccountLoginCallback;
    }

    AccountLoginResponse(Parcel parcel) {
        mAccountLoginCallback = AccountLoginListener.AccountLoginListenerStub.asInterface(parcel.readStrongBinder());

    }

    public void loginResultCallback(boolean isSuccess){
        try {
            // A RemoteException, which binder raises when the other process has died, is printed
            // and logged here instead of rethrown, so the caller cannot tell whether the result
            // was delivered.
            mAccountLoginCallback.onLoginResult(isSuccess);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The listener must be non-null before parcelling, or asBinder throws a
        // NullPointerException.
        dest.writeStrongBinder(mAccountLoginCallback.asBinder());
    }


    public void fillIntent(Intent intent) {
        intent.putExtra(PARAM_RESPONSE, this);
    }

    public static AccountLoginResponse fromIntent(Intent intent) {
        // Returns null when the Intent has no extra under this key.
        return intent.getParcelableExtra(PARAM_RESPONSE);
    }

}
