package sdk.meizu.auth.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an AccountLoginResponse, and with it the binder of its listener, from a parcel.
 */
class AccountLoginResponseCreator implements Parcelable.Creator<AccountLoginResponse> {

    @Override
    public AccountLoginResponse createFromParcel(Parcel source) {
        return new AccountLoginResponse(source);
    }

    @Override
    public AccountLoginResponse[] newArray(int size) {
        return new AccountLoginResponse[size];
    }
}
