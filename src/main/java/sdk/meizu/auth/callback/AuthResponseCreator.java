package sdk.meizu.auth.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an AuthResponse, and with it the binder of its listener, from a parcel.
 */
class AuthResponseCreator implements Parcelable.Creator<AuthResponse> {

    @Override
    public AuthResponse createFromParcel(Parcel source) {
        return new AuthResponse(source);
    }

    @Override
    public AuthResponse[] newArray(int size) {
        return new AuthResponse[size];
    }
}
