/*
 * Lets an auth listener travel inside an Intent so that another component, possibly in another
 * process, can report OAuth results to it. Only the listener's binder is parcelled, and the Parcel
 * constructor turns that binder back into a listener proxy. Each of onGetCode, onGetToken and
 * onError forwards one outcome over the binder. fillIntent and fromIntent must use the same key
 * for the response to round-trip.
 */
package sdk.meizu.auth.callback;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import sdk.meizu.auth.AuthListener;
import sdk.meizu.auth.OAuthError;
import sdk.meizu.auth.OAuthToken;

public class AuthResponse implements Parcelable {
    private static final String TAG = AuthResponse.class.getSimpleName();
    private static final String PARAM_RESPONSE = "auth_response";
    public static final Parcelable.Creator<AuthResponse> CREATOR = new AuthResponseCreator();
    private AuthListener mAuthCallback;

    public AuthResponse(AuthListener mAuthCallback) {
        this.mAuthCallback = mAuthCallback;
    }

    AuthResponse(Parcel parcel) {
        mAuthCallback = AuthListener.AuthListenerStub.asInterface(parcel.readStrongBinder());
    }

    public void onGetCode(String code){
        try {
            // If the listener's process is gone, the RemoteException is only printed. The code is
            // lost without notice, and the error is not routed to onError.
            mAuthCallback.onGetCode(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onGetToken(OAuthToken token){
        try {
            // Same handling as onGetCode: a failed delivery of the token is printed and otherwise
            // ignored.
            mAuthCallback.onGetToken(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onError(OAuthError error){
        try {
            // A failure to deliver the error itself is only printed, so nothing reports it
            // further.
            mAuthCallback.onError(error);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Throws a NullPointerException if the wrapper was built with a null listener.
        dest.writeStrongBinder(mAuthCallback.asBinder());
    }


    public void fillIntent(Intent intent) {
        intent.putExtra(PARAM_RESPONSE, this);
    }

    public static AuthResponse fromIntent(Intent intent) {
        return intent.getParcelableExtra(PARAM_RESPONSE);
    }
}
